// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

public enum EnchantmentCategory {
    DIGGER {
        @Override
        public boolean canEnchant(Item item) {
            return item instanceof DiggerItem;
        }
    },
    WEAPON {
        @Override
        public boolean canEnchant(Item item) {
            return item instanceof SwordItem;
        }
    };

    public abstract boolean canEnchant(Item item);
}
