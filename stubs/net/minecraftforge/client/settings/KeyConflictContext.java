// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

/** When a key binding may act: IN_GAME, only while no screen is open. */
public enum KeyConflictContext {
    IN_GAME;

    public boolean isActive() {
        return Minecraft.m_91087_().f_91080_ == null;
    }
}
