/*
 * On each server player tick, pulls dropped item stacks within a configured radius toward a player
 * whose inventory holds a pickaxe with its magnet flag set. Items that are already close are
 * handed straight to the player; the others get a velocity toward a point above the player.
 */
package com.garlelin.astraldragonpickaxe.gameplay;

import com.garlelin.astraldragonpickaxe.AstralDragonPickaxe;
import com.garlelin.astraldragonpickaxe.config.CommonConfig;
import com.garlelin.astraldragonpickaxe.item.PickaxeData;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = AstralDragonPickaxe.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MagnetHandler {
    private MagnetHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, at END, and only for server players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (!hasEnabledMagnet(player)) {
            return;
        }

        // The radius is at least 1. The box is inflated by it, and the squared-distance filter
        // then trims the box's corners to a sphere.
        double radius = Math.max(1, CommonConfig.MAGNET_RADIUS.get());
        AABB area = player.m_20191_().m_82400_(radius);
        double radiusSq = radius * radius;
        List<ItemEntity> items = player.f_19853_.m_6443_(ItemEntity.class, area,
                item -> item.m_6084_()
                        && !item.m_32055_().m_41619_()
                        && item.m_20280_(player) <= radiusSq);

        if (items.isEmpty()) {
            return;
        }

        // Aims 0.75 above the player's position.
        Vec3 target = player.m_20182_().m_82520_(0.0D, 0.75D, 0.0D);
        for (ItemEntity item : items) {
            Vec3 delta = target.m_82546_(item.m_20182_());
            double distance = delta.m_82553_();
            if (distance < 0.0001D) {
                continue;
            }
            // A stack the player threw is left alone, so it can be dropped while the magnet is on.
            if (player.m_20148_().equals(item.m_32057_())) {
                continue;
            }

            item.m_32061_();
            item.m_20095_();

            // Within 1.35 blocks, the item is passed to its touch handler with the player instead
            // of being moved.
            if (distance <= 1.35D) {
                item.m_6123_(player);
                continue;
            }

            // Pull towards the player, faster with distance, capped at 2.5 per tick.
            double speed = Math.min(2.5D, 0.75D + distance * 0.20D);
            // Scaling delta by speed / distance gives a vector of length speed. At distance 5,
            // speed is 0.75 + 1.0 = 1.75, and the 2.5 cap applies from distance 8.75.
            Vec3 motion = delta.m_82490_(speed / distance);
            // In lava, the item is also moved straight along delta by one speed step, never past
            // the target.
            if (item.m_20077_()) {
                double step = Math.min(distance, speed);
                Vec3 rescue = delta.m_82490_(step / distance);
                item.m_6034_(
                        item.m_20185_() + rescue.f_82479_,
                        item.m_20186_() + rescue.f_82480_,
                        item.m_20189_() + rescue.f_82481_);
            }
            item.m_20256_(motion);
        }
    }

    /**
     * Scans every inventory slot, and the first pickaxe with its magnet set is enough.
     */
    private static boolean hasEnabledMagnet(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (PickaxeData.isOurPickaxe(stack) && PickaxeData.magnet(stack)) {
                return true;
            }
        }
        return false;
    }
}
