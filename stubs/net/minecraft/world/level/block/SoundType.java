// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.block;

/** Sounds are not played in the stand-in. */
public final class SoundType {
    public static final SoundType f_56743_ = new SoundType();
}
