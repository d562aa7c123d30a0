// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package com.mojang.blaze3d.vertex;

/** The drawing pose; nothing is drawn in the stand-in, so pushing, translating and popping are no-ops. */
public class PoseStack {
    public void m_85836_() {
    }

    public void m_85837_(double x, double y, double z) {
    }

    public void m_85849_() {
    }
}
