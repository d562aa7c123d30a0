// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** A text field: keeps its text, cut to the maximum length (32 by default). While focused and active it
 * takes typed characters at the end of the text; Ctrl+A selects the whole text, which the next character
 * or Backspace replaces. */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean focused;
    private boolean allSelected;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String m_94155_() {
        return value;
    }

    public void setFocused(boolean focused) {
        this.focused = focused && f_93623_;
        allSelected = false;
    }

    public boolean charTyped(char c) {
        if (!focused || !f_93623_ || c < ' ' || c == 127) {
            return false;
        }
        String text = allSelected ? "" : value;
        allSelected = false;
        value = text.length() < maxLength ? text + c : text;
        return true;
    }

    public boolean keyPressed(int key) {
        if (!focused || !f_93623_) {
            return false;
        }
        if (key == GLFW.GLFW_KEY_A && Screen.m_96637_()) {
            allSelected = true;
            return true;
        }
        if (key == GLFW.GLFW_KEY_BACKSPACE) {
            value = allSelected || value.isEmpty() ? "" : value.substring(0, value.length() - 1);
            allSelected = false;
            return true;
        }
        return false;
    }
}
