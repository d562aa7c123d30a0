// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
