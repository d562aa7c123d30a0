// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.registries;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class ForgeRegistries {
    /** Air for unknown ids; a lookup first initialises Blocks, whose static init registers the vanilla blocks. */
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(() -> Blocks.f_50016_);
    /** Air for unknown ids; a lookup first initialises Items, whose static init registers the vanilla items. */
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(() -> Items.f_41852_);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(null);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = new ForgeRegistry<>(null);
}
