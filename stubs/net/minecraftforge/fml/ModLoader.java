// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

import com.google.common.collect.ObjectArrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/** The loader: finds the mods on the classpath, constructs them and fires their loading events. */
public final class ModLoader {
    /** Key mappings registered while no client existed, for the client to pick up when it starts. */
    public static final List<KeyMapping> keyMappings = new ArrayList<>();

    private static boolean loaded;

    private ModLoader() {
    }

    public static synchronized void loadMods() {
        if (loaded) {
            return;
        }
        loaded = true;
        List<Class<?>> classes = discoverClasses();
        Map<String, IEventBus> modBuses = new LinkedHashMap<>();
        for (Class<?> modClass : classes) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null) {
                continue;
            }
            IEventBus bus = new EventBus();
            modBuses.put(mod.value(), bus);
            ModList.get().addLoadedMod(mod.value());
            FMLJavaModLoadingContext.get().modEventBus = bus;
            try {
                modClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Failed to construct mod " + mod.value(), e.getCause() != null ? e.getCause() : e);
            }
            for (Class<?> subscriber : classes) {
                Mod.EventBusSubscriber sub = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(mod.value()))) {
                    (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(subscriber);
                }
            }
        }

        for (IForgeRegistry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS,
                ForgeRegistries.MENU_TYPES, ForgeRegistries.RECIPE_SERIALIZERS)) {
            modBuses.values().forEach(bus -> bus.post(new RegisterEvent(registry)));
        }

        for (ModConfig config : ModLoadingContext.get().configs) {
            if (config.getType() != ModConfig.Type.SERVER) {
                config.getSpec().load(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
            }
        }

        for (IEventBus bus : modBuses.values()) {
            FMLClientSetupEvent setup = new FMLClientSetupEvent();
            bus.post(setup);
            setup.runWork();
        }

        List<KeyMapping> mappings = new ArrayList<>();
        for (IEventBus bus : modBuses.values()) {
            RegisterKeyMappingsEvent event = new RegisterKeyMappingsEvent();
            bus.post(event);
            for (KeyMapping mapping : event.getMappings()) {
                mappings.add(mapping);
            }
        }
        Minecraft client = Minecraft.m_91087_();
        if (client == null) {
            keyMappings.addAll(mappings);
        } else {
            client.f_91066_.f_92059_ = ObjectArrays.concat(client.f_91066_.f_92059_, mappings.toArray(new KeyMapping[0]), KeyMapping.class);
        }
    }

    /** Classes under the roots holding META-INF/mods.toml; under every classpath directory if those hold no @Mod class
     * (in a development run the resources and the classes are separate directories). */
    private static List<Class<?>> discoverClasses() {
        ClassLoader loader = ModLoader.class.getClassLoader();
        try {
            List<Path> roots = new ArrayList<>();
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                if (url.getProtocol().equals("jar")) {
                    roots.add(Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()));
                } else {
                    roots.add(Path.of(url.toURI()).getParent().getParent());
                }
            }
            List<Class<?>> classes = loadClasses(roots, loader);
            if (classes.stream().noneMatch(c -> c.isAnnotationPresent(Mod.class))) {
                roots.clear();
                for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                    if (Files.isDirectory(Path.of(entry))) {
                        roots.add(Path.of(entry));
                    }
                }
                classes = loadClasses(roots, loader);
            }
            return classes;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Loads (without initialising) every class file under the roots, directories or jars. */
    private static List<Class<?>> loadClasses(List<Path> roots, ClassLoader loader) throws IOException {
        TreeSet<String> names = new TreeSet<>();
        for (Path root : roots) {
            if (Files.isDirectory(root)) {
                collectClassNames(root, names);
            } else {
                try (FileSystem jar = FileSystems.newFileSystem(root)) {
                    collectClassNames(jar.getPath("/"), names);
                }
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                // not loadable here: not a mod class
            }
        }
        return classes;
    }

    private static void collectClassNames(Path root, TreeSet<String> names) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            files.map(path -> root.relativize(path).toString().replace('\\', '/'))
                    .filter(name -> name.endsWith(".class") && !name.endsWith("module-info.class") && !name.endsWith("package-info.class"))
                    .forEach(name -> names.add(name.substring(0, name.length() - ".class".length()).replace('/', '.')));
        }
    }
}
