/*
 * Server side of an empty request that may make the player eat one item from their inventory. The
 * queued task stops at the first failed check: sender, config flag, the m_150110_() flag, a
 * reading of 20 or more, the cooldown, and the held pickaxe and its guide. It then scans every
 * slot through safeFoodProperties. The tick of the last successful eat is kept in the player's
 * persistent data, and the next request reads it back for the cooldown.
 */
package com.garlelin.astraldragonpickaxe.network;

import com.mojang.datafixers.util.Pair;
import com.garlelin.astraldragonpickaxe.config.CommonConfig;
import com.garlelin.astraldragonpickaxe.item.PickaxeData;

import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;

public record AutoEatRequestPacket() {

    private static final String LAST_AUTO_EAT_TICK = "AstralDragonPickaxeLastAutoEatTick";
    /**
     * Minimum gap between two successful eats for one player, in m_46467_() values; an eat at 100
     * followed by a request at 105 gives 5 < 10, so that request is dropped.
     */
    private static final long SERVER_COOLDOWN_TICKS = 10L;

    public static void encode(AutoEatRequestPacket msg, FriendlyByteBuf buf) {
    }

    public static AutoEatRequestPacket decode(FriendlyByteBuf buf) {
        return new AutoEatRequestPacket();
    }

    public static void handle(AutoEatRequestPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // All checks and inventory edits happen in the queued task, and setPacketHandled below is
        // called without waiting for it.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null || !CommonConfig.AUTO_MINING_AUTO_EAT.get()) {
                return;
            }
            if (player.m_150110_().f_35937_) {
                return;
            }
            if (player.m_36324_().m_38702_() >= 20) {
                return;
            }

            long now = player.f_19853_.m_46467_();
            // With no stored tick, as on the first request, the cooldown does not apply.
            if (player.getPersistentData().m_128441_(LAST_AUTO_EAT_TICK)) {
                long lastTick = player.getPersistentData().m_128454_(LAST_AUTO_EAT_TICK);
                if (now - lastTick < SERVER_COOLDOWN_TICKS) {
                    return;
                }
            }

            ItemStack tool = player.m_21205_();
            if (!PickaxeData.isOurPickaxe(tool)
                    || !PickaxeData.guideMatchesDimension(tool, player.f_19853_.m_46472_())) {
                return;
            }
            // Only eat while the guide points along a horizontal axis
            if (PickaxeData.getGuideDirection(tool).map(Direction::m_122434_).map(axis -> !axis.m_122479_()).orElse(true)) {
                return;
            }

            // missingHunger caps which foods qualify: with a reading of 14 it is 6, so food with
            // nutrition 8 is skipped and food with 6 can be chosen.
            int missingHunger = 20 - player.m_36324_().m_38702_();
            int bestSlot = -1;
            int bestNutrition = -1;
            float bestSaturation = -1.0F;

            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                FoodProperties food = safeFoodProperties(stack, player);
                if (food == null) {
                    continue;
                }
                int nutrition = food.m_38744_();
                if (nutrition <= 0 || nutrition > missingHunger) {
                    continue;
                }
                // The highest nutrition within the cap wins, and ties go to the higher saturation;
                // the comparison is strict, so an exact tie keeps the earlier slot. With
                // missingHunger 6, slot 3 at (6, 0.6) beats slot 1 at (4, 0.8).
                if (nutrition > bestNutrition || (nutrition == bestNutrition && food.m_38745_() > bestSaturation)) {
                    bestSlot = i;
                    bestNutrition = nutrition;
                    bestSaturation = food.m_38745_();
                }
            }

            if (bestSlot < 0) {
                return;
            }

            ItemStack foodStack = player.m_150109_().m_8020_(bestSlot);
            // The stack returned by m_41671_ replaces the slot contents; the tick is stored only
            // on this path, so a request that finds no food starts no cooldown.
            ItemStack result = foodStack.m_41671_(player.f_19853_, player);
            player.m_150109_().m_6836_(bestSlot, result);
            player.getPersistentData().m_128356_(LAST_AUTO_EAT_TICK, now);
            player.m_150109_().m_6596_();
            player.f_36096_.m_38946_();
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Returns null for an empty stack, an item failing m_41472_(), a listed excluded item, or a
     * null getFoodProperties result; otherwise it returns the food only if it has no effect that
     * can apply.
     */
    private static FoodProperties safeFoodProperties(ItemStack stack, ServerPlayer player) {
        if (stack.m_41619_() || !stack.m_41720_().m_41472_()) {
            return null;
        }
        // Foods that are never eaten automatically
        if (stack.m_150930_(Items.f_42583_)
                || stack.m_150930_(Items.f_42529_)
                || stack.m_150930_(Items.f_42591_)
                || stack.m_150930_(Items.f_42675_)
                || stack.m_150930_(Items.f_42581_)
                || stack.m_150930_(Items.f_42730_)
                || stack.m_150930_(Items.f_42718_)
                || stack.m_150930_(Items.f_42436_)
                || stack.m_150930_(Items.f_42437_)) {
            return null;
        }
        FoodProperties food = stack.getFoodProperties(player);
        if (food == null) {
            return null;
        }
        // Reject food that can apply a harmful effect
        for (Pair<MobEffectInstance, Float> effect : food.m_38749_()) {
            MobEffectInstance instance = effect.getFirst();
            float chance = effect.getSecond();
            // A null effect or a chance of 0 is ignored, so only effects that can actually apply
            // reject the food.
            if (instance != null && chance > 0.0F && !instance.m_19544_().m_19486_()) {
                return null;
            }
        }
        return food;
    }
}
