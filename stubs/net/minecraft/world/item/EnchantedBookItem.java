// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.item;

/** Its enchantments are kept in the stack's "StoredEnchantments" list (see EnchantmentHelper). */
public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }
}
