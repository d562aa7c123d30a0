/*
 * Opens the config screen with a parent screen and edits values through its widgets, which are
 * found by their translated labels. It then checks the saved TOML and JSON and the values read
 * back from them. The finally block puts the defaults back in memory, saves the TOML and deletes
 * the JSON, so other tests start from defaults.
 */
package com.garlelin.astraldragonpickaxe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlelin.astraldragonpickaxe.config.CommonConfig;
import com.garlelin.astraldragonpickaxe.config.ResonanceConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** C4: the config screen opened from the mods list edits COMMON values and resonance limits and saves both files. */
class ConfigScreenTest {
    /**
     * Translation key prefix; press() adds it to every key that does not start with "gui.".
     */
    private static final String KEY = "config.astraldragonpickaxe.";

    @Test
    void editsSavedToTomlAndResonanceJsonAndReadBackOnReload() throws Exception {
        TestHost.start();
        Minecraft client = TestHost.client;
        Path toml = TestHost.GAME_DIR.resolve("config/astraldragonpickaxe-common.toml");
        Path groups = TestHost.GAME_DIR.resolve("config/astraldragonpickaxe/resonance_groups.json");
        // An anonymous screen used only as the parent; the two final Done presses must return to
        // this same instance.
        Screen modsList = new Screen(Component.m_237113_("Mods")) { };
        client.m_91152_(modsList);
        try {
            client.m_91152_(MinecraftForge.getConfigScreenFactory().apply(modsList));
            press("category.fluids");
            // Rows of two widgets each: row 0 the fluid mode (enum), row 1 "allow connected" (boolean).
            ((Button) row(0)).onPress();
            ((Button) row(1)).onPress();
            // 500 is above the allowed maximum and is saved as 64; "lots" is not a number and
            // leaves the limit at 100.
            type(KEY + "fluid_search_padding", "500");
            type(KEY + "connected_fluid_limit", "lots");
            press("gui.done");

            press("category.resonance");
            type(KEY + "resonance_group.ores.limit", "7");
            // The box still reads 100 because it takes no input while the group uses the global
            // limit. Row 3's button switches that off, and after that 250 is accepted.
            assertEquals("100", box(KEY + "resonance_group.ores.limit").m_94155_(), "disabled while the global limit is used");
            ((Button) row(3)).onPress();
            type(KEY + "resonance_group.ores.limit", "250");
            press("gui.done");
            press("gui.done");
            assertSame(modsList, client.f_91080_);

            String saved = Files.readString(toml);
            assertTrue(saved.contains("defaultFluidMode = \"CONNECTED\""), saved);
            assertTrue(saved.contains("allowConnectedFluidMode = false"));
            assertTrue(saved.contains("fluidSearchPadding = 64"), "clamped to the maximum");
            assertTrue(saved.contains("maxConnectedFluidBlocksOutsideRadius = 100"), "not a number: unchanged");
            JsonObject ores = JsonParser.parseString(Files.readString(groups)).getAsJsonObject()
                    .getAsJsonObject("groups").getAsJsonObject("ores");
            assertFalse(ores.get("useGlobalLimit").getAsBoolean());
            assertEquals(250, ores.get("limit").getAsInt());

            // Defaults are put back in memory before loading, so the asserts below pass only if
            // the values come from the files.
            restoreInMemory();
            CommonConfig.SPEC.load(toml);
            ResonanceConfig.load();
            assertEquals("CONNECTED", CommonConfig.DEFAULT_FLUID_MODE.get());
            assertFalse(CommonConfig.ALLOW_CONNECTED_FLUIDS.get());
            assertEquals(64, CommonConfig.FLUID_SEARCH_PADDING.get());
            assertFalse(ResonanceConfig.useGlobalLimit("ores"));
            assertEquals(250, ResonanceConfig.customLimit("ores"));
        } finally {
            // Restores the defaults, writes them to the TOML and reloads resonance after deleting
            // its JSON, so later tests do not see the edits.
            restoreInMemory();
            CommonConfig.SPEC.save();
            Files.deleteIfExists(groups);
            ResonanceConfig.load();
        }
    }

    private static void restoreInMemory() {
        CommonConfig.DEFAULT_FLUID_MODE.set(CommonConfig.DEFAULT_FLUID_MODE.getDefault());
        CommonConfig.ALLOW_CONNECTED_FLUIDS.set(CommonConfig.ALLOW_CONNECTED_FLUIDS.getDefault());
        CommonConfig.FLUID_SEARCH_PADDING.set(CommonConfig.FLUID_SEARCH_PADDING.getDefault());
        ResonanceConfig.setUseGlobalLimit("ores", true);
        ResonanceConfig.setCustomLimit("ores", 100);
    }

    /**
     * Widgets come two per row, so a row's first widget is at index 2 × row; row 3 is index 6.
     */
    private static AbstractWidget row(int row) {
        return TestHost.client.f_91080_.getWidgets().get(2 * row);
    }

    /** The open screen's widget labelled with the key's text (a category or Done button, an edit box). */
    private static AbstractWidget widget(String key) {
        // Takes the first widget whose label text matches and throws NoSuchElementException if
        // there is none.
        String label = Component.m_237115_(key).getString();
        return TestHost.client.f_91080_.getWidgets().stream()
                .filter(widget -> widget.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    private static EditBox box(String key) {
        return (EditBox) widget(key);
    }

    private static void press(String key) {
        ((Button) widget(key.startsWith("gui.") ? key : KEY + key)).onPress();
    }

    /** Clicks the edit box, selects its text with Ctrl+A and types over it. */
    private static void type(String key, String text) {
        Minecraft client = TestHost.client;
        // Clicking focuses the box, and Ctrl+A selects its text, so the typed characters replace
        // it instead of being added to it.
        client.f_91080_.click(box(key));
        client.pressKey(GLFW.GLFW_KEY_LEFT_CONTROL);
        client.pressKey(GLFW.GLFW_KEY_A);
        client.releaseKey(GLFW.GLFW_KEY_A);
        client.releaseKey(GLFW.GLFW_KEY_LEFT_CONTROL);
        for (char c : text.toCharArray()) {
            client.typeChar(c);
        }
    }
}
