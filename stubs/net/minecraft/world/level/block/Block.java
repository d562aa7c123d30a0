// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

public class Block extends BlockBehaviour implements ItemLike {
    /** The block tags it is in (vanilla tags are data; the stand-in sets them in Blocks). */
    private final List<TagKey<Block>> tags = new ArrayList<>();
    private BlockState defaultState = new BlockState(this, Map.of());

    public Block(Properties properties) {
        super(properties);
    }

    protected void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    @Override
    public Item m_5456_() {
        return Item.byBlock(this);
    }

    public List<TagKey<Block>> tags() {
        return tags;
    }

    /** Right-click on the placed block. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public FluidState getFluidState(BlockState state) {
        boolean waterlogged = state.m_61138_(BlockStateProperties.f_61362_) && state.m_61143_(BlockStateProperties.f_61362_);
        return (waterlogged ? Fluids.WATER : Fluids.EMPTY).defaultFluidState();
    }

    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return true;
    }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    /** Called after this block replaced another one at pos. */
    public void onPlace(BlockState state, ServerLevel level, BlockPos pos, BlockState old) {
    }

    /** Called when a neighbour of pos changed; a block holding fluid schedules a fluid tick. */
    public void updateShape(BlockState state, ServerLevel level, BlockPos pos) {
        FluidState fluid = state.m_60819_();
        if (!fluid.m_76178_()) {
            level.m_183324_().schedule(pos, fluid.getType(), level.m_46467_() + fluid.getType().getTickDelay());
        }
    }

    /** A scheduled block tick. */
    public void tick(BlockState state, ServerLevel level, BlockPos pos) {
    }

    /** Experience dropped when a player breaks this block. */
    public int getExpDrop(BlockState state) {
        return 0;
    }

    /** One of the block's item (or of the block it drops like), nothing without the right tool if one is required. */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        Properties properties = state.m_60734_().properties;
        List<ItemStack> drops = new ArrayList<>();
        ItemStack stack = new ItemStack(properties.drops() != null ? properties.drops() : state.m_60734_());
        if (!stack.m_41619_() && (!properties.requiresTool() || tool.m_41720_().isCorrectToolForDrops(tool, state))) {
            drops.add(stack);
        }
        return drops;
    }

    /** Spawns the block's drops as item entities at the block centre. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel server) {
            for (ItemStack drop : m_49874_(state, server, pos, blockEntity, entity, tool)) {
                ItemEntity item = new ItemEntity(level, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, drop);
                item.setPickUpDelay(10);
                level.m_7967_(item);
            }
        }
    }
}
