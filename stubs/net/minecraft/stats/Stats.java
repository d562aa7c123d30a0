// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.stats;

import net.minecraft.world.level.block.Block;

public final class Stats {
    /** Blocks mined. */
    public static final StatType<Block> f_12949_ = new StatType<>();
}
