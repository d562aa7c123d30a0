// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    boolean m_5818_(C container, Level level);

    ItemStack m_5874_(C container);

    boolean m_8004_(int width, int height);

    ItemStack m_8043_();

    RecipeSerializer<?> m_7707_();

    NonNullList<Ingredient> m_7527_();

    boolean m_5598_();
}
