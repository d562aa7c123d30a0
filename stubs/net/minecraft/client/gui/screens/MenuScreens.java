// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        // A second registration for the same type quietly replaces the first here, unlike the
        // game, which throws IllegalStateException on a duplicate.
        SCREENS.put(type, constructor);
    }

    /** The screen registered for the menu's type. */
    @SuppressWarnings("unchecked")
    public static Screen createScreen(AbstractContainerMenu menu, Inventory inventory, Component title) {
        return ((ScreenConstructor<AbstractContainerMenu, ?>) SCREENS.get(menu.getType())).create(menu, inventory, title);
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
