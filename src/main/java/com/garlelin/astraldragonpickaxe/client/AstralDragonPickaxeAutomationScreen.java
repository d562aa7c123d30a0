/*
 * Builds a settings panel of toggle and cycle buttons for the automation options read from
 * f_97732_. Each press becomes a numeric id passed through sendButton. Labels and enabled states
 * are not stored on this screen. refreshButtons rewrites them from f_97732_ once the buttons are
 * built and again on every m_181908_ run, so the screen follows whatever the menu reports. Each
 * button also records a HoverTip rectangle that m_6305_ tests against the mouse to show a
 * translated tooltip, over a gold-outlined backdrop with five bordered section panels.
 */
package com.garlelin.astraldragonpickaxe.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.garlelin.astraldragonpickaxe.menu.AstralDragonPickaxeAutomationMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class AstralDragonPickaxeAutomationScreen extends AbstractContainerScreen<AstralDragonPickaxeAutomationMenu> {
    /**
     * Colours are ARGB: the two panel shades carry alpha 0xf0 so they are slightly see-through,
     * while the text and border colours are fully opaque.
     */
    private static final int PANEL = 0xf014_1638;
    private static final int PANEL_2 = 0xf01d_2455;
    private static final int GOLD = 0xffff_c84a;
    private static final int CYAN = 0xff67_efff;
    private static final int BORDER = 0xff3b_7fa8;

    /**
     * One HoverTip per button made by addButtonWithTip, in creation order; m_6305_ shows the first
     * one whose rectangle holds the mouse.
     */
    private final List<HoverTip> tips = new ArrayList<>();
    private Button fluidMode;
    private Button lining;
    private Button liningMode;
    private Button verticalLining;
    private Button ceilingStabilization;
    private Button guide;
    private Button safeDescent;
    private Button marker;
    private Button bridge;
    private Button torches;
    private Button performance;
    private Button magnet;
    private Button resetGuide;

    public AstralDragonPickaxeAutomationScreen(AstralDragonPickaxeAutomationMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Every section panel and button offset below is laid out to fit this 430×330 size, e.g.
        // the lowest panel ends at y 275 + 45 = 320.
        this.f_97726_ = 430;
        this.f_97727_ = 330;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Cleared first so a repeat run of this method rebuilds the rectangles from the current
        // origin instead of adding a second, stale set.
        tips.clear();
        int x = f_97735_;
        int y = f_97736_;

        addButtonWithTip(x + 8, y + 5, 100, 20, Component.m_237115_("screen.astraldragonpickaxe.tab.main"), 10, "tooltip.astraldragonpickaxe.tab.main");
        // The current tab is added without addButtonWithTip, with a no-op handler and f_93623_
        // false, so it has no HoverTip and sends nothing; the main tab above sends id 10.
        Button automationTab = m_142416_(new Button(x + 114, y + 5, 132, 20,
                Component.m_237115_("screen.astraldragonpickaxe.tab.automation"), button -> {}));
        automationTab.f_93623_ = false;

        // With buttonW 194 the left column spans 14..207 and the right 222..415, each inside its
        // 206-wide section panel (8..213 and 216..421).
        int leftX = x + 14;
        int rightX = x + 222;
        int buttonW = 194;

        // Guide / descent: compact upper area.
        guide = addButtonWithTip(leftX, y + 66, buttonW, 20, Component.m_237119_(), 3, "tooltip.astraldragonpickaxe.guide");
        // These buttons start with empty labels (m_237119_) and get their text from refreshButtons
        // at the end of this method; ids do not follow row order, e.g. guide sends 3.
        safeDescent = addButtonWithTip(leftX, y + 89, buttonW, 20, Component.m_237119_(), 4, "tooltip.astraldragonpickaxe.safe_descent");
        marker = addButtonWithTip(leftX, y + 112, buttonW, 20, Component.m_237119_(), 5, "tooltip.astraldragonpickaxe.guide_marker");
        resetGuide = addButtonWithTip(leftX, y + 135, buttonW, 20, Component.m_237115_("screen.astraldragonpickaxe.guide.reset"), 9, "tooltip.astraldragonpickaxe.guide_reset");

        // Construction controls.
        lining = addButtonWithTip(rightX, y + 66, buttonW, 20, Component.m_237119_(), 1, "tooltip.astraldragonpickaxe.lining");
        liningMode = addButtonWithTip(rightX, y + 89, buttonW, 20, Component.m_237119_(), 11, "tooltip.astraldragonpickaxe.lining_mode");
        verticalLining = addButtonWithTip(rightX, y + 112, buttonW, 20, Component.m_237119_(), 2, "tooltip.astraldragonpickaxe.vertical_lining");
        ceilingStabilization = addButtonWithTip(rightX, y + 135, buttonW, 20, Component.m_237119_(), 12, "tooltip.astraldragonpickaxe.ceiling_stabilization");
        bridge = addButtonWithTip(rightX, y + 158, buttonW, 20, Component.m_237119_(), 6, "tooltip.astraldragonpickaxe.bridge");

        // Services: fluids, torches and magnet.
        fluidMode = addButtonWithTip(leftX, y + 205, buttonW, 20, Component.m_237119_(), 0, "tooltip.astraldragonpickaxe.fluid_mode");
        torches = addButtonWithTip(rightX, y + 205, buttonW, 20, Component.m_237119_(), 7, "tooltip.astraldragonpickaxe.auto_torches");
        magnet = addButtonWithTip(rightX, y + 228, buttonW, 20, Component.m_237119_(), 13, "tooltip.astraldragonpickaxe.magnet");

        // Performance: separated from services, narrower than the panel.
        performance = addButtonWithTip(x + 118, y + 292, buttonW, 20, Component.m_237119_(), 8, "tooltip.astraldragonpickaxe.performance_profile");

        // Must come after every assignment above, since refreshButtons dereferences all these
        // fields once guide is set.
        refreshButtons();
    }

    /**
     * The HoverTip gets the same bounds as the button, so the tooltip area matches the clickable
     * area; the lambda captures id so each button reports its own number.
     */
    private Button addButtonWithTip(int x, int y, int w, int h, Component label, int id, String tooltipKey) {
        Button button = m_142416_(new Button(x, y, w, h, label, press -> sendButton(id)));
        tips.add(new HoverTip(x, y, w, h, tooltipKey));
        return button;
    }

    /**
     * Does nothing when f_96541_ or its f_91072_ is null; otherwise hands the id and
     * f_97732_.f_38840_ to m_105208_. Labels change only once f_97732_ reports new values.
     */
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

    private Component toggleLabel(String key, boolean value) {
        return Component.m_237110_(key, Component.m_237115_(value ? "screen.astraldragonpickaxe.on" : "screen.astraldragonpickaxe.off"));
    }

    private void refreshButtons() {
        // guide is null until m_7856_ builds the buttons, so an earlier call returns untouched;
        // checking guide alone is enough because m_7856_ assigns every button before calling this.
        if (guide == null) {
            return;
        }
        guide.m_93666_(toggleLabel("screen.astraldragonpickaxe.guide", f_97732_.astralGuide()));
        safeDescent.m_93666_(toggleLabel("screen.astraldragonpickaxe.safe_descent", f_97732_.safeDescent()));
        marker.m_93666_(toggleLabel("screen.astraldragonpickaxe.guide_marker", f_97732_.guideMarker()));
        lining.m_93666_(toggleLabel("screen.astraldragonpickaxe.lining", f_97732_.tunnelLining()));
        // Cycle values map to keys by lowercasing the enum constant name with Locale.ROOT, keeping
        // keys stable in any default locale; a constant FOO_BAR would look up
        // screen.astraldragonpickaxe.lining.foo_bar.
        liningMode.m_93666_(Component.m_237110_("screen.astraldragonpickaxe.lining_mode", Component.m_237115_("screen.astraldragonpickaxe.lining." + f_97732_.liningMode().name().toLowerCase(Locale.ROOT))));
        verticalLining.m_93666_(toggleLabel("screen.astraldragonpickaxe.vertical_lining", f_97732_.verticalLining()));
        ceilingStabilization.m_93666_(toggleLabel("screen.astraldragonpickaxe.ceiling_stabilization", f_97732_.ceilingStabilization()));
        bridge.m_93666_(toggleLabel("screen.astraldragonpickaxe.bridge", f_97732_.bridgeAhead()));
        // The label follows autoTorches, but whether the button can be pressed follows the
        // separate autoTorchesAllowed flag below.
        torches.m_93666_(toggleLabel("screen.astraldragonpickaxe.torches", f_97732_.autoTorches()));
        magnet.m_93666_(toggleLabel("screen.astraldragonpickaxe.magnet", f_97732_.magnet()));
        fluidMode.m_93666_(Component.m_237110_("screen.astraldragonpickaxe.fluid_mode", Component.m_237115_("screen.astraldragonpickaxe.fluid." + f_97732_.fluidMode().name().toLowerCase(Locale.ROOT))));
        performance.m_93666_(Component.m_237110_("screen.astraldragonpickaxe.performance", Component.m_237115_("screen.astraldragonpickaxe.performance." + f_97732_.performanceProfile().name().toLowerCase(Locale.ROOT))));

        // Dependent buttons: the two guide options need astralGuide, reset also needs guideActive,
        // and the two lining options need tunnelLining; labels are still updated while disabled.
        safeDescent.f_93623_ = f_97732_.astralGuide();
        marker.f_93623_ = f_97732_.astralGuide();
        resetGuide.f_93623_ = f_97732_.astralGuide() && f_97732_.guideActive();
        liningMode.f_93623_ = f_97732_.tunnelLining();
        verticalLining.f_93623_ = f_97732_.tunnelLining();
        torches.f_93623_ = f_97732_.autoTorchesAllowed();
    }

    @Override
    protected void m_7286_(PoseStack pose, float partialTick, int mouseX, int mouseY) {
        // The outline code treats fill end coordinates as exclusive (y to y+1 is one row), so each
        // rectangle covers exactly width by height pixels.
        m_93172_(pose, f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, PANEL);
        outline(pose, f_97735_, f_97736_, f_97726_, f_97727_, GOLD);

        // Section panels.
        panel(pose, f_97735_ + 8, f_97736_ + 51, 206, 113);
        // Each panel reaches just past its last button, e.g. this one runs y 51..187 around bridge
        // at 158..178.
        panel(pose, f_97735_ + 216, f_97736_ + 51, 206, 136);
        panel(pose, f_97735_ + 8, f_97736_ + 190, 206, 45);
        panel(pose, f_97735_ + 216, f_97736_ + 190, 206, 68);
        panel(pose, f_97735_ + 112, f_97736_ + 275, 206, 45);
    }

    private void panel(PoseStack pose, int x, int y, int w, int h) {
        m_93172_(pose, x, y, x + w, y + h, PANEL_2);
        outline(pose, x, y, w, h, BORDER);
    }

    /**
     * Four 1-pixel strips inside the rectangle: top, bottom, left, right; for width 206 at x 8 the
     * right strip fills column 213.
     */
    private void outline(PoseStack pose, int x, int y, int width, int height, int color) {
        m_93172_(pose, x, y, x + width, y + 1, color);
        m_93172_(pose, x, y + height - 1, x + width, y + height, color);
        m_93172_(pose, x, y, x + 1, y + height, color);
        m_93172_(pose, x + width - 1, y, x + width, y + height, color);
    }

    @Override
    protected void m_7027_(PoseStack pose, int mouseX, int mouseY) {
        // Positions line up with the offsets used in m_7856_ and m_7286_: the heading at 14,54
        // sits at the top of the panel drawn at +8,+51.
        f_96547_.m_92889_(pose, f_96539_, 14, 33, GOLD);
        f_96547_.m_92889_(pose, Component.m_237115_("screen.astraldragonpickaxe.automation.guide"), 14, 54, CYAN);
        f_96547_.m_92889_(pose, Component.m_237115_("screen.astraldragonpickaxe.automation.construction"), 222, 54, CYAN);
        f_96547_.m_92889_(pose, Component.m_237115_("screen.astraldragonpickaxe.automation.fluids"), 14, 193, CYAN);
        f_96547_.m_92889_(pose, Component.m_237115_("screen.astraldragonpickaxe.automation.utility"), 222, 193, CYAN);
        f_96547_.m_92889_(pose, Component.m_237115_("screen.astraldragonpickaxe.automation.performance"), 118, 278, CYAN);
    }

    /**
     * Tooltip handling follows the super call and m_7025_, so a HoverTip tooltip is drawn last,
     * above everything else.
     */
    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        m_7333_(pose);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        m_7025_(pose, mouseX, mouseY);
        // No two button rectangles overlap, so at most one matches; tips for disabled buttons
        // still show, as contains ignores f_93623_.
        for (HoverTip tip : tips) {
            if (tip.contains(mouseX, mouseY)) {
                m_96597_(pose, tooltipFor(tip.key), mouseX, mouseY);
                break;
            }
        }
    }

    private List<Component> tooltipFor(String key) {
        // Only the performance tooltip gets a second line, keyed by the lowercased profile name,
        // e.g. a profile FOO adds tooltip.astraldragonpickaxe.performance_profile.foo.
        if ("tooltip.astraldragonpickaxe.performance_profile".equals(key)) {
            String suffix = f_97732_.performanceProfile().name().toLowerCase(Locale.ROOT);
            return List.of(Component.m_237115_(key), Component.m_237115_(key + "." + suffix));
        }
        return List.of(Component.m_237115_(key));
    }

    private record HoverTip(int x, int y, int w, int h, String key) {
        /**
         * Left and top edges inclusive, right and bottom exclusive: for the guide button at 14,66
         * sized 194×20, x 207 is inside and x 208 is not.
         */
        boolean contains(int mouseX, int mouseY) {
            return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        }
    }
}
