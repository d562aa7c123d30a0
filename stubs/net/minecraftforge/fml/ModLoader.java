// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/** The loader: finds the mods on the classpath, constructs them and fires their loading events. */
public final class ModLoader {
    /** Key mappings registered by the mods, for the client to pick up when it starts. */
    public static final List<KeyMapping> keyMappings = new ArrayList<>();

    private static boolean loaded;

    public static void loadMods() {
        if (loaded) {
            return;
        }
        loaded = true;
        List<Class<?>> classes = discoverClasses();
        List<IEventBus> modBuses = new ArrayList<>();
        for (Class<?> modClass : classes) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null) {
                continue;
            }
            IEventBus bus = new EventBus();
            modBuses.add(bus);
            ModList.get().addLoadedMod(mod.value());
            FMLJavaModLoadingContext.get().modEventBus = bus;
            try {
                modClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Failed to construct mod " + mod.value(), e.getCause() != null ? e.getCause() : e);
            }
            for (Class<?> subscriber : classes) {
                Mod.EventBusSubscriber sub = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                // The Dist list of the annotation is ignored, so a subscriber is registered on
                // either side, unlike Forge, which skips classes not marked for the running side.
                if (sub != null && sub.modid().equals(mod.value())) {
                    (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(subscriber);
                }
            }
        }

        // Only these four registries get a RegisterEvent, in this fixed order, unlike Forge, which
        // fires one for each of its registries.
        for (IForgeRegistry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS,
                ForgeRegistries.MENU_TYPES, ForgeRegistries.RECIPE_SERIALIZERS)) {
            modBuses.forEach(bus -> bus.post(new RegisterEvent(registry)));
        }

        ModLoadingContext.get().configs.forEach((fileName, spec) -> spec.load(FMLPaths.CONFIGDIR.get().resolve(fileName)));

        // Only the client setup event is fired, unlike Forge, which fires the common setup event
        // before the sided one.
        for (IEventBus bus : modBuses) {
            FMLClientSetupEvent setup = new FMLClientSetupEvent();
            bus.post(setup);
            setup.runWork();
        }

        for (IEventBus bus : modBuses) {
            RegisterKeyMappingsEvent event = new RegisterKeyMappingsEvent();
            bus.post(event);
            keyMappings.addAll(event.getMappings());
        }
    }

    /** The classes (loaded without initialising) under each classpath directory holding META-INF/mods.toml. */
    private static List<Class<?>> discoverClasses() {
        ClassLoader loader = ModLoader.class.getClassLoader();
        TreeSet<String> names = new TreeSet<>();
        List<Class<?>> classes = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                Path root = Path.of(url.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.map(path -> root.relativize(path).toString())
                            .filter(name -> name.endsWith(".class"))
                            .forEach(name -> names.add(name.substring(0, name.length() - ".class".length()).replace(File.separatorChar, '.')));
                }
            }
            for (String name : names) {
                classes.add(Class.forName(name, false, loader));
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return classes;
    }
}
