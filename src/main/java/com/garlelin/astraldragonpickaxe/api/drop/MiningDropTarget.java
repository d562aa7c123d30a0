package com.garlelin.astraldragonpickaxe.api.drop;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Optional sink for routed mining loot.
 *
 * <p>Implementations may consume some or all of an offered stack. Any
 * remainder is passed on to the next target. Returning an unchanged stack
 * leaves ownership with the host mod.</p>
 */
public interface MiningDropTarget {
    /**
     * Higher priority targets run first.
     *
     * <p>Priority only affects ordering relative to other registered targets.
     * Targets with the same priority run in registration order.</p>
     */
    default int priority() {
        // Zero by default, so targets without an override run after any with a positive priority.
        return 0;
    }

    /**
     * Attempts to consume a routed loot stack.
     *
     * <p>The offered stack is a working copy owned by this call and may be
     * mutated in place. Return the remainder that should continue through the
     * router. Empty means the entire stack was consumed.</p>
     */
    ItemStack insert(ServerPlayer player, ItemStack stack, MiningDropContext context);
}
