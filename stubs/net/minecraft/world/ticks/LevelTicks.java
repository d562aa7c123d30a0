// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Ticks scheduled for positions (block or fluid updates), run when the game time reaches them. */
public class LevelTicks<T> {
    private record Tick<T>(BlockPos pos, T type, long time) {
    }

    private final List<Tick<T>> ticks = new ArrayList<>();

    /** Schedules a tick at the given game time, unless that position already has one of this type. */
    public void schedule(BlockPos pos, T type, long time) {
        if (ticks.stream().noneMatch(t -> t.pos.equals(pos) && t.type.equals(type))) {
            ticks.add(new Tick<>(pos.m_7949_(), type, time));
        }
    }

    /** Clears every tick scheduled inside the box. */
    public void m_193234_(BoundingBox box) {
        ticks.removeIf(t -> box.isInside(t.pos));
    }

    /** Removes the ticks due at the given game time and runs them in scheduling order. */
    public void runDue(long time, BiConsumer<BlockPos, T> runner) {
        List<Tick<T>> due = new ArrayList<>();
        ticks.removeIf(t -> t.time <= time && due.add(t));
        for (Tick<T> t : due) {
            runner.accept(t.pos, t.type);
        }
    }
}
