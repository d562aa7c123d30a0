/*
 * Opens the ascension altar menu for the stack in the player's selected inventory slot. Clicks
 * from the off hand pass. Main-hand clicks without the mod's pickaxe get a localized message on
 * the server. Clicks with the pickaxe open the menu from the server, and the same slot index and
 * block position go both to the server menu and through the extra buffer.
 */
package com.garlelin.astraldragonpickaxe.block;

import com.garlelin.astraldragonpickaxe.item.PickaxeData;
import com.garlelin.astraldragonpickaxe.menu.AstralAscensionAltarMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public final class AstralAscensionAltarBlock extends Block {
    public AstralAscensionAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the main-hand event continues, so one click is handled once.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }

        // This index is captured once, and the menu factory and the buffer both use this same
        // number.
        int slot = player.m_150109_().f_35977_;
        if (!PickaxeData.isOurPickaxe(player.m_150109_().m_8020_(slot))) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.astraldragonpickaxe.hold_pickaxe"), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // Only the server opens the screen; the client side just returns the result without
        // opening anything.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer,
                    new SimpleMenuProvider((id, inv, menuPlayer) -> new AstralAscensionAltarMenu(id, inv, slot, pos),
                            Component.m_237115_("screen.astraldragonpickaxe.altar.title")),
                    buf -> {
                        // The slot is written before the position, so whatever reads this buffer
                        // must read them in that order.
                        buf.m_130130_(slot);
                        buf.m_130064_(pos);
                    });
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
