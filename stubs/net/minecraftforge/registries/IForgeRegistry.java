// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    void register(ResourceLocation key, V value);

    /** The entry with this id; for registries with a default (air), the default when the id is unknown. */
    V getValue(ResourceLocation key);

    /** The id of this entry; for registries with a default, the default's id when the entry is unknown. */
    ResourceLocation getKey(V value);

    Set<ResourceLocation> getKeys();

    boolean containsKey(ResourceLocation key);
}
