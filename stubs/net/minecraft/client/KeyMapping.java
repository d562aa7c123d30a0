// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

/** A key binding: counts clicks and holds a down state; it only reads as down while its
 * conflict context and modifier are active. */
public class KeyMapping {
    private final String name;
    private final KeyConflictContext context;
    private final KeyModifier modifier;
    private final InputConstants.Type type;
    private final int keyCode;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this(name, context, KeyModifier.NONE, type, keyCode, category);
    }

    /**
     * The category argument is not kept in this stub, while the real KeyMapping stores it and
     * returns it from its category getter.
     */
    public KeyMapping(String name, KeyConflictContext context, KeyModifier modifier, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.modifier = modifier;
        this.type = type;
        this.keyCode = keyCode;
    }

    public String m_90860_() {
        return name;
    }

    public boolean matches(InputConstants.Type type, int keyCode) {
        return this.type == type && this.keyCode == keyCode;
    }

    public boolean hasModifier() {
        return modifier != KeyModifier.NONE;
    }

    public boolean isConflictContextAndModifierActive() {
        return context.isActive() && modifier.isActive();
    }

    public boolean m_90857_() {
        return down && isConflictContextAndModifierActive();
    }

    public void m_7249_(boolean down) {
        this.down = down;
    }

    public void click() {
        clickCount++;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public void release() {
        clickCount = 0;
        down = false;
    }
}
