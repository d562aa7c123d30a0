/*
 * Crafting recipe for the altar whose ingredient list is read from ModJsonConfig on every call, so
 * config edits change matching without a new instance. Matching is shapeless and exact: each
 * occupied slot counts as one of its item, and the per-item counts must equal the configured
 * totals. The display list repeats each configured item count times.
 */
package com.garlelin.astraldragonpickaxe.recipe;

import com.garlelin.astraldragonpickaxe.config.ModJsonConfig;
import com.garlelin.astraldragonpickaxe.registry.ModItems;
import com.garlelin.astraldragonpickaxe.registry.ModRecipeSerializers;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class ConfigurableAstralAscensionAltarRecipe extends CustomRecipe {

    public ConfigurableAstralAscensionAltarRecipe(ResourceLocation id) {
        super(id);
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        Map<Item, Integer> required = new HashMap<>();
        int requiredSlots = 0;

        for (ModJsonConfig.ItemCount entry : ModJsonConfig.RECIPES.altarRecipe.ingredients) {
            Item item = resolveItem(entry.item);
            // One unresolvable id or a non-positive count disables the whole recipe, whereas
            // m_7527_ only skips such entries.
            if (item == Items.f_41852_ || entry.count <= 0) {
                return false;
            }
            // Duplicate entries add up: the same item listed with counts 2 and 3 needs five of it.
            required.merge(item, entry.count, Integer::sum);
            requiredSlots += entry.count;
        }

        // An empty list would otherwise match an empty grid, and more required items than slots
        // can never fit.
        if (requiredSlots <= 0 || requiredSlots > container.m_6643_()) {
            return false;
        }

        // Shapeless match: every occupied slot holds exactly one required item
        Map<Item, Integer> actual = new HashMap<>();
        int occupied = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) {
                continue;
            }
            occupied++;
            if (!required.containsKey(stack.m_41720_())) {
                return false;
            }
            // Each slot adds 1 whatever its stack size, so a slot holding 4 of an item counts
            // once.
            actual.merge(stack.m_41720_(), 1, Integer::sum);
        }

        // Example: iron x2 and gold x1 need three occupied slots with two iron and one gold; an
        // extra iron slot makes occupied 4 and fails.
        return occupied == requiredSlots && actual.equals(required);
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container) {
        return new ItemStack(ModItems.ASTRAL_ASCENSION_ALTAR_ITEM.get());
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
        for (ModJsonConfig.ItemCount entry : ModJsonConfig.RECIPES.altarRecipe.ingredients) {
            Item item = resolveItem(entry.item);
            if (item == Items.f_41852_ || entry.count <= 0) {
                continue;
            }
            for (int i = 0; i < entry.count; i++) {
                ingredients.add(Ingredient.m_43929_(item));
            }
        }
        return ingredients;
    }

    @Override
    public ItemStack m_8043_() {
        return new ItemStack(ModItems.ASTRAL_ASCENSION_ALTAR_ITEM.get());
    }

    @Override
    public boolean m_5598_() {
        return false;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Negative counts clamp to 0 here; counts 4 and 5 total 9, so only grids of 9 or more
        // slots pass.
        int total = ModJsonConfig.RECIPES.altarRecipe.ingredients.stream()
                .mapToInt(entry -> Math.max(0, entry.count))
                .sum();
        return width * height >= total;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipeSerializers.CONFIGURABLE_ASTRAL_ASCENSION_ALTAR.get();
    }

    /**
     * Ids that make ResourceLocation throw and lookups that give null both become Items.f_41852_,
     * which callers treat as unresolved.
     */
    private static Item resolveItem(String id) {
        try {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
            return item == null ? Items.f_41852_ : item;
        } catch (Exception ignored) {
            return Items.f_41852_;
        }
    }
}
