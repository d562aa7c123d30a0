// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.util;

/** One line of text ready to draw. */
public interface FormattedCharSequence {
    String getText();

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
