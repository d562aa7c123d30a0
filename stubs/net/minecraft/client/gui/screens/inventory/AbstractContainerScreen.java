// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T f_97732_;
    protected final Component f_169604_;
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97731_;
    protected int f_97735_;
    protected int f_97736_;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
        this.f_97731_ = f_97727_ - 94;
    }

    // Centres the image in the window.
    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override
    public void tick() {
        m_181908_();
    }

    protected void m_181908_() {
    }

    // Background, widgets, then labels in image coordinates (all drawing is a no-op).
    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        m_7286_(pose, partialTick, mouseX, mouseY);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        m_7027_(pose, mouseX, mouseY);
    }

    protected abstract void m_7286_(PoseStack pose, float partialTick, int mouseX, int mouseY);

    protected void m_7027_(PoseStack pose, int mouseX, int mouseY) {
    }

    protected void m_7025_(PoseStack pose, int mouseX, int mouseY) {
    }

    // The client closing the screen closes the menu on both sides.
    @Override
    public void m_7379_() {
        f_96541_.closeContainer();
        Minecraft.syncFromServer();
    }

    @Override
    public void removed() {
        f_97732_.m_6877_(f_96541_.f_91074_);
    }
}
