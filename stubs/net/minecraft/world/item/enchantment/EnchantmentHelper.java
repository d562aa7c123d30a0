// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;

/** Enchantments are a list of {id, lvl} under "Enchantments", or "StoredEnchantments" for books. */
public class EnchantmentHelper {
    private static String listKey(ItemStack stack) {
        return stack.m_41720_() instanceof EnchantedBookItem ? "StoredEnchantments" : "Enchantments";
    }

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> result = new LinkedHashMap<>();
        CompoundTag tag = stack.getTag();
        if (tag == null) {
            return result;
        }
        ListTag list = tag.m_128437_(listKey(stack), 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("id"));
            Enchantment enchantment = id == null ? null : Enchantment.byId(id);
            if (enchantment != null) {
                result.put(enchantment, Math.max(0, Math.min(255, entry.m_128451_("lvl"))));
            }
        }
        return result;
    }

    /** Replaces the stack's enchantments with exactly these. */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        // For books this replaces StoredEnchantments outright and an empty map removes them;
        // Minecraft instead merges each entry into a book's stored list and, on an empty map, only
        // removes Enchantments.
        ListTag list = new ListTag();
        enchantments.forEach((enchantment, level) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", Enchantment.getId(enchantment).toString());
            entry.m_128405_("lvl", level);
            list.add(entry);
        });
        if (list.isEmpty() && stack.getTag() != null) {
            stack.getTag().m_128473_(listKey(stack));
        } else if (!list.isEmpty()) {
            stack.m_41784_().m_128365_(listKey(stack), list);
        }
    }
}
