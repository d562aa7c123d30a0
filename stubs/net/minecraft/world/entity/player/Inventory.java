// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

// Slots 0-8 hotbar, 9-35 main, 36-39 armour, 40 offhand.
public class Inventory implements Container {
    public static final int SIZE = 41;
    public static final int OFFHAND_SLOT = 40;
    public final Player f_35978_;
    public int f_35977_;
    private final ItemStack[] slots = new ItemStack[SIZE];

    public Inventory(Player player) {
        this.f_35978_ = player;
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    @Override
    public int m_6643_() {
        return SIZE;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < SIZE ? slots[slot] : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        slots[slot] = stack;
    }

    // Merges into matching stacks (selected slot, offhand, then 0-35), then fills empty slots
    // 0-35; shrinks the argument by what went in. True only once the whole stack went in (a part
    // left over gives false, as in the game). In creative a stack that does not fit is used up.
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int before = stack.m_41613_();
        int max = Math.min(stack.m_41741_(), 64);
        merge(stack, f_35977_, max);
        merge(stack, OFFHAND_SLOT, max);
        for (int i = 0; i < 36; i++) {
            merge(stack, i, max);
        }
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            if (slots[i].m_41619_()) {
                int moved = Math.min(stack.m_41613_(), max);
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(moved);
                slots[i] = placed;
                stack.m_41774_(moved);
            }
        }
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41619_();
    }

    private void merge(ItemStack stack, int slot, int max) {
        ItemStack existing = slots[slot];
        if (stack.m_41619_() || existing.m_41619_() || !ItemStack.m_150942_(existing, stack)) {
            return;
        }
        int moved = Math.min(stack.m_41613_(), max - existing.m_41613_());
        if (moved > 0) {
            existing.m_41764_(existing.m_41613_() + moved);
            stack.m_41774_(moved);
        }
    }

    // Each stack's item gets its inventory tick, with the index inside its part of the inventory.
    public void tick() {
        for (int i = 0; i < SIZE; i++) {
            ItemStack stack = slots[i];
            if (!stack.m_41619_()) {
                int local = i < 36 ? i : i < 40 ? i - 36 : 0;
                stack.m_41720_().m_6883_(stack, f_35978_.f_19853_, f_35978_, local, i == f_35977_);
            }
        }
    }
}
