// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;

/** Drawing helpers; drawing is a no-op in the stand-in. */
public abstract class GuiComponent {
    public static void m_93172_(PoseStack pose, int minX, int minY, int maxX, int maxY, int color) {
    }

    public static void m_93215_(PoseStack pose, Font font, Component text, int centerX, int y, int color) {
    }
}
