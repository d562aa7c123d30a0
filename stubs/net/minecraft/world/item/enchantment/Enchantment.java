// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.item.enchantment;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class Enchantment {
    private static final BiMap<ResourceLocation, Enchantment> REGISTRY = HashBiMap.create();

    static {
        // Only four enchantments are registered, unlike Minecraft's full registry.
        register("efficiency", EnchantmentCategory.DIGGER, null);
        register("fortune", EnchantmentCategory.DIGGER, "loot");
        register("silk_touch", EnchantmentCategory.DIGGER, "loot");
        register("sharpness", EnchantmentCategory.WEAPON, null);
    }

    private final EnchantmentCategory category;
    /** Enchantments of the same group exclude each other (fortune and silk touch). */
    private final String exclusiveGroup;

    protected Enchantment(EnchantmentCategory category, String exclusiveGroup) {
        this.category = category;
        this.exclusiveGroup = exclusiveGroup;
    }

    private static void register(String id, EnchantmentCategory category, String exclusiveGroup) {
        REGISTRY.put(new ResourceLocation(id), new Enchantment(category, exclusiveGroup));
    }

    /** The enchantment with this id, or null. */
    public static Enchantment byId(ResourceLocation id) {
        return REGISTRY.get(id);
    }

    public static ResourceLocation getId(Enchantment enchantment) {
        return REGISTRY.inverse().get(enchantment);
    }

    /**
     * Checks the category alone, unlike Minecraft, where efficiency also accepts shears and
     * sharpness also accepts axes.
     */
    public boolean m_6081_(ItemStack stack) {
        return category.canEnchant(stack.m_41720_());
    }

    public boolean m_44695_(Enchantment other) {
        return this != other && (exclusiveGroup == null || !exclusiveGroup.equals(other.exclusiveGroup));
    }
}
