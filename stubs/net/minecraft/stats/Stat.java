// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.stats;

/** One statistic: a type and a value (the same object for the same pair, usable as a map key). */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return type + ":" + value;
    }
}
