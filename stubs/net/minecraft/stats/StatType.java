// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

/** A kind of statistic (e.g. blocks mined) with one Stat per value. */
public class StatType<T> {
    private final Map<T, Stat<T>> stats = new IdentityHashMap<>();

    /** The (single, shared) stat of this type for the value. */
    public Stat<T> m_12902_(T value) {
        return stats.computeIfAbsent(value, v -> new Stat<>());
    }
}
