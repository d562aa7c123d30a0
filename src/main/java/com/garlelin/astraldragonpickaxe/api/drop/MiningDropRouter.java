package com.garlelin.astraldragonpickaxe.api.drop;

import com.garlelin.astraldragonpickaxe.AstralDragonPickaxe;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * External router for Astral-mined loot.
 *
 * <p>Loot is fed through registered targets in descending priority order until
 * an integration consumes the items. Any remainder is returned to the caller.
 * Targets that return a different item or a larger stack are ignored.</p>
 */
public final class MiningDropRouter {
    /** Version of the drop-routing API. */
    public static final int API_VERSION = 1;
    /**
     * Copy-on-write lets routing iterate while another thread registers or unregisters, without a
     * ConcurrentModificationException.
     */
    private static final CopyOnWriteArrayList<MiningDropTarget> TARGETS = new CopyOnWriteArrayList<>();

    private MiningDropRouter() {
    }

    /**
     * Registers a loot target.
     *
     * <p>Targets are sorted by descending {@link MiningDropTarget#priority()}.
     * Null and duplicate registrations are ignored.</p>
     */
    public static void register(MiningDropTarget target) {
        // Duplicates are detected through the target's equals, so two equal instances count as one
        // registration.
        if (target == null || TARGETS.contains(target)) {
            // Ignore null or repeat registrations.
            return;
        }

        TARGETS.add(target);
        // The list is re-sorted on every add; the sort is stable, so equal priorities keep
        // registration order.
        TARGETS.sort(Comparator.comparingInt(MiningDropTarget::priority).reversed());
    }

    /**
     * Removes a previously registered target.
     */
    public static void unregister(MiningDropTarget target) {
        TARGETS.remove(target);
    }

    /**
     * Returns a snapshot of the currently registered targets in priority order.
     */
    public static List<MiningDropTarget> registeredTargets() {
        // Immutable copy, so callers cannot reorder or alter the live list.
        return List.copyOf(TARGETS);
    }

    /**
     * Routes loot through every registered external target.
     *
     * <p>Each target is offered a copy of the remaining stack. A target may
     * consume the entire offered stack, a smaller portion of it, or none of it.
     * It must not return a different item or claim more items than it was
     * offered.</p>
     */
    public static ItemStack routeExternal(ServerPlayer player, ItemStack stack, MiningDropContext context) {
        // The shared empty stack is returned instead of the input, so callers never get back the
        // same instance they passed.
        if (stack.m_41619_()) {
            // Empty loot never enters the integration pipeline because no target can do useful work with it.
            return ItemStack.f_41583_;
        }

        // Work on a copy so a misbehaving target cannot mutate the source loot.
        ItemStack remainder = stack.m_41777_();
        for (MiningDropTarget target : TARGETS) {
            if (remainder.m_41619_()) {
                // Short-circuit as soon as the loot has been fully routed elsewhere.
                break;
            }

            // Capture the maximum size before calling into third-party code so count violations are detectable.
            int before = remainder.m_41613_();
            try {
                // Each target gets its own copy, so in-place mutation by the target only counts if
                // it returns that stack.
                ItemStack returned = target.insert(player, remainder.m_41777_(), context);
                if (returned == null) {
                    // Null is treated as a bug and must not wipe loot that later targets could still consume.
                    AstralDragonPickaxe.LOGGER.warn("MiningDropTarget {} returned null; ignoring it", target.getClass().getName());
                    continue;
                }
                // An empty result bypasses the item and count checks and is always accepted as
                // full consumption.
                if (!returned.m_41619_() && !ItemStack.m_150942_(returned, remainder)) {
                    // Returning a different stack would retag loot midair and is not part of the API contract.
                    AstralDragonPickaxe.LOGGER.warn("MiningDropTarget {} returned a different item; ignoring its result", target.getClass().getName());
                    continue;
                }
                // Example: with 10 offered, returning 12 is rejected and the 10 carry on
                // unchanged; returning 4 is kept as the new remainder.
                if (!returned.m_41619_() && returned.m_41613_() > before) {
                    // Returning a larger stack would duplicate loot if the value were accepted verbatim.
                    AstralDragonPickaxe.LOGGER.warn("MiningDropTarget {} returned more items than offered; ignoring its result", target.getClass().getName());
                    continue;
                }

                // The returned stack replaces the remainder, so the next target sees what this one
                // left.
                remainder = returned;
            } catch (RuntimeException ex) {
                // Targets never get to veto the rest of the loot pipeline by throwing once.
                AstralDragonPickaxe.LOGGER.error("MiningDropTarget {} failed; loot will continue to the next destination", target.getClass().getName(), ex);
            }
        }

        // Whatever no target consumed goes back to the caller.
        return remainder;
    }
}
