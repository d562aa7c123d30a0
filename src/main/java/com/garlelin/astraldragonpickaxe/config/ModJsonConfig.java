/*
 * Loads progression.json and recipes.json from a mod folder under the game's config directory into
 * the static PROGRESSION and RECIPES objects, copying bundled defaults into place when a file is
 * absent. loadAll reads each file with Gson and falls back to the bundled resource for a file it
 * cannot parse. It then runs sanitize to fill nulls and clamp numbers, runs migrateRecipes to
 * replace old default recipes, and writes the results back.
 * migrateQuickProgressionSettingsIfNeeded must run after a load: it copies legacy curve settings
 * into the Forge common config, clears them from the JSON objects and sets a marker so the import
 * happens once. Both public methods are synchronized on the class and share the UNREADABLE set,
 * which stops a file that failed to parse from being overwritten.
 */
package com.garlelin.astraldragonpickaxe.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.garlelin.astraldragonpickaxe.AstralDragonPickaxe;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Externalized JSON configuration loader backed by Gson.
 */
public final class ModJsonConfig {
    /**
     * Pretty printing keeps the rewritten files readable for hand editing, and the same instance
     * is used for both reading and writing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Both methods resolve the same subfolder, so the migration rewrites the same files that
     * loadAll read.
     */
    private static final String DIR_NAME = "astraldragonpickaxe";
    /** Files that failed to parse in the current load; write leaves them as the user wrote them. */
    private static final Set<Path> UNREADABLE = new HashSet<>();

    /**
     * Volatile so readers on other threads see each object that loadAll assigns; this initial
     * instance serves until the first load.
     */
    public static volatile ProgressionFile PROGRESSION = new ProgressionFile();
    /**
     * Follows the same publication rule as PROGRESSION and is replaced on every load.
     */
    public static volatile RecipesFile RECIPES = new RecipesFile();

    private ModJsonConfig() {}

    /**
     * Any exception from directory creation, default copying, sanitizing or writing drops into the
     * catch branch. That branch uses only the bundled defaults, skips migrateRecipes and writes
     * nothing.
     */
    public static synchronized void loadAll() {
        Path dir = FMLPaths.CONFIGDIR.get().resolve(DIR_NAME);
        try {
            Files.createDirectories(dir);
            Path progression = dir.resolve("progression.json");
            Path recipes = dir.resolve("recipes.json");

            // Copying comes before reading, so a first start reads the bundled defaults from disk;
            // a missing bundled resource throws here and sends the whole load to the catch branch.
            copyDefaultIfMissing("/defaults/progression.json", progression);
            copyDefaultIfMissing("/defaults/recipes.json", recipes);

            // Cleared before reading so a file that failed on an earlier load but now parses is
            // written again.
            UNREADABLE.clear();
            // For a file it cannot parse, read returns the bundled default, or null if that also
            // fails; sanitize below turns null into a fresh object.
            PROGRESSION = read(progression, ProgressionFile.class, "/defaults/progression.json");
            RECIPES = read(recipes, RecipesFile.class, "/defaults/recipes.json");
            // Must run before migrateRecipes, which reads pickaxeRecipe.ingredients without a null
            // check.
            sanitize();
            migrateRecipes();
            // Both files are rewritten on every load, so migrated and normalized values persist
            // and unknown JSON keys are dropped; write skips a file that failed to parse.
            write(progression, PROGRESSION);
            write(recipes, RECIPES);

            AstralDragonPickaxe.LOGGER.info("Loaded Astral Dragon Pickaxe JSON configs from {}", dir.toAbsolutePath());
        } catch (Exception ex) {
            AstralDragonPickaxe.LOGGER.error("Failed to load Astral Dragon Pickaxe JSON configs. Bundled defaults will be used.", ex);
            // These fresh instances come only from field initializers and are used when the
            // bundled resource is absent or cannot be parsed.
            PROGRESSION = readBundled("/defaults/progression.json", ProgressionFile.class, new ProgressionFile());
            RECIPES = readBundled("/defaults/recipes.json", RecipesFile.class, new RecipesFile());
            sanitize();
        }
    }

    /**
     * Mutates the current PROGRESSION and RECIPES so that every collection and nested object used
     * later is non-null and every curve number is finite and non-negative. finitePositiveOrZero
     * keeps zero and replaces NaN, infinity or a negative value with the field's default: a
     * firstLevelXp of -10 becomes 250, while 0 stays 0.
     */
    private static void sanitize() {
        if (PROGRESSION == null) PROGRESSION = new ProgressionFile();
        if (RECIPES == null) RECIPES = new RecipesFile();
        if (PROGRESSION.groups == null) PROGRESSION.groups = new ArrayList<>();
        if (PROGRESSION.blockOverrides == null) PROGRESSION.blockOverrides = new LinkedHashMap<>();
        if (PROGRESSION.customRequiredXp == null) PROGRESSION.customRequiredXp = new LinkedHashMap<>();
        if (PROGRESSION.xp != null) {
            // Old nested custom XP values are copied up only while the top-level map is empty, so
            // top-level entries are never merged with or overwritten by them.
            if (PROGRESSION.xp.customRequiredXp != null && PROGRESSION.customRequiredXp.isEmpty()) {
                PROGRESSION.customRequiredXp.putAll(PROGRESSION.xp.customRequiredXp);
            }
            PROGRESSION.xp.firstLevelXp = finitePositiveOrZero(PROGRESSION.xp.firstLevelXp, 250D);
            PROGRESSION.xp.growthMultiplier = finitePositiveOrZero(PROGRESSION.xp.growthMultiplier, 1.05D);
            PROGRESSION.xp.arithmeticIncrease = finitePositiveOrZero(PROGRESSION.xp.arithmeticIncrease, 250D);
            PROGRESSION.xp.globalMultiplier = finitePositiveOrZero(PROGRESSION.xp.globalMultiplier, 1D);
        }
        // Checked only when present, because null is what marks this legacy value as absent for
        // the later migration.
        if (PROGRESSION.legacyBlockXpMultiplier != null) PROGRESSION.legacyBlockXpMultiplier = finitePositiveOrZero(PROGRESSION.legacyBlockXpMultiplier, 1D);
        // A missing recipe is replaced with the built-in default, not with the bundled file's
        // version.
        if (RECIPES.pickaxeRecipe == null) RECIPES.pickaxeRecipe = RecipesFile.defaultPickaxeRecipe();
        if (RECIPES.pickaxeRecipe.ingredients == null) RECIPES.pickaxeRecipe.ingredients = new ArrayList<>();
        if (RECIPES.pickaxeRecipe.pattern == null) RECIPES.pickaxeRecipe.pattern = new ArrayList<>();
        if (RECIPES.pickaxeRecipe.key == null) RECIPES.pickaxeRecipe.key = new LinkedHashMap<>();
        if (RECIPES.altarRecipe == null) RECIPES.altarRecipe = RecipesFile.defaultAltarRecipe();
        if (RECIPES.altarRecipe.ingredients == null) RECIPES.altarRecipe.ingredients = new ArrayList<>();
        if (RECIPES.altarRecipe.pattern == null) RECIPES.altarRecipe.pattern = new ArrayList<>();
        if (RECIPES.altarRecipe.key == null) RECIPES.altarRecipe.key = new LinkedHashMap<>();
        if (RECIPES.upgrade == null) RECIPES.upgrade = new UpgradeRecipe();
        if (RECIPES.upgrade.ingredients == null) RECIPES.upgrade.ingredients = new ArrayList<>();
        if (RECIPES.upgrade.levelOverrides == null) RECIPES.upgrade.levelOverrides = new LinkedHashMap<>();


        // Any ingredient that still carries base or perLevel marks the file as using the older
        // per-ingredient fields.
        boolean hasLegacyIngredientCurve = false;
        for (ScalingIngredient ingredient : RECIPES.upgrade.ingredients) {
            if (ingredient != null && (ingredient.legacyBase != null || ingredient.legacyPerLevel != null)) {
                hasLegacyIngredientCurve = true;
                break;
            }
        }
        // Conversion happens only when no progression block exists. It attaches a default block
        // for the quick-settings import to read and moves each legacy integer, so base 3 and
        // perLevel 2 become baseOffset 3.0 and multiplier 2.0. When a block already exists, the
        // legacy fields are left as they are.
        if (RECIPES.upgrade.progression == null && hasLegacyIngredientCurve) {
            RECIPES.upgrade.progression = UpgradeProgression.defaultProgression();
            for (ScalingIngredient ingredient : RECIPES.upgrade.ingredients) {
                if (ingredient == null) continue;
                if (ingredient.legacyBase != null) ingredient.baseOffset = ingredient.legacyBase;
                if (ingredient.legacyPerLevel != null) ingredient.multiplier = ingredient.legacyPerLevel;
                ingredient.legacyBase = null;
                ingredient.legacyPerLevel = null;
            }
            AstralDragonPickaxe.LOGGER.info("Migrated legacy per-resource upgrade fields before quick-settings migration.");
        }

        // Once the quick-settings migration has cleared progression it is null, so these defaults
        // apply only to files that still carry the legacy block.
        UpgradeProgression progression = RECIPES.upgrade.progression;
        if (progression != null) {
            progression.firstLevelAmount = finitePositiveOrZero(progression.firstLevelAmount, 1D);
            progression.arithmeticIncrease = finitePositiveOrZero(progression.arithmeticIncrease, 1D);
            progression.growthMultiplier = finitePositiveOrZero(progression.growthMultiplier, 1.05D);
            progression.globalMultiplier = finitePositiveOrZero(progression.globalMultiplier, 1D);
            if (progression.type == null || progression.type.isBlank()) progression.type = "ARITHMETIC";
            if (progression.rounding == null || progression.rounding.isBlank()) progression.rounding = "CEIL";
        }
        if (RECIPES.upgrade.rounding == null || RECIPES.upgrade.rounding.isBlank()) {
            // Inherits the legacy progression rounding when present; sanitize has already filled
            // progression.rounding, so a non-null progression always supplies its own value.
            RECIPES.upgrade.rounding = (progression != null && progression.rounding != null) ? progression.rounding : "CEIL";
        }
        // Unlike the curve settings, these values are checked only for finiteness, so a negative
        // multiplier or offset is kept.
        for (ScalingIngredient ingredient : RECIPES.upgrade.ingredients) {
            if (ingredient == null) continue;
            if (!Double.isFinite(ingredient.multiplier)) ingredient.multiplier = 1D;
            if (!Double.isFinite(ingredient.baseOffset)) ingredient.baseOffset = 0D;
        }
    }

    /** Imports old JSON control settings into the native Forge TOML config once. */
    public static synchronized void migrateQuickProgressionSettingsIfNeeded() {
        // Exits when either object is missing or the marker is set; otherwise it relies on
        // sanitize having run, since customRequiredXp is used without a null check.
        if (PROGRESSION == null || RECIPES == null || PROGRESSION.quickSettingsMigrated) return;
        // The non-short-circuit |= below evaluates every migrateIfDefault call, so each setting is
        // still considered after an earlier one has changed.
        boolean changedCommon = false;
        XpProgression oldXp = PROGRESSION.xp;
        if (oldXp != null) {
            // Any XP type other than ARITHMETIC, in any case and including null, is imported as
            // GEOMETRIC.
            String oldType = ("ARITHMETIC".equalsIgnoreCase(oldXp.type)) ? "ARITHMETIC" : "GEOMETRIC";
            changedCommon |= migrateIfDefault(CommonConfig.XP_PROGRESSION_TYPE, oldType);
            changedCommon |= migrateIfDefault(CommonConfig.XP_FIRST_LEVEL, oldXp.firstLevelXp);
            changedCommon |= migrateIfDefault(CommonConfig.XP_GROWTH_MULTIPLIER, oldXp.growthMultiplier);
            changedCommon |= migrateIfDefault(CommonConfig.XP_ARITHMETIC_INCREASE, oldXp.arithmeticIncrease);
            changedCommon |= migrateIfDefault(CommonConfig.XP_REQUIREMENT_MULTIPLIER, oldXp.globalMultiplier);
            if (oldXp.customRequiredXp != null && PROGRESSION.customRequiredXp.isEmpty()) PROGRESSION.customRequiredXp.putAll(oldXp.customRequiredXp);
        }
        // A negative legacy block XP is raised to 0 before import.
        if (PROGRESSION.legacyDefaultBlockXp != null) changedCommon |= migrateIfDefault(CommonConfig.DEFAULT_BLOCK_XP, Math.max(0, PROGRESSION.legacyDefaultBlockXp));
        if (PROGRESSION.legacyBlockXpMultiplier != null) changedCommon |= migrateIfDefault(CommonConfig.BLOCK_XP_MULTIPLIER, PROGRESSION.legacyBlockXpMultiplier);
        UpgradeProgression oldResources = RECIPES.upgrade == null ? null : RECIPES.upgrade.progression;
        if (oldResources != null) {
            // The resource curve defaults the other way: only GEOMETRIC is kept, and anything else
            // becomes ARITHMETIC.
            String oldType = ("GEOMETRIC".equalsIgnoreCase(oldResources.type)) ? "GEOMETRIC" : "ARITHMETIC";
            changedCommon |= migrateIfDefault(CommonConfig.RESOURCE_PROGRESSION_TYPE, oldType);
            changedCommon |= migrateIfDefault(CommonConfig.RESOURCE_FIRST_LEVEL_AMOUNT, oldResources.firstLevelAmount);
            changedCommon |= migrateIfDefault(CommonConfig.RESOURCE_ARITHMETIC_INCREASE, oldResources.arithmeticIncrease);
            changedCommon |= migrateIfDefault(CommonConfig.RESOURCE_GROWTH_MULTIPLIER, oldResources.growthMultiplier);
            changedCommon |= migrateIfDefault(CommonConfig.RESOURCE_REQUIREMENT_MULTIPLIER, oldResources.globalMultiplier);
            // Legacy rounding always replaces the current upgrade rounding, unlike the TOML
            // values, which replace only defaults.
            if (oldResources.rounding != null && !oldResources.rounding.isBlank()) RECIPES.upgrade.rounding = oldResources.rounding;
        }
        // The common config is saved only when at least one value was actually imported.
        if (changedCommon) {
            CommonConfig.SPEC.save();
        }
        // Legacy fields are cleared and the marker set even when nothing was imported, so later
        // calls return at the first check; Gson omits null fields when writing by default.
        PROGRESSION.xp = null;
        PROGRESSION.legacyDefaultBlockXp = null;
        PROGRESSION.legacyBlockXpMultiplier = null;
        if (RECIPES.upgrade != null) RECIPES.upgrade.progression = null;
        PROGRESSION.quickSettingsMigrated = true;
        // Write failures are logged and not rethrown, and the in-memory marker stays set; write
        // still skips any file the last load marked unreadable.
        try {
            Path dir = FMLPaths.CONFIGDIR.get().resolve(DIR_NAME);
            write(dir.resolve("progression.json"), PROGRESSION);
            write(dir.resolve("recipes.json"), RECIPES);
            AstralDragonPickaxe.LOGGER.info("Migrated quick progression balance controls to astraldragonpickaxe-common.toml.");
        } catch (Exception ex) {
            AstralDragonPickaxe.LOGGER.error("Failed to persist v0.1.8.1 progression migration.", ex);
        }
    }

    /**
     * Imports legacy values only into a target that still equals its declared default, so a value
     * the player has already changed takes precedence. If a target's default is 250 and it still
     * holds 250, a legacy 400 replaces it; if it holds 300, it stays. The result reports whether
     * anything was set.
     */
    private static <T> boolean migrateIfDefault(ForgeConfigSpec.ConfigValue<T> target, T legacyValue) {
        if (legacyValue != null && Objects.equals(target.get(), target.getDefault())) {
            target.set(legacyValue);
            return true;
        }
        return false;
    }

    /**
     * A value of -0.0 passes because it compares equal to zero.
     */
    private static double finitePositiveOrZero(double value, double fallback) {
        return Double.isFinite(value) && value >= 0D ? value : fallback;
    }

    /**
     * Replaces the earlier shapeless default pickaxe recipes with the shaped default.
     */
    private static void migrateRecipes() {
        // Each old default is compared as an item-to-count map, so ingredient order does not
        // matter; the replacement recipe has an empty ingredient list, so this check cannot match
        // it on later loads.
        if (matchesIngredients(RECIPES.pickaxeRecipe.ingredients, Map.of(
                "minecraft:stone_pickaxe", 1, "minecraft:gold_block", 1, "minecraft:diamond_block", 1
        )) || matchesIngredients(RECIPES.pickaxeRecipe.ingredients, Map.of(
                "minecraft:diamond_pickaxe", 1,
                "minecraft:diamond_axe", 1,
                "minecraft:diamond_sword", 1,
                "minecraft:diamond_block", 1,
                "minecraft:gold_block", 1
        ))) {
            RECIPES.pickaxeRecipe = RecipesFile.defaultPickaxeRecipe();
            AstralDragonPickaxe.LOGGER.info("Migrated the legacy Astral Dragon Pickaxe recipe to the v0.1.8 shaped default.");
        }
    }

    /**
     * Counts are summed per item id before the comparison, so two gold_block entries of 1 give
     * gold_block=2 and fail a set that expects 1. An empty list fails, and so does any list with a
     * null entry, a null id or a count of zero or less.
     */
    private static boolean matchesIngredients(List<ItemCount> ingredients, Map<String, Integer> expected) {
        if (ingredients == null || ingredients.isEmpty()) return false;
        Map<String, Integer> actual = new LinkedHashMap<>();
        for (ItemCount entry : ingredients) {
            if (entry == null || entry.item == null || entry.count <= 0) return false;
            actual.merge(entry.item, entry.count, Integer::sum);
        }
        // Map equality ignores insertion order but needs exactly the same keys, so an extra item
        // fails the match.
        return actual.equals(expected);
    }

    /**
     * An existing file is never overwritten; REPLACE_EXISTING matters only if the file appears
     * between the check and the copy.
     */
    private static void copyDefaultIfMissing(String resource, Path target) throws IOException {
        if (Files.exists(target)) return;
        try (InputStream in = ModJsonConfig.class.getResourceAsStream(resource)) {
            if (in == null) throw new IOException("Missing bundled resource " + resource);
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * A file recorded as unparsable is left on disk as the user wrote it; any other file is
     * truncated and replaced with Gson's pretty-printed form.
     */
    private static void write(Path path, Object value) throws IOException {
        if (UNREADABLE.contains(path)) return;
        try (Writer w = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            GSON.toJson(value, w);
        }
    }

    /**
     * A parse that yields null, as for an empty file, falls to the bundled default without marking
     * the file unreadable, so loadAll then overwrites it with that default. An exception from
     * either I/O or malformed JSON marks the file so it is not rewritten.
     */
    private static <T> T read(Path path, Class<T> type, String fallbackResource) {
        try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            T parsed = GSON.fromJson(r, type);
            if (parsed != null) return parsed;
        } catch (Exception ex) {
            UNREADABLE.add(path);
            AstralDragonPickaxe.LOGGER.error("Invalid config {}. Using bundled default for this file.", path, ex);
        }
        // A null fallback lets sanitize rebuild the object when the bundled resource also fails.
        return readBundled(fallbackResource, type, null);
    }

    /**
     * Returns fallback when the resource is absent, parses to null or throws; errors are logged
     * and not propagated.
     */
    private static <T> T readBundled(String resource, Class<T> type, T fallback) {
        try (InputStream in = ModJsonConfig.class.getResourceAsStream(resource)) {
            if (in == null) return fallback;
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                T parsed = GSON.fromJson(r, type);
                return parsed != null ? parsed : fallback;
            }
        } catch (Exception ex) {
            AstralDragonPickaxe.LOGGER.error("Failed to read bundled config {}", resource, ex);
            return fallback;
        }
    }

    /**
     * Gson fills these public fields by name, and fields absent from the JSON keep their
     * initializer values because Gson creates the object through the no-argument constructor.
     */
    public static final class ProgressionFile {
        /** Internal one-time migration marker; not exposed as a player-facing control. */
        public boolean quickSettingsMigrated;
        public Map<String, Integer> customRequiredXp = new LinkedHashMap<>();
        public Map<String, Integer> blockOverrides = new LinkedHashMap<>();
        public List<XpGroup> groups = new ArrayList<>();
        /** Legacy pre-0.1.8.1 fields retained only for one-time TOML migration. */
        public XpProgression xp;
        /**
         * Boxed types let a missing key read as null, which is how sanitize and the migration tell
         * an absent legacy value from zero.
         */
        @SerializedName("defaultBlockXp") public Integer legacyDefaultBlockXp;
        @SerializedName("blockXpMultiplier") public Double legacyBlockXpMultiplier;
    }

    /**
     * The alternate names are accepted when reading, but writes always use the primary name.
     */
    public static final class XpProgression {
        public String type = "GEOMETRIC";
        @SerializedName(value = "firstLevelXp", alternate = {"baseXp"}) public double firstLevelXp = 250D;
        @SerializedName(value = "growthMultiplier", alternate = {"growthFactor"}) public double growthMultiplier = 1.05D;
        @SerializedName(value = "arithmeticIncrease", alternate = {"arithmeticStep"}) public double arithmeticIncrease = 250D;
        public double globalMultiplier = 1D;
        public Map<String, Integer> customRequiredXp = new LinkedHashMap<>();
    }

    /**
     * A group that omits fields gets one XP and empty block and tag lists.
     */
    public static final class XpGroup {
        public String name = "group";
        public int xp = 1;
        public List<String> blocks = new ArrayList<>();
        public List<String> tags = new ArrayList<>();
    }

    /**
     * Initializers supply the default recipes when a key is absent, but an explicit JSON null
     * still reaches sanitize.
     */
    public static final class RecipesFile {
        /** Preferred compact shaped recipe. */
        public CraftingRecipeDefinition pickaxeRecipe = defaultPickaxeRecipe();
        /** Altar recipe; the default is a shapeless ingredient list. */
        public CraftingRecipeDefinition altarRecipe = defaultAltarRecipe();
        public UpgradeRecipe upgrade = new UpgradeRecipe();

        private static CraftingRecipeDefinition defaultPickaxeRecipe() {
            CraftingRecipeDefinition recipe = new CraftingRecipeDefinition();
            // Three rows of three columns, each letter resolved through key; the space has no key
            // entry. The ArrayList copy keeps the list mutable, unlike List.of.
            recipe.pattern = new ArrayList<>(List.of("PAS", "GDG", " D "));
            recipe.key = new LinkedHashMap<>();
            recipe.key.put("P", "minecraft:diamond_pickaxe");
            recipe.key.put("A", "minecraft:diamond_axe");
            recipe.key.put("S", "minecraft:diamond_sword");
            recipe.key.put("D", "minecraft:diamond_block");
            recipe.key.put("G", "minecraft:gold_block");
            return recipe;
        }

        /**
         * Pattern and key stay empty, so isShaped reports false and the ingredient list is used.
         */
        private static CraftingRecipeDefinition defaultAltarRecipe() {
            CraftingRecipeDefinition recipe = new CraftingRecipeDefinition();
            recipe.ingredients.add(item("minecraft:crafting_table", 1));
            recipe.ingredients.add(item("minecraft:iron_ingot", 5));
            recipe.ingredients.add(item("minecraft:gold_ingot", 2));
            recipe.ingredients.add(item("minecraft:diamond", 1));
            return recipe;
        }
    
        private static ItemCount item(String id, int count) {
            ItemCount entry = new ItemCount();
            entry.item = id;
            entry.count = count;
            return entry;
        }
    }

    /** Crafting recipe definition: shaped when pattern and key are present, otherwise shapeless ingredients. */
    public static final class CraftingRecipeDefinition {
        public List<String> pattern = new ArrayList<>();
        public Map<String, String> key = new LinkedHashMap<>();
        /** Shapeless ingredient list. */
        public List<ItemCount> ingredients = new ArrayList<>();

        /**
         * A pattern without a key, or a key without a pattern, counts as shapeless.
         */
        public boolean isShaped() {
            return pattern != null && !pattern.isEmpty() && key != null && !key.isEmpty();
        }
    }

    /**
     * sanitize fills a blank rounding from the legacy progression block, or CEIL, and the
     * quick-settings migration may overwrite it once.
     */
    public static final class UpgradeRecipe {
        /** Rounding mode for upgrade amounts. */
        public String rounding = "CEIL";
        /** Legacy progression settings, migrated once to the common config and then cleared. */
        public UpgradeProgression progression;
        public List<ScalingIngredient> ingredients = new ArrayList<>();
        /** Optional authored ingredient sets for specific upgrade levels, keyed by level as a string. */
        public Map<String, List<FixedIngredient>> levelOverrides = new LinkedHashMap<>();
    }

    public static final class UpgradeProgression {
        /** ARITHMETIC or GEOMETRIC. */
        public String type = "ARITHMETIC";
        public double firstLevelAmount = 1D;
        public double arithmeticIncrease = 1D;
        public double growthMultiplier = 1.05D;
        public double globalMultiplier = 1D;
        public String rounding = "CEIL";

        /**
         * Returns a fresh instance holding only the field initializers: ARITHMETIC, amounts of 1,
         * growth 1.05 and CEIL rounding.
         */
        public static UpgradeProgression defaultProgression() {
            return new UpgradeProgression();
        }
    }

    /**
     * Used in shapeless lists, where matchesIngredients rejects any entry with a count of zero or
     * less.
     */
    public static class ItemCount { public String item = "minecraft:air"; public int count = 1; }

    /**
     * When the legacy fields are present and no progression block exists, sanitize moves them into
     * baseOffset and multiplier and nulls them, so Gson leaves them out on write.
     */
    public static final class ScalingIngredient {
        public String item = "minecraft:air";
        /** Multiplies the shared upgrade amount. */
        public double multiplier = 1D;
        /** Offset applied to the shared upgrade amount. */
        public double baseOffset = 0D;

        // Kept so old files can still be read and migrated on first start.
        @SerializedName("base") public Integer legacyBase;
        @SerializedName("perLevel") public Integer legacyPerLevel;
    }


    /**
     * Used in levelOverrides, where the amount is given directly rather than derived from a shared
     * upgrade amount.
     */
    public static final class FixedIngredient {
        public String item = "minecraft:air";
        public int amount = 1;
    }
}
