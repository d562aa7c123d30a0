// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.common;

import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new EventBus();

    private static Function<Screen, Screen> configScreenFactory;

    public static void registerConfigScreen(Function<Screen, Screen> factory) {
        configScreenFactory = factory;
    }

    /** The factory of the mod's config screen (parent screen -> config screen), or null. */
    public static Function<Screen, Screen> getConfigScreenFactory() {
        return configScreenFactory;
    }
}
