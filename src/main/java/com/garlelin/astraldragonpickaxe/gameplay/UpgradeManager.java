/*
 * Works out which items a pickaxe upgrade costs and applies the upgrade.
 * requirementsForTargetLevel builds the list either from a fixed per-level override or from a
 * scaling curve times each ingredient's multiplier. canUpgrade checks level, XP and inventory
 * counts against that list, and upgrade, after the same check, takes the items, spends XP and
 * raises the level. Counting and removal both skip the slot holding the pickaxe.
 */
package com.garlelin.astraldragonpickaxe.gameplay;

import com.garlelin.astraldragonpickaxe.config.CommonConfig;
import com.garlelin.astraldragonpickaxe.config.ModJsonConfig;
import com.garlelin.astraldragonpickaxe.item.PickaxeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class UpgradeManager {
    private UpgradeManager() {
    }

    /**
     * valid is false when the configured id did not resolve; the record then holds Items.f_42127_,
     * which displayStack also shows.
     */
    public record Requirement(String configuredId, Item item, int amount, boolean valid) {
        public ItemStack displayStack() {
            return new ItemStack(valid ? item : Items.f_42127_);
        }
    }

    /**
     * Levels outside 1..MAX_LEVEL give an empty list. An override keyed by the level as a decimal
     * string, such as "3", replaces the scaled ingredients entirely.
     */
    public static List<Requirement> requirementsForTargetLevel(int targetLevel) {
        List<Requirement> result = new ArrayList<>();
        if (targetLevel < 1 || targetLevel > PickaxeData.MAX_LEVEL) {
            return result;
        }

        List<ModJsonConfig.FixedIngredient> override = ModJsonConfig.RECIPES.upgrade.levelOverrides.get(Integer.toString(targetLevel));
        if (override != null) {
            for (ModJsonConfig.FixedIngredient source : override) {
                result.add(resolve(source.item, source.amount));
            }
            return result;
        }

        double curve = resourceCurveForTargetLevel(targetLevel);
        for (ModJsonConfig.ScalingIngredient source : ModJsonConfig.RECIPES.upgrade.ingredients) {
            if (source == null) {
                continue;
            }
            // With curve 20, baseOffset 2 and multiplier 0.5, this gives 12.0, which every
            // rounding mode keeps as 12.
            double raw = source.baseOffset + curve * source.multiplier;
            int amount = roundAmount(raw, ModJsonConfig.RECIPES.upgrade.rounding);
            result.add(resolve(source.item, amount));
        }
        return result;
    }

    /**
     * The offset is the target level minus one, so level 1 uses the first amount unchanged.
     * Arithmetic with first 10 and increase 5 gives 20 for level 3; geometric with growth 2 gives
     * 10 × 2² = 40. The global multiplier applies to either, and a non-finite result becomes
     * Integer.MAX_VALUE.
     */
    private static double resourceCurveForTargetLevel(int targetLevel) {
        int offset = Math.max(0, targetLevel - 1);
        double raw;
        if ("GEOMETRIC".equalsIgnoreCase(CommonConfig.RESOURCE_PROGRESSION_TYPE.get())) {
            raw = CommonConfig.RESOURCE_FIRST_LEVEL_AMOUNT.get()
                    * Math.pow(CommonConfig.RESOURCE_GROWTH_MULTIPLIER.get(), offset);
        } else {
            raw = CommonConfig.RESOURCE_FIRST_LEVEL_AMOUNT.get()
                    + CommonConfig.RESOURCE_ARITHMETIC_INCREASE.get() * offset;
        }
        raw *= CommonConfig.RESOURCE_REQUIREMENT_MULTIPLIER.get();
        if (!Double.isFinite(raw)) {
            return Integer.MAX_VALUE;
        }
        return Math.max(0.0D, raw);
    }

    /**
     * Mode names are upper-cased but not trimmed. Null, or any name other than FLOOR and ROUND,
     * rounds up, so 12.1 costs 13; negative input counts as 0.
     */
    private static int roundAmount(double raw, String rounding) {
        if (!Double.isFinite(raw)) {
            return Integer.MAX_VALUE;
        }
        raw = Math.max(0.0D, raw);
        String mode = rounding == null ? "CEIL" : rounding.toUpperCase(Locale.ROOT);
        double rounded = switch (mode) {
            case "FLOOR" -> Math.floor(raw);
            case "ROUND" -> Math.round(raw);
            default -> Math.ceil(raw);
        };
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, Math.round(rounded)));
    }

    /**
     * The bound slot, which holds the pickaxe, is left out of the item count so its contents are
     * never spent.
     */
    public static boolean canUpgrade(ServerPlayer player, ItemStack pickaxe, int boundInventorySlot) {
        int current = PickaxeData.getLevel(pickaxe);
        if (current >= PickaxeData.MAX_LEVEL) {
            return false;
        }

        int requiredXp = PickaxeData.getRequiredXpForUpgrade(current);
        if (PickaxeData.getXp(pickaxe) < requiredXp) {
            return false;
        }
        // An unknown or unparseable item id blocks the upgrade instead of being ignored. Entries
        // naming the same item add up, since upgrade takes each of them from the same stock.
        Map<Item, Long> needed = new HashMap<>();
        // Two entries of 32 of one item need 64 on the second pass, so the check fails when the
        // player holds only 40.
        for (Requirement req : requirementsForTargetLevel(current + 1)) {
            if (!req.valid || req.amount < 0) {
                return false;
            }
            if (count(player, req.item, boundInventorySlot) < needed.merge(req.item, (long) req.amount, Long::sum)) {
                return false;
            }
        }
        return true;
    }

    public static boolean upgrade(ServerPlayer player, ItemStack pickaxe, int boundInventorySlot) {
        if (!canUpgrade(player, pickaxe, boundInventorySlot)) {
            return false;
        }

        // Requirements are recomputed here from the same list canUpgrade just checked, so removal
        // finds enough items.
        int current = PickaxeData.getLevel(pickaxe);
        int requiredXp = PickaxeData.getRequiredXpForUpgrade(current);
        List<Requirement> requirements = requirementsForTargetLevel(current + 1);

        for (Requirement req : requirements) {
            remove(player, req.item, req.amount, boundInventorySlot);
        }
        if (!PickaxeData.consumeXp(pickaxe, requiredXp)) {
            return false;
        }
        PickaxeData.setLevel(pickaxe, current + 1);
        player.m_150109_().m_6596_();
        return true;
    }

    /**
     * A null registry result or Items.f_41852_ marks the entry invalid, and an id that fails to
     * parse is caught and marked invalid too. Amounts below 0 become 0.
     */
    private static Requirement resolve(String id, int amount) {
        try {
            ResourceLocation rl = new ResourceLocation(id);
            Item item = ForgeRegistries.ITEMS.getValue(rl);
            boolean valid = item != null && item != Items.f_41852_;
            return new Requirement(id, valid ? item : Items.f_42127_, Math.max(0, amount), valid);
        } catch (Exception ignored) {
            return new Requirement(id, Items.f_42127_, Math.max(0, amount), false);
        }
    }

    /**
     * Sums in a long and caps at Integer.MAX_VALUE, so a large total cannot overflow.
     */
    private static int count(ServerPlayer player, Item item, int boundInventorySlot) {
        long total = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (i == boundInventorySlot) {
                continue;
            }
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) {
                total += stack.m_41613_();
            }
        }
        return total > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) total;
    }

    /**
     * Takes from the lowest slot first, shrinking each matching stack until the amount is met; any
     * shortfall goes unreported.
     */
    private static void remove(ServerPlayer player, Item item, int amount, int boundInventorySlot) {
        int remaining = amount;
        for (int i = 0; i < player.m_150109_().m_6643_() && remaining > 0; i++) {
            if (i == boundInventorySlot) {
                continue;
            }
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) {
                int take = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(take);
                remaining -= take;
            }
        }
    }
}
