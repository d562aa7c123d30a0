/*
 * Defines a custom tool tier and registers it with TierSortingRegistry under the mod's namespace.
 * Because of that registration, Forge can order the tier against vanilla tiers when it checks what
 * a tool can harvest.
 */
package com.garlelin.astraldragonpickaxe.registry;

import com.garlelin.astraldragonpickaxe.AstralDragonPickaxe;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.ForgeTier;
import net.minecraftforge.common.TierSortingRegistry;

public final class ModTiers {
    private ModTiers() {
    }

    /**
     * The tier has level 4, takes its second and third values from the netherite and stone tiers,
     * and sets both numeric bonuses to zero. It links to the mod's needs_astral_dragon_tool block
     * tag. The first list places the tier after netherite. The empty second list puts no tier
     * above it.
     */
    public static final Tier ASTRAL_DRAGON = TierSortingRegistry.registerTier(
            new ForgeTier(
                    4,
                    Tiers.NETHERITE.m_6609_(),
                    Tiers.STONE.m_6624_(),
                    0.0F,
                    0,
                    BlockTags.create(new ResourceLocation(AstralDragonPickaxe.MOD_ID, "needs_astral_dragon_tool")),
                    () -> Ingredient.f_43901_
            ),
            new ResourceLocation(AstralDragonPickaxe.MOD_ID, "astral_dragon"),
            List.of(Tiers.NETHERITE),
            List.of()
    );
}
