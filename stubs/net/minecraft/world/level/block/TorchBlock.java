// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A standing torch: needs a sturdy block below, and pops off when that goes. */
public class TorchBlock extends Block {
    public TorchBlock(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return level.m_8055_(pos.m_121945_(Direction.DOWN)).isFaceSturdy();
    }

    @Override
    public void updateShape(BlockState state, ServerLevel level, BlockPos pos) {
        if (!canSurvive(state, level, pos)) {
            level.m_46953_(pos, true, null);
        }
    }
}
