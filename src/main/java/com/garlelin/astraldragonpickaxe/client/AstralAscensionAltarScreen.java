/*
 * Draws the altar screen with filled rectangles instead of a texture: a 280 by 224 panel holding a
 * stats box, a 3x3 requirement grid, and 9x3 and 9x1 slot grids. The upgrade button reports button
 * id 0 for this container. Its enabled state and label are refreshed on init and each time
 * m_181908_ runs, from the menu's level and canUpgrade. After the normal render, requirement
 * counts are painted over the matching grid cells.
 */
package com.garlelin.astraldragonpickaxe.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.garlelin.astraldragonpickaxe.item.PickaxeData;
import com.garlelin.astraldragonpickaxe.menu.AstralAscensionAltarMenu;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class AstralAscensionAltarScreen extends AbstractContainerScreen<AstralAscensionAltarMenu> {
    /**
     * These are ARGB values: the 0xf0 alpha on the panels makes them slightly translucent, while
     * the 0xff borders and text are opaque.
     */
    private static final int PANEL = 0xf0141638;
    private static final int PANEL_2 = 0xf01d2455;
    private static final int GOLD = 0xffffc84a;
    private static final int CYAN = 0xff67efff;
    private static final int BORDER = 0xff3b7fa8;

    private Button upgrade;

    public AstralAscensionAltarScreen(AstralAscensionAltarMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The background fills and slot grids below are offsets from the top-left corner of this
        // 280 by 224 box.
        this.f_97726_ = 280;
        this.f_97727_ = 224;
        this.f_97731_ = 126;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        upgrade = m_142416_(new Button(f_97735_ + 18, f_97736_ + 86, 126, 24, Component.m_237115_("screen.astraldragonpickaxe.upgrade"), b -> sendUpgrade()));
        refreshButton();
    }

    private void sendUpgrade() {
        if (f_96541_ != null && f_96541_.f_91072_ != null) {
            // The click is only reported to the game mode with this container's id and button 0;
            // the level is never changed on the client here.
            f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 0);
        }
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        refreshButton();
    }

    private void refreshButton() {
        // This guards calls that arrive before m_7856_ has created the button.
        if (upgrade == null) {
            return;
        }
        // At MAX_LEVEL the button stays disabled whatever canUpgrade says, and its label switches
        // to the max-level text.
        upgrade.f_93623_ = f_97732_.level() < PickaxeData.MAX_LEVEL && f_97732_.canUpgrade();
        upgrade.m_93666_(f_97732_.level() >= PickaxeData.MAX_LEVEL ? Component.m_237115_("screen.astraldragonpickaxe.max_level") : Component.m_237115_("screen.astraldragonpickaxe.upgrade"));
    }

    @Override
    protected void m_7286_(PoseStack pose, float partial, int mouseX, int mouseY) {
        m_93172_(pose, f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, PANEL);
        outline(pose, f_97735_, f_97736_, f_97726_, f_97727_, GOLD);
        m_93172_(pose, f_97735_ + 12, f_97736_ + 26, f_97735_ + 150, f_97736_ + 116, PANEL_2);
        outline(pose, f_97735_ + 12, f_97736_ + 26, 138, 90, BORDER);

        m_93172_(pose, f_97735_ + 158, f_97736_ + 26, f_97735_ + 226, f_97736_ + 106, PANEL_2);
        outline(pose, f_97735_ + 158, f_97736_ + 26, 68, 80, BORDER);
        // The render pass later reuses this origin (168, 42) and the 18-pixel pitch to place
        // requirement counts on these cells.
        drawSlotGrid(pose, f_97735_ + 168, f_97736_ + 42, 3, 3);

        m_93172_(pose, f_97735_ + 55, f_97736_ + 134, f_97735_ + 225, f_97736_ + 218, PANEL_2);
        outline(pose, f_97735_ + 55, f_97736_ + 134, 170, 84, BORDER);
        drawSlotGrid(pose, f_97735_ + 59, f_97736_ + 138, 9, 3);
        drawSlotGrid(pose, f_97735_ + 59, f_97736_ + 196, 9, 1);
    }

    /**
     * Four 1-pixel strips are drawn inside the w by h box, so the outline covers the edge of the
     * fill rather than enlarging it.
     */
    private void outline(PoseStack pose, int x, int y, int w, int h, int color) {
        m_93172_(pose, x, y, x + w, y + 1, color);
        m_93172_(pose, x, y + h - 1, x + w, y + h, color);
        m_93172_(pose, x, y, x + 1, y + h, color);
        m_93172_(pose, x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Each cell steps 18 pixels: an 18x18 light frame from -1 to +17 surrounds a 16x16 dark
     * interior.
     */
    private void drawSlotGrid(PoseStack pose, int x, int y, int columns, int rows) {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                int sx = x + col * 18;
                int sy = y + row * 18;
                m_93172_(pose, sx - 1, sy - 1, sx + 17, sy + 17, 0xff5ccfe0);
                m_93172_(pose, sx, sy, sx + 16, sy + 16, 0xff090c25);
            }
        }
    }

    @Override
    protected void m_7027_(PoseStack pose, int mouseX, int mouseY) {
        f_96547_.m_92889_(pose, f_96539_, 12, 8, GOLD);
        f_96547_.m_92889_(pose, Component.m_237110_("screen.astraldragonpickaxe.level", f_97732_.level(), PickaxeData.MAX_LEVEL), 20, 36, CYAN);
        f_96547_.m_92889_(pose, Component.m_237110_("screen.astraldragonpickaxe.xp", f_97732_.xp(), f_97732_.requiredXp()), 20, 52, 0xffe8e8f2);
        // The unlocked value fills both placeholders of the key with the same number.
        f_96547_.m_92889_(pose, Component.m_237110_("screen.astraldragonpickaxe.unlocked_aoe", f_97732_.unlockedAoe(), f_97732_.unlockedAoe()), 20, 68, 0xffe8e8f2);
        f_96547_.m_92889_(pose, Component.m_237115_("screen.astraldragonpickaxe.requirements"), 162, 30, GOLD);
        f_96547_.m_92889_(pose, f_169604_, 59, 122, 0xffe8e8f2);
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float delta) {
        m_7333_(pose);
        super.m_6305_(pose, mouseX, mouseY, delta);
        pose.m_85836_();
        // Inside this push/pop pair the overlay is lifted 500 on z, so the counts land above the
        // slot contents already drawn by super.m_6305_.
        pose.m_85837_(0, 0, 500);
        RenderSystem.m_69465_();
        for (int i = 0; i < AstralAscensionAltarMenu.REQUIREMENT_SLOTS; i++) {
            int required = f_97732_.requirementAmount(i);
            // Cells with zero or negative requirements get no number.
            if (required <= 0) {
                continue;
            }
            // Index to cell: for i = 4, col = 1 and row = 1, so x = left + 186 and y = top + 60,
            // the centre cell.
            int col = i % 3;
            int row = i / 3;
            String text = Integer.toString(required);
            int x = f_97735_ + 168 + col * 18;
            int y = f_97736_ + 42 + row * 18;
            // This right-aligns the count to the cell's right edge, so text w pixels wide starts
            // at x + 16 - w. The translucent black backing runs from one pixel before the text to
            // x + 17.
            int tx = x + 16 - f_96547_.m_92895_(text);
            int ty = y + 8;
            m_93172_(pose, tx - 1, ty - 1, x + 17, ty + 9, 0xc0000000);
            f_96547_.m_92750_(pose, text, tx, ty, 0xffffffff);
        }
        RenderSystem.m_69482_();
        pose.m_85849_();
        // This runs after the pop, so it uses the pose without the 500 z offset.
        m_7025_(pose, mouseX, mouseY);
    }
}
