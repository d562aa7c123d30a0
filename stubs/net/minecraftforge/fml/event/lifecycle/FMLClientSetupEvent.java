// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable runnable) {
        work.add(runnable);
    }

    /** Runs the queued work, after every listener has seen the event. */
    public void runWork() {
        work.forEach(Runnable::run);
    }
}
