// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
    /** Gives the default entry (null if none); reading it also forces the vanilla entries to be registered. */
    private final Supplier<V> defaultValue;

    public ForgeRegistry(Supplier<V> defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public void register(ResourceLocation key, V value) {
        // A second entry under the same id silently replaces the first, unlike Forge's registry,
        // which rejects it.
        byKey.put(key, value);
        keys.put(value, key);
    }

    private V defaultEntry() {
        return defaultValue == null ? null : defaultValue.get();
    }

    @Override
    public V getValue(ResourceLocation key) {
        V fallback = defaultEntry();
        V value = byKey.get(key);
        return value != null ? value : fallback;
    }

    @Override
    public ResourceLocation getKey(V value) {
        V fallback = defaultEntry();
        ResourceLocation key = keys.get(value);
        return key != null || fallback == null ? key : keys.get(fallback);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        defaultEntry();
        return byKey.keySet();
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        defaultEntry();
        return byKey.containsKey(key);
    }
}
