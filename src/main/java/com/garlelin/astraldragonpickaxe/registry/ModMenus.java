/*
 * Registers three menu types through IForgeMenuType. On the client, each one rebuilds its menu
 * from the window id, the player inventory and a buffer of extra data that the server writes when
 * it opens the menu. Each factory reads that buffer in a fixed order, so the server's writes must
 * match that order and count exactly.
 */
package com.garlelin.astraldragonpickaxe.registry;

import com.garlelin.astraldragonpickaxe.AstralDragonPickaxe;
import com.garlelin.astraldragonpickaxe.menu.AstralAscensionAltarMenu;
import com.garlelin.astraldragonpickaxe.menu.AstralDragonPickaxeAutomationMenu;
import com.garlelin.astraldragonpickaxe.menu.AstralDragonPickaxeMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, AstralDragonPickaxe.MOD_ID);

    /**
     * The config menu needs one value from the buffer. That value is read by data.m_130242_() and
     * passed straight to AstralDragonPickaxeMenu.
     */
    public static final RegistryObject<MenuType<AstralDragonPickaxeMenu>> ASTRAL_DRAGON_PICKAXE_CONFIG = MENUS.register(
            "astral_dragon_pickaxe_config",
            () -> IForgeMenuType.create((windowId, inv, data) -> new AstralDragonPickaxeMenu(windowId, inv, data.m_130242_()))
    );

    /**
     * This works the same way as the config menu, but builds AstralDragonPickaxeAutomationMenu
     * from the same single value.
     */
    public static final RegistryObject<MenuType<AstralDragonPickaxeAutomationMenu>> ASTRAL_DRAGON_PICKAXE_AUTOMATION = MENUS.register(
            "astral_dragon_pickaxe_automation",
            () -> IForgeMenuType.create((windowId, inv, data) -> new AstralDragonPickaxeAutomationMenu(windowId, inv, data.m_130242_()))
    );

    public static final RegistryObject<MenuType<AstralAscensionAltarMenu>> ASTRAL_ASCENSION_ALTAR_MENU = MENUS.register(
            "astral_ascension_altar_menu",
            () -> IForgeMenuType.create((windowId, inv, data) -> {
                // Buffer reads are sequential. This value must come before the position, so
                // swapping these two reads would misparse both of them.
                int slot = data.m_130242_();
                BlockPos pos = data.m_130135_();
                return new AstralAscensionAltarMenu(windowId, inv, slot, pos);
            })
    );

    private ModMenus() {
    }
}
