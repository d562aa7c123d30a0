// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** A torch on a wall: FACING points away from the wall it hangs on, which must be sturdy. */
public class WallTorchBlock extends TorchBlock {
    public static final Property<Direction> f_58119_ = new Property<>();

    public WallTorchBlock(Properties properties) {
        super(properties);
        registerDefaultState(new BlockState(this, Map.of(f_58119_, Direction.NORTH)));
    }

    @Override
    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        Direction facing = state.m_61143_(f_58119_);
        return level.m_8055_(pos.m_121945_(facing.m_122424_())).isFaceSturdy();
    }
}
