// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    /** The client's copy of this menu, set by NetworkHooks.openScreen; broadcastChanges fills it. */
    public AbstractContainerMenu clientCopy;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    public ItemStack m_142621_() {
        return carried;
    }

    // Sends slot stacks, the carried stack and data values to the client copy; data goes as the
    // game's packet sends it, a 16-bit short that the client reads back sign-extended.
    public void m_38946_() {
        if (clientCopy == null) {
            return;
        }
        for (int i = 0; i < f_38839_.size(); i++) {
            clientCopy.f_38839_.get(i).m_5852_(f_38839_.get(i).m_7993_().m_41777_());
        }
        clientCopy.carried = carried.m_41777_();
        for (int d = 0; d < dataSlots.size(); d++) {
            ContainerData from = dataSlots.get(d);
            ContainerData to = clientCopy.dataSlots.get(d);
            for (int i = 0; i < from.getCount(); i++) {
                to.m_8050_(i, (short) from.m_6413_(i));
            }
        }
    }

    public boolean m_6366_(Player player, int id) {
        return false;
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    // Closing gives a carried stack back to the server player's inventory, or drops it.
    public void m_6877_(Player player) {
        if (!player.f_19853_.f_46443_ && !carried.m_41619_()) {
            player.m_150109_().m_36054_(carried);
            if (!carried.m_41619_()) {
                player.m_36176_(carried, false);
            }
            carried = ItemStack.f_41583_;
        }
    }

    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20238_(Vec3.m_82512_(pos)) <= 64.0D).orElse(true);
    }

    // PICKUP: left takes or places the whole stack, right takes half or places one; a stack that
    // can't merge is swapped. QUICK_MOVE repeats quickMoveStack while it keeps moving the same item.
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        Slot slot = f_38839_.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.m_8010_(player)) {
                return;
            }
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && slot.m_7993_().m_41720_() == moved.m_41720_()) {
                moved = m_7648_(player, slotId);
            }
            return;
        }
        ItemStack inSlot = slot.m_7993_();
        // SWAP (a number key over a slot) trades the slot's stack with that hotbar slot's; only
        // the hovered slot's rules are asked.
        if (clickType == ClickType.SWAP) {
            ItemStack hotbar = player.m_150109_().m_8020_(button);
            if ((inSlot.m_41619_() || slot.m_8010_(player)) && (hotbar.m_41619_() || slot.m_5857_(hotbar))) {
                player.m_150109_().m_6836_(button, inSlot);
                slot.m_5852_(hotbar);
            }
            return;
        }
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_() && slot.m_5857_(carried)) {
                int n = Math.min(button == 0 ? carried.m_41613_() : 1, limit(slot, carried));
                slot.m_5852_(split(carried, n));
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int n = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                carried = split(inSlot, n);
                slot.m_5852_(inSlot.m_41619_() ? ItemStack.f_41583_ : inSlot);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    int n = Math.min(button == 0 ? carried.m_41613_() : 1, limit(slot, carried) - inSlot.m_41613_());
                    if (n > 0) {
                        inSlot.m_41764_(inSlot.m_41613_() + n);
                        carried.m_41774_(n);
                    }
                } else if (carried.m_41613_() <= limit(slot, carried)) {
                    slot.m_5852_(carried);
                    carried = inSlot;
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                int n = Math.min(inSlot.m_41613_(), carried.m_41741_() - carried.m_41613_());
                if (n > 0) {
                    carried.m_41764_(carried.m_41613_() + n);
                    inSlot.m_41774_(n);
                    slot.m_5852_(inSlot.m_41619_() ? ItemStack.f_41583_ : inSlot);
                }
            }
        }
        if (carried.m_41619_()) {
            carried = ItemStack.f_41583_;
        }
        slot.m_6654_();
    }

    // Merges into matching stacks of slots [from, to), then fills the first empty slot; only slots
    // whose mayPlace accepts the stack, up to the slot's and the item's stack limit.
    protected boolean m_38903_(ItemStack stack, int from, int to, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int k = 0; k < to - from && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? to - 1 - k : from + k);
                ItemStack there = slot.m_7993_();
                if (!there.m_41619_() && ItemStack.m_150942_(stack, there) && slot.m_5857_(stack)) {
                    int n = Math.min(stack.m_41613_(), limit(slot, stack) - there.m_41613_());
                    if (n > 0) {
                        there.m_41764_(there.m_41613_() + n);
                        stack.m_41774_(n);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        for (int k = 0; k < to - from && !stack.m_41619_(); k++) {
            Slot slot = f_38839_.get(reverse ? to - 1 - k : from + k);
            if (!slot.m_6657_() && slot.m_5857_(stack)) {
                slot.m_5852_(split(stack, Math.min(stack.m_41613_(), limit(slot, stack))));
                moved = true;
                break;
            }
        }
        return moved;
    }

    private static int limit(Slot slot, ItemStack stack) {
        return Math.min(slot.m_6641_(), stack.m_41741_());
    }

    private static ItemStack split(ItemStack stack, int count) {
        ItemStack part = stack.m_41777_();
        part.m_41764_(count);
        stack.m_41774_(count);
        return part;
    }
}
