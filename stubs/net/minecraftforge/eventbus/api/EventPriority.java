// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.eventbus.api;

/** Listeners run in declaration order: NORMAL first. */
public enum EventPriority {
    NORMAL, LOWEST
}
