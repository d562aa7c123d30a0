// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** A crafting recipe that is code rather than data: it matches and assembles itself. */
public abstract class CustomRecipe implements CraftingRecipe {
    public CustomRecipe(ResourceLocation id) {
    }
}
