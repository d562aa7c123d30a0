/*
 * Holds the Stellar Resonance groups, read from a JSON file under the Forge config directory and
 * merged with a bundled copy of the same file, and turns them into a match rule for a starting
 * block. load reads or creates the file, sanitizeAndMergeDefaults normalizes it, and the result
 * replaces DATA as a whole. The getters and setters work on that object under the class lock, and
 * save writes it back. resolve reads DATA once without the lock and returns a Match holding the
 * group id, the block limit, a top-down flag and the predicate other blocks must pass.
 */
package com.garlelin.astraldragonpickaxe.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public final class ResonanceConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String DIR_NAME = "astraldragonpickaxe";
    private static final String FILE_NAME = "resonance_groups.json";
    private static final String DEFAULT_RESOURCE = "/defaults/resonance_groups.json";

    /**
     * load replaces this as a whole, and it is volatile so that resolve, which takes no lock, sees
     * the latest object; the setters still change group fields inside it in place.
     */
    public static volatile ResonanceFile DATA = new ResonanceFile();

    private ResonanceConfig() {
    }

    /**
     * On first run, writes the bundled file out before reading it. An unparseable or empty file
     * falls back to the bundled data and is left as it is; a file that parsed is written back. If
     * anything throws, the bundled data is used in memory only and nothing is written.
     */
    public static synchronized void load() {
        Path path = configPath();
        try {
            Files.createDirectories(path.getParent());
            copyDefaultIfMissing(DEFAULT_RESOURCE, path);

            ResonanceFile loaded = read(path);
            DATA = loaded == null ? readBundled() : loaded;
            // Runs on both parsed and bundled data, so groups missing from the file are added back
            // before anything is written.
            sanitizeAndMergeDefaults();
            if (loaded != null) {
                write(path, DATA);
            }
            AstralDragonPickaxe.LOGGER.info("Loaded Stellar Resonance groups from {}", path.toAbsolutePath());
        } catch (Exception e) {
            AstralDragonPickaxe.LOGGER.error("Failed to load Stellar Resonance groups. Bundled defaults will be used.", e);
            DATA = readBundled();
            sanitizeAndMergeDefaults();
        }
    }

    public static synchronized void save() {
        try {
            Path path = configPath();
            Files.createDirectories(path.getParent());
            sanitizeAndMergeDefaults();
            write(path, DATA);
        } catch (Exception e) {
            AstralDragonPickaxe.LOGGER.error("Failed to save Stellar Resonance groups.", e);
        }
    }

    /**
     * Returns a copy in map order, which after a merge lists bundled groups first, so callers keep
     * a stable list even if DATA is replaced.
     */
    public static synchronized List<String> groupIds() {
        if (DATA == null || DATA.groups == null) {
            return List.of();
        }
        return new ArrayList<>(DATA.groups.keySet());
    }

    public static synchronized boolean useGlobalLimit(String groupId) {
        ResonanceGroup group = getGroup(groupId);
        // An unknown id reads as using the global limit, the same as the field default.
        return group == null || group.useGlobalLimit;
    }

    public static synchronized int customLimit(String groupId) {
        ResonanceGroup group = getGroup(groupId);
        // An unknown id reports 100, the default a new group gets, and a negative stored value
        // reads as 0.
        return group == null ? 100 : Math.max(0, group.limit);
    }

    public static synchronized void setUseGlobalLimit(String groupId, boolean value) {
        ResonanceGroup group = getGroup(groupId);
        if (group != null) {
            group.useGlobalLimit = value;
        }
    }

    /**
     * Clamps to 0..4096, so 5000 becomes 4096 and -3 becomes 0. An unknown id is ignored, and only
     * memory changes until save runs.
     */
    public static synchronized void setCustomLimit(String groupId, int value) {
        ResonanceGroup group = getGroup(groupId);
        if (group != null) {
            group.limit = Math.max(0, Math.min(4096, value));
        }
    }

    /**
     * Groups are tried in map order, and only the first group whose blocks or tags match start is
     * used, even when it then yields null; returns null when no group matches.
     */
    public static Match resolve(BlockState start, int globalLimit) {
        ResonanceFile snapshot = DATA;
        if (snapshot == null || snapshot.groups == null) {
            return null;
        }

        for (Map.Entry<String, ResonanceGroup> entry : snapshot.groups.entrySet()) {
            ResonanceGroup group = entry.getValue();
            if (group == null || !matchesConfiguredTarget(group, start)) {
                continue;
            }

            // A group on the global limit gets at least 1, but a custom limit of 0 returns null,
            // which switches resonance off for that group instead of falling through to later
            // groups.
            int limit = group.useGlobalLimit ? Math.max(1, globalLimit) : Math.max(0, group.limit);
            if (limit <= 0) {
                return null;
            }

            String mode = normalizeMode(group.matchMode);
            Predicate<BlockState> predicate;
            if ("GROUP".equals(mode)) {
                // GROUP accepts any block that would itself select this group.
                predicate = candidate -> matchesConfiguredTarget(group, candidate);
            } else if ("ORE_FAMILY".equals(mode)) {
                // ORE_FAMILY keeps the start block's tags in the forge namespace whose path starts
                // with "ores/". forge:ores/iron qualifies, while forge:ores, with path "ores",
                // does not; a candidate passes if it carries any kept tag.
                List<TagKey<Block>> specificOreTags = start.m_204343_()
                        .filter(tag -> {
                            ResourceLocation id = tag.f_203868_();
                            return "forge".equals(id.m_135827_()) && id.m_135815_().startsWith("ores/");
                        })
                        .toList();
                if (!specificOreTags.isEmpty()) {
                    predicate = candidate -> {
                        for (TagKey<Block> tag : specificOreTags) {
                            if (candidate.m_204336_(tag)) {
                                return true;
                            }
                        }
                        return false;
                    };
                } else {
                    // With no such tag, the family is just the start block.
                    Block exact = start.m_60734_();
                    predicate = candidate -> candidate.m_60734_() == exact;
                }
            } else {
                // EXACT, and any unrecognized mode, compares the Block only, so other states of
                // the same block also match.
                Block exact = start.m_60734_();
                predicate = candidate -> candidate.m_60734_() == exact;
            }

            // Falling blocks get top-down order, except anvils and Blocks.f_50260_.
            boolean topDown = isSafeFallingBlock(start);
            return new Match(entry.getKey(), limit, topDown, predicate);
        }

        return null;
    }

    /**
     * A block matches on its registry id, written as namespace:path and compared as an exact
     * string, or on any listed tag. Tag names are parsed on every call, and blank or unparseable
     * ones are skipped.
     */
    private static boolean matchesConfiguredTarget(ResonanceGroup group, BlockState state) {
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (blockId != null && group.blocks != null && group.blocks.contains(blockId.toString())) {
            return true;
        }
        if (group.tags != null) {
            for (String tagName : group.tags) {
                if (tagName == null || tagName.isBlank()) {
                    continue;
                }
                try {
                    TagKey<Block> tag = TagKey.m_203882_(Registry.f_122901_, new ResourceLocation(tagName));
                    if (state.m_204336_(tag)) {
                        return true;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    private static boolean isSafeFallingBlock(BlockState state) {
        Block block = state.m_60734_();
        return block instanceof FallingBlock && !(block instanceof AnvilBlock) && block != Blocks.f_50260_;
    }

    /**
     * Trims and upper-cases, so " group " becomes GROUP; null and anything other than GROUP or
     * ORE_FAMILY become EXACT.
     */
    private static String normalizeMode(String mode) {
        if (mode == null) {
            return "EXACT";
        }
        String normalized = mode.trim().toUpperCase(Locale.ROOT);
        return switch (normalized) {
            case "GROUP", "ORE_FAMILY" -> normalized;
            default -> "EXACT";
        };
    }

    private static synchronized ResonanceGroup getGroup(String groupId) {
        if (DATA == null || DATA.groups == null || groupId == null) {
            return null;
        }
        return DATA.groups.get(groupId);
    }

    /**
     * Rebuilds the map with bundled groups first, in bundled order. Each keeps the file's own
     * object when its key exists and otherwise gets a copy of the default; the file's extra groups
     * follow in their order. A bundled group deleted from the file therefore comes back, and
     * because map order sets resolve's priority, extra groups rank after every bundled one.
     */
    private static void sanitizeAndMergeDefaults() {
        ResonanceFile defaults = readBundled();
        if (DATA == null) {
            DATA = new ResonanceFile();
        }
        if (DATA.groups == null) {
            DATA.groups = new LinkedHashMap<>();
        }
        DATA.version = Math.max(1, DATA.version);

        LinkedHashMap<String, ResonanceGroup> merged = new LinkedHashMap<>();
        if (defaults != null && defaults.groups != null) {
            for (Map.Entry<String, ResonanceGroup> entry : defaults.groups.entrySet()) {
                ResonanceGroup existing = DATA.groups.get(entry.getKey());
                merged.put(entry.getKey(), sanitizeGroup(existing != null ? existing : copyGroup(entry.getValue()), entry.getValue()));
            }
        }
        for (Map.Entry<String, ResonanceGroup> entry : DATA.groups.entrySet()) {
            if (merged.containsKey(entry.getKey())) {
                continue;
            }
            merged.put(entry.getKey(), sanitizeGroup(entry.getValue(), null));
        }
        DATA.groups = merged;
    }

    /**
     * Mutates and returns group. A null group becomes a copy of fallback, or a fresh default group
     * when there is none; limit is clamped to 0..4096 and null lists become empty.
     */
    private static ResonanceGroup sanitizeGroup(ResonanceGroup group, ResonanceGroup fallback) {
        if (group == null) {
            group = fallback == null ? new ResonanceGroup() : copyGroup(fallback);
        }
        group.limit = Math.max(0, Math.min(4096, group.limit));
        group.matchMode = normalizeMode(group.matchMode);
        if (group.blocks == null) {
            group.blocks = new ArrayList<>();
        }
        if (group.tags == null) {
            group.tags = new ArrayList<>();
        }
        return group;
    }

    /**
     * Copies the lists, so a merged group never shares them with the bundled data.
     */
    private static ResonanceGroup copyGroup(ResonanceGroup source) {
        ResonanceGroup copy = new ResonanceGroup();
        if (source == null) {
            return copy;
        }
        copy.useGlobalLimit = source.useGlobalLimit;
        copy.limit = source.limit;
        copy.matchMode = source.matchMode;
        copy.blocks = source.blocks == null ? new ArrayList<>() : new ArrayList<>(source.blocks);
        copy.tags = source.tags == null ? new ArrayList<>() : new ArrayList<>(source.tags);
        return copy;
    }

    private static Path configPath() {
        return FMLPaths.CONFIGDIR.get().resolve(DIR_NAME).resolve(FILE_NAME);
    }

    /**
     * A missing bundled resource throws, which sends load to its catch branch.
     */
    private static void copyDefaultIfMissing(String resource, Path target) throws IOException {
        if (Files.exists(target)) {
            return;
        }
        try (InputStream in = ResonanceConfig.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("Missing bundled resource " + resource);
            }
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static ResonanceFile read(Path path) {
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, ResonanceFile.class);
        } catch (Exception e) {
            AstralDragonPickaxe.LOGGER.error("Invalid Stellar Resonance config {}. Using bundled defaults.", path, e);
            return null;
        }
    }

    /**
     * A missing resource or parse failure yields an empty file with no groups rather than null, so
     * the merge then keeps only the file's own groups.
     */
    private static ResonanceFile readBundled() {
        try (InputStream in = ResonanceConfig.class.getResourceAsStream(DEFAULT_RESOURCE)) {
            if (in == null) {
                return new ResonanceFile();
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                ResonanceFile parsed = GSON.fromJson(reader, ResonanceFile.class);
                return parsed == null ? new ResonanceFile() : parsed;
            }
        } catch (Exception e) {
            AstralDragonPickaxe.LOGGER.error("Failed to read bundled Stellar Resonance config.", e);
            return new ResonanceFile();
        }
    }

    /**
     * Overwrites the whole file with pretty-printed JSON.
     */
    private static void write(Path path, ResonanceFile value) throws IOException {
        try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            GSON.toJson(value, writer);
        }
    }

    /**
     * The LinkedHashMap keeps groups in JSON order, which is the order resolve tries them in.
     */
    public static final class ResonanceFile {
        public int version = 1;
        public LinkedHashMap<String, ResonanceGroup> groups = new LinkedHashMap<>();
    }

    /**
     * Gson builds these through the no-arg constructor, so the initializers supply values for keys
     * the JSON omits.
     */
    public static final class ResonanceGroup {
        public boolean useGlobalLimit = true;
        public int limit = 100;
        public String matchMode = "EXACT";
        public List<String> blocks = new ArrayList<>();
        public List<String> tags = new ArrayList<>();
    }

    /**
     * When built by resolve, limit is always at least 1, and matches simply applies the predicate.
     */
    public record Match(String groupId, int limit, boolean sortTopDown, Predicate<BlockState> predicate) {
        public boolean matches(BlockState state) {
            return predicate.test(state);
        }
    }
}
