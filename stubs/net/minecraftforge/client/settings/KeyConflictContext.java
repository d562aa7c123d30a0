// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

/** When a key binding may act: always, only in game (no screen open), or only in a screen. */
public enum KeyConflictContext {
    UNIVERSAL, GUI, IN_GAME;

    public boolean isActive() {
        Minecraft mc = Minecraft.m_91087_();
        boolean screenOpen = mc != null && mc.f_91080_ != null;
        return switch (this) {
            case UNIVERSAL -> true;
            case GUI -> screenOpen;
            case IN_GAME -> !screenOpen;
        };
    }
}
