/*
 * On the client's mod event bus, client setup binds each of the mod's three menu types to the
 * screen class that opens for it and registers a config screen factory that receives the parent
 * screen.
 */
package com.garlelin.astraldragonpickaxe.client;

import com.garlelin.astraldragonpickaxe.AstralDragonPickaxe;
import com.garlelin.astraldragonpickaxe.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = AstralDragonPickaxe.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs these registrations on the main thread after the parallel setup work,
        // so the screen registries are not changed from a setup worker thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenus.ASTRAL_DRAGON_PICKAXE_CONFIG.get(), AstralDragonPickaxeScreen::new);
            MenuScreens.m_96206_(ModMenus.ASTRAL_DRAGON_PICKAXE_AUTOMATION.get(), AstralDragonPickaxeAutomationScreen::new);
            MenuScreens.m_96206_(ModMenus.ASTRAL_ASCENSION_ALTAR_MENU.get(), AstralAscensionAltarScreen::new);
            MinecraftForge.registerConfigScreen(parent -> new AstralDragonPickaxeConfigScreen(parent));
        });
    }
}
