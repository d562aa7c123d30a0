// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Leaves, which can be waterlogged. */
public class LeavesBlock extends Block {
    public LeavesBlock(Properties properties) {
        super(properties);
        registerDefaultState(new BlockState(this, Map.of(BlockStateProperties.f_61362_, false)));
    }
}
