// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: every character is 6 pixels wide. Drawing is a no-op. */
public class Font {
    private static final int CHAR_WIDTH = 6;

    public int m_92895_(String text) {
        return text.length() * CHAR_WIDTH;
    }

    // Word-wraps the text into lines no wider than maxWidth (a longer word gets its own line).
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (line.length() > 0 && m_92895_(line + " " + word) > maxWidth) {
                    lines.add(FormattedCharSequence.forward(line.toString()));
                    line.setLength(0);
                }
                line.append(line.length() > 0 ? " " : "").append(word);
            }
            lines.add(FormattedCharSequence.forward(line.toString()));
        }
        return lines;
    }

    public int m_92889_(PoseStack pose, Component text, float x, float y, int color) {
        return (int) x + m_92895_(text.getString());
    }

    public int m_92883_(PoseStack pose, String text, float x, float y, int color) {
        return (int) x + m_92895_(text);
    }

    public int m_92750_(PoseStack pose, String text, float x, float y, int color) {
        return (int) x + m_92895_(text);
    }

    public int m_92877_(PoseStack pose, FormattedCharSequence text, float x, float y, int color) {
        return (int) x + m_92895_(text.getText());
    }
}
