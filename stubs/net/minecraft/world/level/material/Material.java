// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.material;

public final class Material {
    public static final Material AIR = new Material(false, false, true);
    public static final Material STONE = new Material(false, true, false);
    public static final Material DIRT = new Material(false, true, false);
    public static final Material GRASS = new Material(false, true, false);
    public static final Material SAND = new Material(false, true, false);
    public static final Material WOOD = new Material(false, true, false);
    public static final Material LEAVES = new Material(false, true, false);
    public static final Material GLASS = new Material(false, true, false);
    public static final Material METAL = new Material(false, true, false);
    public static final Material HEAVY_METAL = new Material(false, true, false);
    public static final Material EGG = new Material(false, true, false);
    public static final Material WEB = new Material(false, false, false);
    public static final Material DECORATION = new Material(false, false, false);
    public static final Material BUILDABLE_GLASS = new Material(false, true, false);
    public static final Material WATER = new Material(true, false, true);
    public static final Material LAVA = new Material(true, false, true);
    /** Plant. */
    public static final Material f_76300_ = new Material(false, false, false);
    /** Replaceable plant (grass). */
    public static final Material f_76302_ = new Material(false, false, true);
    /** Vegetable (pumpkin). */
    public static final Material f_76285_ = new Material(false, true, false);

    private final boolean liquid;
    private final boolean solid;
    private final boolean replaceable;

    private Material(boolean liquid, boolean solid, boolean replaceable) {
        this.liquid = liquid;
        this.solid = solid;
        this.replaceable = replaceable;
    }

    public boolean isLiquid() { return liquid; }

    public boolean isSolid() { return solid; }

    public boolean m_76336_() { return replaceable; }
}
