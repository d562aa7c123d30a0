package com.garlelin.astraldragonpickaxe.api.drop;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

/**
 * Immutable context for a routed mining drop.
 *
 * <p>The original tool and origin pos are defensively copied to avoid mutable
 * state leaking between mods.</p>
 */
public record MiningDropContext(ItemStack tool, BlockPos origin, MiningDropSource source) {
    /**
     * Both inputs are replaced by copies, so a null tool or origin throws here instead of later
     * inside a target.
     */
    public MiningDropContext {
        // Lock down the captured inputs so integrations cannot mutate the live pickaxe state.
        tool = tool.m_41777_();
        origin = origin.m_7949_();
    }
}
