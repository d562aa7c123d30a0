// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** Registers the @SubscribeEvent instance methods of an object, or the static ones of a Class. */
    void register(Object target);

    /** Dispatches to every listener of the event's class or a superclass; returns whether it was cancelled. */
    boolean post(Event event);
}
