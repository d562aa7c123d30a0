/*
 * Shows an altar screen tied to the pickaxe in one player inventory slot. Nine slots list the
 * items required for the next level, the player inventory follows with the pickaxe's own slot
 * locked, and 25 synced integers carry level, XP, required XP, an upgrade flag, unlocked AOE and
 * nine requirement amounts. refresh fills those integers from PickaxeData and UpgradeManager at
 * construction and before each m_38946_ pass, splitting larger numbers into 16-bit halves that the
 * getters join back. Button id 0 runs UpgradeManager.upgrade when f_46443_ is false, and the menu
 * stays valid only while the bound slot holds the pickaxe and the altar check passes.
 */
package com.garlelin.astraldragonpickaxe.menu;

import com.garlelin.astraldragonpickaxe.gameplay.UpgradeManager;
import com.garlelin.astraldragonpickaxe.item.PickaxeData;
import com.garlelin.astraldragonpickaxe.registry.ModBlocks;
import com.garlelin.astraldragonpickaxe.registry.ModMenus;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class AstralAscensionAltarMenu extends AbstractContainerMenu {
    public static final int REQUIREMENT_SLOTS = 9;

    private static final int PLAYER_START = REQUIREMENT_SLOTS;
    /**
     * Seven leading values plus two halves for each of the nine requirement amounts: 7 + 9 × 2 =
     * 25.
     */
    private static final int DATA_SIZE = 25;

    private final Inventory playerInventory;
    /**
     * An index into the player's Inventory, not a menu slot id; out-of-range values make
     * getBoundPickaxe return an empty stack.
     */
    private final int boundInventorySlot;
    private final ContainerLevelAccess access;
    private final SimpleContainer requirementDisplay = new SimpleContainer(REQUIREMENT_SLOTS);
    private final ContainerData data = new SimpleContainerData(DATA_SIZE);

    public AstralAscensionAltarMenu(int windowId, Inventory inventory, int boundInventorySlot) {
        // Delegates with BlockPos.f_121853_ as the altar position.
        this(windowId, inventory, boundInventorySlot, BlockPos.f_121853_);
    }

    public AstralAscensionAltarMenu(int windowId, Inventory inventory, int boundInventorySlot, BlockPos altarPos) {
        super(ModMenus.ASTRAL_ASCENSION_ALTAR_MENU.get(), windowId);
        this.playerInventory = inventory;
        this.boundInventorySlot = boundInventorySlot;
        // Ties access to the owning player's level and the altar position, which m_6875_ checks.
        this.access = ContainerLevelAccess.m_39289_(inventory.f_35978_.f_19853_, altarPos);

        // Display slots are added first, taking menu ids 0–8, in a 3×3 grid on an 18-pixel pitch:
        // i = 4 gives col 1, row 1, at (186, 60).
        for (int i = 0; i < REQUIREMENT_SLOTS; i++) {
            int col = i % 3;
            int row = i / 3;
            m_38897_(new DisplaySlot(requirementDisplay, i, 168 + col * 18, 42 + row * 18));
        }

        addPlayerInventory(inventory, 59, 138);
        // refresh runs last, so the data and display container hold values from construction on.
        m_38884_(data);
        refresh();
    }

    private void addPlayerInventory(Inventory inventory, int x, int y) {
        // Rows map to inventory indices 9–35 (row 2, col 3 gives 3 + 18 + 9 = 30) as menu ids
        // 9–35; the hotbar 0–8 follows 58 pixels below the first row as menu ids 36–44.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int index = col + row * 9 + 9;
                m_38897_(makePlayerSlot(inventory, index, x + col * 18, y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(makePlayerSlot(inventory, col, x + col * 18, y + 58));
        }
    }

    private Slot makePlayerSlot(Inventory inventory, int index, int x, int y) {
        // Only inventory indices 0–35 are added, so a bound slot of 40 never matches here and no
        // slot is locked.
        if (index == boundInventorySlot) {
            return new LockedSlot(inventory, index, x, y);
        }
        return new Slot(inventory, index, x, y);
    }

    public ItemStack getBoundPickaxe() {
        if (boundInventorySlot >= 0 && boundInventorySlot < playerInventory.m_6643_()) {
            return playerInventory.m_8020_(boundInventorySlot);
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_38946_() {
        // refresh comes before the inherited call, so that call sees the values just written.
        refresh();
        super.m_38946_();
    }

    private void refresh() {
        ItemStack pickaxe = getBoundPickaxe();
        // For a stack that is not this pickaxe, the data and display keep their previous contents.
        if (!PickaxeData.isOurPickaxe(pickaxe)) {
            return;
        }

        // Synced data values are sent as shorts, so ints are split into 16-bit halves.
        int level = PickaxeData.getLevel(pickaxe);
        int xp = PickaxeData.getXp(pickaxe);
        int requiredXp = PickaxeData.getRequiredXpForNextLevel(pickaxe);
        data.m_8050_(0, level);
        // For xp 70000, the low half is 4464 and the high half is 1.
        data.m_8050_(1, xp & 0xFFFF);
        data.m_8050_(2, (xp >>> 16) & 0xFFFF);
        data.m_8050_(3, requiredXp & 0xFFFF);
        data.m_8050_(4, (requiredXp >>> 16) & 0xFFFF);

        // Checked only when the owning player is a ServerPlayer; otherwise 0 is stored.
        boolean canUpgrade = playerInventory.f_35978_ instanceof ServerPlayer sp
                && UpgradeManager.canUpgrade(sp, pickaxe, boundInventorySlot);
        data.m_8050_(5, canUpgrade ? 1 : 0);
        data.m_8050_(6, PickaxeData.getUnlockedAoe(pickaxe));

        // Requirements are for level + 1. Entries past the list clear to an empty stack and 0, and
        // any entries beyond nine are not shown.
        List<UpgradeManager.Requirement> requirements = UpgradeManager.requirementsForTargetLevel(level + 1);
        for (int i = 0; i < REQUIREMENT_SLOTS; i++) {
            int amount = i < requirements.size() ? requirements.get(i).amount() : 0;
            ItemStack display = i < requirements.size() ? requirements.get(i).displayStack() : ItemStack.f_41583_;
            requirementDisplay.m_6836_(i, display);
            data.m_8050_(7 + i * 2, amount & 0xFFFF);
            data.m_8050_(8 + i * 2, (amount >>> 16) & 0xFFFF);
        }
    }

    public int level() {
        return data.m_6413_(0);
    }

    public int xp() {
        // Each half is masked to 16 bits before joining, so halves 1 and 4464 give back 70000.
        return (data.m_6413_(2) & 0xFFFF) << 16 | (data.m_6413_(1) & 0xFFFF);
    }

    public int requiredXp() {
        return (data.m_6413_(4) & 0xFFFF) << 16 | (data.m_6413_(3) & 0xFFFF);
    }

    public boolean canUpgrade() {
        return data.m_6413_(5) != 0;
    }

    public int unlockedAoe() {
        return data.m_6413_(6);
    }

    public int requirementAmount(int index) {
        if (index < 0 || index >= REQUIREMENT_SLOTS) {
            return 0;
        }
        // Amount i sits at data index 7 + 2i for the low half and 8 + 2i for the high half;
        // out-of-range indices read as 0.
        int low = data.m_6413_(7 + index * 2) & 0xFFFF;
        int high = data.m_6413_(8 + index * 2) & 0xFFFF;
        return high << 16 | low;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Only button 0 is handled; any other id is refused.
        if (id != 0) {
            return false;
        }
        // When f_46443_ is true the click is acknowledged without acting.
        if (player.f_19853_.f_46443_) {
            return true;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            ItemStack pickaxe = getBoundPickaxe();
            if (!PickaxeData.isOurPickaxe(pickaxe)) {
                return false;
            }
            // The pickaxe is checked again at click time. After the upgrade, refresh and m_38946_
            // push the new state, and the upgrade's own result is returned.
            boolean result = UpgradeManager.upgrade(serverPlayer, pickaxe, boundInventorySlot);
            refresh();
            m_38946_();
            return result;
        }
        return false;
    }

    @Override
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // A hotbar key swap moves that hotbar slot's stack past its locked slot, so the bound
        // slot's key is refused.
        if (clickType == ClickType.SWAP && button == boundInventorySlot) {
            return;
        }
        super.m_150399_(slotId, button, clickType, player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Returns empty for every index, so no stack moves through this path.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Requires the bound slot to still hold this pickaxe and m_38889_ to pass for this access
        // and the altar block.
        return PickaxeData.isOurPickaxe(getBoundPickaxe())
                && AbstractContainerMenu.m_38889_(access, player, ModBlocks.ASTRAL_ASCENSION_ALTAR.get());
    }

    /**
     * Refuses both overridden checks for every player and stack; its contents come only from
     * refresh.
     */
    private static final class DisplaySlot extends Slot {
        private DisplaySlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_8010_(Player player) {
            return false;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return false;
        }
    }

    /**
     * Applies the same two refusals to the bound inventory slot, setting the pickaxe's slot apart
     * from the other player slots.
     */
    private static final class LockedSlot extends Slot {
        private LockedSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_8010_(Player player) {
            return false;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return false;
        }
    }
}
