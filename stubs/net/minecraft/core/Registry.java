// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public abstract class Registry<T> {
    public static final ResourceKey<Registry<Block>> f_122901_ = ResourceKey.createRegistryKey(new ResourceLocation("block"));
}
