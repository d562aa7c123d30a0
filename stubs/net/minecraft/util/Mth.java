// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.util;

public final class Mth {
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }
}
