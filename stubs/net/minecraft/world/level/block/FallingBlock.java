// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Sand, gravel, anvils, the dragon egg: two ticks after being placed or disturbed over a free spot, falls down. */
public class FallingBlock extends Block {
    public FallingBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void onPlace(BlockState state, ServerLevel level, BlockPos pos, BlockState old) {
        level.getBlockTicks().schedule(pos, this, level.m_46467_() + 2);
    }

    @Override
    public void updateShape(BlockState state, ServerLevel level, BlockPos pos) {
        level.getBlockTicks().schedule(pos, this, level.m_46467_() + 2);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos) {
        BlockPos landing = pos;
        // Falls through replaceable blocks (air and liquids among them).
        while (level.m_8055_(landing.m_121945_(Direction.DOWN)).m_60767_().m_76336_()) {
            if (landing.m_123342_() <= ServerLevel.MIN_Y) {
                break;
            }
            landing = landing.m_121945_(Direction.DOWN);
        }
        if (landing.equals(pos)) {
            return;
        }
        level.m_7731_(pos, state.m_60819_().createLegacyBlock(), 3);
        if (landing.m_123342_() > ServerLevel.MIN_Y) {
            level.m_7731_(landing, state, 3);
        }
    }
}
