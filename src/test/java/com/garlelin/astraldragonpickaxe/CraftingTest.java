/*
 * Crafts from letter rows through the recipe manager and checks the results. craft() turns each
 * non-space letter into a vanilla item via KEY, lays the three rows into a 3 × 3 grid and returns
 * the assembled result or an empty stack. The last test writes recipes.json before starting the
 * host so the server start reads it, then removes the file and reloads.
 */
package com.garlelin.astraldragonpickaxe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlelin.astraldragonpickaxe.config.ModJsonConfig;
import com.garlelin.astraldragonpickaxe.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** T6: the two configurable recipes, found by the recipe manager from their JSON "type", craft from a 3x3 grid. */
class CraftingTest {
    /**
     * Lower-case d is a diamond and upper-case D a diamond block; every non-space letter used in a
     * row must be a key here.
     */
    private static final Map<Character, String> KEY = Map.of(
            'P', "diamond_pickaxe", 'A', "diamond_axe", 'S', "diamond_sword", 'D', "diamond_block",
            'G', "gold_block", 'C', "crafting_table", 'I', "iron_ingot", 'O', "gold_ingot", 'd', "diamond");

    @Test
    void defaultShapedPatternAndItsMirrorCraftThePickaxeButWrongOrExtraItemsDoNot() {
        TestHost.start();
        Item pickaxe = ModItems.ASTRAL_DRAGON_PICKAXE.get();
        assertEquals(pickaxe, craft("PAS", "GDG", " D ").m_41720_());
        // The mirrored top row also crafts; the next three grids fail on a wrong item, an extra
        // item and a missing item.
        assertEquals(pickaxe, craft("SAP", "GDG", " D ").m_41720_());
        assertTrue(craft("PAI", "GDG", " D ").m_41619_(), "a wrong item crafts nothing");
        assertTrue(craft("PAS", "GDG", "dD ").m_41619_(), "an extra item crafts nothing");
        assertTrue(craft("PAS", "GDG", "   ").m_41619_(), "a missing item crafts nothing");
    }

    @Test
    void shapelessDefaultCraftsTheAltarInAnyLayout() {
        TestHost.start();
        // Both grids hold five iron ingots, two gold ingots, one diamond and one crafting table in
        // different places; the third grid lacks the diamond.
        assertEquals(ModItems.ASTRAL_ASCENSION_ALTAR_ITEM.get(), craft("IdI", "OCO", "III").m_41720_());
        assertEquals(ModItems.ASTRAL_ASCENSION_ALTAR_ITEM.get(), craft("CIO", "IIO", "IId").m_41720_());
        assertTrue(craft("CIO", "IIO", "II ").m_41619_(), "one ingredient short crafts nothing");
    }

    @Test
    void changedRecipesJsonTakesEffectAfterTheServerStartReloadsIt() throws Exception {
        Path file = TestHost.GAME_DIR.resolve("config/astraldragonpickaxe/recipes.json");
        try {
            // Written before TestHost.start(), so the reload at server start sees a 2 × 2 diamond
            // pickaxe and an altar made from one crafting table and two iron ingots.
            Files.writeString(file, """
                    {"pickaxeRecipe": {"pattern": ["dd", "dd"], "key": {"d": "minecraft:diamond"}},
                     "altarRecipe": {"ingredients": [{"item": "minecraft:crafting_table", "count": 1},
                                                     {"item": "minecraft:iron_ingot", "count": 2}]}}
                    """);
            TestHost.start();
            assertTrue(craft("PAS", "GDG", " D ").m_41619_(), "the old pattern no longer crafts");
            // The 2 × 2 pattern crafts in the lower right corner, and the new altar ingredients
            // craft in a diagonal layout.
            assertEquals(ModItems.ASTRAL_DRAGON_PICKAXE.get(), craft("   ", " dd", " dd").m_41720_());
            assertEquals(ModItems.ASTRAL_ASCENSION_ALTAR_ITEM.get(), craft("I  ", " C ", "  I").m_41720_());
            assertTrue(craft("IdI", "OCO", "III").m_41619_(), "the old ingredient list no longer crafts");
        } finally {
            Files.deleteIfExists(file);
            // Reloads the JSON config once the file is gone, so later tests do not keep these
            // recipes.
            ModJsonConfig.loadAll();
        }
    }

    /** Lays the rows into a 3x3 crafting grid and returns what the matching recipe assembles (empty if none). */
    private static ItemStack craft(String... rows) {
        // The slot index is x + y × 3, so row 2, column 1 goes to slot 7; each row needs at least
        // three characters.
        CraftingContainer grid = new CraftingContainer(3, 3);
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                char c = rows[y].charAt(x);
                if (c != ' ') {
                    Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", KEY.get(c)));
                    grid.m_6836_(x + y * 3, new ItemStack(item));
                }
            }
        }
        return RecipeManager.load().getRecipeFor(grid, TestHost.level).map(recipe -> recipe.m_5874_(grid)).orElse(ItemStack.f_41583_);
    }
}
