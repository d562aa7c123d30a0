/*
 * Draws the main pickaxe panel: level and XP text, a −/+ pair for the area size, the guide state,
 * and outlined slot grids for the blacklist, book and player inventory slots. Text values are read
 * from f_97732_ on each draw, while the two area buttons get their enabled state from
 * refreshButtons after they are built and on each m_181908_ run. Presses become numeric ids
 * through sendButton: 10 for the automation tab, 0 and 1 for the area buttons. After the normal
 * draw, book slots holding an inactive book are dimmed.
 */
package com.garlelin.astraldragonpickaxe.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.garlelin.astraldragonpickaxe.item.PickaxeData;
import com.garlelin.astraldragonpickaxe.menu.AstralDragonPickaxeMenu;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class AstralDragonPickaxeScreen extends AbstractContainerScreen<AstralDragonPickaxeMenu> {
    private static final int PANEL = 0xf014_1638;
    private static final int PANEL_2 = 0xf01d_2455;
    private static final int GOLD = 0xffff_c84a;
    private static final int CYAN = 0xff67_efff;
    private static final int BORDER = 0xff3b_7fa8;
    private static final int TEXT = 0xffe8_e8f2;

    private Button aoeDown;
    private Button aoeUp;

    public AstralDragonPickaxeScreen(AstralDragonPickaxeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 440;
        this.f_97727_ = 350;
        // 238 matches the y where m_7027_ draws f_169604_, just above the inventory panel at y
        // 248.
        this.f_97731_ = 238;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int x = f_97735_;
        int y = f_97736_;

        // This screen's own tab is a no-op button with f_93623_ false; only the automation tab
        // sends an id.
        Button mainTab = m_142416_(new Button(x + 8, y + 5, 112, 20,
                Component.m_237115_("screen.astraldragonpickaxe.tab.main"), button -> {}));
        mainTab.f_93623_ = false;
        m_142416_(new Button(x + 126, y + 5, 150, 20,
                Component.m_237115_("screen.astraldragonpickaxe.tab.automation"), press -> sendButton(10)));

        // The buttons span 150..180 and 244..274; m_7027_ centres the size text on 212, midway
        // between them.
        aoeDown = m_142416_(new Button(x + 150, y + 82, 30, 20, Component.m_237113_("−"), press -> sendButton(0)));
        aoeUp = m_142416_(new Button(x + 244, y + 82, 30, 20, Component.m_237113_("+"), press -> sendButton(1)));
        refreshButtons();
    }

    private void sendButton(int id) {
        if (f_96541_ != null && f_96541_.f_91072_ != null) {
            f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
        }
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        refreshButtons();
    }

    private void refreshButtons() {
        if (aoeDown == null) {
            return;
        }
        // Minus needs a value above 1 and plus one below unlockedAoe; with 3 selected and 3
        // unlocked only minus is enabled.
        aoeDown.f_93623_ = f_97732_.selectedAoe() > 1;
        aoeUp.f_93623_ = f_97732_.selectedAoe() < f_97732_.unlockedAoe();
    }

    @Override
    protected void m_7286_(PoseStack pose, float partialTick, int mouseX, int mouseY) {
        m_93172_(pose, f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, PANEL);
        outline(pose, f_97735_, f_97736_, f_97726_, f_97727_, GOLD);

        // Blacklist and book panels.
        panel(pose, f_97735_ + 16, f_97736_ + 138, 174, 78);
        panel(pose, f_97735_ + 324, f_97736_ + 138, 50, 96);

        // Player inventory panel.
        panel(pose, f_97735_ + 133, f_97736_ + 248, 174, 84);
        // The 9×4 blacklist grid starts at 22 inside the panel spanning 16..190; the book grid
        // starts at 330 inside the panel at 324.
        drawSlotGrid(pose, f_97735_ + 22, f_97736_ + 142, 9, 4);
        // Two-column grid for the 10 book slots.
        drawSlotGrid(pose, f_97735_ + 330, f_97736_ + 142, 2, 5);
        drawSlotGrid(pose, f_97735_ + 139, f_97736_ + 252, 9, 3);
        drawSlotGrid(pose, f_97735_ + 139, f_97736_ + 310, 9, 1);
    }

    private void panel(PoseStack pose, int x, int y, int w, int h) {
        m_93172_(pose, x, y, x + w, y + h, PANEL_2);
        outline(pose, x, y, w, h, BORDER);
    }

    private void outline(PoseStack pose, int x, int y, int width, int height, int color) {
        m_93172_(pose, x, y, x + width, y + 1, color);
        m_93172_(pose, x, y + height - 1, x + width, y + height, color);
        m_93172_(pose, x, y, x + 1, y + height, color);
        m_93172_(pose, x + width - 1, y, x + width, y + height, color);
    }

    /**
     * Each cell is an 18×18 light frame from x-1 to x+17 with a 16×16 dark square painted over it,
     * leaving a 1-pixel border; cell (c, r) starts at startX+18c, startY+18r.
     */
    private void drawSlotGrid(PoseStack pose, int startX, int startY, int columns, int rows) {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                int x = startX + col * 18;
                int y = startY + row * 18;
                m_93172_(pose, x - 1, y - 1, x + 17, y + 17, 0xff5c_cfe0);
                m_93172_(pose, x, y, x + 16, y + 16, 0xff09_0c25);
            }
        }
    }

    private Component guideStatus() {
        // Three outcomes: inactive text; active without direction when the ordinal falls outside
        // 0..5, the six Direction constants; or active naming the direction through a key built
        // from m_122433_.
        if (!f_97732_.guideActive()) {
            return Component.m_237115_("screen.astraldragonpickaxe.guide.inactive");
        }
        int ordinal = f_97732_.guideDirectionOrdinal();
        if (ordinal < 0 || ordinal > 5) {
            return Component.m_237115_("screen.astraldragonpickaxe.guide.active");
        }
        Direction direction = Direction.m_122376_(ordinal);
        return Component.m_237110_("screen.astraldragonpickaxe.guide.active_direction", Component.m_237115_("direction.astraldragonpickaxe." + direction.m_122433_()));
    }

    @Override
    protected void m_7027_(PoseStack pose, int mouseX, int mouseY) {
        f_96547_.m_92889_(pose, f_96539_, 14, 33, GOLD);
        f_96547_.m_92889_(pose, Component.m_237110_("screen.astraldragonpickaxe.level", f_97732_.level(), PickaxeData.MAX_LEVEL), 14, 52, CYAN);
        // XP progress shows only below MAX_LEVEL; at the cap the gold max-level line replaces it.
        if (f_97732_.level() < PickaxeData.MAX_LEVEL) {
            f_96547_.m_92889_(pose, Component.m_237110_("screen.astraldragonpickaxe.xp", f_97732_.xp(), f_97732_.requiredXp()), 14, 68, TEXT);
        } else {
            f_96547_.m_92889_(pose, Component.m_237115_("screen.astraldragonpickaxe.max_level"), 14, 68, GOLD);
        }

        f_96547_.m_92889_(pose, Component.m_237115_("screen.astraldragonpickaxe.aoe_label"), 14, 88, TEXT);
        String aoe = f_97732_.selectedAoe() + "×" + f_97732_.selectedAoe();
        // Center the value between the -/+ buttons.
        float center = 212.0F;
        // selectedAoe 3 gives "3×3"; subtracting half the text width from 212 keeps it centred
        // whatever its length.
        f_96547_.m_92883_(pose, aoe, center - f_96547_.m_92895_(aoe) / 2.0F, 88, CYAN);
        f_96547_.m_92889_(pose, guideStatus(), 14, 112, CYAN);
        f_96547_.m_92889_(pose, Component.m_237115_("screen.astraldragonpickaxe.blacklist"), 16, 127, TEXT);
        f_96547_.m_92889_(pose, Component.m_237115_("screen.astraldragonpickaxe.books"), 318, 127, TEXT);
        f_96547_.m_92889_(pose, f_169604_, 139, 238, TEXT);
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        m_7333_(pose);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        // Drawn after the super call so it covers what that call drew in the slots, and before
        // m_7025_ so a tooltip stays above it.
        renderInactiveBookOverlays(pose);
        m_7025_(pose, mouseX, mouseY);
    }

    // Darkens book slots that hold a book which is not active.
    private void renderInactiveBookOverlays(PoseStack pose) {
        boolean[] active = f_97732_.activeBookSlots();
        for (int i = 0; i < PickaxeData.BOOK_SLOTS; i++) {
            // An index past the end of active counts as inactive, so such a slot is darkened
            // whenever it holds a book.
            if (!f_97732_.hasBook(i) || (i < active.length && active[i])) {
                continue;
            }
            // Must match the book grid in m_7286_ (two columns from 330,142, 18-pixel pitch): slot
            // 7 gives col 1, row 3, drawing at +348,+196.
            int col = i % 2;
            int row = i / 2;
            int x = f_97735_ + 330 + col * 18;
            int y = f_97736_ + 142 + row * 18;
            // Only the 16×16 inner square gets translucent black, leaving the cell frame visible.
            m_93172_(pose, x, y, x + 16, y + 16, 0xa800_0000);
        }
    }
}
