// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

public abstract class Screen extends GuiComponent {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Called by Minecraft.setScreen: sets the size and font, then rebuilds the widgets. */
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.font;
        this.f_96543_ = width;
        this.f_96544_ = height;
        widgets.clear();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() {
    }

    public List<AbstractWidget> getWidgets() {
        return widgets;
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** A left click on the widget: an active one takes the keyboard focus, a button is pressed. */
    public void click(AbstractWidget widget) {
        if (focused instanceof EditBox box) {
            box.setFocused(false);
        }
        focused = widget.f_93623_ ? widget : null;
        if (widget instanceof EditBox box) {
            box.setFocused(true);
        } else if (widget instanceof Button button) {
            button.onPress();
        }
    }

    /** A key pressed while the screen is open goes to the focused text field; true if it used the key. */
    public boolean keyPressed(int key) {
        return focused instanceof EditBox box && box.keyPressed(key);
    }

    public boolean charTyped(char c) {
        return focused instanceof EditBox box && box.charTyped(c);
    }

    public void tick() {
    }

    /** Called when the screen is replaced or closed. */
    public void removed() {
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
    }

    public void m_7333_(PoseStack pose) {
    }

    public void m_96597_(PoseStack pose, List<Component> lines, int mouseX, int mouseY) {
    }

    public void m_96617_(PoseStack pose, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
    }

    public static boolean m_96637_() {
        return InputConstants.isKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL) || InputConstants.isKeyDown(GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    public static boolean m_96638_() {
        return InputConstants.isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT) || InputConstants.isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }
}
