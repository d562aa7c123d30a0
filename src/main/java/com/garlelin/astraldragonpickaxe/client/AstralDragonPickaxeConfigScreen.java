/*
 * Builds an in-game editor for the mod's settings: a top screen of category buttons opens a paged
 * CategoryScreen for each category, which shows every Option as a cycling button or a text box,
 * each with a reset button. Each Option wraps a getter, a setter and a default as strings, and
 * keeps the edited value in pending, read from the config when the Option is built. Nothing is
 * written while the player edits. Leaving a category screen by page switch, Done or close runs
 * commit, which copies the text boxes into pending, applies every option of the category and then
 * saves both CommonConfig and ResonanceConfig.
 */
package com.garlelin.astraldragonpickaxe.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.garlelin.astraldragonpickaxe.config.CommonConfig;
import com.garlelin.astraldragonpickaxe.config.ResonanceConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.common.ForgeConfigSpec;

public final class AstralDragonPickaxeConfigScreen extends Screen {
    /**
     * Packed colour ints shared by both screens for the panel fill, the row fill, the titles, the
     * labels, the muted notes and the outline.
     */
    private static final int PANEL = 0xe814_1638;
    private static final int PANEL_2 = 0xe81d_2455;
    private static final int GOLD = 0xffff_c84a;
    private static final int CYAN = 0xff67_efff;
    private static final int TEXT = 0xffe8_e8f2;
    private static final int MUTED = 0xff9f_a8bc;
    private static final int BORDER = 0xff3b_7fa8;
    /**
     * Screen that m_7379_ switches back to; the category screens get this screen as their parent
     * instead.
     */
    private final Screen parent;

    public AstralDragonPickaxeConfigScreen(Screen parent) {
        super(Component.m_237115_("config.astraldragonpickaxe.screen.title"));
        this.parent = parent;
    }

    /**
     * Clears and rebuilds the widgets from the current width and height, so the grid is laid out
     * again each time this runs.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        List<Category> categories = categories();
        int buttonWidth = 210;
        int gap = 8;
        // Two 210-wide columns with an 8 gap give 428; with a width of 480, left is (480-428)/2 =
        // 26.
        int totalWidth = buttonWidth * 2 + gap;
        int left = (this.f_96543_ - totalWidth) / 2;
        int top = 62;
        // Categories fill the grid left to right, two per row, 25 apart. Index 3 gives col 1, row
        // 1, so x = 26 + 218 = 244 and y = 62 + 25 = 87. The eleven categories take six rows.
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            int col = i % 2;
            int row = i / 2;
            int x = left + col * (buttonWidth + gap);
            int y = top + row * 25;
            // Each button opens that category at page 0 and passes this screen, so Done there
            // comes back here.
            this.m_142416_(new Button(x, y, buttonWidth, 20,
                    Component.m_237115_(category.titleKey()),
                    button -> this.f_96541_.m_91152_(new CategoryScreen(this, category, 0))
            ));
        }
        // Centred 150-wide Done button 30 above the bottom edge; it goes through m_7379_ like any
        // other close.
        this.m_142416_(new Button(this.f_96543_ / 2 - 75, this.f_96544_ - 30, 150, 20,
                Component.m_237115_("gui.done"), button -> m_7379_()));
    }

    /**
     * Paints the backdrop, the panel and the three centred text lines, then calls super last so
     * the buttons draw over the panel.
     */
    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(pose);
        // The panel is at most 470 wide and keeps at least a 10 margin on narrow windows.
        int w = Math.min(470, this.f_96543_ - 20);
        int x = (this.f_96543_ - w) / 2;
        m_93172_(pose, x, 18, x + w, this.f_96544_ - 42, PANEL);
        // Outline height is the screen height minus 60, so 18 + (height - 60) ends at height - 42,
        // the same bottom edge as the fill above.
        outline(pose, x, 18, w, this.f_96544_ - 60, GOLD);
        m_93215_(pose, this.f_96547_, this.f_96539_, this.f_96543_ / 2, 28, GOLD);
        m_93215_(pose, this.f_96547_, Component.m_237115_("config.astraldragonpickaxe.screen.subtitle"), this.f_96543_ / 2, 43, CYAN);
        m_93215_(pose, this.f_96547_, Component.m_237115_("config.astraldragonpickaxe.screen.advanced_json"), this.f_96543_ / 2, this.f_96544_ - 47, MUTED);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    /**
     * Returns to the screen that opened this one. The main screen holds no edits, so nothing is
     * saved here.
     */
    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
    }

    /**
     * Holds a supplier instead of a list so each CategoryScreen builds new Options, and their
     * pending values are read again from the current config.
     */
    private record Category(String titleKey, Supplier<List<Option>> optionsSupplier) {
        List<Option> options() { return optionsSupplier.get(); }
    }

    /**
     * The order of this list sets each category's place in the two-column grid.
     */
    private static List<Category> categories() {
        return List.of(
                new Category("config.astraldragonpickaxe.category.tool", AstralDragonPickaxeConfigScreen::toolOptions),
                new Category("config.astraldragonpickaxe.category.progression_xp", AstralDragonPickaxeConfigScreen::xpOptions),
                new Category("config.astraldragonpickaxe.category.progression_resources", AstralDragonPickaxeConfigScreen::resourceOptions),
                new Category("config.astraldragonpickaxe.category.performance", AstralDragonPickaxeConfigScreen::performanceOptions),
                new Category("config.astraldragonpickaxe.category.fluids", AstralDragonPickaxeConfigScreen::fluidOptions),
                new Category("config.astraldragonpickaxe.category.lining", AstralDragonPickaxeConfigScreen::liningOptions),
                new Category("config.astraldragonpickaxe.category.guide_bridge", AstralDragonPickaxeConfigScreen::guideBridgeOptions),
                new Category("config.astraldragonpickaxe.category.auto_mining", AstralDragonPickaxeConfigScreen::autoMiningOptions),
                new Category("config.astraldragonpickaxe.category.torches", AstralDragonPickaxeConfigScreen::torchOptions),
                new Category("config.astraldragonpickaxe.category.resonance", AstralDragonPickaxeConfigScreen::resonanceOptions),
                new Category("config.astraldragonpickaxe.category.magnet", AstralDragonPickaxeConfigScreen::magnetOptions)
        );
    }

    /**
     * Each option factory below binds a translation key to a config value. The numeric bounds are
     * used only to clamp typed input when it is applied.
     */
    private static List<Option> toolOptions() {
        return List.of(
                dbl("config.astraldragonpickaxe.max_mining_speed", CommonConfig.MAX_MINING_SPEED, 4.0D, 200.0D),
                dbl("config.astraldragonpickaxe.min_attack_damage", CommonConfig.MIN_ATTACK_DAMAGE, 1.0D, 1000.0D),
                dbl("config.astraldragonpickaxe.max_attack_damage", CommonConfig.MAX_ATTACK_DAMAGE, 1.0D, 10000.0D),
                integer("config.astraldragonpickaxe.starting_aoe", CommonConfig.STARTING_AOE_SIZE, 1, 100),
                integer("config.astraldragonpickaxe.max_aoe", CommonConfig.MAX_AOE_SIZE, 1, 100),
                bool("config.astraldragonpickaxe.aoe_on_wood", CommonConfig.AOE_ON_WOOD),
                dbl("config.astraldragonpickaxe.vertical_threshold", CommonConfig.VERTICAL_LOOK_THRESHOLD, 0.5D, 0.99D)
        );
    }

    /**
     * For enum options, the order of the choices list is the order the button cycles through; it
     * does not need to match any other list.
     */
    private static List<Option> xpOptions() {
        return List.of(
                enumeration("config.astraldragonpickaxe.xp_progression_type", CommonConfig.XP_PROGRESSION_TYPE, List.of("GEOMETRIC", "ARITHMETIC")),
                dbl("config.astraldragonpickaxe.xp_first_level", CommonConfig.XP_FIRST_LEVEL, 0.0D, 1_000_000_000.0D),
                dbl("config.astraldragonpickaxe.xp_growth_multiplier", CommonConfig.XP_GROWTH_MULTIPLIER, 0.01D, 100.0D),
                dbl("config.astraldragonpickaxe.xp_arithmetic_increase", CommonConfig.XP_ARITHMETIC_INCREASE, 0.0D, 1_000_000_000.0D),
                dbl("config.astraldragonpickaxe.xp_requirement_multiplier", CommonConfig.XP_REQUIREMENT_MULTIPLIER, 0.0D, 1000.0D),
                integer("config.astraldragonpickaxe.default_block_xp", CommonConfig.DEFAULT_BLOCK_XP, 0, 1_000_000),
                dbl("config.astraldragonpickaxe.block_xp_multiplier", CommonConfig.BLOCK_XP_MULTIPLIER, 0.0D, 1000.0D)
        );
    }

    private static List<Option> resourceOptions() {
        return List.of(
                enumeration("config.astraldragonpickaxe.resource_progression_type", CommonConfig.RESOURCE_PROGRESSION_TYPE, List.of("ARITHMETIC", "GEOMETRIC")),
                dbl("config.astraldragonpickaxe.resource_first_level_amount", CommonConfig.RESOURCE_FIRST_LEVEL_AMOUNT, 0.0D, 1_000_000_000.0D),
                dbl("config.astraldragonpickaxe.resource_arithmetic_increase", CommonConfig.RESOURCE_ARITHMETIC_INCREASE, 0.0D, 1_000_000_000.0D),
                dbl("config.astraldragonpickaxe.resource_growth_multiplier", CommonConfig.RESOURCE_GROWTH_MULTIPLIER, 0.01D, 100.0D),
                dbl("config.astraldragonpickaxe.resource_requirement_multiplier", CommonConfig.RESOURCE_REQUIREMENT_MULTIPLIER, 0.0D, 1000.0D)
        );
    }

    /**
     * Fourteen options, so this category spans three pages of six: 6, 6 and 2.
     */
    private static List<Option> performanceOptions() {
        return List.of(
                integer("config.astraldragonpickaxe.max_pending_slices", CommonConfig.MAX_PENDING_SLICES_PER_PLAYER, 2, 32),
                integer("config.astraldragonpickaxe.overheat_resume", CommonConfig.OVERHEAT_RESUME_PERCENT, 10, 95),
                dbl("config.astraldragonpickaxe.global_time_limit", CommonConfig.GLOBAL_PROCESSING_TIME_LIMIT_MS, 1.0D, 45.0D),
                integer("config.astraldragonpickaxe.fluid_blocks_per_tick", CommonConfig.FLUID_BLOCKS_PER_TICK, 1, 4096),
                bool("config.astraldragonpickaxe.performance_diagnostics", CommonConfig.PERFORMANCE_DIAGNOSTICS),
                enumeration("config.astraldragonpickaxe.default_performance_profile", CommonConfig.DEFAULT_PERFORMANCE_PROFILE, List.of("SMOOTH", "BALANCED", "FAST", "CUSTOM")),
                integer("config.astraldragonpickaxe.smooth_operations", CommonConfig.SMOOTH_OPERATIONS_PER_TICK, 16, 8192),
                dbl("config.astraldragonpickaxe.smooth_time_budget", CommonConfig.SMOOTH_TIME_BUDGET_MS, 0.5D, 45.0D),
                integer("config.astraldragonpickaxe.balanced_operations", CommonConfig.BALANCED_OPERATIONS_PER_TICK, 16, 8192),
                dbl("config.astraldragonpickaxe.balanced_time_budget", CommonConfig.BALANCED_TIME_BUDGET_MS, 0.5D, 45.0D),
                integer("config.astraldragonpickaxe.fast_operations", CommonConfig.FAST_OPERATIONS_PER_TICK, 16, 16384),
                dbl("config.astraldragonpickaxe.fast_time_budget", CommonConfig.FAST_TIME_BUDGET_MS, 0.5D, 49.0D),
                integer("config.astraldragonpickaxe.custom_operations", CommonConfig.CUSTOM_OPERATIONS_PER_TICK, 16, 16384),
                dbl("config.astraldragonpickaxe.custom_time_budget", CommonConfig.CUSTOM_TIME_BUDGET_MS, 0.5D, 49.0D)
        );
    }

    /**
     * Enum choice strings are written to the config exactly as listed, so they must match what the
     * config accepts.
     */
    private static List<Option> fluidOptions() {
        return List.of(
                enumeration("config.astraldragonpickaxe.default_fluid_mode", CommonConfig.DEFAULT_FLUID_MODE, List.of("OFF", "BASIC", "CONNECTED", "DRAIN")),
                bool("config.astraldragonpickaxe.allow_connected_fluids", CommonConfig.ALLOW_CONNECTED_FLUIDS),
                bool("config.astraldragonpickaxe.allow_drain_fluids", CommonConfig.ALLOW_DRAIN_FLUIDS),
                integer("config.astraldragonpickaxe.fluid_search_padding", CommonConfig.FLUID_SEARCH_PADDING, 0, 64),
                integer("config.astraldragonpickaxe.connected_fluid_limit", CommonConfig.MAX_CONNECTED_FLUID_BLOCKS_OUTSIDE_RADIUS, 0, 100000),
                integer("config.astraldragonpickaxe.fluid_cleanup_passes", CommonConfig.FLUID_CLEANUP_PASSES, 1, 3),
                integer("config.astraldragonpickaxe.fluid_max_processing_seconds", CommonConfig.FLUID_MAX_PROCESSING_SECONDS, 1, 300)
        );
    }

    /**
     * Text options such as the lining and accent blocks store whatever string was typed, with no
     * check here.
     */
    private static List<Option> liningOptions() {
        return List.of(
                text("config.astraldragonpickaxe.lining_block", CommonConfig.LINING_BLOCK),
                enumeration("config.astraldragonpickaxe.default_lining_mode", CommonConfig.DEFAULT_LINING_MODE, List.of("PATCH", "REPLACE")),
                text("config.astraldragonpickaxe.accent_block", CommonConfig.ACCENT_BLOCK),
                integer("config.astraldragonpickaxe.accent_interval", CommonConfig.ACCENT_INTERVAL, 1, 256),
                bool("config.astraldragonpickaxe.collect_replaced_lining_drops", CommonConfig.COLLECT_REPLACED_LINING_DROPS),
                bool("config.astraldragonpickaxe.ceiling_stabilization", CommonConfig.DEFAULT_CEILING_STABILIZATION),
                bool("config.astraldragonpickaxe.default_vertical_lining", CommonConfig.DEFAULT_VERTICAL_LINING)
        );
    }

    private static List<Option> guideBridgeOptions() {
        return List.of(
                text("config.astraldragonpickaxe.guide_block", CommonConfig.GUIDE_BLOCK),
                bool("config.astraldragonpickaxe.default_astral_guide", CommonConfig.DEFAULT_ASTRAL_GUIDE),
                bool("config.astraldragonpickaxe.default_safe_descent", CommonConfig.DEFAULT_SAFE_DESCENT),
                bool("config.astraldragonpickaxe.default_guide_marker", CommonConfig.DEFAULT_GUIDE_MARKER),
                bool("config.astraldragonpickaxe.default_bridge", CommonConfig.DEFAULT_BRIDGE_AHEAD),
                integer("config.astraldragonpickaxe.bridge_distance", CommonConfig.BRIDGE_AHEAD_DISTANCE, 1, 64),
                enumeration("config.astraldragonpickaxe.bridge_width_mode", CommonConfig.BRIDGE_AHEAD_WIDTH_MODE, List.of("CENTER_ONLY", "WALKWAY", "FULL_WIDTH")),
                integer("config.astraldragonpickaxe.bridge_walkway_width", CommonConfig.BRIDGE_WALKWAY_WIDTH, 1, 31)
        );
    }

    private static List<Option> autoMiningOptions() {
        return List.of(
                enumeration("config.astraldragonpickaxe.auto_mining_hostile_behavior", CommonConfig.AUTO_MINING_HOSTILE_MOB_BEHAVIOR, List.of("IGNORE", "STOP")),
                dbl("config.astraldragonpickaxe.auto_mining_hostile_radius", CommonConfig.AUTO_MINING_HOSTILE_MOB_RADIUS, 1.0D, 32.0D),
                dbl("config.astraldragonpickaxe.auto_mining_stop_distance", CommonConfig.AUTO_MINING_STOP_DISTANCE, 0.75D, 3.5D),
                dbl("config.astraldragonpickaxe.auto_mining_resume_distance", CommonConfig.AUTO_MINING_RESUME_DISTANCE, 1.0D, 4.0D),
                bool("config.astraldragonpickaxe.auto_mining_auto_eat", CommonConfig.AUTO_MINING_AUTO_EAT)
        );
    }

    private static List<Option> torchOptions() {
        return List.of(
                bool("config.astraldragonpickaxe.allow_auto_torches", CommonConfig.ALLOW_AUTO_TORCHES),
                integer("config.astraldragonpickaxe.torch_interval", CommonConfig.TORCH_INTERVAL, 1, 128),
                bool("config.astraldragonpickaxe.torches_on_floor", CommonConfig.TORCHES_ON_FLOOR),
                bool("config.astraldragonpickaxe.multiple_torch_rows", CommonConfig.MULTIPLE_TORCH_ROWS),
                integer("config.astraldragonpickaxe.torch_row_spacing", CommonConfig.TORCH_ROW_SPACING, 2, 32)
        );
    }

    /**
     * Starts with three global settings, then adds a use-global toggle and a custom limit for each
     * group id that ResonanceConfig reports. A list with n groups therefore has 3 + 2n options.
     */
    private static List<Option> resonanceOptions() {
        List<Option> options = new ArrayList<>();
        options.add(bool("config.astraldragonpickaxe.stellar_resonance_enabled", CommonConfig.STELLAR_RESONANCE_ENABLED));
        options.add(integer("config.astraldragonpickaxe.stellar_resonance_max_blocks", CommonConfig.STELLAR_RESONANCE_MAX_BLOCKS, 1, 4096));
        options.add(bool("config.astraldragonpickaxe.stellar_resonance_diagonal", CommonConfig.STELLAR_RESONANCE_CONNECT_DIAGONALLY));
        // Per-group option keys are built from the group id, so each group needs its own
        // translation entries such as base + ".use_global.tooltip".
        for (String groupId : ResonanceConfig.groupIds()) {
            String base = "config.astraldragonpickaxe.resonance_group." + groupId;
            // Built directly rather than through bool(), because the value lives in
            // ResonanceConfig per group and not in a ForgeConfigSpec entry. Its default is the
            // fixed string "true".
            Option useGlobal = new Option(base + ".use_global", Kind.BOOLEAN,
                    () -> Boolean.toString(ResonanceConfig.useGlobalLimit(groupId)),
                    value -> ResonanceConfig.setUseGlobalLimit(groupId, Boolean.parseBoolean(value)),
                    () -> "true", null, 0.0D, 0.0D);
            Option limit = new Option(base + ".limit", Kind.INTEGER,
                    () -> Integer.toString(ResonanceConfig.customLimit(groupId)),
                    value -> {
                        // Same clamp as integer(): "5000" is stored as 4096 and "-3" as 0.
                        // Unparsable text leaves the stored limit unchanged. The default is the
                        // fixed string "100".
                        try { ResonanceConfig.setCustomLimit(groupId, Math.max(0, Math.min(4096, Integer.parseInt(value.trim())))); }
                        catch (NumberFormatException ignored) { }
                    },
                    () -> "100", null, 0.0D, 4096.0D);
            // The custom limit is only editable while the group does not follow the global limit
            limit.enabledWhen = () -> !Boolean.parseBoolean(useGlobal.pending);
            options.add(useGlobal);
            options.add(limit);
        }
        return options;
    }

    /**
     * A single option, so this category has one page and no page buttons.
     */
    private static List<Option> magnetOptions() {
        return List.of(integer("config.astraldragonpickaxe.magnet_radius", CommonConfig.MAGNET_RADIUS, 1, 64));
    }

    /**
     * Parsing with Boolean.parseBoolean means any pending text other than "true" (ignoring case)
     * is stored as false.
     */
    private static Option bool(String key, ForgeConfigSpec.BooleanValue value) {
        return new Option(key, Kind.BOOLEAN, () -> Boolean.toString(value.get()), string -> value.set(Boolean.parseBoolean(string)),
                () -> Boolean.toString(value.getDefault()), null, 0.0D, 0.0D);
    }

    /**
     * Setter trims and clamps, so " 300 " with bounds 1..100 stores 100. Text that is not an
     * integer is dropped and the config keeps its old value.
     */
    private static Option integer(String key, ForgeConfigSpec.IntValue value, int min, int max) {
        return new Option(key, Kind.INTEGER, () -> Integer.toString(value.get()), string -> {
            try { value.set(Math.max(min, Math.min(max, Integer.parseInt(string.trim())))); } catch (NumberFormatException ignored) { }
        }, () -> Integer.toString(value.getDefault()), null, min, max);
    }

    /**
     * Shown through formatDouble. The setter accepts a comma as the decimal mark: "1,5" becomes
     * 1.5 and is then clamped to the bounds.
     */
    private static Option dbl(String key, ForgeConfigSpec.DoubleValue value, double min, double max) {
        return new Option(key, Kind.DOUBLE, () -> formatDouble(value.get()), string -> {
            try { value.set(Math.max(min, Math.min(max, Double.parseDouble(string.trim().replace(',', '.'))))); } catch (NumberFormatException ignored) { }
        }, () -> formatDouble(value.getDefault()), null, min, max);
    }

    /**
     * Getter, setter and default pass the string straight through; choices is null because these
     * use a text box.
     */
    private static Option text(String key, ForgeConfigSpec.ConfigValue<String> value) {
        return new Option(key, Kind.TEXT, value::get, value::set, value::getDefault, null, 0.0D, 0.0D);
    }

    /**
     * The choices list drives cycle(). A stored value outside it still shows, and the first click
     * moves it to the first choice.
     */
    private static Option enumeration(String key, ForgeConfigSpec.ConfigValue<String> value, List<String> choices) {
        return new Option(key, Kind.ENUM, value::get, value::set, value::getDefault, choices, 0.0D, 0.0D);
    }

    /**
     * Turns a double into the shortest plain string for a text box: whole numbers lose the decimal
     * part, others keep at most four decimals.
     */
    private static String formatDouble(double value) {
        // 4.0 and 1e9 pass this test and become "4" and "1000000000", so no exponent form appears.
        if (Math.rint(value) == value) return Long.toString((long) value);
        // 0.75 formats as "0.7500" and trims to "0.75". 2.50001 rounds to "2.5000" and becomes
        // "2.5". Locale.ROOT keeps a dot as the decimal mark in every locale.
        return String.format(Locale.ROOT, "%.4f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * BOOLEAN and ENUM are shown as a cycling button; INTEGER, DOUBLE and TEXT are shown as a text
     * box.
     */
    private enum Kind { BOOLEAN, INTEGER, DOUBLE, TEXT, ENUM }

    /**
     * One editable setting. All values pass through it as strings, and the config is touched only
     * by the getter at construction, by reset's default lookup, and by apply.
     */
    private static final class Option {
        final String key;
        final Kind kind;
        final Supplier<String> getter;
        final Consumer<String> setter;
        final Supplier<String> defaultGetter;
        final List<String> choices;
        final double min;
        final double max;
        /**
         * The edited value not yet written. It is read from the getter when the Option is built
         * and changed by cycle, reset, or copying in a text box.
         */
        String pending;
        /**
         * Enabled by default; only the resonance group limits replace it with a condition on
         * another option.
         */
        BooleanSupplier enabledWhen = () -> true;

        Option(String key, Kind kind, Supplier<String> getter, Consumer<String> setter, Supplier<String> defaultGetter,
               List<String> choices, double min, double max) {
            this.key = key;
            this.kind = kind;
            this.getter = getter;
            this.setter = setter;
            this.defaultGetter = defaultGetter;
            this.choices = choices;
            this.min = min;
            this.max = max;
            // Reading the config here is why switchPage must commit first: the next page builds
            // new Options and would otherwise show the old saved values.
            this.pending = getter.get();
        }

        /**
         * Booleans use the shared on/off keys, and enums use a key built from the lowercase
         * choice, for example "config.astraldragonpickaxe.value.smooth". Other kinds show the raw
         * text.
         */
        Component valueLabel() {
            if (kind == Kind.BOOLEAN) return Component.m_237115_(Boolean.parseBoolean(pending) ? "options.on" : "options.off");
            if (kind == Kind.ENUM) return Component.m_237115_("config.astraldragonpickaxe.value." + pending.toLowerCase(Locale.ROOT));
            return Component.m_237113_(pending);
        }

        /**
         * Changes only pending. Booleans flip, and enums step to the next choice, wrapping at the
         * end. Text kinds are left as they are.
         */
        void cycle() {
            if (kind == Kind.BOOLEAN) {
                pending = Boolean.toString(!Boolean.parseBoolean(pending));
            } else if (kind == Kind.ENUM && choices != null && !choices.isEmpty()) {
                int i = choices.indexOf(pending);
                // Adding size keeps the index non-negative. FAST at index 2 of four goes to
                // (2+1+4)%4 = 3, CUSTOM. An unknown value gives indexOf -1 and goes to (0+4)%4 =
                // 0, the first choice.
                pending = choices.get((i + 1 + choices.size()) % choices.size());
            }
        }

        boolean isEnabled() { return enabledWhen.getAsBoolean(); }

        /**
         * Sets pending back to the default but writes nothing; the default reaches the config only
         * when commit applies it.
         */
        void reset() { pending = defaultGetter.get(); }

        /**
         * Hands pending to the setter. Numeric setters may clamp it or ignore it, so the stored
         * value can differ from what was shown.
         */
        void apply() { setter.accept(pending); }
    }

    /**
     * Shows one page of a category's options, up to six rows, with back and next buttons when
     * there is more than one page.
     */
    private static final class CategoryScreen extends Screen {
        private static final int PAGE_SIZE = 6;
        private final Screen parent;
        private final Category category;
        private final List<Option> options;
        private final int page;
        /**
         * Text box bindings whose contents are copied into pending before a rebuild or a commit.
         */
        private final List<FieldBinding> fields = new ArrayList<>();
        /**
         * Every widget tied to an option, including reset buttons, so enabling or disabling an
         * option affects its whole row.
         */
        private final List<ControlBinding> controls = new ArrayList<>();
        /**
         * Hover areas for the row tooltips, one per visible row, checked in m_6305_.
         */
        private final List<RowTip> tips = new ArrayList<>();

        CategoryScreen(Screen parent, Category category, int page) {
            super(Component.m_237115_(category.titleKey()));
            this.parent = parent;
            this.category = category;
            this.options = category.options();
            // A negative page is treated as 0. A page past the end shows no rows, but its Back
            // button still works.
            this.page = Math.max(0, page);
        }

        @Override
        protected void m_7856_() {
            super.m_7856_();
            // The widget and binding lists are cleared first, because init runs again on every
            // resize and would otherwise pile up duplicate bindings. Text typed so far is kept in
            // pending, so the new boxes show it again.
            captureFields();
            fields.clear();
            controls.clear();
            tips.clear();
            // The panel is at most 620 wide. The 190-wide control sits 48 from the right edge,
            // which leaves room for the 24-wide reset button placed 4 after it.
            int panelW = Math.min(620, this.f_96543_ - 20);
            int left = (this.f_96543_ - panelW) / 2;
            int startY = 76;
            int labelX = left + 18;
            int controlW = 190;
            int controlX = left + panelW - controlW - 48;
            int rowW = panelW - 28;
            // Page 2 of the 14 performance options gives start 12 and end min(14, 18) = 14, so two
            // rows.
            int start = page * PAGE_SIZE;
            int end = Math.min(options.size(), start + PAGE_SIZE);
            for (int i = start; i < end; i++) {
                Option option = options.get(i);
                int row = i - start;
                // Rows are 34 apart from 76; the sixth row (row 5) is at y = 246.
                int y = startY + row * 34;
                // The hover area is the full row, 4 above the control and 29 high, and its tooltip
                // key is the option key plus ".tooltip".
                tips.add(new RowTip(left + 10, y - 4, rowW, 29, option.key + ".tooltip"));
                if (option.kind == Kind.BOOLEAN || option.kind == Kind.ENUM) {
                    // The click changes pending and the button label at once, then refreshes the
                    // enabled states, because a toggle can enable or disable other rows.
                    Button valueButton = this.m_142416_(new Button(controlX, y, controlW, 20, option.valueLabel(), button -> {
                        option.cycle();
                        button.m_93666_(option.valueLabel());
                        refreshControlStates();
                    }));
                    controls.add(new ControlBinding(option, valueButton));
                    Button resetButton = this.m_142416_(new Button(controlX + controlW + 4, y, 24, 20, Component.m_237113_("↺"), button -> {
                        option.reset();
                        valueButton.m_93666_(option.valueLabel());
                        refreshControlStates();
                    }));
                    controls.add(new ControlBinding(option, resetButton));
                } else {
                    // Text kinds get an edit box filled with pending. It is not read until
                    // captureFields, so typing alone changes neither pending nor the config.
                    EditBox edit = new EditBox(this.f_96547_, controlX, y, controlW, 20, Component.m_237115_(option.key));
                    edit.m_94199_(96);
                    edit.m_94144_(option.pending);
                    this.m_142416_(edit);
                    fields.add(new FieldBinding(option, edit));
                    controls.add(new ControlBinding(option, edit));
                    // Reset fills the box with the default at once. It does not refresh enabled
                    // states, since no condition depends on a text option.
                    Button resetButton = this.m_142416_(new Button(controlX + controlW + 4, y, 24, 20, Component.m_237113_("↺"), button -> {
                        option.reset();
                        edit.m_94144_(option.pending);
                    }));
                    controls.add(new ControlBinding(option, resetButton));
                }
            }
            // Runs after all rows exist so a group limit starts disabled when its toggle is on.
            refreshControlStates();
            // Ceiling division with a minimum of one: 14 options give (14+5)/6 = 3 pages, and an
            // empty list still counts as one page.
            int pages = Math.max(1, (options.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            if (page > 0) {
                this.m_142416_(new Button(this.f_96543_ / 2 - 180, this.f_96544_ - 30, 90, 20,
                        Component.m_237115_("gui.back"), button -> switchPage(page - 1)));
            }
            if (page + 1 < pages) {
                this.m_142416_(new Button(this.f_96543_ / 2 + 90, this.f_96544_ - 30, 90, 20,
                        Component.m_237115_("config.astraldragonpickaxe.screen.next"), button -> switchPage(page + 1)));
            }
            this.m_142416_(new Button(this.f_96543_ / 2 - 75, this.f_96544_ - 30, 150, 20,
                    Component.m_237115_("gui.done"), button -> saveAndReturn()));
        }

        /**
         * Sets each bound widget's flag from its option's enabledWhen check, reading the pending
         * values at that moment.
         */
        private void refreshControlStates() {
            for (ControlBinding binding : controls) binding.widget.f_93623_ = binding.option.isEnabled();
        }
        /**
         * Copies each visible text box into its option's pending value. Options on other pages
         * keep the pending value they were built with.
         */
        private void captureFields() { for (FieldBinding binding : fields) binding.option.pending = binding.edit.m_94155_(); }
        /**
         * Applies every option of the category, not just the current page, then saves both config
         * stores. Unchanged options are written back with their loaded values.
         */
        private void commit() {
            captureFields();
            for (Option option : options) option.apply();
            CommonConfig.SPEC.save();
            ResonanceConfig.save();
        }
        /**
         * Commits before building the next page, because the new screen builds fresh Options from
         * the config and would lose unsaved edits.
         */
        private void switchPage(int newPage) {
            commit();
            if (this.f_96541_ != null) this.f_96541_.m_91152_(new CategoryScreen(parent, category, newPage));
        }
        private void saveAndReturn() {
            commit();
            if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
        }
        /**
         * Closing the screen commits too, so every way out of a category saves the edits.
         */
        @Override public void m_7379_() { saveAndReturn(); }

        /**
         * Draws the panel, the title, up to two description lines and the row backgrounds with
         * labels, then the widgets, then at most one tooltip on top.
         */
        @Override
        public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
            this.m_7333_(pose);
            int panelW = Math.min(620, this.f_96543_ - 20);
            int left = (this.f_96543_ - panelW) / 2;
            m_93172_(pose, left, 18, left + panelW, this.f_96544_ - 42, PANEL);
            outline(pose, left, 18, panelW, this.f_96544_ - 60, GOLD);
            m_93215_(pose, this.f_96547_, this.f_96539_, this.f_96543_ / 2, 28, GOLD);
            // The description key is the category title key plus ".description", wrapped to the
            // panel width less 36; lines past the second are not drawn.
            List<FormattedCharSequence> description = this.f_96547_.m_92923_(Component.m_237115_(category.titleKey() + ".description"), panelW - 36);
            for (int i = 0; i < Math.min(2, description.size()); i++) this.f_96547_.m_92877_(pose, description.get(i), left + 18, 43 + i * 10, MUTED);
            int start = page * PAGE_SIZE;
            int end = Math.min(options.size(), start + PAGE_SIZE);
            for (int i = start; i < end; i++) {
                int row = i - start;
                int y = 76 + row * 34;
                Option option = options.get(i);
                m_93172_(pose, left + 10, y - 4, left + panelW - 10, y + 25, PANEL_2);
                this.f_96547_.m_92889_(pose, Component.m_237115_(option.key), left + 18, y + 6, TEXT);
            }
            // The page counter is drawn only when there is more than one page, for example "2 / 3"
            // style arguments page + 1 and pages.
            int pages = Math.max(1, (options.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            if (pages > 1) {
                m_93215_(pose, this.f_96547_, Component.m_237110_("config.astraldragonpickaxe.screen.page", page + 1, pages), this.f_96543_ / 2, this.f_96544_ - 45, MUTED);
            }
            super.m_6305_(pose, mouseX, mouseY, partialTick);
            // Tooltips are drawn after super so they cover the widgets. Rows do not overlap, and
            // only the first match is shown.
            for (RowTip tip : tips) {
                if (tip.contains(mouseX, mouseY)) {
                    this.m_96617_(pose, this.f_96547_.m_92923_(Component.m_237115_(tip.tooltipKey), 300), mouseX, mouseY);
                    break;
                }
            }
        }

        private record FieldBinding(Option option, EditBox edit) { }
        private record ControlBinding(Option option, AbstractWidget widget) { }
        /**
         * Half-open bounds, so a row 29 high at y covers y to y + 28, and the 5-pixel gap before
         * the next row shows no tooltip.
         */
        private record RowTip(int x, int y, int w, int h, String tooltipKey) {
            boolean contains(int mouseX, int mouseY) {
                return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
            }
        }
    }

    /**
     * Draws a one-pixel frame as four thin fills along the top, bottom, left and right edges, all
     * inside the given width and height.
     */
    private static void outline(PoseStack pose, int x, int y, int width, int height, int color) {
        m_93172_(pose, x, y, x + width, y + 1, color);
        m_93172_(pose, x, y + height - 1, x + width, y + height, color);
        m_93172_(pose, x, y, x + 1, y + height, color);
        m_93172_(pose, x + width - 1, y, x + width, y + height, color);
    }
}
