// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.core;

import java.util.Locale;

/** Ordinal is the 3D data value: DOWN 0, UP 1, NORTH 2, SOUTH 3, WEST 4, EAST 5. */
public enum Direction {
    DOWN(Axis.Y, 0, -1, 0),
    UP(Axis.Y, 0, 1, 0),
    NORTH(Axis.Z, 0, 0, -1),
    SOUTH(Axis.Z, 0, 0, 1),
    WEST(Axis.X, -1, 0, 0),
    EAST(Axis.X, 1, 0, 0);

    private final Axis axis;
    private final int stepX, stepY, stepZ;

    Direction(Axis axis, int stepX, int stepY, int stepZ) {
        this.axis = axis;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public Axis m_122434_() { return axis; }

    public Direction m_122424_() { return values()[ordinal() ^ 1]; }

    public int m_122411_() { return ordinal(); }

    public static Direction m_122376_(int value) { return values()[Math.abs(value % 6)]; }

    public String m_122433_() { return name().toLowerCase(Locale.ROOT); }

    public int getStepX() { return stepX; }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }

    public enum Axis {
        X, Y, Z;

        public boolean m_122479_() { return this != Y; }
    }
}
