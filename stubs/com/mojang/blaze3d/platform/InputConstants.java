// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

/** The keyboard: which GLFW keys are held down now. */
public class InputConstants {
    private static final Set<Integer> HELD = new HashSet<>();

    public static boolean isKeyDown(int glfwKey) {
        return HELD.contains(glfwKey);
    }

    public static void setKeyDown(int glfwKey, boolean down) {
        if (down) {
            HELD.add(glfwKey);
        } else {
            HELD.remove(glfwKey);
        }
    }

    public enum Type {
        KEYSYM, MOUSE
    }
}
