/*
 * Walks the player automatically toward the pickaxe's guide target. toggle checks the held pickaxe
 * and a horizontal guide direction, then arms the controller. tick runs each client tick to
 * re-check conditions, aim at the target, latch heat pauses, measure the gap to the wall and drive
 * f_92096_ through m_7249_. onMovementInput then rewrites the input so the player walks forward
 * only when the latch allows. All state is static and shared by these three entry points, so every
 * stop path clears all of it and releases f_92096_.
 */
package com.garlelin.astraldragonpickaxe.client;

import com.garlelin.astraldragonpickaxe.AstralDragonPickaxe;
import com.garlelin.astraldragonpickaxe.config.CommonConfig;
import com.garlelin.astraldragonpickaxe.item.PickaxeData;
import com.garlelin.astraldragonpickaxe.network.AutoEatRequestPacket;
import com.garlelin.astraldragonpickaxe.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = AstralDragonPickaxe.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AutoMiningController {
    /**
     * Set to true only by toggle; every other entry point returns early while it is false.
     */
    private static boolean active;
    /**
     * Hysteresis latch that tick recomputes from the wall gap and the movement handler reads.
     */
    private static boolean movingForward;
    /**
     * Set when heat reaches 100 and cleared once heat falls to the configured resume percent.
     */
    private static boolean pausedForHeat;
    /**
     * Counts ticks since activation, so the hostile-mob scan runs every 5th tick and the eat
     * request every 10th.
     */
    private static int clientTicks;
    /**
     * Reset to infinity whenever the state is cleared; tick overwrites it before the latch reads
     * it.
     */
    private static double lastWallGap = Double.POSITIVE_INFINITY;

    private AutoMiningController() {
    }

    public static boolean isActive() {
        return active;
    }

    public static void reset(Minecraft mc) {
        resetWithoutMessage(mc);
    }

    /**
     * Calling toggle while active always stops, so one key serves both on and off. Enabling needs
     * the pickaxe, a guide for the current dimension and a horizontal guide direction, and each
     * failed check shows its own message.
     */
    public static void toggle(Minecraft mc) {
        if (active) {
            stop(mc, "message.astraldragonpickaxe.auto_mining_disabled");
            return;
        }

        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }

        ItemStack tool = mc.f_91074_.m_21205_();
        if (!PickaxeData.isOurPickaxe(tool)) {
            message(mc, "message.astraldragonpickaxe.hold_pickaxe");
            return;
        }

        if (!PickaxeData.guideMatchesDimension(tool, mc.f_91073_.m_46472_())) {
            message(mc, "message.astraldragonpickaxe.auto_mining_requires_guide");
            return;
        }

        Direction direction = PickaxeData.getGuideDirection(tool).orElse(null);
        // A missing direction, or one whose axis returns false from m_122479_, is refused.
        if (direction == null || !direction.m_122434_().m_122479_()) {
            message(mc, "message.astraldragonpickaxe.auto_mining_horizontal_only");
            return;
        }

        // All fields are reset together so that values from an earlier run cannot carry over into
        // this one.
        active = true;
        movingForward = false;
        pausedForHeat = false;
        clientTicks = 0;
        lastWallGap = Double.POSITIVE_INFINITY;
        message(mc, "message.astraldragonpickaxe.auto_mining_enabled");
    }

    public static void tick(Minecraft mc) {
        if (!active) {
            return;
        }
        // The counter is incremented before the checks so the modulo gates below count every
        // active tick.
        clientTicks++;

        // message needs a non-null f_91074_, so this path clears the state without showing a
        // message.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            resetWithoutMessage(mc);
            return;
        }

        // Any open screen (f_91080_ non-null) ends the run.
        if (mc.f_91080_ != null) {
            stop(mc, "message.astraldragonpickaxe.auto_mining_stopped_screen");
            return;
        }

        ItemStack tool = mc.f_91074_.m_21205_();
        if (!PickaxeData.isOurPickaxe(tool)) {
            stop(mc, "message.astraldragonpickaxe.auto_mining_stopped_pickaxe");
            return;
        }
        if (!PickaxeData.guideMatchesDimension(tool, mc.f_91073_.m_46472_())) {
            stop(mc, "message.astraldragonpickaxe.auto_mining_stopped_guide");
            return;
        }

        Direction direction = PickaxeData.getGuideDirection(tool).orElse(null);
        BlockPos target = PickaxeData.getGuideTarget(tool).orElse(null);
        if (direction == null || target == null || !direction.m_122434_().m_122479_()) {
            stop(mc, "message.astraldragonpickaxe.auto_mining_stopped_guide");
            return;
        }

        if (!mc.f_91073_.m_46805_(target)) {
            stop(mc, "message.astraldragonpickaxe.auto_mining_stopped_unloaded");
            return;
        }

        // The config string is compared case-insensitively with "STOP"; any other value skips the
        // scan, and the entity query runs only every fifth tick.
        if ("STOP".equalsIgnoreCase(CommonConfig.AUTO_MINING_HOSTILE_MOB_BEHAVIOR.get())
            && clientTicks % 5 == 0
            && hostileMobNearby(mc)) {
            stop(mc, "message.astraldragonpickaxe.auto_mining_stopped_hostile");
            return;
        }

        // Pause at full heat and resume once it has cooled to the configured percentage
        int heat = PickaxeData.getHeat(tool);
        // Example with a resume percent of 60: heat 100 sets the pause, 80 keeps it, and 60 clears
        // it. Without the flag, walking would resume as soon as heat dropped to 99.
        if (!pausedForHeat && heat >= 100) {
            pausedForHeat = true;
        }
        if (pausedForHeat && heat <= CommonConfig.OVERHEAT_RESUME_PERCENT.get()) {
            pausedForHeat = false;
        }

        mc.f_91074_.m_6858_(false);
        aimAtTarget(mc, target);
        // The gap is stored because the movement handler runs separately and needs this tick's
        // value.
        lastWallGap = wallGap(mc, target, direction);
        updateMovementLatch(lastWallGap);
        // f_92096_ is driven by the pause alone and ignores the walking latch.
        mc.f_91066_.f_92096_.m_7249_(!pausedForHeat);
        // Clearing the latch while paused means walking starts again only once the gap has reached
        // the resume distance.
        if (pausedForHeat) {
            movingForward = false;
        }

        // The eat request is sent at most every 10 ticks, only while both flags checked here are
        // false and m_36324_().m_38702_() is below 20.
        if (CommonConfig.AUTO_MINING_AUTO_EAT.get()
            && clientTicks % 10 == 0
            && !mc.f_91074_.m_150110_().f_35937_
            && !mc.f_91074_.m_6117_()
            && mc.f_91074_.m_36324_().m_38702_() < 20) {
            ModNetwork.CHANNEL.sendToServer(new AutoEatRequestPacket());
        }
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (!active) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Only events for f_91074_ are changed; events for any other entity pass through
        // untouched.
        if (mc.f_91074_ == null || event.getEntity() != mc.f_91074_) {
            return;
        }

        Input input = event.getInput();
        // Every impulse and flag is zeroed first, so while active the input carries only what this
        // handler sets; an early return leaves the player standing still.
        input.f_108567_ = 0.0F;
        input.f_108566_ = 0.0F;
        input.f_108568_ = false;
        input.f_108569_ = false;
        input.f_108570_ = false;
        input.f_108571_ = false;
        input.f_108572_ = false;

        if (pausedForHeat || !movingForward) {
            return;
        }

        // Slow down when close to the wall
        double resume = Math.max(
            CommonConfig.AUTO_MINING_STOP_DISTANCE.get() + 0.10D,
            CommonConfig.AUTO_MINING_RESUME_DISTANCE.get()
        );
        // Example with stop 0.5 and resume 1.0: resume stays 1.0 (the larger of 0.6 and 1.0), so
        // gaps up to 1.55 walk at 0.35 and larger gaps walk at 1.0.
        float speed = lastWallGap <= resume + 0.55D ? 0.35F : 1.0F;
        input.f_108568_ = true;
        input.f_108567_ = speed;
    }

    // Hysteresis: stop walking at the stop distance, start again only past the resume distance
    private static void updateMovementLatch(double gap) {
        double stop = CommonConfig.AUTO_MINING_STOP_DISTANCE.get();
        // Resume is forced to at least 0.10 above stop so the two thresholds never coincide; for
        // example, stop 1.0 with a configured resume of 0.8 gives 1.1.
        double resume = Math.max(stop + 0.10D, CommonConfig.AUTO_MINING_RESUME_DISTANCE.get());
        // A gap between the stop and resume distances keeps the current state, which avoids rapid
        // start-stop toggling.
        if (movingForward) {
            if (gap <= stop) {
                movingForward = false;
            }
        } else if (gap >= resume) {
            movingForward = true;
        }
    }

    // Distance between the player's bounding box and the near face of the target block
    private static double wallGap(Minecraft mc, BlockPos target, Direction direction) {
        AABB playerBox = mc.f_91074_.m_20191_();
        // Each case takes the difference between the target's near face coordinate and one edge of
        // the player box along the guide direction, so a positive value means space remains.
        // Example: EAST with target x 10 and f_82291_ 8.7 gives 1.3.
        return switch (direction) {
            case EAST -> target.m_123341_() - playerBox.f_82291_;
            case WEST -> playerBox.f_82288_ - (target.m_123341_() + 1.0D);
            case SOUTH -> target.m_123343_() - playerBox.f_82293_;
            case NORTH -> playerBox.f_82290_ - (target.m_123343_() + 1.0D);
            default -> 0.0D;
        };
    }

    private static void aimAtTarget(Minecraft mc, BlockPos target) {
        Vec3 eye = mc.f_91074_.m_20299_(1.0F);
        Vec3 center = Vec3.m_82512_(target);
        double dx = center.f_82479_ - eye.f_82479_;
        double dy = center.f_82480_ - eye.f_82480_;
        double dz = center.f_82481_ - eye.f_82481_;
        // horizontal is the distance in the x-z plane; it is paired with dy to get the pitch.
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // The 180/PI factor converts the radian result to degrees before the 90-degree shift.
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        float pitch = (float) -(Mth.m_14136_(dy, horizontal) * (180.0D / Math.PI));
        mc.f_91074_.m_146922_(yaw);
        // Pitch is clamped to the range -90 to 90 before it is applied.
        mc.f_91074_.m_146926_(Mth.m_14036_(pitch, -90.0F, 90.0F));
        mc.f_91074_.m_5616_(yaw);
    }

    private static boolean hostileMobNearby(Minecraft mc) {
        double radius = CommonConfig.AUTO_MINING_HOSTILE_MOB_RADIUS.get();
        // Searches the player box grown by the configured radius and counts only mobs that pass
        // m_6084_ and implement Enemy.
        AABB area = mc.f_91074_.m_20191_().m_82400_(radius);
        return !mc.f_91073_.m_6443_(
            Mob.class,
            area,
            mob -> mob.m_6084_() && mob instanceof Enemy
        ).isEmpty();
    }

    /**
     * The reset runs before the message, so the state is cleared even when no message can be
     * shown.
     */
    private static void stop(Minecraft mc, String messageKey) {
        resetWithoutMessage(mc);
        message(mc, messageKey);
    }

    private static void resetWithoutMessage(Minecraft mc) {
        active = false;
        movingForward = false;
        pausedForHeat = false;
        lastWallGap = Double.POSITIVE_INFINITY;
        // Releasing f_92096_ here keeps it from staying held after the run ends.
        if (mc != null) {
            mc.f_91066_.f_92096_.m_7249_(false);
        }
    }

    private static void message(Minecraft mc, String key) {
        if (mc != null && mc.f_91074_ != null) {
            mc.f_91074_.m_5661_(Component.m_237115_(key), true);
        }
    }
}
