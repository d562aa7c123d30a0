// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A (single) chest with a 27-slot block entity; spills its contents when removed. */
public class ChestBlock extends Block {
    public ChestBlock(Properties properties) {
        super(properties);
        Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        values.put(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH);
        values.put(BlockStateProperties.f_61362_, false);
        registerDefaultState(new BlockState(this, values));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }

    @Override
    public void onRemove(BlockState state, ServerLevel level, BlockPos pos, BlockState newState) {
        if (level.m_7702_(pos) instanceof ChestBlockEntity chest) {
            for (int i = 0; i < chest.m_6643_(); i++) {
                ItemStack stack = chest.m_8020_(i);
                if (!stack.m_41619_()) {
                    popResource(level, pos, stack);
                    chest.m_6836_(i, ItemStack.f_41583_);
                }
            }
        }
    }
}
