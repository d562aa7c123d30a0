// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** The crafting recipes of every data/NAMESPACE/recipes/PATH.json on the classpath. */
public class RecipeManager {
    private static final Pattern RECIPE_FILE = Pattern.compile("data/([^/]+)/recipes/(.+)\\.json");

    private final Map<ResourceLocation, CraftingRecipe> recipes = new LinkedHashMap<>();

    /** Reads the recipe files; each "type" is looked up in RECIPE_SERIALIZERS, unknown types are skipped. */
    public static RecipeManager load() {
        Map<String, URL> files = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = RecipeManager.class.getClassLoader().getResources("data");
            for (URL root : Collections.list(roots)) {
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (String name : jar.stream().map(e -> e.getName()).toList()) {
                        files.putIfAbsent(name, new URL(root, "/" + name));
                    }
                } else {
                    Path base = Path.of(root.toURI()).getParent();
                    try (Stream<Path> walk = Files.walk(base.resolve("data"))) {
                        for (Path file : walk.toList()) {
                            files.putIfAbsent(base.relativize(file).toString().replace('\\', '/'), file.toUri().toURL());
                        }
                    }
                }
            }
            RecipeManager manager = new RecipeManager();
            for (Map.Entry<String, URL> file : files.entrySet()) {
                Matcher matcher = RECIPE_FILE.matcher(file.getKey());
                if (matcher.matches()) {
                    try (Reader reader = new InputStreamReader(file.getValue().openStream(), StandardCharsets.UTF_8)) {
                        manager.add(new ResourceLocation(matcher.group(1), matcher.group(2)), JsonParser.parseReader(reader).getAsJsonObject());
                    }
                }
            }
            return manager;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private void add(ResourceLocation id, JsonObject json) {
        if (!json.has("type")) {
            return;
        }
        RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(json.get("type").getAsString()));
        if (serializer != null && serializer.fromJson(id, json) instanceof CraftingRecipe recipe) {
            recipes.put(id, recipe);
        }
    }

    /** The first recipe whose m_5818_ matches the grid. */
    public Optional<CraftingRecipe> getRecipeFor(CraftingContainer container, Level level) {
        return recipes.values().stream().filter(recipe -> recipe.m_5818_(container, level)).findFirst();
    }
}
