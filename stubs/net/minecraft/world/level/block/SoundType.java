// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.block;

/** Sounds are not played in the stand-in; a sound type is only a name. */
public final class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType f_56743_ = new SoundType("metal");

    private final String name;

    private SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
