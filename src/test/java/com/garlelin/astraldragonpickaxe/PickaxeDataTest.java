/*
 * Checks that a blacklist entry in the older block-id form, naming a block whose item has a
 * different id, loads as that block's item and keeps it through a save and a second load.
 */
package com.garlelin.astraldragonpickaxe;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.garlelin.astraldragonpickaxe.item.PickaxeData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class PickaxeDataTest {

    @Test
    void legacyBlockEntryOfTheBlacklistLoadsTheBlocksItemAndSurvivesASave() {
        TestHost.start();
        ItemStack pickaxe = TestHost.givePickaxe(0);
        // The wall torch block has no item of its own id; its item is the torch.
        CompoundTag entry = new CompoundTag();
        entry.m_128344_("Slot", (byte) 4);
        entry.m_128359_("Block", "minecraft:wall_torch");
        ListTag list = new ListTag();
        list.add(entry);
        // Writes the list straight into the pickaxe's own tag rather than through saveBlacklist,
        // so the loader meets only the block form.
        pickaxe.m_41784_().m_128469_("AstralDragonPickaxe").m_128365_("Blacklist", list);

        SimpleContainer blacklist = PickaxeData.loadBlacklist(pickaxe);
        assertSame(Items.f_42000_, blacklist.m_8020_(4).m_41720_());
        // Saving writes the entry again from the loaded container, so the second load reads the
        // rewritten entry, not the legacy one.
        PickaxeData.saveBlacklist(pickaxe, blacklist);
        assertSame(Items.f_42000_, PickaxeData.loadBlacklist(pickaxe).m_8020_(4).m_41720_());
    }
}
