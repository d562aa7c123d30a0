// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A width x height crafting grid, slot index x + y * width. The stand-in's has no menu. */
public class CraftingContainer implements Container {
    private final NonNullList<ItemStack> items;
    private final int width;
    private final int height;

    public CraftingContainer(int width, int height) {
        this.items = NonNullList.m_122780_(width * height, ItemStack.f_41583_);
        this.width = width;
        this.height = height;
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    public int m_39347_() {
        return width;
    }

    public int m_39346_() {
        return height;
    }
}
