// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.material;

/** What a block is made of, as far as the stand-in asks: solid, replaceable. */
public final class Material {
    public static final Material AIR = new Material(false, true);
    public static final Material SOLID = new Material(true, false);
    public static final Material NOT_SOLID = new Material(false, false);
    public static final Material LIQUID = new Material(false, true);
    /** Plant. */
    public static final Material f_76300_ = new Material(false, false);
    /** Replaceable plant (grass). */
    public static final Material f_76302_ = new Material(false, true);
    /** Vegetable (pumpkin). */
    public static final Material f_76285_ = new Material(true, false);

    private final boolean solid;
    private final boolean replaceable;

    private Material(boolean solid, boolean replaceable) {
        this.solid = solid;
        this.replaceable = replaceable;
    }

    public boolean isSolid() { return solid; }

    public boolean m_76336_() { return replaceable; }
}
