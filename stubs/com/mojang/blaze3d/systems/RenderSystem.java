// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package com.mojang.blaze3d.systems;

/** OpenGL state: no-ops in the stand-in. */
public class RenderSystem {
    public static void m_69465_() {
    }

    public static void m_69482_() {
    }
}
