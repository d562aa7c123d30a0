// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

/** The client's actions on menus, handled by the server player's open menu as the packets are. */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void m_105208_(int containerId, int buttonId) {
        ServerPlayer player = minecraft.getServerPlayer();
        AbstractContainerMenu menu = player.f_36096_;
        if (menu.f_38840_ == containerId && menu.m_6875_(player) && menu.m_6366_(player, buttonId)) {
            player.f_36096_.m_38946_();
        }
        Minecraft.syncFromServer();
    }

    /** A click on a slot of the open screen (slot -999: outside the window). */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType) {
        ServerPlayer player = minecraft.getServerPlayer();
        AbstractContainerMenu menu = player.f_36096_;
        if (menu.f_38840_ == containerId && menu.m_6875_(player)) {
            menu.m_150399_(slotId, button, clickType, player);
            menu.m_38946_();
        }
        Minecraft.syncFromServer();
    }
}
