// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

/** A modifier key that must be held for a binding to act (NONE: nothing needed). */
public enum KeyModifier {
    ALT(GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT),
    NONE(-1, -1);

    private final int left;
    private final int right;

    KeyModifier(int left, int right) {
        this.left = left;
        this.right = right;
    }

    public boolean isActive() {
        return this == NONE || InputConstants.isKeyDown(left) || InputConstants.isKeyDown(right);
    }
}
