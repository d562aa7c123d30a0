// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private static final int[] SIZES = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
    private final int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(level);
        width = 0.5D;
        height = 0.5D;
        eyeHeight = 0.425D;
        this.value = value;
        m_6034_(x, y, z);
    }

    public int getValue() {
        return value;
    }

    // Splits the amount into orbs of the usual sizes and adds them to the level.
    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int orbValue = 1;
            for (int size : SIZES) {
                if (amount >= size) {
                    orbValue = size;
                    break;
                }
            }
            amount -= orbValue;
            level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, orbValue));
        }
    }
}
