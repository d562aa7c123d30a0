/*
 * Gives the tool XP a block earns. Base XP from config is scaled by the block XP multiplier and
 * rounded to a non-negative int, and a non-finite result becomes Integer.MAX_VALUE.
 */
package com.garlelin.astraldragonpickaxe.gameplay;

import com.garlelin.astraldragonpickaxe.config.CommonConfig;
import com.garlelin.astraldragonpickaxe.config.ModJsonConfig;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class XpResolver {
    private XpResolver() {
    }

    public static int getToolXp(BlockState state) {
        int baseXp = resolveBaseXp(state);
        // A base of 4 with multiplier 1.5 gives 6.
        double scaled = baseXp * CommonConfig.BLOCK_XP_MULTIPLIER.get();
        if (!Double.isFinite(scaled)) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, Math.round(scaled)));
    }

    /**
     * The lookup order is an exact id override, then groups in list order, where the first group
     * matching by id or by any tag wins, then the default. A block listed in a later group still
     * takes an earlier group's XP if it carries one of that group's tags. Unparseable tag names
     * are skipped, and negative values count as 0.
     */
    private static int resolveBaseXp(BlockState state) {
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (blockId != null) {
            Integer exact = ModJsonConfig.PROGRESSION.blockOverrides.get(blockId.toString());
            if (exact != null) {
                return Math.max(0, exact);
            }
        }

        for (ModJsonConfig.XpGroup group : ModJsonConfig.PROGRESSION.groups) {
            if (group.blocks != null && blockId != null && group.blocks.contains(blockId.toString())) {
                return Math.max(0, group.xp);
            }
            if (group.tags == null) {
                continue;
            }
            for (String tagName : group.tags) {
                try {
                    TagKey<Block> tag = TagKey.m_203882_(Registry.f_122901_, new ResourceLocation(tagName));
                    if (state.m_204336_(tag)) {
                        return Math.max(0, group.xp);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return Math.max(0, CommonConfig.DEFAULT_BLOCK_XP.get());
    }
}
