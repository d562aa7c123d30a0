// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** The crafting recipes of every data/NAMESPACE/recipes/PATH.json in the classpath folders. */
public class RecipeManager {
    private static final Pattern RECIPE_FILE = Pattern.compile("data/([^/]+)/recipes/(.+)\\.json");

    private final List<CraftingRecipe> recipes = new ArrayList<>();

    /** Reads the recipe files; each "type" is looked up in RECIPE_SERIALIZERS. */
    public static RecipeManager load() {
        RecipeManager manager = new RecipeManager();
        try {
            for (URL root : Collections.list(RecipeManager.class.getClassLoader().getResources("data"))) {
                Path base = Path.of(root.toURI()).getParent();
                try (Stream<Path> walk = Files.walk(base.resolve("data"))) {
                    for (Path file : walk.toList()) {
                        Matcher matcher = RECIPE_FILE.matcher(base.relativize(file).toString().replace('\\', '/'));
                        if (matcher.matches()) {
                            try (Reader reader = Files.newBufferedReader(file)) {
                                manager.add(new ResourceLocation(matcher.group(1), matcher.group(2)), JsonParser.parseReader(reader).getAsJsonObject());
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return manager;
    }

    private void add(ResourceLocation id, JsonObject json) {
        // Unlike the game, which logs and skips a recipe that fails to parse, any failure here
        // ends the whole load.
        RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(json.get("type").getAsString()));
        recipes.add((CraftingRecipe) serializer.fromJson(id, json));
    }

    /** The first recipe whose m_5818_ matches the grid. */
    public Optional<CraftingRecipe> getRecipeFor(CraftingContainer container, Level level) {
        // The game also selects recipes by type. Here every recipe is a crafting one, and the
        // first in file-walk order wins.
        return recipes.stream().filter(recipe -> recipe.m_5818_(container, level)).findFirst();
    }
}
