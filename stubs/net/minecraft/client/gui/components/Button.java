// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** A click on the button: runs its action if it is active. */
    public void onPress() {
        if (f_93623_) {
            onPress.onPress(this);
        }
    }

    public interface OnPress {
        void onPress(Button button);
    }
}
