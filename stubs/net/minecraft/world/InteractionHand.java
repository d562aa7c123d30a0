// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
