/*
 * Builds the main pickaxe screen: four rows of nine ghost blacklist slots, the book slots, then
 * the player's inventory, plus ten data values for level, XP, area size, heat and guide state. The
 * blacklist and book containers are loaded from the bound stack at construction, written back
 * through PickaxeData as they change on the server, and saved again on close. Blacklist clicks are
 * handled before the normal slot logic so no real item moves into them, and the slot holding the
 * pickaxe is locked against pickup, placement and its hotbar key swap. Buttons step the area size
 * or open the automation screen.
 */
package com.garlelin.astraldragonpickaxe.menu;

import com.garlelin.astraldragonpickaxe.item.AstralDragonPickaxeItem;
import com.garlelin.astraldragonpickaxe.item.PickaxeData;
import com.garlelin.astraldragonpickaxe.registry.ModMenus;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;

public final class AstralDragonPickaxeMenu extends AbstractContainerMenu {
    /**
     * These ranges rely on the constructor adding blacklist slots, then book slots, then player
     * slots; changing one side alone breaks click routing and shift-click moves.
     */
    private static final int BLACKLIST_START = 0;
    private static final int BLACKLIST_END = BLACKLIST_START + PickaxeData.BLACKLIST_SLOTS;
    private static final int BOOK_START = BLACKLIST_END;
    private static final int BOOK_END = BOOK_START + PickaxeData.BOOK_SLOTS;
    private static final int PLAYER_START = BOOK_END;
    private static final int DATA_SIZE = 10;

    private final Inventory playerInventory;
    private final int boundInventorySlot;
    private final SimpleContainer blacklist;
    private final SimpleContainer books;
    private final ContainerData data = new SimpleContainerData(DATA_SIZE);
    /**
     * Stays true while the loaded books are copied in, so those writes do not save straight back
     * to the stack.
     */
    private boolean initializing = true;

    public AstralDragonPickaxeMenu(int windowId, Inventory inventory, int boundInventorySlot) {
        super(ModMenus.ASTRAL_DRAGON_PICKAXE_CONFIG.get(), windowId);
        this.playerInventory = inventory;
        this.boundInventorySlot = boundInventorySlot;

        ItemStack pickaxe = getBoundPickaxe();
        this.blacklist = PickaxeData.loadBlacklist(pickaxe);
        this.books = new SimpleContainer(PickaxeData.BOOK_SLOTS) {
            @Override
            public void m_6596_() {
                super.m_6596_();
                // Persist book changes to the pickaxe on the server once loading is done
                if (!initializing && !playerInventory.f_35978_.f_19853_.f_46443_) {
                    ItemStack current = getBoundPickaxe();
                    if (PickaxeData.isOurPickaxe(current)) {
                        PickaxeData.saveBooks(current, this);
                    }
                }
            }
        };
        // Each loaded stack is copied before insertion, so the menu's container never shares
        // stacks with the loaded one.
        SimpleContainer loadedBooks = PickaxeData.loadBooks(pickaxe);
        for (int i = 0; i < PickaxeData.BOOK_SLOTS; i++) {
            this.books.m_6836_(i, loadedBooks.m_8020_(i).m_41777_());
        }

        initializing = false;

        // Slot index is col + row * 9 at x 22 + col * 18; row 1, col 2 gives index 11 at (58,
        // 160).
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 9; col++) {
                int index = col + row * 9;
                this.m_38897_(new GhostBlacklistSlot(blacklist, index, 22 + col * 18, 142 + row * 18));
            }
        }

        for (int i = 0; i < PickaxeData.BOOK_SLOTS; i++) {
            // Two columns: i = 5 gives col 1, row 2, placed at (348, 178).
            int col = i % 2;
            int row = i / 2;
            this.m_38897_(new BookSlot(books, i, 330 + col * 18, 142 + row * 18));
        }

        addPlayerInventory(inventory, 139, 252);
        m_38884_(data);
        refreshData();
    }

    private void addPlayerInventory(Inventory inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main rows use inventory indexes 9 to 35; the hotbar, indexes 0 to 8, sits 58
                // pixels below the top row.
                int inventoryIndex = col + row * 9 + 9;
                this.m_38897_(makePlayerSlot(inventory, inventoryIndex, x + col * 18, y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(makePlayerSlot(inventory, col, x + col * 18, y + 58));
        }
    }

    private Slot makePlayerSlot(Inventory inventory, int index, int x, int y) {
        // Only the slot holding the bound pickaxe is locked, so it cannot be picked up or replaced
        // while the menu is open.
        if (index == boundInventorySlot) {
            return new LockedSlot(inventory, index, x, y);
        }
        return new Slot(inventory, index, x, y);
    }

    public ItemStack getBoundPickaxe() {
        if (boundInventorySlot < 0 || boundInventorySlot >= playerInventory.m_6643_()) {
            return ItemStack.f_41583_;
        }
        return playerInventory.m_8020_(boundInventorySlot);
    }

    @Override
    public void m_38946_() {
        // Refreshing first keeps the level, XP and heat values current with the stack before the
        // superclass call.
        refreshData();
        super.m_38946_();
    }

    private void refreshData() {
        ItemStack pickaxe = getBoundPickaxe();
        if (!PickaxeData.isOurPickaxe(pickaxe)) {
            return;
        }
        // Example split: xp = 70000 is stored as low 4464 and high 1.
        int xp = PickaxeData.getXp(pickaxe);
        int required = PickaxeData.getRequiredXpForNextLevel(pickaxe);
        // Synced data values are 16-bit, so full ints are split into two halves
        data.m_8050_(0, PickaxeData.getLevel(pickaxe));
        data.m_8050_(1, xp & 0xFFFF);
        data.m_8050_(2, (xp >>> 16) & 0xFFFF);
        data.m_8050_(3, PickaxeData.getSelectedAoe(pickaxe));
        data.m_8050_(4, PickaxeData.getUnlockedAoe(pickaxe));
        data.m_8050_(5, required & 0xFFFF);
        data.m_8050_(6, (required >>> 16) & 0xFFFF);
        data.m_8050_(7, PickaxeData.getHeat(pickaxe));
        data.m_8050_(8, PickaxeData.guideMatchesDimension(pickaxe, playerInventory.f_35978_.f_19853_.m_46472_()) ? 1 : 0);
        // 6 means no guide direction
        data.m_8050_(9, PickaxeData.getGuideDirection(pickaxe).map(direction -> direction.ordinal()).orElse(6));
    }

    public int level() {
        return data.m_6413_(0);
    }

    public int xp() {
        // Masks drop sign extension on each half; high 1 and low 4464 rebuild 70000.
        return ((data.m_6413_(2) & 0xFFFF) << 16) | (data.m_6413_(1) & 0xFFFF);
    }

    public int selectedAoe() {
        return data.m_6413_(3);
    }

    public int unlockedAoe() {
        return data.m_6413_(4);
    }

    public int requiredXp() {
        return ((data.m_6413_(6) & 0xFFFF) << 16) | (data.m_6413_(5) & 0xFFFF);
    }

    public int heat() {
        return data.m_6413_(7);
    }

    public boolean guideActive() {
        return data.m_6413_(8) != 0;
    }

    public int guideDirectionOrdinal() {
        return data.m_6413_(9);
    }

    /**
     * Computed live from the stack and current books rather than from data; all false when the
     * pickaxe is missing.
     */
    public boolean[] activeBookSlots() {
        ItemStack pickaxe = getBoundPickaxe();
        return PickaxeData.isOurPickaxe(pickaxe) ? PickaxeData.activeBookSlots(pickaxe, books) : new boolean[PickaxeData.BOOK_SLOTS];
    }

    public boolean hasBook(int bookIndex) {
        // Out-of-range indexes report no book instead of throwing.
        return bookIndex >= 0 && bookIndex < books.m_6643_() && !books.m_8020_(bookIndex).m_41619_();
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Client presses are accepted without effect; the stack changes only on the server.
        if (player.f_19853_.f_46443_) {
            return true;
        }
        ItemStack pickaxe = getBoundPickaxe();
        if (!PickaxeData.isOurPickaxe(pickaxe)) {
            return false;
        }
        // Only ids 0, 1 and 10 act; 0 shrinks and 1 grows the selected area by one step through
        // changeAoe.
        switch (id) {
            case 0 -> PickaxeData.changeAoe(pickaxe, -1);
            case 1 -> PickaxeData.changeAoe(pickaxe, 1);
            case 10 -> {
                if (player instanceof ServerPlayer serverPlayer) {
                    // Returns before the refresh steps because the automation screen replaces this
                    // one.
                    AstralDragonPickaxeItem.openAutomationGui(serverPlayer, boundInventorySlot);
                    return true;
                }
                return false;
            }
            default -> { return false; }
        }
        // Marks the inventory changed and runs the change broadcast, which refreshes data first.
        playerInventory.m_6596_();
        m_38946_();
        return true;
    }

    @Override
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // Blacklist slots hold ghost copies: left click sets the carried item, right click clears
        if (slotId >= BLACKLIST_START && slotId < BLACKLIST_END) {
            // The client returns without calling the superclass, so the carried stack is never
            // placed in a ghost slot.
            if (!player.f_19853_.f_46443_) {
                int index = slotId - BLACKLIST_START;
                if (button == 1) {
                    blacklist.m_6836_(index, ItemStack.f_41583_);
                } else {
                    ItemStack carried = m_142621_();
                    if (!carried.m_41619_()) {
                        // The ghost is a one-item copy; the carried stack itself keeps its count.
                        ItemStack ghost = carried.m_41777_();
                        ghost.m_41764_(1);
                        blacklist.m_6836_(index, ghost);
                    }
                }
                // Saved after every click so the stack reflects the blacklist even before the menu
                // closes.
                ItemStack pickaxe = getBoundPickaxe();
                if (PickaxeData.isOurPickaxe(pickaxe)) {
                    PickaxeData.saveBlacklist(pickaxe, blacklist);
                }
                m_38946_();
            }
            return;
        }
        // A hotbar key swap moves that hotbar slot's stack past its locked slot, so the bound
        // slot's key is refused.
        if (clickType == ClickType.SWAP && button == boundInventorySlot) {
            return;
        }
        super.m_150399_(slotId, button, clickType, player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Out-of-range indexes and empty slots yield the empty stack, meaning nothing moved.
        if (index < 0 || index >= f_38839_.size()) {
            return ItemStack.f_41583_;
        }
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack source = slot.m_7993_();
        ItemStack copy = source.m_41777_();
        // Book slots move their stack into the player range; player slots move only enchanted
        // books into the book range; blacklist slots never move.
        if (index >= BOOK_START && index < BOOK_END) {
            if (!m_38903_(source, PLAYER_START, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else {
            if (index < PLAYER_START || !(source.m_41720_() instanceof EnchantedBookItem)) {
                return ItemStack.f_41583_;
            }
            if (!m_38903_(source, BOOK_START, BOOK_END, false)) {
                return ItemStack.f_41583_;
            }
        }

        // The move shrinks source in place, so an emptied slot is cleared and a partial one is
        // marked changed.
        if (source.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // Returns the stack as it was before the move, as the superclass contract expects.
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        return PickaxeData.isOurPickaxe(getBoundPickaxe());
    }

    @Override
    public void m_6877_(Player player) {
        // Both containers are saved once more on the server as the menu closes.
        if (!player.f_19853_.f_46443_) {
            ItemStack pickaxe = getBoundPickaxe();
            if (PickaxeData.isOurPickaxe(pickaxe)) {
                PickaxeData.saveBlacklist(pickaxe, blacklist);
                PickaxeData.saveBooks(pickaxe, books);
            }
        }
        super.m_6877_(player);
    }

    /**
     * Refuses both placement and pickup; its contents change only through the blacklist branch of
     * the click handler.
     */
    private static final class GhostBlacklistSlot extends Slot {
        private GhostBlacklistSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return false;
        }

        @Override
        public boolean m_8010_(Player player) {
            return false;
        }
    }

    /**
     * Inner class so acceptance can check the current pickaxe and the books already present
     * through PickaxeData; each book slot holds one item.
     */
    private final class BookSlot extends Slot {
        private BookSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            ItemStack pickaxe = getBoundPickaxe();
            return PickaxeData.isOurPickaxe(pickaxe) && PickaxeData.canAcceptBook(pickaxe, stack, books);
        }

        @Override
        public int m_6641_() {
            return 1;
        }
    }

    /**
     * Blocks pickup and placement for the slot holding the bound pickaxe.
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
