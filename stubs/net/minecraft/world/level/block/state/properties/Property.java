// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.block.state.properties;

/** A block state property; compared by identity. */
public class Property<T extends Comparable<T>> {
}
