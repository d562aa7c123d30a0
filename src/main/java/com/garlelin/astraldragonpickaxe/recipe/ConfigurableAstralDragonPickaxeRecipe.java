/*
 * Crafting recipe for the pickaxe whose layout is read from ModJsonConfig on every call. When the
 * config is shaped, the pattern rows and symbol key are tried at every offset in the grid, both
 * plain and mirrored left to right. Otherwise the ingredient counts must match exactly, shapeless,
 * with each occupied slot counting once. m_7527_ and m_8004_ make the same shaped-or-not choice,
 * so the display and size checks agree with matching.
 */
package com.garlelin.astraldragonpickaxe.recipe;

import com.garlelin.astraldragonpickaxe.config.ModJsonConfig;
import com.garlelin.astraldragonpickaxe.registry.ModItems;
import com.garlelin.astraldragonpickaxe.registry.ModRecipeSerializers;

import java.util.HashMap;
import java.util.List;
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

public final class ConfigurableAstralDragonPickaxeRecipe extends CustomRecipe {

    public ConfigurableAstralDragonPickaxeRecipe(ResourceLocation id) {
        super(id);
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        ModJsonConfig.CraftingRecipeDefinition recipe = ModJsonConfig.RECIPES.pickaxeRecipe;
        return recipe.isShaped() ? matchesShaped(container, recipe) : matchesLegacyShapeless(container, recipe);
    }

    private static boolean matchesShaped(
            CraftingContainer container,
            ModJsonConfig.CraftingRecipeDefinition recipe
    ) {
        // Width is the longest row, so shorter rows behave as if padded with spaces on the right.
        int patternHeight = recipe.pattern.size();
        int patternWidth = patternWidth(recipe.pattern);
        if (patternWidth <= 0 || patternHeight <= 0 || patternWidth > container.m_39347_() || patternHeight > container.m_39346_()) {
            return false;
        }

        // Try every placement of the pattern in the grid, plain and mirrored
        for (int startY = 0; startY <= container.m_39346_() - patternHeight; startY++) {
            for (int startX = 0; startX <= container.m_39347_() - patternWidth; startX++) {
                if (matchesAt(container, recipe, startX, startY, false)
                        || matchesAt(container, recipe, startX, startY, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matchesAt(
            CraftingContainer container,
            ModJsonConfig.CraftingRecipeDefinition recipe,
            int startX,
            int startY,
            boolean mirrored
    ) {
        int patternHeight = recipe.pattern.size();
        int patternWidth = patternWidth(recipe.pattern);

        // Every grid cell is checked, not just the pattern area, so any item outside the placed
        // pattern makes that placement fail.
        for (int y = 0; y < container.m_39346_(); y++) {
            for (int x = 0; x < container.m_39347_(); x++) {
                int localX = x - startX;
                int localY = y - startY;
                char symbol = ' ';
                if (localX >= 0 && localY >= 0 && localX < patternWidth && localY < patternHeight) {
                    // Mirroring reads the row from the right: with width 3, localX 0 takes column
                    // 2.
                    int sourceX = mirrored ? patternWidth - 1 - localX : localX;
                    String row = recipe.pattern.get(localY);
                    // Positions past the end of a short row stay blank and must be empty.
                    if (sourceX < row.length()) {
                        symbol = row.charAt(sourceX);
                    }
                }

                // Slots are stored row by row, so cell (x, y) is at index x + y * width; in a
                // 3-wide grid, (1, 2) is index 7.
                ItemStack stack = container.m_8020_(x + y * container.m_39347_());
                if (symbol == ' ') {
                    if (!stack.m_41619_()) {
                        return false;
                    }
                    continue;
                }

                // A symbol missing from the key can give a null id, which resolveItem turns into
                // Items.f_41852_, so the placement fails.
                String id = recipe.key.get(Character.toString(symbol));
                Item expectedItem = resolveItem(id);
                if (expectedItem == Items.f_41852_ || stack.m_41619_() || !stack.m_150930_(expectedItem)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same exact count match as the altar recipe: any bad entry fails the whole recipe, stack
     * sizes are ignored, and duplicate entries add their counts.
     */
    private static boolean matchesLegacyShapeless(
            CraftingContainer container,
            ModJsonConfig.CraftingRecipeDefinition recipe
    ) {
        Map<Item, Integer> required = new HashMap<>();
        int requiredSlots = 0;
        for (ModJsonConfig.ItemCount entry : recipe.ingredients) {
            Item item = resolveItem(entry.item);
            if (item == Items.f_41852_ || entry.count <= 0) {
                return false;
            }
            required.merge(item, entry.count, Integer::sum);
            requiredSlots += entry.count;
        }

        if (requiredSlots <= 0 || requiredSlots > container.m_6643_()) {
            return false;
        }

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
            actual.merge(stack.m_41720_(), 1, Integer::sum);
        }

        // With wool x3 the grid needs exactly three occupied slots, all wool; two wool slots give
        // occupied 2 and fail.
        return occupied == requiredSlots && actual.equals(required);
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container) {
        return new ItemStack(ModItems.ASTRAL_DRAGON_PICKAXE.get());
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        ModJsonConfig.CraftingRecipeDefinition recipe = ModJsonConfig.RECIPES.pickaxeRecipe;
        if (recipe.isShaped()) {
            int width = patternWidth(recipe.pattern);
            int height = recipe.pattern.size();
            // The shaped display list is width by height, laid out row by row and prefilled with
            // Ingredient.f_43901_, which stays in place for blanks, unknown symbols and unresolved
            // ids.
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int y = 0; y < height; y++) {
                String row = recipe.pattern.get(y);
                for (int x = 0; x < width; x++) {
                    char symbol = x < row.length() ? row.charAt(x) : ' ';
                    if (symbol == ' ') {
                        continue;
                    }
                    Item item = resolveItem(recipe.key.get(Character.toString(symbol)));
                    if (item != Items.f_41852_) {
                        ingredients.set(x + y * width, Ingredient.m_43929_(item));
                    }
                }
            }
            return ingredients;
        }

        // The shapeless display list repeats each resolvable item count times and skips bad
        // entries, unlike matching, which rejects them.
        NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
        for (ModJsonConfig.ItemCount entry : recipe.ingredients) {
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
        return new ItemStack(ModItems.ASTRAL_DRAGON_PICKAXE.get());
    }

    @Override
    public boolean m_5598_() {
        return false;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        ModJsonConfig.CraftingRecipeDefinition recipe = ModJsonConfig.RECIPES.pickaxeRecipe;
        if (recipe.isShaped()) {
            // A shaped fit needs the grid to cover the pattern's bounding box; a pattern 3 wide
            // and 2 high needs at least 3x2.
            return width >= patternWidth(recipe.pattern) && height >= recipe.pattern.size();
        }
        // A shapeless fit only compares the total slot count, with negative counts clamped to 0.
        int total = recipe.ingredients.stream().mapToInt(entry -> Math.max(0, entry.count)).sum();
        return width * height >= total;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipeSerializers.CONFIGURABLE_ASTRAL_DRAGON_PICKAXE.get();
    }

    /**
     * Returns the longest non-null row length, or 0 for an empty pattern, which matchesShaped then
     * rejects.
     */
    private static int patternWidth(List<String> pattern) {
        int width = 0;
        for (String row : pattern) {
            if (row != null) {
                width = Math.max(width, row.length());
            }
        }
        return width;
    }

    private static Item resolveItem(String id) {
        // Null and blank ids are caught first, since a symbol absent from the key reaches this
        // method as a null id.
        if (id == null || id.isBlank()) {
            return Items.f_41852_;
        }
        try {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
            return item == null ? Items.f_41852_ : item;
        } catch (Exception ignored) {
            return Items.f_41852_;
        }
    }
}
