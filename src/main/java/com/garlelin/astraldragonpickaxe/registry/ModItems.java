/*
 * Registers two items under the mod's namespace: the pickaxe item and a BlockItem that places the
 * altar block. Each supplier builds its own Item.Properties.
 */
package com.garlelin.astraldragonpickaxe.registry;

import com.garlelin.astraldragonpickaxe.AstralDragonPickaxe;
import com.garlelin.astraldragonpickaxe.item.AstralDragonPickaxeItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, AstralDragonPickaxe.MOD_ID);

    public static final RegistryObject<Item> ASTRAL_DRAGON_PICKAXE = ITEMS.register("astral_dragon_pickaxe",
            () -> new AstralDragonPickaxeItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41491_(CreativeModeTab.f_40756_)));

    /**
     * This registers under the same id as the block. The block is fetched with get() inside the
     * supplier, which Forge runs after blocks are registered. A get() call outside the supplier
     * could run before the block exists and would throw.
     */
    public static final RegistryObject<Item> ASTRAL_ASCENSION_ALTAR_ITEM = ITEMS.register("astral_ascension_altar",
            () -> new BlockItem(ModBlocks.ASTRAL_ASCENSION_ALTAR.get(),
                    new Item.Properties().m_41491_(CreativeModeTab.f_40750_)));

    private ModItems() {
    }
}
