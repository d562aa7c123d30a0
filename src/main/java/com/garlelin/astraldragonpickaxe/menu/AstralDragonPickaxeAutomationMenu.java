/*
 * Exposes the automation settings of a pickaxe stack, which sits in one slot of the player's
 * inventory, as seventeen integer data values, and turns numbered button presses into changes on
 * that stack. refreshData reads each setting through PickaxeData into a fixed index, and each
 * typed getter reads the same index back, so the two sides must stay paired. Button presses change
 * the stack only on the server, then mark the inventory changed and re-read the values. The menu
 * stays valid only while the bound slot holds a stack PickaxeData recognises.
 */
package com.garlelin.astraldragonpickaxe.menu;

import com.garlelin.astraldragonpickaxe.config.CommonConfig;
import com.garlelin.astraldragonpickaxe.item.AstralDragonPickaxeItem;
import com.garlelin.astraldragonpickaxe.item.PickaxeData;
import com.garlelin.astraldragonpickaxe.registry.ModMenus;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public final class AstralDragonPickaxeAutomationMenu extends AbstractContainerMenu {
    /**
     * Must match the indexes written in refreshData, 0 through 16.
     */
    private static final int DATA_SIZE = 17;

    private final Inventory playerInventory;
    /**
     * Inventory index of the edited pickaxe; an out-of-range value makes getBoundPickaxe return
     * the empty stack, which disables refreshing, buttons and validity.
     */
    private final int boundInventorySlot;
    private final ContainerData data = new SimpleContainerData(DATA_SIZE);

    public AstralDragonPickaxeAutomationMenu(int windowId, Inventory inventory, int boundInventorySlot) {
        super(ModMenus.ASTRAL_DRAGON_PICKAXE_AUTOMATION.get(), windowId);
        this.playerInventory = inventory;
        this.boundInventorySlot = boundInventorySlot;
        m_38884_(data);
        // Filled at once so the values hold the stack's settings from the start instead of the
        // initial zeros.
        refreshData();
    }

    public ItemStack getBoundPickaxe() {
        if (boundInventorySlot < 0 || boundInventorySlot >= playerInventory.m_6643_()) {
            return ItemStack.f_41583_;
        }
        return playerInventory.m_8020_(boundInventorySlot);
    }

    @Override
    public void m_38946_() {
        // Refreshing before the superclass call means it always works from the stack's current
        // settings.
        refreshData();
        super.m_38946_();
    }

    private void refreshData() {
        ItemStack tool = getBoundPickaxe();
        // A missing or foreign stack leaves the previous values in place rather than zeroing them.
        if (!PickaxeData.isOurPickaxe(tool)) {
            return;
        }
        // Enums are stored by ordinal, so reordering FluidMode, PerformanceProfile or LiningMode
        // constants changes what the getters decode.
        data.m_8050_(0, PickaxeData.fluidMode(tool).ordinal());
        data.m_8050_(1, PickaxeData.tunnelLining(tool) ? 1 : 0);
        data.m_8050_(2, PickaxeData.verticalLining(tool) ? 1 : 0);
        data.m_8050_(3, PickaxeData.astralGuide(tool) ? 1 : 0);
        data.m_8050_(4, PickaxeData.safeDescent(tool) ? 1 : 0);
        data.m_8050_(5, PickaxeData.guideMarker(tool) ? 1 : 0);
        data.m_8050_(6, PickaxeData.bridgeAhead(tool) ? 1 : 0);
        data.m_8050_(7, PickaxeData.autoTorches(tool) ? 1 : 0);
        data.m_8050_(8, PickaxeData.performanceProfile(tool).ordinal());
        data.m_8050_(9, PickaxeData.getHeat(tool));
        // Compares the guide against the dimension of the player's current level.
        data.m_8050_(10, PickaxeData.guideMatchesDimension(tool, playerInventory.f_35978_.f_19853_.m_46472_()) ? 1 : 0);
        // 6 means no guide direction
        data.m_8050_(11, PickaxeData.getGuideDirection(tool).map(direction -> direction.ordinal()).orElse(6));
        // Config flags are copied in so the screen can read them alongside the stack settings.
        data.m_8050_(12, CommonConfig.ALLOW_CONNECTED_FLUIDS.get() ? 1 : 0);
        data.m_8050_(13, CommonConfig.ALLOW_AUTO_TORCHES.get() ? 1 : 0);
        data.m_8050_(14, PickaxeData.liningMode(tool).ordinal());
        data.m_8050_(15, PickaxeData.ceilingStabilization(tool) ? 1 : 0);
        data.m_8050_(16, PickaxeData.magnet(tool) ? 1 : 0);
    }

    public PickaxeData.FluidMode fluidMode() {
        // Clamps before indexing: with three constants, 5 becomes 2 and -1 becomes 0, so a bad
        // value never throws.
        int v = Math.max(0, Math.min(PickaxeData.FluidMode.values().length - 1, data.m_6413_(0)));
        return PickaxeData.FluidMode.values()[v];
    }

    public boolean tunnelLining() {
        return data.m_6413_(1) != 0;
    }

    public boolean verticalLining() {
        return data.m_6413_(2) != 0;
    }

    public boolean astralGuide() {
        return data.m_6413_(3) != 0;
    }

    public boolean safeDescent() {
        return data.m_6413_(4) != 0;
    }

    public boolean guideMarker() {
        return data.m_6413_(5) != 0;
    }

    public boolean bridgeAhead() {
        return data.m_6413_(6) != 0;
    }

    public boolean autoTorches() {
        return data.m_6413_(7) != 0;
    }

    public PickaxeData.PerformanceProfile performanceProfile() {
        int v = Math.max(0, Math.min(PickaxeData.PerformanceProfile.values().length - 1, data.m_6413_(8)));
        return PickaxeData.PerformanceProfile.values()[v];
    }

    public int heat() {
        return data.m_6413_(9);
    }

    public boolean guideActive() {
        return data.m_6413_(10) != 0;
    }

    public int guideDirectionOrdinal() {
        // Raw ordinal; 6 marks no direction, so callers must check before using it as an index.
        return data.m_6413_(11);
    }

    public boolean connectedFluidsAllowed() {
        return data.m_6413_(12) != 0;
    }

    public boolean autoTorchesAllowed() {
        return data.m_6413_(13) != 0;
    }


    public PickaxeData.LiningMode liningMode() {
        int v = Math.max(0, Math.min(PickaxeData.LiningMode.values().length - 1, data.m_6413_(14)));
        return PickaxeData.LiningMode.values()[v];
    }

    public boolean ceilingStabilization() {
        return data.m_6413_(15) != 0;
    }

    public boolean magnet() {
        return data.m_6413_(16) != 0;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // On the client the press is accepted without touching the stack.
        if (player.f_19853_.f_46443_) {
            return true;
        }

        ItemStack tool = getBoundPickaxe();
        if (!PickaxeData.isOurPickaxe(tool)) {
            return false;
        }

        // Button ids are not data indexes: 9 clears the guide session, 10 switches screens, and 11
        // to 13 drive data indexes 14 to 16.
        switch (id) {
            case 0 -> PickaxeData.cycleFluidMode(tool);
            case 1 -> PickaxeData.toggleTunnelLining(tool);
            case 2 -> PickaxeData.toggleVerticalLining(tool);
            case 3 -> PickaxeData.toggleAstralGuide(tool);
            case 4 -> PickaxeData.toggleSafeDescent(tool);
            case 5 -> PickaxeData.toggleGuideMarker(tool);
            case 6 -> PickaxeData.toggleBridgeAhead(tool);
            case 7 -> PickaxeData.toggleAutoTorches(tool);
            case 8 -> PickaxeData.cyclePerformanceProfile(tool);
            case 9 -> PickaxeData.clearGuideSession(tool);
            case 10 -> {
                if (player instanceof ServerPlayer serverPlayer) {
                    // Returns before the refresh steps because a new screen replaces this one.
                    AstralDragonPickaxeItem.openMainGui(serverPlayer, boundInventorySlot);
                    return true;
                }
                return false;
            }
            case 11 -> PickaxeData.cycleLiningMode(tool);
            case 12 -> PickaxeData.toggleCeilingStabilization(tool);
            case 13 -> PickaxeData.toggleMagnet(tool);
            // Unknown ids change nothing and are rejected.
            default -> { return false; }
        }

        // Marks the inventory changed, re-reads the settings and runs the change broadcast so the
        // edit is visible right away.
        playerInventory.m_6596_();
        refreshData();
        m_38946_();
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // The menu adds no slots, so shift-clicking never moves anything.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return PickaxeData.isOurPickaxe(getBoundPickaxe());
    }
}
