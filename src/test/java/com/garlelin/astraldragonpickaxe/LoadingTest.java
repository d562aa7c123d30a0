/*
 * Checks what mod loading and server start leave behind: registry entries, channel message types,
 * client key mappings, the config screen and the config files on disk. Two tests write progression
 * or resonance JSON before TestHost.start() so the start reads it. Their finally blocks restore
 * the defaults and reload, so later tests are unaffected.
 */
package com.garlelin.astraldragonpickaxe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlelin.astraldragonpickaxe.block.AstralAscensionAltarBlock;
import com.garlelin.astraldragonpickaxe.client.AstralDragonPickaxeConfigScreen;
import com.garlelin.astraldragonpickaxe.config.CommonConfig;
import com.garlelin.astraldragonpickaxe.config.ModJsonConfig;
import com.garlelin.astraldragonpickaxe.config.ResonanceConfig;
import com.garlelin.astraldragonpickaxe.item.AstralDragonPickaxeItem;
import com.garlelin.astraldragonpickaxe.network.ModNetwork;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LoadingTest {
    private static final Path CONFIG = TestHost.GAME_DIR.resolve("config");
    /**
     * Folder of the mod's JSON config files, inside the game's config folder.
     */
    private static final Path JSON_DIR = CONFIG.resolve("astraldragonpickaxe");

    private static ResourceLocation id(String path) {
        return new ResourceLocation("astraldragonpickaxe", path);
    }

    @Test
    void loadingRegistersEveryEntryAndSubscriberAndWritesTheConfigFiles() throws Exception {
        TestHost.start();
        assertInstanceOf(AstralDragonPickaxeItem.class, ForgeRegistries.ITEMS.getValue(id("astral_dragon_pickaxe")));
        assertInstanceOf(AstralAscensionAltarBlock.class, ForgeRegistries.BLOCKS.getValue(id("astral_ascension_altar")));
        assertInstanceOf(BlockItem.class, ForgeRegistries.ITEMS.getValue(id("astral_ascension_altar")));
        for (String menu : List.of("astral_dragon_pickaxe_config", "astral_dragon_pickaxe_automation", "astral_ascension_altar_menu")) {
            assertTrue(ForgeRegistries.MENU_TYPES.containsKey(id(menu)), menu);
        }
        assertTrue(ForgeRegistries.RECIPE_SERIALIZERS.containsKey(id("configurable_astral_dragon_pickaxe")));
        assertTrue(ForgeRegistries.RECIPE_SERIALIZERS.containsKey(id("configurable_astral_ascension_altar")));
        assertEquals(5, ModNetwork.CHANNEL.getMessageTypes().size());

        // Client subscribers on the mod bus: the config screen factory and the three key mappings.
        assertInstanceOf(AstralDragonPickaxeConfigScreen.class, MinecraftForge.getConfigScreenFactory().apply(null));
        // The trailing dot in the prefix keeps names that only begin with the namespace out of the
        // count.
        assertEquals(3, Arrays.stream(TestHost.client.f_91066_.f_92059_)
                .map(KeyMapping::m_90860_).filter(name -> name.startsWith("key.astraldragonpickaxe.")).count());

        String toml = Files.readString(CONFIG.resolve("astraldragonpickaxe-common.toml"));
        // The COMMON TOML must exist with maxAoeSize at 31, and each JSON file must be non-empty.
        assertTrue(toml.contains("maxAoeSize = 31"), toml);
        for (String file : List.of("progression.json", "recipes.json", "resonance_groups.json")) {
            assertTrue(Files.size(JSON_DIR.resolve(file)) > 0, file);
        }
    }

    /**
     * Legacy keys in progression.json are copied into the COMMON config and removed from the JSON
     * at server start. The second half sets DEFAULT_BLOCK_XP to 1, puts a legacy defaultBlockXp of
     * 7 back into the migrated file and restarts. The value must stay 1, because migration runs
     * only once.
     */
    @Test
    void serverStartMigratesLegacyProgressionOnce() throws Exception {
        Path progression = JSON_DIR.resolve("progression.json");
        try {
            Files.writeString(progression, "{\"xp\": {\"type\": \"ARITHMETIC\", \"firstLevelXp\": 400}, \"defaultBlockXp\": 3}");
            TestHost.start();
            assertEquals(400.0D, CommonConfig.XP_FIRST_LEVEL.get());
            assertEquals(3, CommonConfig.DEFAULT_BLOCK_XP.get());
            assertEquals("ARITHMETIC", CommonConfig.XP_PROGRESSION_TYPE.get());
            String toml = Files.readString(CONFIG.resolve("astraldragonpickaxe-common.toml"));
            assertTrue(toml.contains("firstLevelXp = 400.0") && toml.contains("defaultBlockXp = 3"), toml);
            String migrated = Files.readString(progression);
            assertFalse(migrated.contains("defaultBlockXp") || migrated.contains("\"xp\""), migrated);

            // Once migrated, legacy keys written again are not imported a second time.
            CommonConfig.DEFAULT_BLOCK_XP.set(1);
            // replaceFirst takes a regex, so the brace is escaped; the legacy key is inserted
            // right after the first opening brace.
            Files.writeString(progression, migrated.replaceFirst("\\{", "{\"defaultBlockXp\": 7,"));
            TestHost.start();
            assertEquals(1, CommonConfig.DEFAULT_BLOCK_XP.get());
        } finally {
            // Resets the three migrated values, saves them to the TOML and reloads after the JSON
            // is deleted, so later tests do not see the migrated values.
            CommonConfig.XP_FIRST_LEVEL.set(CommonConfig.XP_FIRST_LEVEL.getDefault());
            CommonConfig.DEFAULT_BLOCK_XP.set(CommonConfig.DEFAULT_BLOCK_XP.getDefault());
            CommonConfig.XP_PROGRESSION_TYPE.set(CommonConfig.XP_PROGRESSION_TYPE.getDefault());
            CommonConfig.SPEC.save();
            Files.delete(progression);
            ModJsonConfig.loadAll();
        }
    }

    /**
     * Unparsable progression and resonance files must not stop the start, and the bundled defaults
     * are used instead. The deepslate iron ore override of 5 and iron ore resolving to the ores
     * group show this, while the broken text stays on disk unchanged.
     */
    @Test
    void brokenJsonFallsBackToTheBundledDefaults() throws Exception {
        Path progression = JSON_DIR.resolve("progression.json");
        Path resonance = JSON_DIR.resolve("resonance_groups.json");
        try {
            Files.writeString(progression, "{ not json");
            Files.writeString(resonance, "[1,");
            TestHost.start();
            assertEquals(5, ModJsonConfig.PROGRESSION.blockOverrides.get("minecraft:deepslate_iron_ore"));
            assertEquals("ores", ResonanceConfig.resolve(Blocks.IRON_ORE.m_49966_(), 64).groupId());
            // The user's broken files stay as they were, to be mended by hand.
            assertEquals("{ not json", Files.readString(progression));
            assertEquals("[1,", Files.readString(resonance));
        } finally {
            Files.delete(progression);
            Files.delete(resonance);
            // Both configs are reloaded after their broken files are deleted.
            ModJsonConfig.loadAll();
            ResonanceConfig.load();
        }
    }
}
