/*
 * Mod entry point: the constructor attaches the item, block, menu and recipe-serializer registers
 * to the mod event bus, sets up networking, registers the common TOML spec and loads the JSON and
 * resonance configs. It then subscribes this instance to the Forge bus, which is what lets
 * onServerStarting load both configs again and then run the quick-progression migration.
 */
package com.garlelin.astraldragonpickaxe;

import com.mojang.logging.LogUtils;
import com.garlelin.astraldragonpickaxe.config.CommonConfig;
import com.garlelin.astraldragonpickaxe.config.ModJsonConfig;
import com.garlelin.astraldragonpickaxe.config.ResonanceConfig;
import com.garlelin.astraldragonpickaxe.network.ModNetwork;
import com.garlelin.astraldragonpickaxe.registry.ModBlocks;
import com.garlelin.astraldragonpickaxe.registry.ModItems;
import com.garlelin.astraldragonpickaxe.registry.ModMenus;
import com.garlelin.astraldragonpickaxe.registry.ModRecipeSerializers;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(AstralDragonPickaxe.MOD_ID)
public final class AstralDragonPickaxe {
    public static final String MOD_ID = "astraldragonpickaxe";
    public static final Logger LOGGER = LogUtils.getLogger();

    public AstralDragonPickaxe() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(bus);
        ModBlocks.BLOCKS.register(bus);
        ModMenus.MENUS.register(bus);
        ModRecipeSerializers.RECIPE_SERIALIZERS.register(bus);
        ModNetwork.register();
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, CommonConfig.SPEC, "astraldragonpickaxe-common.toml");

        ModJsonConfig.loadAll();
        ResonanceConfig.load();
        // Without this instance registration, the non-static @SubscribeEvent handler below would
        // never receive ServerStartingEvent.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        ModJsonConfig.loadAll();
        ResonanceConfig.load();
        // The migration runs after both loads in this handler, so it works on the values just read
        // rather than those read at construction.
        ModJsonConfig.migrateQuickProgressionSettingsIfNeeded();
    }
}
