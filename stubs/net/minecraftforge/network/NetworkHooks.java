// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.network;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    private static int containerCounter;

    // Server: closes the open menu, builds the new one and writes the extra data. Client (when the
    // player is the client's own): builds its copy through the menu type from that data and shows
    // the screen registered for the type; then the server sends the menu's state.
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.f_36096_ != player.f_36095_) {
            player.f_36096_.m_6877_(player);
            player.f_36096_ = player.f_36095_;
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, player.m_150109_(), player);
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraDataWriter.accept(extraData);
        Minecraft mc = Minecraft.m_91087_();
        boolean toClient = mc.f_91074_.m_20148_().equals(player.m_20148_());
        if (toClient) {
            Minecraft.syncFromServer();
        }
        player.f_36096_ = menu;
        if (!toClient) {
            return;
        }
        LocalPlayer local = mc.f_91074_;
        AbstractContainerMenu clientMenu = menu.getType().create(menu.f_38840_, local.m_150109_(), extraData);
        Screen screen = MenuScreens.createScreen(clientMenu, local.m_150109_(), provider.m_5446_());
        menu.clientCopy = clientMenu;
        local.f_36096_ = clientMenu;
        mc.m_91152_(screen);
        menu.m_38946_();
    }
}
