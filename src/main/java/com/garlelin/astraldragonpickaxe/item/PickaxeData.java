/*
 * Keeps all per-stack state of the mod's pickaxe in one compound nested under the stack's own tag,
 * and exposes typed getters, setters and toggles over it. Every accessor goes through data(),
 * which creates the nested compound on first use, so even a read can write to the stack, and
 * several getters also store defaults or sanitized values back. Level, XP, heat, area size, modes,
 * toggles, torch counters and a guide session are plain keys. The blacklist and books are lists of
 * slot-indexed entries that are loaded into and saved from containers. Saving books rebuilds the
 * pickaxe's enchantments from the books that pass applicability and conflict checks, and stamps a
 * rules version so ensureBookEnchantmentsCurrent can redo that rebuild for stacks saved under
 * older rules.
 */
package com.garlelin.astraldragonpickaxe.item;

import com.garlelin.astraldragonpickaxe.config.CommonConfig;
import com.garlelin.astraldragonpickaxe.config.ModJsonConfig;
import com.garlelin.astraldragonpickaxe.registry.ModItems;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public final class PickaxeData {
    /**
     * Caps both the level and the heat value, and is the denominator that spreads area-size stages
     * over levels in getUnlockedAoe.
     */
    public static final int MAX_LEVEL = 100;
    /**
     * loadBlacklist skips stored entries whose slot index is at or above this count, and
     * saveBlacklist never reads past it.
     */
    public static final int BLACKLIST_SLOTS = 36;
    /**
     * The same slot limit applies to the book list, to activeBookSlots and to rebuildEnchantments.
     */
    public static final int BOOK_SLOTS = 10;

    /**
     * Stored on the stack by constant name, so renaming a constant turns old stored values into
     * unknown names that parse back as BASIC.
     */
    public enum FluidMode {
        OFF,
        BASIC,
        CONNECTED,
        DRAIN;

        /**
         * With both flags allowed, the cycle is OFF, BASIC, CONNECTED, DRAIN, OFF. With connected
         * disallowed, it is OFF, BASIC, OFF. With only drain disallowed, CONNECTED goes back to
         * OFF.
         */
        public FluidMode next(boolean connectedAllowed, boolean drainAllowed) {
            return switch (this) {
                case OFF -> BASIC;
                case BASIC -> connectedAllowed ? CONNECTED : OFF;
                case CONNECTED -> connectedAllowed && drainAllowed ? DRAIN : OFF;
                case DRAIN -> OFF;
            };
        }

        /**
         * Matching ignores case, so "drain" gives DRAIN. Null and any unknown name, such as "foo",
         * fall back to BASIC instead of throwing.
         */
        public static FluidMode parse(String raw) {
            try {
                return FluidMode.valueOf(raw == null ? "BASIC" : raw.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException exception) {
                return BASIC;
            }
        }
    }

    public enum LiningMode {
        PATCH,
        REPLACE;

        public LiningMode next() {
            return this == PATCH ? REPLACE : PATCH;
        }

        /**
         * Null or an unrecognised name yields PATCH.
         */
        public static LiningMode parse(String raw) {
            try {
                return LiningMode.valueOf(raw == null ? "PATCH" : raw.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException exception) {
                return PATCH;
            }
        }
    }

    public enum PerformanceProfile {
        SMOOTH,
        BALANCED,
        FAST,
        CUSTOM;

        /**
         * Steps by ordinal and wraps, so CUSTOM goes to SMOOTH. Adding or reordering constants
         * changes the cycle.
         */
        public PerformanceProfile next() {
            PerformanceProfile[] values = values();
            return values[(ordinal() + 1) % values.length];
        }

        /**
         * Null or an unrecognised name yields BALANCED.
         */
        public static PerformanceProfile parse(String raw) {
            try {
                return PerformanceProfile.valueOf(raw == null ? "BALANCED" : raw.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException exception) {
                return BALANCED;
            }
        }
    }

    /**
     * Key of the nested compound under the stack's tag; every other key below lives inside that
     * compound, not at the stack's top level.
     */
    private static final String ROOT = "AstralDragonPickaxe";
    private static final String LEVEL = "Level";
    private static final String XP = "Xp";
    private static final String AOE = "SelectedAoe";
    /**
     * Read only by fluidMode, to derive an initial FluidMode when no FLUID_MODE entry exists yet;
     * it is never written here.
     */
    private static final String DESTROY_FLUIDS_LEGACY = "DestroyFluids";
    private static final String FLUID_MODE = "FluidMode";
    private static final String TUNNEL_LINING = "TunnelLining";
    private static final String LINING_MODE = "LiningMode";
    private static final String CEILING_STABILIZATION = "CeilingStabilization";
    private static final String VERTICAL_LINING = "VerticalLining";
    private static final String AUTO_TORCHES = "AutoTorches";
    private static final String TORCH_PROGRESS = "TorchProgress";
    private static final String TORCH_PENDING = "TorchPending";
    private static final String ASTRAL_GUIDE = "AstralGuide";
    private static final String SAFE_DESCENT = "SafeDescent";
    private static final String GUIDE_MARKER = "GuideMarker";
    private static final String BRIDGE_AHEAD = "BridgeAhead";
    private static final String PERFORMANCE_PROFILE = "PerformanceProfile";
    private static final String HEAT = "Heat";
    private static final String MAGNET = "Magnet";
    private static final String GUIDE_ACTIVE = "GuideActive";
    private static final String GUIDE_DIMENSION = "GuideDimension";
    private static final String GUIDE_ANCHOR = "GuideAnchor";
    private static final String GUIDE_TARGET = "GuideTarget";
    private static final String GUIDE_DIRECTION = "GuideDirection";
    private static final String BLACKLIST = "Blacklist";
    private static final String BOOKS = "Books";
    private static final String BOOK_RULES_VERSION = "BookRulesVersion";
    /**
     * Stacks whose stored BOOK_RULES_VERSION is lower than this get their enchantments rebuilt
     * once by ensureBookEnchantmentsCurrent. Raising it forces that rebuild on every older stack.
     */
    private static final int CURRENT_BOOK_RULES_VERSION = 2;

    private PickaxeData() {
    }

    public static boolean isOurPickaxe(ItemStack stack) {
        return stack.m_150930_(ModItems.ASTRAL_DRAGON_PICKAXE.get());
    }

    /**
     * Returns the nested compound, first storing an empty one when none is present. Setters rely
     * on writes made through the returned compound landing in the stack, which is why every
     * accessor fetches it through this method.
     */
    private static CompoundTag data(ItemStack stack) {
        CompoundTag root = stack.m_41784_();
        if (!root.m_128425_(ROOT, 10)) {
            root.m_128365_(ROOT, new CompoundTag());
        }
        return root.m_128469_(ROOT);
    }

    /**
     * When no boolean entry exists, the default is written before reading. The config default in
     * force at first read is therefore pinned into the stack, and later config changes don't
     * affect stacks that were already read.
     */
    private static boolean bool(ItemStack stack, String key, boolean defaultValue) {
        CompoundTag tag = data(stack);
        if (!tag.m_128425_(key, 1)) {
            tag.m_128379_(key, defaultValue);
        }
        return tag.m_128471_(key);
    }

    public static int getLevel(ItemStack stack) {
        // Out-of-range stored values are clamped on read, for example 150 reads as 100 and -3 as
        // 0.
        return Math.max(0, Math.min(MAX_LEVEL, data(stack).m_128451_(LEVEL)));
    }

    /**
     * Lowering the level can shrink the unlocked area, so the selected size is reduced to match.
     * getSelectedAoe clamps on read, and this call writes the clamped value back.
     */
    public static void setLevel(ItemStack stack, int level) {
        data(stack).m_128405_(LEVEL, Math.max(0, Math.min(MAX_LEVEL, level)));
        int unlocked = getUnlockedAoe(stack);
        if (getSelectedAoe(stack) > unlocked) {
            setSelectedAoe(stack, unlocked);
        }
    }

    public static int getXp(ItemStack stack) {
        // A negative stored value reads as 0.
        return Math.max(0, data(stack).m_128451_(XP));
    }

    public static void setXp(ItemStack stack, int xp) {
        data(stack).m_128405_(XP, Math.max(0, xp));
    }

    /**
     * Non-positive amounts are ignored. The sum is computed as a long and saturates, so
     * Integer.MAX_VALUE - 5 plus 10 stores Integer.MAX_VALUE.
     */
    public static void addXp(ItemStack stack, int amount) {
        if (amount <= 0) {
            return;
        }
        long value = (long) getXp(stack) + amount;
        setXp(stack, value > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) value);
    }

    /**
     * All or nothing: with 30 stored, consuming 50 returns false and leaves 30. A negative amount
     * also returns false without changing anything.
     */
    public static boolean consumeXp(ItemStack stack, int amount) {
        int current = getXp(stack);
        if (amount < 0 || current < amount) {
            return false;
        }
        setXp(stack, current - amount);
        return true;
    }

    public static int getRequiredXpForNextLevel(ItemStack stack) {
        return getRequiredXpForUpgrade(getLevel(stack));
    }

    /**
     * Returns 0 at the cap. Otherwise the JSON table is checked first, keyed by the target level
     * as text, so currentLevel 4 looks up "5". A missing or negative entry falls through to the
     * configured formula.
     */
    public static int getRequiredXpForUpgrade(int currentLevel) {
        if (currentLevel >= MAX_LEVEL) {
            return 0;
        }
        int targetLevel = currentLevel + 1;
        if (ModJsonConfig.PROGRESSION.customRequiredXp != null) {
            Integer explicit = ModJsonConfig.PROGRESSION.customRequiredXp.get(Integer.toString(targetLevel));
            if (explicit != null && explicit >= 0) {
                return explicit;
            }
        }
        double raw;
        // Arithmetic: first + increase × currentLevel, so first 100, increase 50, level 3 gives
        // 250. Any other type string is geometric: first × multiplier^currentLevel, so 100 with
        // 1.5 at level 2 gives 225.
        if ("ARITHMETIC".equalsIgnoreCase(CommonConfig.XP_PROGRESSION_TYPE.get())) {
            raw = CommonConfig.XP_FIRST_LEVEL.get() + CommonConfig.XP_ARITHMETIC_INCREASE.get() * currentLevel;
        } else {
            raw = CommonConfig.XP_FIRST_LEVEL.get() * Math.pow(CommonConfig.XP_GROWTH_MULTIPLIER.get(), currentLevel);
        }
        raw *= CommonConfig.XP_REQUIREMENT_MULTIPLIER.get();
        // An overflowed power or a NaN result is treated as the largest requirement rather than
        // being cast.
        if (!Double.isFinite(raw)) {
            return Integer.MAX_VALUE;
        }
        // Rounds to nearest and clamps into the int range, so 224.6 becomes 225 and a negative
        // product becomes 0.
        return (int) Math.max(0L, Math.min(Integer.MAX_VALUE, Math.round(raw)));
    }

    /**
     * A missing entry reads as 1. Values below 1 become 1, even values drop to the odd number
     * below (6 becomes 5), and the result is capped at the unlocked size. This read does not store
     * the adjusted value.
     */
    public static int getSelectedAoe(ItemStack stack) {
        CompoundTag tag = data(stack);
        int raw = tag.m_128425_(AOE, 3) ? tag.m_128451_(AOE) : 1;
        if (raw < 1) {
            raw = 1;
        }
        if ((raw & 1) == 0) {
            raw--;
        }
        return Math.max(1, Math.min(raw, getUnlockedAoe(stack)));
    }

    /**
     * Uses the same normalisation as the getter but stores the result: requesting 0 stores 1, and
     * requesting 8 stores 7, unless the unlocked size is smaller.
     */
    public static void setSelectedAoe(ItemStack stack, int requested) {
        int value = Math.max(1, requested);
        if ((value & 1) == 0) {
            value--;
        }
        value = Math.min(value, getUnlockedAoe(stack));
        data(stack).m_128405_(AOE, value);
    }

    /**
     * Splits the range from start to max into steps of 2 spread evenly over levels. With start 3
     * and max 9 there are 4 stages: level 33 gives floor(0.99)=0, so 3; level 34 gives 1, so 5;
     * and only level 100 reaches stage 3, so 9. If max is not above start, max is returned at
     * every level.
     */
    public static int getUnlockedAoe(ItemStack stack) {
        int start = CommonConfig.normalizedStartingAoe();
        int max = CommonConfig.normalizedMaxAoe();
        if (max <= start) {
            return max;
        }
        int stages = ((max - start) / 2) + 1;
        int level = getLevel(stack);
        int stage = (int) Math.floor((double) level * (stages - 1) / MAX_LEVEL);
        return start + stage * 2;
    }

    /**
     * One stage is 2 blocks of width, so a selected size of 5 with delta -1 requests 3.
     * setSelectedAoe clamps the result to between 1 and the unlocked size.
     */
    public static void changeAoe(ItemStack stack, int deltaStages) {
        setSelectedAoe(stack, getSelectedAoe(stack) + deltaStages * 2);
    }

    /**
     * A stored mode is parsed and re-checked against the current config on every read. Without
     * one, the legacy boolean or the configured default is used and then stored, so this migration
     * runs once per stack.
     */
    public static FluidMode fluidMode(ItemStack stack) {
        CompoundTag tag = data(stack);
        if (tag.m_128425_(FLUID_MODE, 8)) {
            FluidMode stored = sanitizeFluidMode(FluidMode.parse(tag.m_128461_(FLUID_MODE)));
            // Rewrites the entry when normalisation changed it, for example "drain" becomes
            // "DRAIN", or "DRAIN" becomes "CONNECTED" after drain mode is disabled in config.
            if (!stored.name().equals(tag.m_128461_(FLUID_MODE))) {
                tag.m_128359_(FLUID_MODE, stored.name());
            }
            return stored;
        }
        FluidMode migrated;
        // A legacy true maps to BASIC and false to OFF. The legacy key is left in place, but later
        // reads use FLUID_MODE.
        if (tag.m_128425_(DESTROY_FLUIDS_LEGACY, 1)) {
            migrated = tag.m_128471_(DESTROY_FLUIDS_LEGACY) ? FluidMode.BASIC : FluidMode.OFF;
        } else {
            migrated = FluidMode.parse(CommonConfig.DEFAULT_FLUID_MODE.get());
        }
        migrated = sanitizeFluidMode(migrated);
        tag.m_128359_(FLUID_MODE, migrated.name());
        return migrated;
    }

    /**
     * When connected fluids are disallowed, both CONNECTED and DRAIN fall to BASIC. When only
     * drain is disallowed, DRAIN falls to CONNECTED.
     */
    private static FluidMode sanitizeFluidMode(FluidMode mode) {
        if ((mode == FluidMode.CONNECTED || mode == FluidMode.DRAIN) && !CommonConfig.ALLOW_CONNECTED_FLUIDS.get()) {
            return FluidMode.BASIC;
        }
        if (mode == FluidMode.DRAIN && !CommonConfig.ALLOW_DRAIN_FLUIDS.get()) {
            return FluidMode.CONNECTED;
        }
        return mode;
    }

    public static void setFluidMode(ItemStack stack, FluidMode mode) {
        data(stack).m_128359_(FLUID_MODE, sanitizeFluidMode(mode).name());
    }

    /**
     * The current mode is already sanitized, next() honours the same flags, and setFluidMode
     * sanitizes again before storing.
     */
    public static void cycleFluidMode(ItemStack stack) {
        setFluidMode(stack, fluidMode(stack).next(
                CommonConfig.ALLOW_CONNECTED_FLUIDS.get(),
                CommonConfig.ALLOW_DRAIN_FLUIDS.get()));
    }

    public static boolean destroyFluids(ItemStack stack) {
        // True for every mode except OFF, including BASIC.
        return fluidMode(stack) != FluidMode.OFF;
    }

    public static boolean tunnelLining(ItemStack stack) {
        return bool(stack, TUNNEL_LINING, false);
    }

    public static void toggleTunnelLining(ItemStack stack) {
        // The getter writes the default when the key is absent, so the first toggle flips that
        // default.
        data(stack).m_128379_(TUNNEL_LINING, !tunnelLining(stack));
    }

    /**
     * The configured default is stored only when the entry is absent. Stored text is parsed on
     * each read, so an unknown value reads as PATCH without being rewritten.
     */
    public static LiningMode liningMode(ItemStack stack) {
        CompoundTag tag = data(stack);
        if (!tag.m_128425_(LINING_MODE, 8)) {
            tag.m_128359_(LINING_MODE, LiningMode.parse(CommonConfig.DEFAULT_LINING_MODE.get()).name());
        }
        return LiningMode.parse(tag.m_128461_(LINING_MODE));
    }

    public static void cycleLiningMode(ItemStack stack) {
        data(stack).m_128359_(LINING_MODE, liningMode(stack).next().name());
    }

    public static boolean ceilingStabilization(ItemStack stack) {
        return bool(stack, CEILING_STABILIZATION, CommonConfig.DEFAULT_CEILING_STABILIZATION.get());
    }

    public static void toggleCeilingStabilization(ItemStack stack) {
        data(stack).m_128379_(CEILING_STABILIZATION, !ceilingStabilization(stack));
    }

    public static boolean verticalLining(ItemStack stack) {
        return bool(stack, VERTICAL_LINING, CommonConfig.DEFAULT_VERTICAL_LINING.get());
    }

    public static void toggleVerticalLining(ItemStack stack) {
        data(stack).m_128379_(VERTICAL_LINING, !verticalLining(stack));
    }

    public static boolean astralGuide(ItemStack stack) {
        return bool(stack, ASTRAL_GUIDE, CommonConfig.DEFAULT_ASTRAL_GUIDE.get());
    }

    /**
     * Turning the guide off also clears any running session. Turning it on creates no session;
     * setGuideSession does that.
     */
    public static void toggleAstralGuide(ItemStack stack) {
        boolean enabled = !astralGuide(stack);
        data(stack).m_128379_(ASTRAL_GUIDE, enabled);
        if (!enabled) {
            clearGuideSession(stack);
        }
    }

    public static boolean safeDescent(ItemStack stack) {
        return bool(stack, SAFE_DESCENT, CommonConfig.DEFAULT_SAFE_DESCENT.get());
    }

    public static void toggleSafeDescent(ItemStack stack) {
        data(stack).m_128379_(SAFE_DESCENT, !safeDescent(stack));
    }

    public static boolean guideMarker(ItemStack stack) {
        return bool(stack, GUIDE_MARKER, CommonConfig.DEFAULT_GUIDE_MARKER.get());
    }

    public static void toggleGuideMarker(ItemStack stack) {
        data(stack).m_128379_(GUIDE_MARKER, !guideMarker(stack));
    }

    public static boolean bridgeAhead(ItemStack stack) {
        return bool(stack, BRIDGE_AHEAD, CommonConfig.DEFAULT_BRIDGE_AHEAD.get());
    }

    public static void toggleBridgeAhead(ItemStack stack) {
        data(stack).m_128379_(BRIDGE_AHEAD, !bridgeAhead(stack));
    }

    public static boolean magnet(ItemStack stack) {
        return bool(stack, MAGNET, false);
    }

    public static void toggleMagnet(ItemStack stack) {
        data(stack).m_128379_(MAGNET, !magnet(stack));
    }

    /**
     * Requires both the stored flag and the config permission. Disabling it in config hides the
     * flag without erasing it.
     */
    public static boolean autoTorches(ItemStack stack) {
        return bool(stack, AUTO_TORCHES, false) && CommonConfig.ALLOW_AUTO_TORCHES.get();
    }

    /**
     * When config disallows torches, this always stores false. The pending flag is cleared in both
     * directions, and progress restarts at 0 only when enabling.
     */
    public static void toggleAutoTorches(ItemStack stack) {
        boolean enabled = !autoTorches(stack) && CommonConfig.ALLOW_AUTO_TORCHES.get();
        data(stack).m_128379_(AUTO_TORCHES, enabled);
        data(stack).m_128379_(TORCH_PENDING, false);
        if (enabled) {
            data(stack).m_128405_(TORCH_PROGRESS, 0);
        }
    }

    /**
     * Counts up and stops at the interval, which is at least 1. With an interval of 8, progress
     * stays at 8 until resetTorchProgress runs.
     */
    public static void advanceTorchProgress(ItemStack stack) {
        int interval = Math.max(1, CommonConfig.TORCH_INTERVAL.get());
        int current = Math.max(0, data(stack).m_128451_(TORCH_PROGRESS));
        data(stack).m_128405_(TORCH_PROGRESS, Math.min(interval, current + 1));
    }

    /**
     * Compares with >=, so lowering the configured interval below the stored progress makes
     * placement due immediately.
     */
    public static boolean isTorchPlacementDue(ItemStack stack) {
        int interval = Math.max(1, CommonConfig.TORCH_INTERVAL.get());
        return data(stack).m_128451_(TORCH_PROGRESS) >= interval;
    }

    public static void resetTorchProgress(ItemStack stack) {
        data(stack).m_128405_(TORCH_PROGRESS, 0);
    }

    public static boolean isTorchPlacementPending(ItemStack stack) {
        // A missing entry reads as false.
        return data(stack).m_128471_(TORCH_PENDING);
    }

    public static void markTorchPlacementPending(ItemStack stack) {
        data(stack).m_128379_(TORCH_PENDING, true);
    }

    public static void clearTorchPlacementPending(ItemStack stack) {
        // The guard means calling this on an empty stack or another item never adds this data to
        // it, since data() would create the nested compound.
        if (!stack.m_41619_() && isOurPickaxe(stack)) {
            data(stack).m_128379_(TORCH_PENDING, false);
        }
    }

    /**
     * Same pattern as liningMode: the configured default is stored when absent, and bad stored
     * text reads as BALANCED.
     */
    public static PerformanceProfile performanceProfile(ItemStack stack) {
        CompoundTag tag = data(stack);
        if (!tag.m_128425_(PERFORMANCE_PROFILE, 8)) {
            tag.m_128359_(PERFORMANCE_PROFILE, PerformanceProfile.parse(CommonConfig.DEFAULT_PERFORMANCE_PROFILE.get()).name());
        }
        return PerformanceProfile.parse(tag.m_128461_(PERFORMANCE_PROFILE));
    }

    public static void cyclePerformanceProfile(ItemStack stack) {
        data(stack).m_128359_(PERFORMANCE_PROFILE, performanceProfile(stack).next().name());
    }

    public static int getHeat(ItemStack stack) {
        // Heat shares the level cap, so it is clamped to 0..MAX_LEVEL on both read and write.
        return Math.max(0, Math.min(MAX_LEVEL, data(stack).m_128451_(HEAT)));
    }

    public static void setHeat(ItemStack stack, int heat) {
        data(stack).m_128405_(HEAT, Math.max(0, Math.min(MAX_LEVEL, heat)));
    }

    /**
     * A session counts as active only when the flag is set and all four session keys are present
     * with the expected types. A partly written or partly cleared session reads as inactive, which
     * makes the getters below return empty.
     */
    public static boolean guideActive(ItemStack stack) {
        CompoundTag tag = data(stack);
        return tag.m_128471_(GUIDE_ACTIVE)
                && tag.m_128425_(GUIDE_DIMENSION, 8)
                && tag.m_128425_(GUIDE_ANCHOR, 4)
                && tag.m_128425_(GUIDE_TARGET, 4)
                && tag.m_128425_(GUIDE_DIRECTION, 3);
    }

    public static boolean guideMatchesDimension(ItemStack stack, ResourceKey<Level> dimension) {
        // Compares the dimension id in text form with the string stored by setGuideSession.
        return guideActive(stack) && dimension.m_135782_().toString().equals(data(stack).m_128461_(GUIDE_DIMENSION));
    }

    public static Optional<BlockPos> getGuideAnchor(ItemStack stack) {
        if (!guideActive(stack)) {
            return Optional.empty();
        }
        // The anchor is stored as a single number and turned back into a position with BlockPos.
        return Optional.of(BlockPos.m_122022_(data(stack).m_128454_(GUIDE_ANCHOR)));
    }

    public static Optional<BlockPos> getGuideTarget(ItemStack stack) {
        if (!guideActive(stack)) {
            return Optional.empty();
        }
        return Optional.of(BlockPos.m_122022_(data(stack).m_128454_(GUIDE_TARGET)));
    }

    public static Optional<Direction> getGuideDirection(ItemStack stack) {
        if (!guideActive(stack)) {
            return Optional.empty();
        }
        int value = data(stack).m_128451_(GUIDE_DIRECTION);
        // Only indices 0 to 5 are decoded; any other stored value yields empty instead of being
        // passed on.
        if (value < 0 || value > 5) {
            return Optional.empty();
        }
        return Optional.of(Direction.m_122376_(value));
    }

    public static String getGuideDimension(ItemStack stack) {
        // Returns an empty string when no session is active.
        return guideActive(stack) ? data(stack).m_128461_(GUIDE_DIMENSION) : "";
    }

    /**
     * Writes the flag and all four keys together, so guideActive becomes true. It is the only
     * method here that starts a session.
     */
    public static void setGuideSession(ItemStack stack, ResourceKey<Level> dimension, BlockPos anchor, Direction direction, BlockPos target) {
        CompoundTag tag = data(stack);
        tag.m_128379_(GUIDE_ACTIVE, true);
        tag.m_128359_(GUIDE_DIMENSION, dimension.m_135782_().toString());
        tag.m_128356_(GUIDE_ANCHOR, anchor.m_121878_());
        tag.m_128405_(GUIDE_DIRECTION, direction.m_122411_());
        tag.m_128356_(GUIDE_TARGET, target.m_121878_());
    }

    /**
     * Ignored without an active session, so this cannot create a partial one.
     */
    public static void setGuideTarget(ItemStack stack, BlockPos target) {
        if (!guideActive(stack)) {
            return;
        }
        data(stack).m_128356_(GUIDE_TARGET, target.m_121878_());
    }

    /**
     * Ignored without an active session, for the same reason as setGuideTarget.
     */
    public static void setGuideDirection(ItemStack stack, Direction direction) {
        if (!guideActive(stack)) {
            return;
        }
        data(stack).m_128405_(GUIDE_DIRECTION, direction.m_122411_());
    }

    /**
     * Clears the flag and removes the keys. A later setGuideTarget or setGuideDirection is then a
     * no-op until a new session starts.
     */
    public static void clearGuideSession(ItemStack stack) {
        CompoundTag tag = data(stack);
        tag.m_128379_(GUIDE_ACTIVE, false);
        tag.m_128473_(GUIDE_DIMENSION);
        tag.m_128473_(GUIDE_ANCHOR);
        tag.m_128473_(GUIDE_TARGET);
        tag.m_128473_(GUIDE_DIRECTION);
    }

    /**
     * Rebuilds a container of item icons from stored entries. Entries that cannot be resolved to a
     * non-empty item are skipped, and when two entries share a slot the later one replaces the
     * earlier.
     */
    public static SimpleContainer loadBlacklist(ItemStack pickaxe) {
        SimpleContainer result = new SimpleContainer(BLACKLIST_SLOTS);
        ListTag list = data(pickaxe).m_128437_(BLACKLIST, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // The mask turns the signed byte into 0..255, so a stored -1 becomes 255 and is
            // skipped by the range check.
            int slot = entry.m_128445_("Slot") & 0xFF;
            if (slot < 0 || slot >= BLACKLIST_SLOTS) {
                continue;
            }
            // Entries with an "Item" string use it; other entries use their "Block" id instead.
            String rawId = entry.m_128425_("Item", 8) ? entry.m_128461_("Item") : entry.m_128461_("Block");
            ResourceLocation id = ResourceLocation.m_135820_(rawId);
            // A null result from parsing the id skips the entry.
            if (id == null) {
                continue;
            }
            Item item = ForgeRegistries.ITEMS.getValue(id);
            // When the item lookup gives nothing or Items.f_41852_, and the entry has a "Block"
            // key, the block registry is tried and the block's item is used.
            if ((item == null || item == Items.f_41852_) && entry.m_128425_("Block", 8)) {
                Block block = ForgeRegistries.BLOCKS.getValue(id);
                if (block != null) {
                    item = block.m_5456_();
                }
            }
            if (item != null) {
            ItemStack icon = new ItemStack(item);
            if (!icon.m_41619_()) {
                result.m_6836_(slot, icon);
            }
            }
        }
        return result;
    }

    /**
     * Replaces the whole list. Only the item id is kept, so counts and tags on the icons are
     * dropped, and entries are always written under "Item", which converts older "Block" entries
     * on the next save.
     */
    public static void saveBlacklist(ItemStack pickaxe, Container container) {
        ListTag list = new ListTag();
        for (int slot = 0; slot < Math.min(BLACKLIST_SLOTS, container.m_6643_()); slot++) {
            ItemStack icon = container.m_8020_(slot);
            if (icon.m_41619_()) {
                continue;
            }
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(icon.m_41720_());
            if (id == null) {
                continue;
            }
            CompoundTag entry = new CompoundTag();
            entry.m_128344_("Slot", (byte) slot);
            entry.m_128359_("Item", id.toString());
            list.add(entry);
        }
        data(pickaxe).m_128365_(BLACKLIST, list);
    }

    /**
     * Scans the stored list directly rather than the container. The drop's item id matches either
     * key, so a "Block" entry matches only when its id string equals the item's id.
     */
    public static boolean isDropBlacklisted(ItemStack pickaxe, ItemStack drop) {
        if (drop.m_41619_()) {
            return false;
        }
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(drop.m_41720_());
        if (itemId == null) {
            return false;
        }
        String id = itemId.toString();
        ListTag list = data(pickaxe).m_128437_(BLACKLIST, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (id.equals(entry.m_128461_("Item"))) {
                return true;
            }
            if (id.equals(entry.m_128461_("Block"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entries with an out-of-range slot or no "Stack" compound are skipped, and decoded stacks
     * that are not enchanted books are discarded.
     */
    public static SimpleContainer loadBooks(ItemStack pickaxe) {
        SimpleContainer result = new SimpleContainer(BOOK_SLOTS);
        ListTag list = data(pickaxe).m_128437_(BOOKS, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128445_("Slot") & 0xFF;
            if (slot < 0 || slot >= BOOK_SLOTS || !entry.m_128425_("Stack", 10)) {
                continue;
            }
            ItemStack stack = ItemStack.m_41712_(entry.m_128469_("Stack"));
            if (stack.m_41720_() instanceof EnchantedBookItem) {
                result.m_6836_(slot, stack);
            }
        }
        return result;
    }

    /**
     * Unlike the blacklist, full stacks are stored with their tags. Enchantments are then rebuilt
     * from the container passed in, and the rules version is stamped, so a stack saved here needs
     * no later rebuild.
     */
    public static void saveBooks(ItemStack pickaxe, Container container) {
        ListTag list = new ListTag();
        for (int slot = 0; slot < Math.min(BOOK_SLOTS, container.m_6643_()); slot++) {
            ItemStack book = container.m_8020_(slot);
            if (!(book.m_41720_() instanceof EnchantedBookItem)) {
                continue;
            }
            CompoundTag entry = new CompoundTag();
            entry.m_128344_("Slot", (byte) slot);
            entry.m_128365_("Stack", book.m_41739_(new CompoundTag()));
            list.add(entry);
        }
        data(pickaxe).m_128365_(BOOKS, list);
        rebuildEnchantments(pickaxe, container);
        data(pickaxe).m_128405_(BOOK_RULES_VERSION, CURRENT_BOOK_RULES_VERSION);
    }

    /**
     * Runs only for this pickaxe. A missing version reads as 0, so each stack saved under older
     * rules is rebuilt once from its stored books, then stamped so later calls return early.
     */
    public static void ensureBookEnchantmentsCurrent(ItemStack pickaxe) {
        if (!isOurPickaxe(pickaxe)) {
            return;
        }
        CompoundTag tag = data(pickaxe);
        if (tag.m_128451_(BOOK_RULES_VERSION) >= CURRENT_BOOK_RULES_VERSION) {
            return;
        }
    rebuildEnchantments(pickaxe, loadBooks(pickaxe));
        tag.m_128405_(BOOK_RULES_VERSION, CURRENT_BOOK_RULES_VERSION);
    }

    /**
     * Accepts any enchanted book with exactly one enchantment that applies in some domain.
     * Conflicts with other slots are settled by activeBookSlots, not here.
     */
    public static boolean canAcceptBook(ItemStack pickaxe, ItemStack candidate, Container existingBooks) {
        if (!(candidate.m_41720_() instanceof EnchantedBookItem)) {
            return false;
        }
        return singleApplicable(candidate, pickaxe) != null;
    }

    /**
     * Earlier slots win. A book is blocked when an accepted book has the same enchantment, or when
     * they share a domain and the candidate's m_44695_ check against it fails. For example, if
     * slot 0 holds enchantment A at level 1 and slot 2 holds A at level 5, slot 2 is inactive and
     * level 1 applies.
     */
    public static boolean[] activeBookSlots(ItemStack pickaxe, Container books) {
        boolean[] active = new boolean[Math.min(BOOK_SLOTS, books.m_6643_())];
        List<ActiveBook> accepted = new ArrayList<>();
        for (int slot = 0; slot < active.length; slot++) {
            SingleEnchantment candidate = singleApplicable(books.m_8020_(slot), pickaxe);
            if (candidate == null) {
                continue;
            }
            boolean blocked = false;
            for (ActiveBook previous : accepted) {
                if (candidate.enchantment() == previous.enchantment()) {
                    blocked = true;
                    break;
                }
                if (sharesDomain(candidate.domains(), previous.domains())
                        && !candidate.enchantment().m_44695_(previous.enchantment())) {
                    blocked = true;
                    break;
                }
            }
            if (!blocked) {
                active[slot] = true;
                accepted.add(new ActiveBook(candidate.enchantment(), candidate.domains()));
            }
        }
        return active;
    }

    /**
     * Returns null for non-books, for books with zero or several enchantments, and for
     * enchantments that apply in no domain.
     */
    private static SingleEnchantment singleApplicable(ItemStack book, ItemStack pickaxe) {
        if (!(book.m_41720_() instanceof EnchantedBookItem)) {
            return null;
        }
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(book);
        if (enchantments.size() != 1) {
            return null;
        }
        Map.Entry<Enchantment, Integer> entry = enchantments.entrySet().iterator().next();
        Enchantment enchantment = entry.getKey();
        int domains = enchantmentDomains(enchantment, pickaxe);
        if (domains == 0) {
            return null;
        }
        return new SingleEnchantment(enchantment, entry.getValue(), domains);
    }

    /**
     * Builds a bit mask: bit 0 if the enchantment accepts pickaxeProxy, bit 1 if it accepts
     * swordProxy. Bit 2 is set only when neither applies but the real pickaxe does. The proxies
     * are fresh stacks, so the first two checks ignore the real pickaxe's tags.
     */
    private static int enchantmentDomains(Enchantment enchantment, ItemStack pickaxe) {
        int domains = 0;
        ItemStack pickaxeProxy = new ItemStack(Items.f_42390_);
        ItemStack swordProxy = new ItemStack(Items.f_42388_);
        if (enchantment.m_6081_(pickaxeProxy)) {
            domains |= 1;
        }
        if (enchantment.m_6081_(swordProxy)) {
            domains |= 1 << 1;
        }
        if (domains == 0 && enchantment.m_6081_(pickaxe)) {
            domains |= 1 << 2;
        }
        return domains;
    }

    /**
     * A mask with bit 2 on either side overlaps everything, so such books are checked against
     * every accepted book. Otherwise only common bits count: masks 1 and 2 skip the compatibility
     * check, while 1 and 3 do not.
     */
    private static boolean sharesDomain(int first, int second) {
        if ((first & 1 << 2) != 0 || (second & 1 << 2) != 0) {
            return true;
        }
        return (first & second) != 0;
    }

    /**
     * Collects active slots in slot order into an ordered map and hands it to EnchantmentHelper
     * for the pickaxe. A container with no active books yields an empty map.
     */
    private static void rebuildEnchantments(ItemStack pickaxe, Container books) {
        Map<Enchantment, Integer> combined = new LinkedHashMap<>();
        boolean[] active = activeBookSlots(pickaxe, books);
        for (int slot = 0; slot < active.length; slot++) {
            if (!active[slot]) {
                continue;
            }
            SingleEnchantment book = singleApplicable(books.m_8020_(slot), pickaxe);
            if (book != null) {
                // putIfAbsent keeps the first slot's level if the same enchantment were seen
                // twice.
                combined.putIfAbsent(book.enchantment(), book.level());
            }
        }
        EnchantmentHelper.m_44865_(combined, pickaxe);
    }

    /**
     * Holds one book's sole enchantment, its level from the book and its domain mask.
     */
    private record SingleEnchantment(Enchantment enchantment, int level, int domains) {
    }

    /**
     * The part of an accepted book that activeBookSlots compares later candidates against.
     */
    private record ActiveBook(Enchantment enchantment, int domains) {
    }
}
