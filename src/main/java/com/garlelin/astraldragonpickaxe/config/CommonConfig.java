/*
 * Declares the mod's common Forge configuration and hands out typed handles to each setting. A
 * single static initializer defines every entry on one builder, nesting them into named sections
 * with push/pop, and only then builds SPEC. Each public field is a handle whose get() returns the
 * currently loaded value, so the rest of the mod reads settings by calling get() on these fields.
 * Three helpers at the end read the size and width settings and force them to odd values, since a
 * centred area or path needs the same number of blocks on each side of its middle block.
 */
package com.garlelin.astraldragonpickaxe.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Only static handles and static helpers live here, and the private constructor below stops the
 * class from being instantiated.
 */
public final class CommonConfig {
    /**
     * The finished spec that contains every value defined in the static block. It is assigned
     * last, so only definitions made before build() belong to it.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Each handle below is final and is assigned exactly once inside the static block, which Java
     * enforces at compile time. The order of assignment there decides the section layout, not the
     * order of these declarations.
     */
    public static final ForgeConfigSpec.DoubleValue MAX_MINING_SPEED;
    /**
     * The default minimum of 7.0 is far below the default maximum of 30.0. The two ranges are
     * validated separately, and nothing in this class compares them.
     */
    public static final ForgeConfigSpec.DoubleValue MIN_ATTACK_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue MAX_ATTACK_DAMAGE;
    /**
     * Read through normalizedStartingAoe rather than directly, so that the value is made odd and
     * capped by the normalized maximum.
     */
    public static final ForgeConfigSpec.IntValue STARTING_AOE_SIZE;
    /**
     * Read through normalizedMaxAoe so that even values become odd before use.
     */
    public static final ForgeConfigSpec.IntValue MAX_AOE_SIZE;
    public static final ForgeConfigSpec.BooleanValue AOE_ON_WOOD;
    public static final ForgeConfigSpec.DoubleValue VERTICAL_LOOK_THRESHOLD;

    /**
     * Both curve-type settings are plain strings limited by defineInList, not enums. Callers
     * compare the returned text against the listed spellings.
     */
    public static final ForgeConfigSpec.ConfigValue<String> XP_PROGRESSION_TYPE;
    public static final ForgeConfigSpec.DoubleValue XP_FIRST_LEVEL;
    public static final ForgeConfigSpec.DoubleValue XP_GROWTH_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue XP_ARITHMETIC_INCREASE;
    public static final ForgeConfigSpec.DoubleValue XP_REQUIREMENT_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue DEFAULT_BLOCK_XP;
    public static final ForgeConfigSpec.DoubleValue BLOCK_XP_MULTIPLIER;

    public static final ForgeConfigSpec.ConfigValue<String> RESOURCE_PROGRESSION_TYPE;
    public static final ForgeConfigSpec.DoubleValue RESOURCE_FIRST_LEVEL_AMOUNT;
    public static final ForgeConfigSpec.DoubleValue RESOURCE_ARITHMETIC_INCREASE;
    public static final ForgeConfigSpec.DoubleValue RESOURCE_GROWTH_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue RESOURCE_REQUIREMENT_MULTIPLIER;

    public static final ForgeConfigSpec.IntValue FLUID_BLOCKS_PER_TICK;
    /**
     * The lower bound of 2 means at least two unfinished slices per player are always allowed.
     */
    public static final ForgeConfigSpec.IntValue MAX_PENDING_SLICES_PER_PLAYER;
    /**
     * A whole-number percentage between 10 and 95, never 0 or 100.
     */
    public static final ForgeConfigSpec.IntValue OVERHEAT_RESUME_PERCENT;
    public static final ForgeConfigSpec.DoubleValue GLOBAL_PROCESSING_TIME_LIMIT_MS;
    public static final ForgeConfigSpec.BooleanValue PERFORMANCE_DIAGNOSTICS;
    public static final ForgeConfigSpec.IntValue SMOOTH_OPERATIONS_PER_TICK;
    public static final ForgeConfigSpec.DoubleValue SMOOTH_TIME_BUDGET_MS;
    public static final ForgeConfigSpec.IntValue BALANCED_OPERATIONS_PER_TICK;
    public static final ForgeConfigSpec.DoubleValue BALANCED_TIME_BUDGET_MS;
    public static final ForgeConfigSpec.IntValue FAST_OPERATIONS_PER_TICK;
    public static final ForgeConfigSpec.DoubleValue FAST_TIME_BUDGET_MS;
    public static final ForgeConfigSpec.IntValue CUSTOM_OPERATIONS_PER_TICK;
    public static final ForgeConfigSpec.DoubleValue CUSTOM_TIME_BUDGET_MS;
    public static final ForgeConfigSpec.ConfigValue<String> DEFAULT_PERFORMANCE_PROFILE;
    public static final ForgeConfigSpec.ConfigValue<String> DEFAULT_FLUID_MODE;
    public static final ForgeConfigSpec.BooleanValue ALLOW_CONNECTED_FLUIDS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_DRAIN_FLUIDS;
    public static final ForgeConfigSpec.IntValue FLUID_SEARCH_PADDING;
    public static final ForgeConfigSpec.IntValue MAX_CONNECTED_FLUID_BLOCKS_OUTSIDE_RADIUS;
    public static final ForgeConfigSpec.IntValue FLUID_CLEANUP_PASSES;
    public static final ForgeConfigSpec.IntValue FLUID_MAX_PROCESSING_SECONDS;

    public static final ForgeConfigSpec.ConfigValue<String> LINING_BLOCK;
    public static final ForgeConfigSpec.ConfigValue<String> DEFAULT_LINING_MODE;
    public static final ForgeConfigSpec.ConfigValue<String> ACCENT_BLOCK;
    public static final ForgeConfigSpec.IntValue ACCENT_INTERVAL;
    public static final ForgeConfigSpec.BooleanValue COLLECT_REPLACED_LINING_DROPS;
    public static final ForgeConfigSpec.BooleanValue DEFAULT_CEILING_STABILIZATION;
    public static final ForgeConfigSpec.BooleanValue DEFAULT_VERTICAL_LINING;
    public static final ForgeConfigSpec.ConfigValue<String> GUIDE_BLOCK;
    public static final ForgeConfigSpec.BooleanValue DEFAULT_ASTRAL_GUIDE;
    public static final ForgeConfigSpec.BooleanValue DEFAULT_SAFE_DESCENT;
    public static final ForgeConfigSpec.BooleanValue DEFAULT_GUIDE_MARKER;
    public static final ForgeConfigSpec.BooleanValue DEFAULT_BRIDGE_AHEAD;
    public static final ForgeConfigSpec.IntValue BRIDGE_AHEAD_DISTANCE;
    /**
     * Validated against the fixed list CENTER_ONLY, WALKWAY and FULL_WIDTH. Only WALKWAY has a
     * width setting of its own.
     */
    public static final ForgeConfigSpec.ConfigValue<String> BRIDGE_AHEAD_WIDTH_MODE;
    /**
     * Read through normalizedBridgeWalkwayWidth so that even widths become odd before use.
     */
    public static final ForgeConfigSpec.IntValue BRIDGE_WALKWAY_WIDTH;

    public static final ForgeConfigSpec.ConfigValue<String> AUTO_MINING_HOSTILE_MOB_BEHAVIOR;
    public static final ForgeConfigSpec.DoubleValue AUTO_MINING_HOSTILE_MOB_RADIUS;
    public static final ForgeConfigSpec.DoubleValue AUTO_MINING_STOP_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue AUTO_MINING_RESUME_DISTANCE;
    public static final ForgeConfigSpec.BooleanValue AUTO_MINING_AUTO_EAT;

    public static final ForgeConfigSpec.BooleanValue ALLOW_AUTO_TORCHES;
    public static final ForgeConfigSpec.IntValue TORCH_INTERVAL;
    public static final ForgeConfigSpec.BooleanValue TORCHES_ON_FLOOR;
    public static final ForgeConfigSpec.BooleanValue MULTIPLE_TORCH_ROWS;
    public static final ForgeConfigSpec.IntValue TORCH_ROW_SPACING;

    public static final ForgeConfigSpec.BooleanValue STELLAR_RESONANCE_ENABLED;
    public static final ForgeConfigSpec.IntValue STELLAR_RESONANCE_MAX_BLOCKS;
    public static final ForgeConfigSpec.BooleanValue STELLAR_RESONANCE_CONNECT_DIAGONALLY;
    public static final ForgeConfigSpec.IntValue MAGNET_RADIUS;

    static {
        // One builder holds a stack of section names. Each push adds a level and each pop removes
        // one, and the stack at the moment of a define forms that entry's dotted path, for example
        // tool.maxMiningSpeed. Every push needs a matching pop before build(), or later entries
        // would land in the wrong section.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Opens the tool section that holds mining speed, damage, area size and look-direction
        // settings. It is closed by the pop after verticalLookThreshold.
        b.push("tool");
        // Core Mining Balance
        MAX_MINING_SPEED = b
                .comment("Mining speed at level 100. Level 0 uses stone-pickaxe speed (4.0).")
                .translation("config.astraldragonpickaxe.max_mining_speed")
                .defineInRange("maxMiningSpeed", 40.0D, 4.0D, 200.0D);
        // Accepted range is 1 to 1000, with a default of 7.0.
        MIN_ATTACK_DAMAGE = b
                .comment("Total melee damage at level 0 before enchantment bonuses. Diamond-sword-like default is 7.0.")
                .translation("config.astraldragonpickaxe.min_attack_damage")
                .defineInRange("minAttackDamage", 7.0D, 1.0D, 1000.0D);
        // Accepted range is 1 to 10000, with a default of 30.0. This is ten times wider than the
        // minimum-damage range.
        MAX_ATTACK_DAMAGE = b
                .comment("Total melee damage at level 100 before enchantment bonuses. Damage grows linearly between minAttackDamage and this value.")
                .translation("config.astraldragonpickaxe.max_attack_damage")
                .defineInRange("maxAttackDamage", 30.0D, 1.0D, 10000.0D);
        // Allowed raw range is 1 to 100. The odd rounding and the cap described in the user text
        // happen in normalizedStartingAoe, not in the spec.
        STARTING_AOE_SIZE = b
                .comment("AoE size unlocked at level 0. Useful for testing or custom progression.",
                        "Even numbers are rounded DOWN to an odd number and clamped to maxAoeSize.",
                        "A newly created pickaxe still selects 1x1 for safety.")
                .translation("config.astraldragonpickaxe.starting_aoe")
                .defineInRange("startingAoeSize", 1, 1, 100);
        // The upper bound of 100 is even; normalizeOdd turns it into 99, so the largest usable
        // area is 99x99.
        MAX_AOE_SIZE = b
                .comment("Maximum AoE side length. Even values are rounded DOWN: 100 -> 99.")
                .translation("config.astraldragonpickaxe.max_aoe")
                .defineInRange("maxAoeSize", 31, 1, 100);
        // A plain boolean with no range, defaulting to false.
        AOE_ON_WOOD = b
                .comment("If false, axe-mineable blocks are mined quickly but do not trigger tunnel AoE automation.")
                .translation("config.astraldragonpickaxe.aoe_on_wood")
                .define("aoeOnWood", false);
        // Bounded to between 0.5 and 0.99, so a value of 1.0 or above cannot be configured.
        VERTICAL_LOOK_THRESHOLD = b
                .comment("Absolute Y look component above which mining is treated as vertical.")
                .translation("config.astraldragonpickaxe.vertical_threshold")
                .defineInRange("verticalLookThreshold", 0.75D, 0.5D, 0.99D);
        // Closes tool before progression starts. Without it, progression would nest inside tool.
        b.pop();

        // Opens progression. It holds two subsections, experience and resources, that reuse the
        // same key names.
        b.push("progression");
        // Experience Curve
        b.push("experience");
        // defineInList accepts a value only if it equals one of the listed strings exactly, and
        // the default GEOMETRIC is itself one of them.
        XP_PROGRESSION_TYPE = b
                .comment("Quick setting for the level-XP curve: GEOMETRIC or ARITHMETIC. Per-level overrides remain in progression.json.")
                .translation("config.astraldragonpickaxe.xp_progression_type")
                .defineInList("type", "GEOMETRIC", List.of("GEOMETRIC", "ARITHMETIC"));
        // Zero is within range, so the first upgrade can be configured to need no XP at all.
        XP_FIRST_LEVEL = b
                .comment("XP required for the first upgrade (level 0 -> 1), before xpRequirementMultiplier.")
                .translation("config.astraldragonpickaxe.xp_first_level")
                .defineInRange("firstLevelXp", 250.0D, 0.0D, 1_000_000_000.0D);
        // The minimum is 0.01, not 0, so the multiplier can never be zero. Values between 0.01 and
        // 1 are allowed.
        XP_GROWTH_MULTIPLIER = b
                .comment("GEOMETRIC mode: multiplier applied for every next level.")
                .translation("config.astraldragonpickaxe.xp_growth_multiplier")
                .defineInRange("growthMultiplier", 1.05D, 0.01D, 100.0D);
        // Zero is allowed, which gives a flat requirement in ARITHMETIC mode.
        XP_ARITHMETIC_INCREASE = b
                .comment("ARITHMETIC mode: XP added to the requirement for every next level.")
                .translation("config.astraldragonpickaxe.xp_arithmetic_increase")
                .defineInRange("arithmeticIncrease", 250.0D, 0.0D, 1_000_000_000.0D);
        // The range starts at 0, so every upgrade requirement can be scaled down to nothing.
        XP_REQUIREMENT_MULTIPLIER = b
                .comment("Global multiplier for XP required by every upgrade level.")
                .translation("config.astraldragonpickaxe.xp_requirement_multiplier")
                .defineInRange("requirementMultiplier", 1.0D, 0.0D, 1000.0D);
        // An integer setting, unlike the double-valued multipliers around it. It ranges from 0 to
        // one million.
        DEFAULT_BLOCK_XP = b
                .comment("Tool XP for a mined block that is not matched by progression.json block/group rules.")
                .translation("config.astraldragonpickaxe.default_block_xp")
                .defineInRange("defaultBlockXp", 1, 0, 1_000_000);
        // Zero is within range, which lets block-based XP be scaled down to nothing.
        BLOCK_XP_MULTIPLIER = b
                .comment("Global multiplier for all tool XP gained from mined blocks, including JSON groups and exact overrides.")
                .translation("config.astraldragonpickaxe.block_xp_multiplier")
                .defineInRange("blockXpMultiplier", 1.0D, 0.0D, 1000.0D);
        // Leaves experience but stays inside progression for the resources subsection.
        b.pop();

        // Resources & Recipe Scaling
        b.push("resources");
        // The same key name type as in experience, distinguished only by the enclosing resources
        // section. Here the default is ARITHMETIC rather than GEOMETRIC.
        RESOURCE_PROGRESSION_TYPE = b
                .comment("Quick setting for the shared upgrade-resource curve: ARITHMETIC or GEOMETRIC. Ingredient lists and per-resource multipliers remain in recipes.json.")
                .translation("config.astraldragonpickaxe.resource_progression_type")
                .defineInList("type", "ARITHMETIC", List.of("ARITHMETIC", "GEOMETRIC"));
        // Defaults to 1.0 and may be set to 0.
        RESOURCE_FIRST_LEVEL_AMOUNT = b
                .comment("Shared resource-curve amount for the first upgrade (0 -> 1), before global/per-resource multipliers.")
                .translation("config.astraldragonpickaxe.resource_first_level_amount")
                .defineInRange("firstLevelAmount", 1.0D, 0.0D, 1_000_000_000.0D);
        RESOURCE_ARITHMETIC_INCREASE = b
                .comment("ARITHMETIC mode: amount added to the shared resource curve for every next level.")
                .translation("config.astraldragonpickaxe.resource_arithmetic_increase")
                .defineInRange("arithmeticIncrease", 1.0D, 0.0D, 1_000_000_000.0D);
        // Same bounds and default as the XP growth multiplier, but stored at
        // progression.resources.growthMultiplier.
        RESOURCE_GROWTH_MULTIPLIER = b
                .comment("GEOMETRIC mode: multiplier applied to the shared resource curve for every next level.")
                .translation("config.astraldragonpickaxe.resource_growth_multiplier")
                .defineInRange("growthMultiplier", 1.05D, 0.01D, 100.0D);
        // Shares the key name requirementMultiplier with the experience section. The two are
        // separate entries because of their different section paths.
        RESOURCE_REQUIREMENT_MULTIPLIER = b
                .comment("Global multiplier for all upgrade-resource requirements. Individual ingredient multipliers in recipes.json are applied after this.")
                .translation("config.astraldragonpickaxe.resource_requirement_multiplier")
                .defineInRange("requirementMultiplier", 1.0D, 0.0D, 1000.0D);
        // Two pops in a row close resources and then progression, which returns the builder to the
        // top level.
        b.pop();
        // The second of the pair closes progression itself.
        b.pop();

        // Performance & Safety Limits
        b.push("performance");
        // Opens performance. Its entries are defined in a different order from the field
        // declarations above, which the static block allows.
        MAX_PENDING_SLICES_PER_PLAYER = b
                .comment("Maximum number of unfinished tunnel slices owned by one player.",
                        "The mod NEVER silently drops slices. At the limit the Astral Core overheats and blocks new mining until the queue drains.")
                .translation("config.astraldragonpickaxe.max_pending_slices")
                .defineInRange("maxPendingSlicesPerPlayer", 5, 2, 32);
        // Default is 60, inside the allowed band of 10 to 95.
        OVERHEAT_RESUME_PERCENT = b
                .comment("After overheating, mining resumes when queue heat falls to this percentage or lower.")
                .translation("config.astraldragonpickaxe.overheat_resume")
                .defineInRange("overheatResumePercent", 60, 10, 95);
        // The upper bound of 45 ms keeps the cap below the 50 ms length of a server tick at the
        // standard 20 ticks per second.
        GLOBAL_PROCESSING_TIME_LIMIT_MS = b
                .comment("Hard safety cap for all Astral Dragon Pickaxe queued world processing in one server tick.")
                .translation("config.astraldragonpickaxe.global_time_limit")
                .defineInRange("globalProcessingTimeLimitMs", 25.0D, 1.0D, 45.0D);
        // Defined inside performance, not inside the later fluids section, so its path is
        // performance.fluidBlocksPerTick.
        FLUID_BLOCKS_PER_TICK = b
                .comment("Global cap for water/lava blocks removed by queued cleanup per server tick.")
                .translation("config.astraldragonpickaxe.fluid_blocks_per_tick")
                .defineInRange("fluidBlocksPerTick", 64, 1, 4096);
        // Defaults to false.
        PERFORMANCE_DIAGNOSTICS = b
                .comment("If true, logs per-slice CPU timings and operation counts for troubleshooting. Disabled by default.")
                .translation("config.astraldragonpickaxe.performance_diagnostics")
                .define("performanceDiagnostics", false);
        // Nested under performance, so profile keys have paths like
        // performance.profiles.smoothOperationsPerTick.
        b.push("profiles");
        // SMOOTH and BALANCED operation caps top out at 8192, while FAST and CUSTOM allow up to
        // 16384. All four share the minimum of 16.
        SMOOTH_OPERATIONS_PER_TICK = b
                .comment("Operation cap for SMOOTH profile.")
                .translation("config.astraldragonpickaxe.smooth_operations")
                .defineInRange("smoothOperationsPerTick", 128, 16, 8192);
        // SMOOTH and BALANCED budgets are capped at 45 ms, while FAST and CUSTOM allow up to 49
        // ms. All four share the 0.5 ms minimum.
        SMOOTH_TIME_BUDGET_MS = b
                .comment("Per-player server-tick time budget for SMOOTH profile.")
                .translation("config.astraldragonpickaxe.smooth_time_budget")
                .defineInRange("smoothTimeBudgetMs", 4.0D, 0.5D, 45.0D);
        // Default of 384, the same as the CUSTOM operation default.
        BALANCED_OPERATIONS_PER_TICK = b
                .comment("Operation cap for BALANCED profile.")
                .translation("config.astraldragonpickaxe.balanced_operations")
                .defineInRange("balancedOperationsPerTick", 384, 16, 8192);
        // Default of 10.0 ms, the same as the CUSTOM time-budget default.
        BALANCED_TIME_BUDGET_MS = b
                .comment("Per-player server-tick time budget for BALANCED profile.")
                .translation("config.astraldragonpickaxe.balanced_time_budget")
                .defineInRange("balancedTimeBudgetMs", 10.0D, 0.5D, 45.0D);
        // Default of 1024 operations.
        FAST_OPERATIONS_PER_TICK = b
                .comment("Operation cap for FAST profile.")
                .translation("config.astraldragonpickaxe.fast_operations")
                .defineInRange("fastOperationsPerTick", 1024, 16, 16384);
        // Default of 20.0 ms.
        FAST_TIME_BUDGET_MS = b
                .comment("Per-player server-tick time budget for FAST profile.")
                .translation("config.astraldragonpickaxe.fast_time_budget")
                .defineInRange("fastTimeBudgetMs", 20.0D, 0.5D, 49.0D);
        // Same default of 384 as BALANCED, but with the wider 16384 ceiling.
        CUSTOM_OPERATIONS_PER_TICK = b
                .comment("Operation cap used by CUSTOM profile.")
                .translation("config.astraldragonpickaxe.custom_operations")
                .defineInRange("customOperationsPerTick", 384, 16, 16384);
        // Same default of 10.0 ms as BALANCED, but with the wider 49 ms ceiling.
        CUSTOM_TIME_BUDGET_MS = b
                .comment("Per-player server-tick time budget used by CUSTOM profile.")
                .translation("config.astraldragonpickaxe.custom_time_budget")
                .defineInRange("customTimeBudgetMs", 10.0D, 0.5D, 49.0D);
        // The list here has four entries and the default BALANCED is among them.
        DEFAULT_PERFORMANCE_PROFILE = b
                .comment("Default per-pickaxe performance profile: SMOOTH, BALANCED, FAST or CUSTOM.")
                .translation("config.astraldragonpickaxe.default_performance_profile")
                .defineInList("defaultProfile", "BALANCED", List.of("SMOOTH", "BALANCED", "FAST", "CUSTOM"));
        // Closes profiles. The next pop closes performance.
        b.pop();
        // Returns the builder to the top level before fluids starts.
        b.pop();

        // Fluids
        b.push("fluids");
        // Four accepted spellings, with BASIC as the default.
        DEFAULT_FLUID_MODE = b
                .comment("Default per-pickaxe fluid mode: OFF, BASIC, CONNECTED or DRAIN. BASIC is recommended.",
                        "This only initializes new/unconfigured pickaxes; an existing pickaxe keeps the mode selected in its Automation GUI.")
                .translation("config.astraldragonpickaxe.default_fluid_mode")
                .defineInList("defaultFluidMode", "BASIC", List.of("OFF", "BASIC", "CONNECTED", "DRAIN"));
        // A boolean defaulting to true.
        ALLOW_CONNECTED_FLUIDS = b
                .comment("Master switch for the heavier CONNECTED traversal mode. BASIC remains available when false.")
                .translation("config.astraldragonpickaxe.allow_connected_fluids")
                .define("allowConnectedFluidMode", true);
        // A separate boolean. The spec does not tie its value to allowConnectedFluidMode.
        ALLOW_DRAIN_FLUIDS = b
                .comment("Allow the heaviest DRAIN mode. DRAIN requires CONNECTED mode to be allowed as well.")
                .translation("config.astraldragonpickaxe.allow_drain_fluids")
                .define("allowDrainFluidMode", true);
        // Ranges from 0 to 64. At 0, the search area is exactly the tunnel bounds.
        FLUID_SEARCH_PADDING = b
                .comment("CONNECTED mode follows linked liquid inside the tunnel bounds expanded by this many blocks before the outside-block limit applies.",
                        "BASIC mode does not use this padding: it seals the tunnel first and cleans only the current tunnel interior.")
                .translation("config.astraldragonpickaxe.fluid_search_padding")
                .defineInRange("fluidSearchPadding", 11, 0, 64);
        // A value of 0 is within range and allows no outside positions.
        MAX_CONNECTED_FLUID_BLOCKS_OUTSIDE_RADIUS = b
                .comment("CONNECTED/DRAIN may discover at most this many UNIQUE linked liquid positions outside the padded tunnel bounds per slice. Repeated cleanup of the same position does not consume the limit again.")
                .translation("config.astraldragonpickaxe.connected_fluid_limit")
                .defineInRange("maxConnectedFluidBlocksOutsideRadius", 100, 0, 100000);
        // Limited to 1 through 3.
        FLUID_CLEANUP_PASSES = b
                .comment("BASIC only: number of immediate tunnel-interior re-checks after the shell is built.",
                        "CONNECTED/DRAIN use a single frozen connected-component pass and do not use repeated settle sweeps.")
                .translation("config.astraldragonpickaxe.fluid_cleanup_passes")
                .defineInRange("fluidCleanupPasses", 1, 1, 3);
        // Whole seconds, from 1 to 300, with a default of 30.
        FLUID_MAX_PROCESSING_SECONDS = b
                .comment("Hard wall-clock limit for fluid handling inside one queued tunnel slice.",
                        "When exceeded, all remaining liquid work for that slice is aborted immediately so it cannot keep the pickaxe overheated indefinitely.")
                .translation("config.astraldragonpickaxe.fluid_max_processing_seconds")
                .defineInRange("fluidMaxProcessingSeconds", 30, 1, 300);
        // Closes fluids.
        b.pop();

        // Tunnel Lining
        b.push("tunnelLining");
        // define with a String default validates only that the stored value is a string. Whether
        // it names a real block is not checked by this spec.
        LINING_BLOCK = b
                .comment("Primary block generated for free by PATCH/REPLACE lining, bridges and ceiling stabilization. No resources are consumed.",
                        "Use a block registry ID, for example minecraft:stone_bricks. The common aliases minecraft:stonebrick and minecraft:stone_brick are accepted.")
                .translation("config.astraldragonpickaxe.lining_block")
                .define("liningBlock", "minecraft:stone");
        // Either PATCH or REPLACE, defaulting to PATCH.
        DEFAULT_LINING_MODE = b
                .comment("Default lining mode: PATCH only fills gaps/liquids; REPLACE builds a complete one-block-thick decorative shell.")
                .translation("config.astraldragonpickaxe.default_lining_mode")
                .defineInList("defaultLiningMode", "PATCH", List.of("PATCH", "REPLACE"));
        // Like liningBlock, this is any string as far as the spec is concerned.
        ACCENT_BLOCK = b
                .comment("Accent block used at the center of each shell side in REPLACE mode. Use minecraft:air to disable accents.")
                .translation("config.astraldragonpickaxe.accent_block")
                .define("accentBlock", "minecraft:glowstone");
        // Ranges from 1 to 256, so the interval can never be zero.
        ACCENT_INTERVAL = b
                .comment("Distance in tunnel slices between accent placements in REPLACE mode. 1 creates continuous accent lines.")
                .translation("config.astraldragonpickaxe.accent_interval")
                .defineInRange("accentInterval", 5, 1, 256);
        // The key in the file is collectDropsFromReplacedBlocks, which differs from this field's
        // name. Users edit the key, and code reads it through the field.
        COLLECT_REPLACED_LINING_DROPS = b
                .comment("If true, solid blocks replaced by decorative REPLACE lining are mined and routed as loot. False is faster and is the default.")
                .translation("config.astraldragonpickaxe.collect_replaced_lining_drops")
                .define("collectDropsFromReplacedBlocks", false);
        // Defaults to true.
        DEFAULT_CEILING_STABILIZATION = b
                .comment("Before a horizontal slice is opened, replace falling blocks in the future ceiling shell so sand/gravel cannot collapse into the tunnel.")
                .translation("config.astraldragonpickaxe.ceiling_stabilization")
                .define("ceilingStabilizationByDefault", true);
        // Applies to pickaxes with no stored setting, according to its user text.
        DEFAULT_VERTICAL_LINING = b
                .comment("Default state of vertical shaft wall lining for pickaxes that do not have this setting stored yet.")
                .translation("config.astraldragonpickaxe.default_vertical_lining")
                .define("verticalLiningByDefault", true);
        // Closes tunnelLining.
        b.pop();

        // Astral Guide & Safe Descent
        b.push("astralGuide");
        // Another free-form string, stored at astralGuide.guideBlock.
        GUIDE_BLOCK = b
                .comment("Block generated for free by Astral Guide targets and Safe Descent supports. No resources are consumed.",
                        "This is independent from tunnelLining.liningBlock. Use a block registry ID, for example minecraft:cobblestone.")
                .translation("config.astraldragonpickaxe.guide_block")
                .define("guideBlock", "minecraft:cobblestone");
        // The key enabledByDefault is reused in bridgeAhead below. The section paths keep the two
        // entries apart.
        DEFAULT_ASTRAL_GUIDE = b
                .comment("Default state of Astral Guide for newly initialized pickaxes.")
                .translation("config.astraldragonpickaxe.default_astral_guide")
                .define("enabledByDefault", true);
        // Key safeDescentByDefault, defaulting to true.
        DEFAULT_SAFE_DESCENT = b
                .comment("When mining downward, pre-place a free lining block under the next layer before the player can fall.")
                .translation("config.astraldragonpickaxe.default_safe_descent")
                .define("safeDescentByDefault", true);
        // Key showMarkerByDefault, defaulting to true.
        DEFAULT_GUIDE_MARKER = b
                .comment("Show the subtle cyan/gold outline around the active Astral Guide target.")
                .translation("config.astraldragonpickaxe.default_guide_marker")
                .define("showMarkerByDefault", true);
        // Closes astralGuide.
        b.pop();

        // Automatic Floor Over Caves
        b.push("bridgeAhead");
        // Stored at bridgeAhead.enabledByDefault.
        DEFAULT_BRIDGE_AHEAD = b
                .comment("Default state of automatic floor extension through caves.")
                .translation("config.astraldragonpickaxe.default_bridge")
                .define("enabledByDefault", true);
        // Ranges from 1 to 64 blocks, with a default of 10.
        BRIDGE_AHEAD_DISTANCE = b
                .comment("How many blocks ahead of a horizontal tunnel the free floor bridge may extend.")
                .translation("config.astraldragonpickaxe.bridge_distance")
                .defineInRange("distance", 10, 1, 64);
        // Default is WALKWAY, the only mode with a width setting of its own.
        BRIDGE_AHEAD_WIDTH_MODE = b
                .comment("Bridge width mode: CENTER_ONLY, WALKWAY or FULL_WIDTH.")
                .translation("config.astraldragonpickaxe.bridge_width_mode")
                .defineInList("widthMode", "WALKWAY", List.of("CENTER_ONLY", "WALKWAY", "FULL_WIDTH"));
        // The raw range is 1 to 31. With odd rounding, the usable widths are 1, 3, 5 and so on up
        // to 31.
        BRIDGE_WALKWAY_WIDTH = b
                .comment("Width used by WALKWAY mode. Even numbers are rounded down to an odd width.")
                .translation("config.astraldragonpickaxe.bridge_walkway_width")
                .defineInRange("walkwayWidth", 3, 1, 31);
        // Closes bridgeAhead.
        b.pop();

        // Auto Mining
        b.push("autoMining");
        // Either IGNORE or STOP, defaulting to STOP.
        AUTO_MINING_HOSTILE_MOB_BEHAVIOR = b
                .comment("What Auto Mining does when a hostile mob is detected nearby: IGNORE or STOP.")
                .translation("config.astraldragonpickaxe.auto_mining_hostile_behavior")
                .defineInList("hostileMobBehavior", "STOP", List.of("IGNORE", "STOP"));
        // A double from 1 to 32 blocks.
        AUTO_MINING_HOSTILE_MOB_RADIUS = b
                .comment("Radius in blocks used by Auto Mining to detect hostile mobs when hostileMobBehavior is STOP.")
                .translation("config.astraldragonpickaxe.auto_mining_hostile_radius")
                .defineInRange("hostileMobRadius", 8.0D, 1.0D, 32.0D);
        // Ranges from 0.75 to 3.5 with a default of 1.45. Each distance range is checked on its
        // own, and nothing here compares this value with resumeDistance.
        AUTO_MINING_STOP_DISTANCE = b
                .comment("Auto Mining stops applying forward movement when the gap to the Guide target wall reaches this distance.")
                .translation("config.astraldragonpickaxe.auto_mining_stop_distance")
                .defineInRange("stopDistance", 1.45D, 0.75D, 3.5D);
        // Ranges from 1.0 to 4.0 with a default of 1.9. The defaults give a gap of 0.45 blocks
        // above the stop distance.
        AUTO_MINING_RESUME_DISTANCE = b
                .comment("Auto Mining resumes forward movement after the wall moves farther than this distance. Must be greater than stopDistance for useful hysteresis.")
                .translation("config.astraldragonpickaxe.auto_mining_resume_distance")
                .defineInRange("resumeDistance", 1.9D, 1.0D, 4.0D);
        // Defaults to true.
        AUTO_MINING_AUTO_EAT = b
                .comment("Automatically consume safe food from the inventory while Auto Mining is active. Harmful/special food is skipped and nutrition is never intentionally wasted.")
                .translation("config.astraldragonpickaxe.auto_mining_auto_eat")
                .define("autoEat", true);
        // Closes autoMining.
        b.pop();

        // Auto Torches
        b.push("autoTorches");
        // A master switch that defaults to true. This is a separate setting from any per-pickaxe
        // toggle.
        ALLOW_AUTO_TORCHES = b
                .comment("Master switch for automatic torch placement. Per-pickaxe Auto Torches are OFF by default.")
                .translation("config.astraldragonpickaxe.allow_auto_torches")
                .define("allowAutoTorches", true);
        // Ranges from 1 to 128 blocks, with a default of 8.
        TORCH_INTERVAL = b
                .comment("Tunnel-axis distance between automatic torch placement points.")
                .translation("config.astraldragonpickaxe.torch_interval")
                .defineInRange("torchInterval", 8, 1, 128);
        // Defaults to false.
        TORCHES_ON_FLOOR = b
                .comment("If true, horizontal tunnels also receive a standing floor torch at each interval.")
                .translation("config.astraldragonpickaxe.torches_on_floor")
                .define("torchesOnFloor", false);
        // Defaults to true.
        MULTIPLE_TORCH_ROWS = b
                .comment("If true, tall horizontal tunnels may receive several vertical rows of wall torches.")
                .translation("config.astraldragonpickaxe.multiple_torch_rows")
                .define("multipleTorchRows", true);
        // The minimum spacing is 2, so rows can never sit on adjacent levels.
        TORCH_ROW_SPACING = b
                .comment("Vertical spacing between wall-torch rows in tall tunnels.")
                .translation("config.astraldragonpickaxe.torch_row_spacing")
                .defineInRange("torchRowSpacing", 7, 2, 32);
        // Closes autoTorches.
        b.pop();

        // Stellar Resonance & Resource Magnet
        b.push("stellarResonance");
        // Stored at stellarResonance.enabled.
        STELLAR_RESONANCE_ENABLED = b
                .comment("Master switch for Stellar Resonance (Ctrl + Left Click): data-driven connected resource mining without tunnel AoE.")
                .translation("config.astraldragonpickaxe.stellar_resonance_enabled")
                .define("enabled", true);
        // Ranges from 1 to 4096 blocks, so one operation always collects at least one block.
        STELLAR_RESONANCE_MAX_BLOCKS = b
                .comment("Global maximum connected blocks collected by one Stellar Resonance operation. Per-group overrides live in resonance_groups.json. Search never loads missing chunks.")
                .translation("config.astraldragonpickaxe.stellar_resonance_max_blocks")
                .defineInRange("maxBlocks", 100, 1, 4096);
        // With this false, connection reduces to the 6 face neighbours; the setting only
        // controls which of the surrounding positions are tested.
        STELLAR_RESONANCE_CONNECT_DIAGONALLY = b
                .comment("If true, all 26 neighbours in the surrounding 3x3x3 cube count as connected. Recommended and enabled by default.")
                .translation("config.astraldragonpickaxe.stellar_resonance_diagonal")
                .define("connectDiagonally", true);
        // Closes stellarResonance. Magnet gets its own top-level section next.
        b.pop();

        // Opens magnet. Its single radius key is stored at magnet.radius.
        b.push("magnet");
        // An integer radius from 1 to 64.
        MAGNET_RADIUS = b
                .comment("Radius in blocks of the per-pickaxe item magnet. The magnet is OFF on new pickaxes until enabled in Automation.")
                .translation("config.astraldragonpickaxe.magnet_radius")
                .defineInRange("radius", 10, 1, 64);
        // Closes magnet. This is the last pop, so the builder is back at the top level before
        // build.
        b.pop();

        // Builds the spec from everything defined above. The builder is not used afterwards.
        SPEC = b.build();
    }

    /**
     * Prevents instances from being created.
     */
    private CommonConfig() {
    }

    /**
     * Reads the value through get() on every call instead of keeping a copy here. For example, the
     * default of 31 stays 31, and the maximum raw value of 100 becomes 99.
     */
    public static int normalizedMaxAoe() {
        return normalizeOdd(MAX_AOE_SIZE.get());
    }

    public static int normalizedStartingAoe() {
        // Normalizes the starting size first and then caps it with the normalized maximum. For
        // example, starting 50 with max 31 gives min(49, 31), which is 31. Starting 7 with max 4
        // gives min(7, 3), which is 3, so the result never exceeds the usable maximum.
        return Math.min(normalizeOdd(STARTING_AOE_SIZE.get()), normalizedMaxAoe());
    }

    /**
     * For example, 3 stays 3, 4 becomes 3, and 31 stays 31.
     */
    public static int normalizedBridgeWalkwayWidth() {
        return normalizeOdd(BRIDGE_WALKWAY_WIDTH.get());
    }

    /**
     * Maps any int to an odd value of at least 1 by stepping even values down by one.
     */
    private static int normalizeOdd(int raw) {
        // Catches 1 and also 0 or negative input, which the spec ranges here exclude. Every such
        // input returns 1.
        if (raw <= 1) {
            return 1;
        }
        // Tests the lowest bit, where 0 means even. Since raw is above 1 at this point,
        // subtracting one never goes below 1. For example, 10 gives 9, 9 stays 9, and 2 gives 1.
        return (raw & 1) == 0 ? raw - 1 : raw;
    }
}
