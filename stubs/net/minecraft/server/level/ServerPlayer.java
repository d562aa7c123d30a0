// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    // The host's block break: BreakEvent first (cancelling stops it), then in survival the block
    // drops its loot for the main-hand tool, counts a mined stat and some exhaustion, and pays the
    // event's experience as orbs. Creative only removes the block.
    public boolean breakBlock(BlockPos pos) {
        ServerLevel level = (ServerLevel) f_19853_;
        BlockState state = level.m_8055_(pos);
        boolean creative = m_150110_().f_35937_;
        if (state.m_60795_() || (!creative && state.m_60800_(level, pos) < 0.0F)) {
            return false;
        }
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, this);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        if (creative) {
            return level.m_46953_(pos, false, this);
        }
        BlockEntity blockEntity = level.m_7702_(pos);
        ItemStack tool = m_21205_().m_41777_();
        // A digging tool wears by one for each block with a hardness (DiggerItem.mineBlock).
        if (tool.m_41720_() instanceof DiggerItem && state.m_60800_(level, pos) != 0.0F) {
            m_21205_().hurtAndBreak(1, this);
        }
        if (!level.m_46953_(pos, false, this)) {
            return false;
        }
        m_36246_(Stats.f_12949_.m_12902_(state.m_60734_()));
        m_36399_(0.005F);
        Block.dropResources(state, level, pos, blockEntity, this, tool);
        if (event.getExpToDrop() > 0) {
            ExperienceOrb.m_147082_(level, Vec3.m_82512_(pos), event.getExpToDrop());
        }
        return true;
    }

    // The host's use of the item in a hand (right-click in the air).
    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_()) {
            return InteractionResult.PASS;
        }
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(f_19853_, this, hand);
        if (result.getObject() != stack) {
            setItemInHand(hand, result.getObject());
        }
        return result.getResult();
    }

    // The host's right-click on a block face: for each hand, the block's use first (skipped when
    // sneaking with an item), then the held item's useOn, then the item's plain use.
    public InteractionResult useItemOn(BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
        boolean holdsItem = !m_21120_(InteractionHand.MAIN_HAND).m_41619_() || !m_21120_(InteractionHand.OFF_HAND).m_41619_();
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = m_21120_(hand);
            if (!(m_6144_() && holdsItem)) {
                BlockState state = f_19853_.m_8055_(pos);
                InteractionResult result = state.m_60734_().m_6227_(state, f_19853_, pos, this, hand, hit);
                if (result.consumesAction()) {
                    return result;
                }
            }
            if (!stack.m_41619_()) {
                InteractionResult result = stack.m_41720_().m_6225_(new UseOnContext(this, hand, hit));
                if (result.consumesAction()) {
                    return result;
                }
                result = useItem(hand);
                if (result.consumesAction()) {
                    return result;
                }
            }
        }
        return InteractionResult.PASS;
    }
}
