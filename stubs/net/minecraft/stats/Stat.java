// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.stats;

/** One statistic of a type for a value: the same object for the same pair, used as a map key. */
public class Stat<T> {
}
