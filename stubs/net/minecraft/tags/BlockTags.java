// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_144282_ = create(new ResourceLocation("mineable/pickaxe"));
    public static final TagKey<Block> f_144283_ = create(new ResourceLocation("mineable/shovel"));
    public static final TagKey<Block> f_144280_ = create(new ResourceLocation("mineable/axe"));
    public static final TagKey<Block> f_13035_ = create(new ResourceLocation("leaves"));

    /**
     * Public here and taking a location, where the game's helper is private and takes a string.
     */
    public static TagKey<Block> create(ResourceLocation location) {
        return TagKey.m_203882_(Registry.f_122901_, location);
    }
}
