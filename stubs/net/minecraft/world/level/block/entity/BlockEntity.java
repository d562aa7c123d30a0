// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.block.entity;

/** Extra data of a placed block (a chest's); created and removed with its block by the level. */
public class BlockEntity {
}
