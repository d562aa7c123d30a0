/*
 * Turns a server-side block break with this mod's pickaxe into a bulk excavation that is spread
 * over later ticks. onBreak cancels the vanilla break and mines the clicked block at once through
 * processCentralBlock. It then derives the plane, ceiling, lining, bridge, fluid and torch
 * positions from a MiningGeometry and queues them as one MiningTask in the player's
 * PlayerPipeline. onServerTick drains each pipeline through its CRITICAL, NORMAL and DEFERRED
 * queues, within per-profile operation and time budgets and a fluid budget shared by all players.
 * The pending task count becomes a 0–100 heat value written onto the pickaxe stacks, and reaching
 * the configured maximum sets an overheated state that refuses new breaks until heat falls. All
 * state sits in static collections keyed by player UUID, which are cleared on logout and on server
 * stop.
 */
package com.garlelin.astraldragonpickaxe.gameplay;

import com.garlelin.astraldragonpickaxe.AstralDragonPickaxe;
import com.garlelin.astraldragonpickaxe.api.drop.MiningDropContext;
import com.garlelin.astraldragonpickaxe.api.drop.MiningDropRouter;
import com.garlelin.astraldragonpickaxe.api.drop.MiningDropSource;
import com.garlelin.astraldragonpickaxe.config.CommonConfig;
import com.garlelin.astraldragonpickaxe.config.ResonanceConfig;
import com.garlelin.astraldragonpickaxe.item.PickaxeData;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = AstralDragonPickaxe.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MiningHandler {
    /**
     * Keyed by player UUID. A LinkedHashMap makes onServerTick visit players in the order their
     * pipelines were first created, which decides who gets the shared time budget first when it
     * runs short. An entry is removed as soon as its pipeline is empty or its player is offline.
     */
    private static final Map<UUID, PlayerPipeline> PIPELINES = new LinkedHashMap<>();
    /**
     * True only while this class posts its own synthetic BreakEvent, so onBreak ignores those
     * events instead of treating them as new swings. It is always reset in a finally block, so an
     * exception from a listener cannot leave it stuck on.
     */
    private static final ThreadLocal<Boolean> INTERNAL_BREAK_EVENT = ThreadLocal.withInitial(() -> false);
    /**
     * Players switched on through setStellarResonanceModifier. Their breaks take the
     * connected-scan path instead of the plane path.
     */
    private static final Set<UUID> STELLAR_RESONANCE_MODIFIER = new HashSet<>();
    /**
     * Players switched on through setOreExcavationModifier. Their breaks only credit tool XP and
     * otherwise go ahead as normal.
     */
    private static final Set<UUID> ORE_EXCAVATION_MODIFIER = new HashSet<>();

    /**
     * Each cached*Raw string holds the config value that the matching cached*State was resolved
     * from. The resolve methods parse again only when the config string differs, so an unchanged
     * setting costs one string comparison.
     */
    private static String cachedLiningRaw = "";
    private static BlockState cachedLiningState = Blocks.f_50069_.m_49966_();
    private static String cachedGuideRaw = "";
    private static BlockState cachedGuideState = Blocks.f_50652_.m_49966_();

    private static String cachedAccentRaw = "";

    private static BlockState cachedAccentState = Blocks.f_50141_.m_49966_();

    /**
     * Invalid config strings that have already been warned about, so a bad value is logged once
     * and not on every placement.
     */
    private static String lastInvalidLiningRaw = "";
    private static String lastInvalidGuideRaw = "";
    private static String lastInvalidAccentRaw = "";

    private MiningHandler() {
    }

    /**
     * LOWEST priority runs this handler after the others. A Forge handler without receiveCanceled
     * is not called for an event that an earlier handler already canceled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        // Synthetic events from processQueuedBlock and postSyntheticBreak arrive here. Returning
        // early keeps them from queuing new tasks recursively.
        if (INTERNAL_BREAK_EVENT.get()) {
            return;
        }

        if (!(event.getPlayer() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        ItemStack tool = player.m_21205_();
        if (!PickaxeData.isOurPickaxe(tool)) {
            return;
        }

        BlockPos target = event.getPos();
        BlockState centralState = event.getState();
        // A negative m_60800_ marks blocks this class never mines, the same test used in
        // processCentralBlock and the lining code. The vanilla event is left untouched for them.
        if (centralState.m_60800_(level, target) < 0.0F) {
            return;
        }

        // The ore-excavation case applies when the player flag is set or when a class in the
        // oreexcavation package is on the call stack. Vanilla then breaks the block itself, and
        // only this block's tool XP is added.
        if (ORE_EXCAVATION_MODIFIER.contains(player.m_20148_()) || isOreExcavationInternalCall()) {
            PickaxeData.addXp(tool, XpResolver.getToolXp(centralState));
            player.m_150109_().m_6596_();
            return;
        }

        // The pipeline is created even if nothing ends up queued. The no-work branch below removes
        // it again when it is empty.
        PlayerPipeline pipeline = PIPELINES.computeIfAbsent(player.m_20148_(), ignored -> new PlayerPipeline());
        // The maximum is floored at 2. For example, a config value of 1 becomes 2, and with 2
        // tasks already pending the break is refused.
        int maxPending = Math.max(2, CommonConfig.MAX_PENDING_SLICES_PER_PLAYER.get());
        int pending = pipeline.pendingCount();
        // An overheated break is canceled outright: the block stays, no XP is given, and the
        // message repeats at most once every 12 game ticks. The flag stays set until updateHeat
        // sees heat fall to the resume percent.
        if (pipeline.overheated || pending >= maxPending) {
            pipeline.overheated = true;
            event.setCanceled(true);
            updateHeat(player, pipeline, true);
            showThrottled(player, pipeline, "message.astraldragonpickaxe.overheated", 12);
            return;
        }

        // Read before the event is canceled. Vanilla then does not break the block, so this value
        // is the only source of orb XP for the clicked block.
        int centralVanillaXp = event.getExpToDrop();
        // Resonance replaces the plane entirely for this break. No lining, bridge, fluid or torch
        // work is queued.
        if (CommonConfig.STELLAR_RESONANCE_ENABLED.get() && STELLAR_RESONANCE_MODIFIER.contains(player.m_20148_())) {
            event.setCanceled(true);
            handleStellarResonance(level, player, tool, target, centralState, centralVanillaXp, pipeline, maxPending);
            return;
        }

        Direction requestedDirection = classifyDirection(player);
        int aoe = PickaxeData.getSelectedAoe(tool);
        // With AOE_ON_WOOD off, a block in the tag BlockTags.f_144280_ is mined alone: no plane,
        // stabilization, lining, bridge, fluid work or torches.
        boolean suppressTunnelFeatures = !CommonConfig.AOE_ON_WOOD.get() && centralState.m_204336_(BlockTags.f_144280_);
        boolean guideEnabled = PickaxeData.astralGuide(tool);

        MiningGeometry geometry = resolveGeometry(level, player, tool, target, aoe, requestedDirection, guideEnabled);
        // Safe descent: when digging down with the guide on, a guide block goes below the plane
        // center if that spot can be replaced. That spot is stored as the guide target before the
        // clicked block is removed.
        if (guideEnabled && requestedDirection == Direction.DOWN && PickaxeData.safeDescent(tool)) {
            BlockPos support = geometry.planeCenter().m_121945_(Direction.DOWN);
            if (canReplaceForConstruction(level, support)) {
                placeFreeGuideBlock(level, support);
            }
            PickaxeData.setGuideTarget(tool, support);
        }

        // Canceling stops vanilla from breaking the block, and processCentralBlock breaks it
        // instead so its drops pass through insertOrDrop. If that call returns false, for example
        // because the removal call fails, the break ends here with nothing queued.
        event.setCanceled(true);
        if (!processCentralBlock(level, player, tool, target, centralState, centralVanillaXp)) {
            return;
        }
        // Runs after the central break. It overwrites the guide target stored by safe descent with
        // the next block ahead.
        if (guideEnabled) {
            ensureGuideTarget(level, player, tool, geometry);
        }

        // removeIf works because buildMiningPlane returns a mutable ArrayList. The clicked block
        // was already broken above, so it is taken out and not mined twice.
        List<BlockPos> miningPositions = List.of();
        if (!suppressTunnelFeatures && aoe > 1) {
            miningPositions = buildMiningPlane(geometry);
            miningPositions.removeIf(target::equals);
        }

        // Ceiling stabilization and the bridge apply only to horizontal tunnels, because their
        // positions are rows above or below a horizontal plane.
        boolean stabilizationEnabled = !suppressTunnelFeatures && !geometry.vertical() && PickaxeData.ceilingStabilization(tool);
        List<BlockPos> stabilizationPositions = stabilizationEnabled
                ? buildCeilingStabilizationPositions(geometry)
                : List.of();

        // Vertical shafts are only lined when vertical lining is enabled on the tool.
        boolean liningEnabled = !suppressTunnelFeatures && aoe > 1 && PickaxeData.tunnelLining(tool);
        boolean liningActive = liningEnabled && (!geometry.vertical() || PickaxeData.verticalLining(tool));
        // In applyLiningPlacement, PATCH only fills replaceable spots, while the other mode also
        // replaces solid blocks and uses accent blocks.
        PickaxeData.LiningMode liningMode = PickaxeData.liningMode(tool);
        List<LiningPlacement> liningPositions = liningActive
                ? buildLiningPerimeter(geometry)
                : List.of();

        boolean bridgeEnabled = !suppressTunnelFeatures && !geometry.vertical() && PickaxeData.bridgeAhead(tool);
        List<BlockPos> bridgePositions = bridgeEnabled ? buildBridgePositions(geometry) : List.of();

        PickaxeData.FluidMode fluidMode = suppressTunnelFeatures
                ? PickaxeData.FluidMode.OFF
                : PickaxeData.fluidMode(tool);
        // BASIC bounds have zero padding, so a horizontal tunnel along X gets a box one block deep
        // on that axis. CONNECTED and DRAIN widen the box by FLUID_SEARCH_PADDING on every side.
        FluidSearchBounds fluidBounds = switch (fluidMode) {
            case OFF -> null;
            case BASIC -> buildFluidBounds(geometry, 0);
            case CONNECTED, DRAIN -> buildFluidBounds(geometry, CommonConfig.FLUID_SEARCH_PADDING.get());
        };
        // BASIC reuses the plane, or builds it when no plane was queued. For example, with aoe 1
        // the plane has size 1 and BASIC probes the single block at feetY.
        List<BlockPos> fluidProbes = switch (fluidMode) {
            case OFF -> List.of();
            case BASIC -> miningPositions.isEmpty() ? buildMiningPlane(geometry) : miningPositions;
            case CONNECTED, DRAIN -> buildConnectedFluidProbes(geometry);
        };

        // In BASIC fluid mode the lining perimeter is sealed before the plane is mined.
        List<BlockPos> preSealPositions = fluidMode == PickaxeData.FluidMode.BASIC && liningActive
                ? liningPositions.stream().map(LiningPlacement::pos).toList()
                : List.of();

        boolean autoTorchesEnabled = !suppressTunnelFeatures && PickaxeData.autoTorches(tool);
        List<TorchPlacement> torchPlacements = List.of();
        if (autoTorchesEnabled) {
            // Consume one movement slice on every accepted bore tick, including the central-only tick.
            PickaxeData.advanceTorchProgress(tool);
            // Progress advances on every accepted break. Torches are queued only when placement is
            // due and no earlier torch batch is still pending. The pending flag is cleared by
            // discardTask when a task is dropped.
            if (PickaxeData.isTorchPlacementDue(tool) && !PickaxeData.isTorchPlacementPending(tool)) {
                torchPlacements = buildTorchPlacements(geometry);
                if (!torchPlacements.isEmpty()) {
                    PickaxeData.markTorchPlacementPending(tool);
                }
            }
        }

        // Tasks are created only when some list has work. A break that only removed the central
        // block adds nothing to the pending count.
        boolean hasQueuedWork = !stabilizationPositions.isEmpty()
                || !preSealPositions.isEmpty()
                || !miningPositions.isEmpty()
                || !liningPositions.isEmpty()
                || !bridgePositions.isEmpty()
                || !fluidProbes.isEmpty()
                || !torchPlacements.isEmpty();
        // No task is added here. An empty pipeline is removed so that onServerTick does not keep
        // visiting it.
        if (!hasQueuedWork) {
            // Refresh the tool heat even when nothing was queued.
            updateHeat(player, pipeline, false);
            if (pipeline.pendingCount() == 0) {
                PIPELINES.remove(player.m_20148_());
            }
            return;
        }

        // The inventory field f_35977_ is stored as the task's tool slot. resolveTool reads that
        // slot back for heat updates, and discardTask uses it to clear the torch pending flag.
        MiningTask task = new MiningTask(
                level.m_46472_(),
                player.m_150109_().f_35977_,
                geometry,
                stabilizationPositions,
                preSealPositions,
                miningPositions,
                liningPositions,
                bridgePositions,
                fluidProbes,
                fluidBounds,
                torchPlacements,
                fluidMode,
                liningMode,
                liningActive,
                bridgeEnabled,
                autoTorchesEnabled,
                guideEnabled,
                MiningDropSource.AOE,
                null);
        // New tasks always enter the CRITICAL queue, and moveToNextStage carries them on to NORMAL
        // and DEFERRED. If this task brings the count to the maximum, the flag is set now, so the
        // next break is refused.
        pipeline.critical.addLast(task);
        pipeline.toolSlots.add(player.m_150109_().f_35977_);
        if (pipeline.pendingCount() >= maxPending) {
            pipeline.overheated = true;
        }
        updateHeat(player, pipeline, true);
    }

    /**
     * The flag turns on only while the held stack, the same m_21205_ stack onBreak uses as its
     * tool, is this mod's pickaxe. Any other call, including active with a different item, clears
     * it.
     */
    public static void setStellarResonanceModifier(ServerPlayer player, boolean active) {
        if (active && PickaxeData.isOurPickaxe(player.m_21205_())) {
            STELLAR_RESONANCE_MODIFIER.add(player.m_20148_());
        } else {
            STELLAR_RESONANCE_MODIFIER.remove(player.m_20148_());
        }
    }

    /**
     * Same rule as the resonance flag: enabling requires holding this mod's pickaxe, and every
     * other call clears the flag.
     */
    public static void setOreExcavationModifier(ServerPlayer player, boolean active) {
        if (active && PickaxeData.isOurPickaxe(player.m_21205_())) {
            ORE_EXCAVATION_MODIFIER.add(player.m_20148_());
        } else {
            ORE_EXCAVATION_MODIFIER.remove(player.m_20148_());
        }
    }

    /**
     * Builds and walks a full stack trace on every call. It is only reached for breaks made with
     * this mod's pickaxe.
     */
    private static boolean isOreExcavationInternalCall() {
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            if (frame.getClassName().startsWith("oreexcavation.")) {
                return true;
            }
        }
        return false;
    }

    private static void handleStellarResonance(ServerLevel level, ServerPlayer player, ItemStack tool,
                                               BlockPos target, BlockState state, int centralVanillaXp,
                                               PlayerPipeline pipeline, int maxPending) {
        // The packed clicked position reserves this origin. A second break on the same origin
        // while its task is pending returns here and does nothing, and the caller has already
        // canceled the event, so that block stays.
        long reservationKey = target.m_121878_();
        if (!pipeline.resonanceReservations.add(reservationKey)) {
            return;
        }

        // A null matcher means this block has no resonance rule, so it is broken alone. The
        // finally block frees the reservation even if the break throws.
        ResonanceConfig.Match matcher = ResonanceConfig.resolve(
                state,
                CommonConfig.STELLAR_RESONANCE_MAX_BLOCKS.get());
        if (matcher == null) {
            try {
                processCentralBlock(level, player, tool, target, state, centralVanillaXp, MiningDropSource.STELLAR_RESONANCE);
            } finally {
                pipeline.resonanceReservations.remove(reservationKey);
            }
            updateHeat(player, pipeline, false);
            if (pipeline.pendingCount() == 0) {
                PIPELINES.remove(player.m_20148_());
            }
            return;
        }
        // The scan starts at the clicked block, so when the origin still matches it is the first
        // position found.
        ResonanceScan scan = scanConnected(level, target, matcher, matcher.limit(),
                CommonConfig.STELLAR_RESONANCE_CONNECT_DIAGONALLY.get());
        List<BlockPos> positions = scan.positions();
        // A scan that finds only the origin, or nothing because the origin no longer matches, is
        // handled as a single direct break.
        if (positions.size() <= 1) {
            try {
                processCentralBlock(level, player, tool, target, state, centralVanillaXp, MiningDropSource.STELLAR_RESONANCE);
            } finally {
                pipeline.resonanceReservations.remove(reservationKey);
            }
            return;
        }
        // When sortTopDown is set, positions are sorted by m_123342_ in descending order. The
        // ArrayList from scanConnected is sorted in place.
        if (matcher.sortTopDown()) {
            positions.sort(Comparator.comparingInt(BlockPos::m_123342_).reversed());
        }
        // The limit message appears whenever the scan stopped at the limit, as an overlay message.
        if (scan.limitReached()) {
            player.m_5661_(Component.m_237110_(
                    "message.astraldragonpickaxe.stellar_resonance_limit",
                    matcher.limit()), true);
        }

        // A size-1 geometry only anchors the task. The scanned positions, which include the
        // clicked block because it was not broken here, all go into the mining list. The
        // reservation key travels with the task so moveToNextStage or discardTask can free it.
        Direction direction = classifyDirection(player);
        MiningGeometry geometry = geometryWithoutGuide(player, target, 1, direction);
        MiningTask task = new MiningTask(
                level.m_46472_(),
                player.m_150109_().f_35977_,
                geometry,
                List.of(),
                List.of(),
                positions,
                List.of(),
                List.of(),
                List.of(),
                null,
                List.of(),
                PickaxeData.FluidMode.OFF,
                PickaxeData.LiningMode.PATCH,
                false,
                false,
                false,
                false,
                MiningDropSource.STELLAR_RESONANCE,
                reservationKey);
        pipeline.critical.addLast(task);
        pipeline.toolSlots.add(player.m_150109_().f_35977_);
        if (pipeline.pendingCount() >= maxPending) {
            pipeline.overheated = true;
        }
        updateHeat(player, pipeline, true);
    }

    /**
     * Used by ceiling stabilization. It accepts FallingBlock subclasses except AnvilBlock and
     * Blocks.f_50260_.
     */
    private static boolean isStabilizableFallingBlock(BlockState state) {
        Block block = state.m_60734_();
        if (!(block instanceof FallingBlock)) {
            return false;
        }
        return !(block instanceof AnvilBlock) && block != Blocks.f_50260_;
    }

    /**
     * Breadth-first flood over packed positions. The limit is floored at 1; for example, 0 becomes
     * 1, so only the origin can be found. Neighbours are marked visited when enqueued, so each
     * position is checked at most once. Non-matching or unloaded positions are checked but never
     * expanded.
     */
    private static ResonanceScan scanConnected(ServerLevel level, BlockPos start,
                                               ResonanceConfig.Match matcher,
                                               int configuredLimit,
                                               boolean diagonal) {
        int limit = Math.max(1, configuredLimit);
        LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
        LongOpenHashSet visited = new LongOpenHashSet();
        // The initial capacity is capped at 256, so a very large limit does not allocate a large
        // array up front.
        LongArrayList found = new LongArrayList(Math.min(limit, 256));
        long first = start.m_121878_();
        queue.enqueue(first);
        visited.add(first);
        // The search stops as soon as the count reaches the limit, and limitReached then reports
        // true.
        while (!queue.isEmpty() && found.size() < limit) {
            long packed = queue.dequeueLong();
            BlockPos pos = BlockPos.m_122022_(packed);
            if (!level.m_46805_(pos)) {
                continue;
            }
            BlockState state = level.m_8055_(pos);
            if (!matcher.matches(state)) {
                continue;
            }
            found.add(packed);
            // Diagonal mode expands to all 26 surrounding blocks, while face mode expands only to
            // the 6 Direction neighbours.
            if (diagonal) {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            if (dx == 0 && dy == 0 && dz == 0) {
                                continue;
                            }
                            long next = pos.m_7918_(dx, dy, dz).m_121878_();
                            if (visited.add(next)) {
                                queue.enqueue(next);
                            }
                        }
                    }
                }
            } else {
                for (Direction direction : Direction.values()) {
                    long next = pos.m_121945_(direction).m_121878_();
                    if (visited.add(next)) {
                        queue.enqueue(next);
                    }
                }
            }
        }
        List<BlockPos> positions = new ArrayList<>(found.size());
        for (int i = 0; i < found.size(); i++) {
            positions.add(BlockPos.m_122022_(found.getLong(i)));
        }
        // Positions keep breadth-first order, nearest to the origin first, until the caller sorts
        // them.
        return new ResonanceScan(positions, found.size() >= limit);
    }

    /** Rebinds the Astral Guide session to the given position if it is loaded and within 10 blocks. */
    public static void manualRebindGuide(ServerPlayer player, BlockPos pos) {
        // Does nothing unless the held stack is this mod's pickaxe with the guide enabled.
        ItemStack tool = player.m_21205_();
        if (!PickaxeData.isOurPickaxe(tool) || !PickaxeData.astralGuide(tool)) {
            return;
        }
        ServerLevel level = (ServerLevel) player.f_19853_;
        // The bound of 100.0 is compared with m_20238_ measured to Vec3.m_82512_ of the position.
        if (!level.m_46805_(pos) || player.m_20238_(Vec3.m_82512_(pos)) > 100.0D) {
            return;
        }
        Direction direction = classifyDirection(player);
        // The anchor and the last argument both take pos.m_7949_(), and the direction comes from
        // the player's current look.
        PickaxeData.setGuideSession(tool, level.m_46472_(), pos.m_7949_(), direction, pos.m_7949_());
        player.m_150109_().m_6596_();
        player.m_5661_(Component.m_237115_("message.astraldragonpickaxe.guide_rebound"), true);
    }

    public static boolean hasPending(UUID playerId) {
        PlayerPipeline pipeline = PIPELINES.get(playerId);
        // A missing pipeline counts as nothing pending.
        return pipeline != null && pipeline.pendingCount() > 0;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Work runs once per tick, in the END phase, and is skipped entirely while no pipelines
        // exist.
        if (event.phase != TickEvent.Phase.END || PIPELINES.isEmpty()) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }

        // The deadline is shared by all players. For example, a limit of 2.5 ms adds 2,500,000 ns
        // to the current time. Players reached after it expires get nothing this tick and are
        // resumed next tick in the same map order.
        long globalDeadline = System.nanoTime()
                + (long) (CommonConfig.GLOBAL_PROCESSING_TIME_LIMIT_MS.get() * 1_000_000.0D);
        // The fluid budget is shared by every player for this tick, and a negative config value
        // becomes 0. At 0, each step is told that no fluid work is available.
        int fluidBudget = Math.max(0, CommonConfig.FLUID_BLOCKS_PER_TICK.get());
        Iterator<Map.Entry<UUID, PlayerPipeline>> iterator = PIPELINES.entrySet().iterator();
        while (iterator.hasNext() && System.nanoTime() < globalDeadline) {
            Map.Entry<UUID, PlayerPipeline> entry = iterator.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            PlayerPipeline pipeline = entry.getValue();
            // An offline player's pipeline and all its queued work are dropped.
            if (player == null) {
                iterator.remove();
                continue;
            }
            if (pipeline.pendingCount() == 0) {
                setPipelineHeat(player, pipeline, 0);
                iterator.remove();
                continue;
            }

            // The profile is taken from the front task of the highest-priority non-empty queue.
            MiningTask representative = pipeline.peekAny();
            PickaxeData.PerformanceProfile profile = representative == null
                    ? PickaxeData.PerformanceProfile.BALANCED
                    : representative.profile(player);
            int operationsBudget = operationsBudget(profile);
            // Each player's time slice is capped by the global deadline, so a generous profile
            // cannot push past the tick limit.
            long playerDeadline = Math.min(globalDeadline,
                    System.nanoTime() + (long) (timeBudgetMs(profile) * 1_000_000.0D));
            int operations = 0;
            while (operations < operationsBudget
                    && System.nanoTime() < playerDeadline
                    && pipeline.pendingCount() > 0) {
                // The stage is chosen again before every operation, so every CRITICAL task is
                // finished before any NORMAL or DEFERRED work.
                MiningTask.Stage stage = chooseStage(pipeline);
                if (stage == null) {
                    break;
                }
                MiningTask task = pipeline.peek(stage);
                if (task == null) {
                    break;
                }

                // The step is only told whether any fluid budget remains. Fluid work it does is
                // charged below through ADVANCED_FLUID.
                boolean fluidAvailable = fluidBudget > 0;
                long started = System.nanoTime();
                MiningTask.StepResult result = switch (stage) {
                    case CRITICAL -> task.stepCritical(server, player, fluidAvailable);
                    case NORMAL -> task.stepNormal(server, player, fluidAvailable);
                    case DEFERRED -> task.stepDeferred(server, player, fluidAvailable);
                };
                long elapsed = System.nanoTime() - started;
                // Only ADVANCED and ADVANCED_FLUID use the operations budget and count as
                // operations for recordCpu. STAGE_DONE and INVALID still record their elapsed
                // time.
                boolean countedOperation = result == MiningTask.StepResult.ADVANCED
                        || result == MiningTask.StepResult.ADVANCED_FLUID;
                task.recordCpu(stage, elapsed, countedOperation);

                switch (result) {
                    case ADVANCED -> operations++;
                    case ADVANCED_FLUID -> {
                        operations++;
                        fluidBudget = Math.max(0, fluidBudget - 1);
                    }
                    case STAGE_DONE -> moveToNextStage(pipeline, task, stage, player);
                    case INVALID -> discardTask(pipeline, task, stage, player);
                    case WAIT_FOR_FLUID_BUDGET -> pipeline.deferStageOnce(stage);
                    default -> {
                    }
                }
                // Stop this player's work for the tick while it waits for fluid budget.
                if (!countedOperation && result == MiningTask.StepResult.WAIT_FOR_FLUID_BUDGET) {
                    break;
                }
            }
            // Heat is refreshed with messages enabled, so the cooled message can appear once
            // enough work has finished.
            updateHeat(player, pipeline, true);
            if (pipeline.pendingCount() == 0) {
                setPipelineHeat(player, pipeline, 0);
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Pipelines are dropped at logout, so any heat stored on pickaxe stacks is reset here
        // across the whole inventory, not only in the held slot.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (PickaxeData.isOurPickaxe(stack)) {
                PickaxeData.setHeat(stack, 0);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout drops both modifier flags and all queued work. Reservations go with the
        // pipeline; the torch pending flags of the dropped tasks are cleared on their pickaxes.
        STELLAR_RESONANCE_MODIFIER.remove(event.getEntity().m_20148_());
        ORE_EXCAVATION_MODIFIER.remove(event.getEntity().m_20148_());
        PlayerPipeline pipeline = PIPELINES.remove(event.getEntity().m_20148_());
        if (pipeline != null && event.getEntity() instanceof ServerPlayer player) {
            for (MiningTask.Stage stage : MiningTask.Stage.values()) {
                pipeline.queue(stage).forEach(task -> PickaxeData.clearTorchPlacementPending(resolveTool(player, task.toolSlot())));
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clears all static state so nothing carries over into the next server started in the same
        // process.
        PIPELINES.clear();
        STELLAR_RESONANCE_MODIFIER.clear();
        ORE_EXCAVATION_MODIFIER.clear();
    }

    /**
     * Strict priority: CRITICAL, then NORMAL, then DEFERRED. null means every queue is empty.
     */
    private static MiningTask.Stage chooseStage(PlayerPipeline pipeline) {
        if (!pipeline.critical.isEmpty()) {
            return MiningTask.Stage.CRITICAL;
        }
        if (!pipeline.normal.isEmpty()) {
            return MiningTask.Stage.NORMAL;
        }
        if (!pipeline.deferred.isEmpty()) {
            return MiningTask.Stage.DEFERRED;
        }
        return null;
    }

    /**
     * Acts only when the task is still at the head of its stage queue, so a result for a task that
     * has already moved is ignored.
     */
    private static void moveToNextStage(PlayerPipeline pipeline, MiningTask task, MiningTask.Stage stage, ServerPlayer player) {
        Deque<MiningTask> source = pipeline.queue(stage);
        if (source.peekFirst() != task) {
            return;
        }
        // CRITICAL moves to NORMAL and NORMAL moves to DEFERRED. Finishing DEFERRED retires the
        // task: diagnostics are logged, its resonance reservation is freed, and its slot is
        // re-added so the final heat reset reaches that stack.
        source.removeFirst();
        switch (stage) {
            case CRITICAL -> pipeline.normal.addLast(task);
            case NORMAL -> pipeline.deferred.addLast(task);
            case DEFERRED -> {
                task.logDiagnostics(player);
                Long reservationKey = task.resonanceReservationKey();
                if (reservationKey != null) {
                    pipeline.resonanceReservations.remove(reservationKey);
                }
                pipeline.toolSlots.add(task.toolSlot());
            }
        }
    }

    /**
     * Drops an invalid task from whichever stage it is in. Its torch pending flag and resonance
     * reservation are released so later breaks can schedule them again.
     */
    private static void discardTask(PlayerPipeline pipeline, MiningTask task, MiningTask.Stage stage, ServerPlayer player) {
        Deque<MiningTask> source = pipeline.queue(stage);
        if (source.peekFirst() == task) {
            source.removeFirst();
        }
        // resolveTool gives ItemStack.f_41583_ for a slot outside the inventory, so an
        // out-of-range slot never reads the inventory.
        PickaxeData.clearTorchPlacementPending(resolveTool(player, task.toolSlot()));
        Long reservationKey = task.resonanceReservationKey();
        if (reservationKey != null) {
            pipeline.resonanceReservations.remove(reservationKey);
        }
        task.logDiagnostics(player);
    }

    /**
     * Operations per tick for each performance profile, used with timeBudgetMs. Whichever limit is
     * hit first ends the player's turn.
     */
    private static int operationsBudget(PickaxeData.PerformanceProfile profile) {
        return switch (profile) {
            case SMOOTH -> CommonConfig.SMOOTH_OPERATIONS_PER_TICK.get();
            case BALANCED -> CommonConfig.BALANCED_OPERATIONS_PER_TICK.get();
            case FAST -> CommonConfig.FAST_OPERATIONS_PER_TICK.get();
            case CUSTOM -> CommonConfig.CUSTOM_OPERATIONS_PER_TICK.get();
        };
    }

    private static double timeBudgetMs(PickaxeData.PerformanceProfile profile) {
        return switch (profile) {
            case SMOOTH -> CommonConfig.SMOOTH_TIME_BUDGET_MS.get();
            case BALANCED -> CommonConfig.BALANCED_TIME_BUDGET_MS.get();
            case FAST -> CommonConfig.FAST_TIME_BUDGET_MS.get();
            case CUSTOM -> CommonConfig.CUSTOM_TIME_BUDGET_MS.get();
        };
    }

    /**
     * Heat is pending × 100 / max, rounded up and capped at 100. For example, max 8 with 3 pending
     * gives ceil(37.5) = 38. Overheat works with hysteresis: it is set at pending ≥ max and
     * cleared only once heat is at or below OVERHEAT_RESUME_PERCENT; with resume 50 and max 8 it
     * clears at 4 pending.
     */
    private static void updateHeat(ServerPlayer player, PlayerPipeline pipeline, boolean messages) {
        int max = Math.max(2, CommonConfig.MAX_PENDING_SLICES_PER_PLAYER.get());
        int pending = pipeline.pendingCount();
        int heat = pending <= 0 ? 0 : Math.min(100, (int) Math.ceil((pending * 100.0D) / max));
        if (!pipeline.overheated && pending >= max) {
            pipeline.overheated = true;
        }
        if (pipeline.overheated && heat <= CommonConfig.OVERHEAT_RESUME_PERCENT.get()) {
            pipeline.overheated = false;
            if (messages) {
                player.m_5661_(Component.m_237115_("message.astraldragonpickaxe.cooled"), true);
            }
        }
        setPipelineHeat(player, pipeline, heat);
    }

    private static void setPipelineHeat(ServerPlayer player, PlayerPipeline pipeline, int heat) {
        // An unchanged non-zero heat is skipped to avoid needless inventory updates. Zero is
        // always written so the final reset cannot be lost. lastHeat starts at -1, so the first
        // call always writes.
        if (pipeline.lastHeat == heat && heat != 0) {
            return;
        }
        pipeline.lastHeat = heat;
        // The current f_35977_ slot is added on every write. toolSlots is never pruned, so every
        // slot used during the pipeline's life receives the heat value.
        pipeline.toolSlots.add(player.m_150109_().f_35977_);
        for (Integer slot : pipeline.toolSlots) {
            ItemStack stack = resolveTool(player, slot);
            if (PickaxeData.isOurPickaxe(stack)) {
                PickaxeData.setHeat(stack, heat);
            }
        }
        // The m_21205_ stack is also written, in case it is not one of the tracked slots.
        ItemStack main = player.m_21205_();
        if (PickaxeData.isOurPickaxe(main)) {
            PickaxeData.setHeat(main, heat);
        }
        player.m_150109_().m_6596_();
    }

    /**
     * Compares world time from m_46467_ with the last message tick. With ticks = 12, messages are
     * at least 12 apart.
     */
    private static void showThrottled(ServerPlayer player, PlayerPipeline pipeline, String key, int ticks) {
        long now = player.f_19853_.m_46467_();
        if (now - pipeline.lastOverheatMessageTick >= ticks) {
            pipeline.lastOverheatMessageTick = now;
            player.m_5661_(Component.m_237115_(key), true);
        }
    }

    /**
     * Bounds-checks the stored slot so a task slot beyond the inventory size returns
     * ItemStack.f_41583_ instead of throwing.
     */
    private static ItemStack resolveTool(ServerPlayer player, int slot) {
        if (slot < 0 || slot >= player.m_150109_().m_6643_()) {
            return ItemStack.f_41583_;
        }
        return player.m_150109_().m_8020_(slot);
    }

    /**
     * Overload for onBreak that tags drops as DIRECT.
     */
    static boolean processCentralBlock(ServerLevel level, ServerPlayer player, ItemStack tool,
                                       BlockPos pos, BlockState state, int knownVanillaXp) {
        return processCentralBlock(level, player, tool, pos, state, knownVanillaXp, MiningDropSource.DIRECT);
    }

    /**
     * Breaks a block directly for the player, awards stats and tool XP, and routes its drops
     * through {@link #insertOrDrop}.
     */
    static boolean processCentralBlock(ServerLevel level, ServerPlayer player, ItemStack tool,
                                       BlockPos pos, BlockState state, int knownVanillaXp,
                                       MiningDropSource source) {
        // Returns false without side effects for states where m_60795_ is true, for water or lava
        // source and flowing blocks, and for a negative m_60800_. A waterlogged block is broken
        // and leaves its water.
        if (state.m_60795_() || (isWaterOrLava(state) && state.m_60734_() instanceof LiquidBlock)) {
            return false;
        }
        if (state.m_60800_(level, pos) < 0.0F) {
            return false;
        }

        // The block entity and the drop list are read before removal because the removal call
        // clears them from the world.
        BlockEntity blockEntity = level.m_7702_(pos);
        List<ItemStack> drops = Block.m_49874_(state, level, pos, blockEntity, player, tool);
        int toolXp = XpResolver.getToolXp(state);
        int vanillaXp = Math.max(0, knownVanillaXp);

        // When the removal call returns false, no stats, XP or drops are given.
        if (!level.m_46953_(pos, false, player)) {
            return false;
        }

        player.m_36246_(Stats.f_12949_.m_12902_(state.m_60734_()));
        player.m_36399_(0.005F);
        PickaxeData.addXp(tool, toolXp);

        // Blacklisted drops are discarded rather than dropped in the world.
        for (ItemStack drop : drops) {
            if (!PickaxeData.isDropBlacklisted(tool, drop)) {
                insertOrDrop(player, tool, pos, source, drop);
            }
        }
        // Orb XP uses the caller's value, clamped so a negative event value gives no orbs.
        if (vanillaXp > 0) {
            ExperienceOrb.m_147082_(level, Vec3.m_82512_(pos), vanillaXp);
        }
        player.m_150109_().m_6596_();
        return true;
    }

    /**
     * Removes one queued block and adds its loot to the given batch.
     */
    static boolean processQueuedBlock(ServerLevel level, ServerPlayer player, ItemStack tool,
                                      BlockPos pos, BlockState state, MiningTask.LootBatch batch) {
        // Uses the same checks as processCentralBlock, and also skips any block with a block
        // entity.
        if (state.m_60795_() || isWaterOrLava(state)) {
            return false;
        }
        if (state.m_60800_(level, pos) < 0.0F) {
            return false;
        }

        // Queued blocks that carry a block entity are skipped.
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity != null) {
            return false;
        }

        // The synthetic event lets protection listeners veto each queued block. The flag makes
        // onBreak ignore it, and the event's XP value is used below.
        BlockEvent.BreakEvent synthetic = new BlockEvent.BreakEvent(level, pos, state, player);
        INTERNAL_BREAK_EVENT.set(true);
        boolean canceled;
        try {
            canceled = MinecraftForge.EVENT_BUS.post(synthetic);
        } finally {
            INTERNAL_BREAK_EVENT.set(false);
        }
        if (canceled || synthetic.isCanceled()) {
            return false;
        }

        // The block entity is passed as null because one was excluded above.
        List<ItemStack> drops = Block.m_49874_(state, level, pos, null, player, tool);
        int toolXp = XpResolver.getToolXp(state);
        int vanillaXp = Math.max(0, synthetic.getExpToDrop());
        if (!level.m_46953_(pos, false, player)) {
            return false;
        }
        // Drops and XP go into the batch, so nothing is given to the player here.
        batch.add(state.m_60734_(), toolXp, vanillaXp, drops, tool);
        return true;
    }

    /**
     * Routes one generated drop through the external drop router, then inserts the remainder into
     * the player's inventory and drops whatever does not fit.
     */
    static void insertOrDrop(ServerPlayer player, ItemStack tool, BlockPos origin,
                             MiningDropSource source, ItemStack stack) {
        // After routing, the remainder is split into chunks of at most the max stack size. For
        // example, 150 items with max 64 are inserted as 64, 64 and 22, and each chunk's leftover
        // is dropped separately.
        if (stack.m_41619_()) {
            return;
        }
        MiningDropContext context = new MiningDropContext(tool, origin, source);
        ItemStack remaining = MiningDropRouter.routeExternal(player, stack, context);
        if (remaining.m_41619_()) {
            return;
        }

        int count = remaining.m_41613_();
        // Max is floored at 1 so a stack reporting 0 cannot make the loop spin forever.
        int max = Math.max(1, remaining.m_41741_());
        while (count > 0) {
            ItemStack part = remaining.m_41777_();
            part.m_41764_(Math.min(max, count));
            count -= part.m_41613_();
            if (!player.m_150109_().m_36054_(part) && !part.m_41619_()) {
                player.m_36176_(part, false);
            }
        }
    }

    static boolean isWaterOrLava(BlockState state) {
        // True only when the fluid state is non-empty and carries one of the two FluidTags.
        // Waterlogged blocks also pass because their fluid state is checked.
        return !state.m_60819_().m_76178_()
                && (state.m_60819_().m_205070_(FluidTags.f_13131_) || state.m_60819_().m_205070_(FluidTags.f_13132_));
    }

    /**
     * Places the configured lining block without taking anything from the inventory, only where
     * canReplaceForConstruction allows. Flag 3 is passed to m_7731_.
     */
    static boolean placeFreeLiningBlock(ServerLevel level, BlockPos pos) {
        if (!canReplaceForConstruction(level, pos)) {
            return false;
        }
        return level.m_7731_(pos, resolveLiningState(), 3);
    }

    /**
     * Same as placeFreeLiningBlock but with the guide block.
     */
    static boolean placeFreeGuideBlock(ServerLevel level, BlockPos pos) {
        if (!canReplaceForConstruction(level, pos)) {
            return false;
        }
        return level.m_7731_(pos, resolveGuideState(), 3);
    }

    /**
     * Swaps a loaded falling-type ceiling block without a block entity for the lining block. The
     * synthetic break must pass first, and no drops or XP are collected.
     */
    static boolean stabilizeFallingCeilingBlock(ServerLevel level, ServerPlayer player, BlockPos pos) {
        if (!level.m_46805_(pos) || level.m_7702_(pos) != null) {
            return false;
        }
        BlockState current = level.m_8055_(pos);
        if (!isStabilizableFallingBlock(current) || current.m_60800_(level, pos) < 0.0F) {
            return false;
        }
        BlockEvent.BreakEvent synthetic = postSyntheticBreak(level, player, pos, current);
        if (synthetic == null) {
            return false;
        }
        return level.m_7731_(pos, resolveLiningState(), 3);
    }

    /**
     * Returns true only when the world was changed. It returns false for unloaded spots, spots
     * with a block entity, and spots already holding the desired state.
     */
    static boolean applyLiningPlacement(ServerLevel level, ServerPlayer player, ItemStack tool,
                                        LiningPlacement placement, PickaxeData.LiningMode mode,
                                        MiningTask.LootBatch replacementBatch) {
        BlockPos pos = placement.pos();
        if (!level.m_46805_(pos) || level.m_7702_(pos) != null) {
            return false;
        }

        // Accent blocks are used only in REPLACE mode at accent placements. PATCH always uses the
        // lining state.
        BlockState desired = mode == PickaxeData.LiningMode.REPLACE && placement.accent()
                ? resolveAccentState()
                : resolveLiningState();
        BlockState current = level.m_8055_(pos);
        if (current.equals(desired)) {
            return false;
        }

        // PATCH fills only replaceable spots and never breaks anything.
        if (mode == PickaxeData.LiningMode.PATCH) {
            if (!canReplaceForConstruction(level, pos)) {
                return false;
            }
            return level.m_7731_(pos, desired, 3);
        }

        // Unbreakable blocks are never replaced.
        if (current.m_60800_(level, pos) < 0.0F) {
            return false;
        }

        // In REPLACE mode, replaceable spots are filled directly without a synthetic event. Only
        // solid blocks go through the veto below.
        if (canReplaceForConstruction(level, pos)) {
            return level.m_7731_(pos, desired, 3);
        }

        BlockEvent.BreakEvent synthetic = postSyntheticBreak(level, player, pos, current);
        if (synthetic == null) {
            return false;
        }

        // With collection on, drops and XP are read before the overwrite, because the old state is
        // gone afterwards. They are added to the batch only if the placement succeeds.
        List<ItemStack> drops = List.of();
        int toolXp = 0;
        int vanillaXp = 0;
        if (CommonConfig.COLLECT_REPLACED_LINING_DROPS.get()) {
            drops = Block.m_49874_(current, level, pos, null, player, tool);
            toolXp = XpResolver.getToolXp(current);
            vanillaXp = Math.max(0, synthetic.getExpToDrop());
        }
        if (!level.m_7731_(pos, desired, 3)) {
            return false;
        }
        if (CommonConfig.COLLECT_REPLACED_LINING_DROPS.get()) {
            replacementBatch.add(current.m_60734_(), toolXp, vanillaXp, drops, tool);
        }
        return true;
    }

    /**
     * Posts the event with the internal flag set. It returns null if the event was canceled,
     * otherwise the event so callers can read its XP.
     */
    private static BlockEvent.BreakEvent postSyntheticBreak(ServerLevel level, ServerPlayer player,
                                                            BlockPos pos, BlockState state) {
        BlockEvent.BreakEvent synthetic = new BlockEvent.BreakEvent(level, pos, state, player);
        INTERNAL_BREAK_EVENT.set(true);
        boolean canceled;
        try {
            canceled = MinecraftForge.EVENT_BUS.post(synthetic);
        } finally {
            INTERNAL_BREAK_EVENT.set(false);
        }
        return canceled || synthetic.isCanceled() ? null : synthetic;
    }

    /**
     * Replaceable means loaded with no block entity, and either m_60795_ is true, the block is a
     * water or lava LiquidBlock, or the material flag m_76336_ is set with an empty fluid state. A
     * waterlogged non-liquid block therefore does not count.
     */
    private static boolean canReplaceForConstruction(ServerLevel level, BlockPos pos) {
        if (!level.m_46805_(pos) || level.m_7702_(pos) != null) {
            return false;
        }
        BlockState current = level.m_8055_(pos);
        if (current.m_60795_()) {
            return true;
        }
        if (isWaterOrLava(current) && current.m_60734_() instanceof LiquidBlock) {
            return true;
        }
        return current.m_60767_().m_76336_() && current.m_60819_().m_76178_();
    }

    /**
     * For example, " Minecraft:StoneBrick" is trimmed and lowercased, then aliased to
     * minecraft:stone_bricks before lookup. An unparsable id, or one resolving to Blocks.f_50016_,
     * counts as invalid.
     */
    private static BlockState resolveLiningState() {
        String raw = CommonConfig.LINING_BLOCK.get();
        if (raw.equals(cachedLiningRaw)) {
            return cachedLiningState;
        }
        // The raw value is cached before validation, so an invalid value is not parsed again on
        // every call and keeps returning the fallback.
        cachedLiningRaw = raw;
        String canonical = canonicalBlockId(raw);
        ResourceLocation id = ResourceLocation.m_135820_(canonical);
        Block block = id == null ? null : ForgeRegistries.BLOCKS.getValue(id);
        if (block != null && block != Blocks.f_50016_) {
            cachedLiningState = block.m_49966_();
            return cachedLiningState;
        }

        cachedLiningState = Blocks.f_50069_.m_49966_();
        if (!raw.equals(lastInvalidLiningRaw)) {
            lastInvalidLiningRaw = raw;
            AstralDragonPickaxe.LOGGER.warn(
                    "Invalid tunnel lining block '{}'; using minecraft:stone. Example: minecraft:stone_bricks",
                    raw);
        }
        return cachedLiningState;
    }

    /**
     * Same caching and fallback as resolveLiningState, applied to GUIDE_BLOCK.
     */
    private static BlockState resolveGuideState() {
        String raw = CommonConfig.GUIDE_BLOCK.get();
        if (raw.equals(cachedGuideRaw)) {
            return cachedGuideState;
        }
        cachedGuideRaw = raw;
        String canonical = canonicalBlockId(raw);
        ResourceLocation id = ResourceLocation.m_135820_(canonical);
        Block block = id == null ? null : ForgeRegistries.BLOCKS.getValue(id);
        if (block != null && block != Blocks.f_50016_) {
            cachedGuideState = block.m_49966_();
            return cachedGuideState;
        }

        cachedGuideState = Blocks.f_50652_.m_49966_();
        if (!raw.equals(lastInvalidGuideRaw)) {
            lastInvalidGuideRaw = raw;
            AstralDragonPickaxe.LOGGER.warn(
                    "Invalid Astral Guide block '{}'; using minecraft:cobblestone. Example: minecraft:cobblestone",
                    raw);
        }
        return cachedGuideState;
    }

    /**
     * Same caching as the lining lookup. An invalid accent falls back to the lining state as
     * resolved at that moment.
     */
    private static BlockState resolveAccentState() {
        String raw = CommonConfig.ACCENT_BLOCK.get();
        if (raw.equals(cachedAccentRaw)) {
            return cachedAccentState;
        }
        cachedAccentRaw = raw;
        String canonical = canonicalBlockId(raw);
        ResourceLocation id = ResourceLocation.m_135820_(canonical);
        Block block = id == null ? null : ForgeRegistries.BLOCKS.getValue(id);
        if (block != null && block != Blocks.f_50016_) {
            cachedAccentState = block.m_49966_();
            return cachedAccentState;
        }

        cachedAccentState = resolveLiningState();
        if (!raw.equals(lastInvalidAccentRaw)) {
            lastInvalidAccentRaw = raw;
            AstralDragonPickaxe.LOGGER.warn(
                    "Invalid shell accent block '{}'; using the lining block instead.",
                    raw);
        }
        return cachedAccentState;
    }

    /**
     * Null gives an empty string, which m_135820_ is then asked to parse.
     */
    private static String canonicalBlockId(String raw) {
        if (raw == null) {
            return "";
        }
        String id = raw.trim().toLowerCase(Locale.ROOT);
        if (id.equals("minecraft:stonebrick") || id.equals("minecraft:stone_brick")) {
            return "minecraft:stone_bricks";
        }
        return id;
    }

    /**
     * Places a guide block one step ahead of the plane center when that spot is replaceable. It
     * then stores the direction and that spot as the guide target whether or not a block was
     * placed.
     */
    static void ensureGuideTarget(ServerLevel level, ServerPlayer player, ItemStack tool, MiningGeometry geometry) {
        if (!PickaxeData.astralGuide(tool)) {
            return;
        }
        BlockPos next = geometry.planeCenter().m_121945_(geometry.direction()).m_7949_();
        if (canReplaceForConstruction(level, next)) {
            placeFreeGuideBlock(level, next);
        }
        PickaxeData.setGuideDirection(tool, geometry.direction());
        PickaxeData.setGuideTarget(tool, next);
        player.m_150109_().m_6596_();
    }

    /**
     * Keeps a guided tunnel straight. The stored anchor fixes the cross-axis coordinate and the
     * height while the target supplies progress along the travel axis.
     */
    private static MiningGeometry resolveGeometry(ServerLevel level, ServerPlayer player, ItemStack tool,
                                                  BlockPos target, int aoe, Direction requested,
                                                  boolean guideEnabled) {
        if (!guideEnabled) {
            return geometryWithoutGuide(player, target, aoe, requested);
        }

        // A session counts as active only in the dimension it was recorded in. Elsewhere the
        // anchor and direction are taken from this break.
        boolean active = PickaxeData.guideMatchesDimension(tool, level.m_46472_());
        BlockPos anchor = active ? PickaxeData.getGuideAnchor(tool).orElse(target) : target;
        Direction currentDirection = active ? PickaxeData.getGuideDirection(tool).orElse(requested) : requested;
        // A reset happens on an axis change, for example EAST to NORTH. Turning from EAST to WEST
        // keeps the anchor.
        boolean reset = !active || currentDirection.m_122434_() != requested.m_122434_();

        if (reset) {
            anchor = initialAnchor(player, target, requested);
            PickaxeData.setGuideSession(tool, level.m_46472_(), anchor, requested, target);
            player.m_5661_(Component.m_237115_("message.astraldragonpickaxe.guide_locked"), true);
        } else if (currentDirection != requested && currentDirection.m_122434_() == requested.m_122434_()) {
            // Turning around along the same axis keeps the session and only updates the direction.
            PickaxeData.setGuideDirection(tool, requested);
        }

        MiningGeometry geometry;

        // Horizontal: feetY is one below the anchor, so the anchor row becomes the second row of
        // the plane.
        if (requested.m_122434_() != Direction.Axis.Y) {
            int feetY = anchor.m_123342_() - 1;
            BlockPos center;
            if (requested.m_122434_() == Direction.Axis.X) {
                // X-axis tunnel: anchor Z, target X.
                center = new BlockPos(target.m_123341_(), anchor.m_123342_(), anchor.m_123343_());
            } else {
                // Z-axis tunnel: anchor X, target Z.
                center = new BlockPos(anchor.m_123341_(), anchor.m_123342_(), target.m_123343_());
            }
            geometry = new MiningGeometry(aoe, requested, center, feetY, false);
        } else {
            // Vertical: the anchor fixes x and z while y follows the target. feetY uses the raw
            // aoe; for example, aoe 3 at y 40 gives 39.
            BlockPos center = new BlockPos(anchor.m_123341_(), target.m_123342_(), anchor.m_123343_());
            geometry = new MiningGeometry(aoe, requested, center, center.m_123342_() - aoe / 2, true);
        }

        // The plane center is always stored as the guide target, so the next break reads back a
        // position consistent with this geometry.
        PickaxeData.setGuideTarget(tool, geometry.planeCenter());
        return geometry;
    }

    private static BlockPos initialAnchor(ServerPlayer player, BlockPos target, Direction direction) {
        if (direction.m_122434_() != Direction.Axis.Y) {
            // The anchor's y is one above m_20183_'s y, the same row geometryWithoutGuide uses as
            // its center.
            return new BlockPos(target.m_123341_(), player.m_20183_().m_123342_() + 1, target.m_123343_());
        }
        return target.m_7949_();
    }

    private static MiningGeometry geometryWithoutGuide(ServerPlayer player, BlockPos target, int aoe, Direction direction) {
        if (direction.m_122434_() != Direction.Axis.Y) {
            // The plane spans feetY to feetY+size-1 and is centered one row up. For example, size
            // 3 with feetY 64 covers rows 64–66, centered on 65.
            int feetY = player.m_20183_().m_123342_();
            BlockPos center = new BlockPos(target.m_123341_(), feetY + 1, target.m_123343_());
            return new MiningGeometry(aoe, direction, center, feetY, false);
        }
        return new MiningGeometry(aoe, direction, target.m_7949_(), target.m_123342_() - aoe / 2, true);
    }

    private static Direction classifyDirection(ServerPlayer player) {
        Vec3 look = player.m_20154_();
        // When the absolute f_82480_ of the look vector reaches VERTICAL_LOOK_THRESHOLD, the
        // direction is UP or DOWN by its sign. Otherwise the horizontal direction comes from
        // m_6350_.
        if (Math.abs(look.f_82480_) >= CommonConfig.VERTICAL_LOOK_THRESHOLD.get()) {
            return look.f_82480_ > 0.0D ? Direction.UP : Direction.DOWN;
        }
        return player.m_6350_();
    }

    /**
     * Orders positions nearest-first. Size 3 yields 9 positions: 6 corridor blocks, then the top
     * row. Size 5 yields 6 corridor blocks plus 19 others, which is 25.
     */
    private static List<BlockPos> buildMiningPlane(MiningGeometry geometry) {
        int size = geometry.size();
        int radius = size / 2;
        List<BlockPos> ordered = new ArrayList<>(size * size);
        BlockPos c = geometry.planeCenter();

        if (geometry.vertical()) {
            // Vertical planes are built in square rings: ring 0 is the center, and ring 1 adds its
            // 8 neighbours.
            for (int ring = 0; ring <= radius; ring++) {
                for (int dx = -ring; dx <= ring; dx++) {
                    for (int dz = -ring; dz <= ring; dz++) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) == ring) {
                            ordered.add(c.m_7918_(dx, 0, dz).m_7949_());
                        }
                    }
                }
            }
            return ordered;
        }

        Direction side = horizontalSide(geometry.direction());
        List<Integer> sideOffsets = centerOutOffsets(radius);
        // The corridor is 3 wide and 2 high, shrinking for small planes. Size 1 gives a single
        // block at feetY.
        int corridorHalfWidth = Math.min(1, radius);
        int corridorHeight = Math.min(2, size);

        // The walking corridor is carved first, then the remaining columns from the center outward.
        for (int dy = 0; dy < corridorHeight; dy++) {
            for (int off = -corridorHalfWidth; off <= corridorHalfWidth; off++) {
                BlockPos p = offset(c, side, off);
                ordered.add(new BlockPos(p.m_123341_(), geometry.feetY() + dy, p.m_123343_()));
            }
        }

        for (int sideOffset : sideOffsets) {
            BlockPos column = offset(c, side, sideOffset);
            for (int dy = 0; dy < size; dy++) {
                // Corridor cells already added are skipped, so every cell appears once.
                if (Math.abs(sideOffset) <= corridorHalfWidth && dy < corridorHeight) {
                    continue;
                }
                ordered.add(new BlockPos(column.m_123341_(), geometry.feetY() + dy, column.m_123343_()));
            }
        }
        return ordered;
    }

    /**
     * Positions in the row directly above the excavation, extended by one block on each side.
     */
    private static List<BlockPos> buildCeilingStabilizationPositions(MiningGeometry geometry) {
        if (geometry.vertical()) {
            return List.of();
        }
        // For example, size 3 gives outer 2, so 5 blocks at feetY+3, one wider than the plane on
        // each side.
        int outer = geometry.size() / 2 + 1;
        int ceilingY = geometry.feetY() + geometry.size();
        Direction side = horizontalSide(geometry.direction());
        BlockPos c = geometry.planeCenter();
        List<BlockPos> result = new ArrayList<>(outer * 2 + 1);
        for (int off = -outer; off <= outer; off++) {
            BlockPos p = offset(c, side, off);
            result.add(new BlockPos(p.m_123341_(), ceilingY, p.m_123343_()));
        }
        return result;
    }

    private static List<LiningPlacement> buildLiningPerimeter(MiningGeometry geometry) {
        // The lining ring is one block outside the plane. For a horizontal tunnel of size 3 that
        // gives 5 floor, 5 ceiling and 3 + 3 wall blocks, 16 in all.
        int radius = geometry.size() / 2;
        int outer = radius + 1;
        BlockPos c = geometry.planeCenter();
        int interval = Math.max(1, CommonConfig.ACCENT_INTERVAL.get());
        int axisCoordinate = geometry.vertical()
                ? c.m_123342_()
                : (geometry.direction().m_122434_() == Direction.Axis.X ? c.m_123341_() : c.m_123343_());
        // floorMod keeps negative coordinates in step. For example, with interval 4, x = -8 is an
        // accent slice and x = -7 is not.
        boolean accentSlice = Math.floorMod(axisCoordinate, interval) == 0;
        List<LiningPlacement> result = new ArrayList<>((outer * 2 + 1) * 4);

        if (geometry.vertical()) {
            for (int dx = -outer; dx <= outer; dx++) {
                for (int dz = -outer; dz <= outer; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) == outer) {
                        // In a vertical shaft, only the four edge midpoints of an accent slice get
                        // accents.
                        boolean accent = accentSlice && (dx == 0 && Math.abs(dz) == outer
                                || dz == 0 && Math.abs(dx) == outer);
                        result.add(new LiningPlacement(c.m_7918_(dx, 0, dz), accent));
                    }
                }
            }
            return result;
        }

        Direction side = horizontalSide(geometry.direction());
        int floorY = geometry.feetY() - 1;
        int ceilingY = geometry.feetY() + geometry.size();
        int middleY = geometry.feetY() + radius;

        // The floor and ceiling rows reach the corners at ±outer. The walls then fill only the
        // plane's own height, so corners are not added twice.
        for (int off = -outer; off <= outer; off++) {
            BlockPos p = offset(c, side, off);
            boolean accent = accentSlice && off == 0;
            result.add(new LiningPlacement(new BlockPos(p.m_123341_(), floorY, p.m_123343_()), accent));
            result.add(new LiningPlacement(new BlockPos(p.m_123341_(), ceilingY, p.m_123343_()), accent));
        }

        BlockPos left = offset(c, side, -outer);
        BlockPos right = offset(c, side, outer);
        for (int y = geometry.feetY(); y < geometry.feetY() + geometry.size(); y++) {
            // Only the middle wall row of an accent slice is accented, plus the center of the
            // floor and ceiling rows.
            boolean accent = accentSlice && y == middleY;
            result.add(new LiningPlacement(new BlockPos(left.m_123341_(), y, left.m_123343_()), accent));
            result.add(new LiningPlacement(new BlockPos(right.m_123341_(), y, right.m_123343_()), accent));
        }
        return result;
    }

    private static List<BlockPos> buildBridgePositions(MiningGeometry geometry) {
        if (geometry.vertical()) {
            return List.of();
        }

        int size = geometry.size();
        // The width comes from the mode string in any case. Unknown modes use the normalized
        // walkway width capped at the plane size.
        int width = switch (CommonConfig.BRIDGE_AHEAD_WIDTH_MODE.get().toUpperCase(Locale.ROOT)) {
            case "CENTER_ONLY" -> 1;
            case "FULL_WIDTH" -> size;
            default -> Math.min(size, CommonConfig.normalizedBridgeWalkwayWidth());
        };
        // Even widths drop by one to stay centered. For example, 4 becomes 3, and 0 becomes -1 and
        // is then raised to 1.
        if ((width & 1) == 0) {
            width--;
        }
        width = Math.max(1, width);
        int half = width / 2;
        int distance = CommonConfig.BRIDGE_AHEAD_DISTANCE.get();
        Direction side = horizontalSide(geometry.direction());
        List<BlockPos> result = new ArrayList<>(distance * width);
        int floorBlockY = geometry.feetY() - 1;

        // Floor blocks start one step ahead of the plane and run BRIDGE_AHEAD_DISTANCE steps
        // forward.
        for (int forward = 1; forward <= distance; forward++) {
            BlockPos center = geometry.planeCenter().m_5484_(geometry.direction(), forward);
            for (int off = -half; off <= half; off++) {
                BlockPos p = offset(center, side, off);
                // Floor row below the walkway ahead of the plane.
                result.add(new BlockPos(p.m_123341_(), floorBlockY, p.m_123343_()));
            }
        }
        return result;
    }

    /**
     * Probes two rings just outside the plane, plus the two blocks ahead along the travel
     * direction, to find fluid before it is opened.
     */
    private static List<BlockPos> buildConnectedFluidProbes(MiningGeometry geometry) {
        int radius = geometry.size() / 2;
        LinkedHashSet<BlockPos> result = new LinkedHashSet<>();
        BlockPos c = geometry.planeCenter();

        if (geometry.vertical()) {
            for (int r = radius + 1; r <= radius + 2; r++) {
                for (int dx = -r; dx <= r; dx++) {
                    for (int dz = -r; dz <= r; dz++) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) == r) {
                            result.add(c.m_7918_(dx, 0, dz).m_7949_());
                        }
                    }
                }
            }
            result.add(c.m_121945_(geometry.direction()).m_7949_());
            result.add(c.m_5484_(geometry.direction(), 2).m_7949_());
        } else {
            Direction side = horizontalSide(geometry.direction());
            for (int r = radius + 1; r <= radius + 2; r++) {
                // Each outer ring reaches one block further below the floor and above the top row.
                // For example, with feetY 64 and size 3, ring 2 spans rows 63–67 and ring 3 spans
                // 62–68.
                int floorY = geometry.feetY() - (r - radius);
                int ceilingY = geometry.feetY() + geometry.size() - 1 + (r - radius);
                for (int off = -r; off <= r; off++) {
                    BlockPos p = offset(c, side, off);
                    result.add(new BlockPos(p.m_123341_(), floorY, p.m_123343_()));
                    result.add(new BlockPos(p.m_123341_(), ceilingY, p.m_123343_()));
                }
                for (int y = floorY + 1; y < ceilingY; y++) {
                    BlockPos left = offset(c, side, -r);
                    BlockPos right = offset(c, side, r);
                    result.add(new BlockPos(left.m_123341_(), y, left.m_123343_()));
                    result.add(new BlockPos(right.m_123341_(), y, right.m_123343_()));
                }
            }
            result.add(c.m_121945_(geometry.direction()).m_7949_());
            result.add(c.m_5484_(geometry.direction(), 2).m_7949_());
        }
        // The LinkedHashSet drops repeated positions while keeping insertion order.
        return new ArrayList<>(result);
    }

    private static FluidSearchBounds buildFluidBounds(MiningGeometry geometry, int padding) {
        int radius = geometry.size() / 2;
        BlockPos c = geometry.planeCenter();

        if (geometry.vertical()) {
            // Vertical: the box extends radius plus padding across x and z, and padding above and
            // below the plane.
            int r = radius + Math.max(0, padding);
            return new FluidSearchBounds(c.m_123341_() - r, c.m_123341_() + r,
                    c.m_123342_() - padding, c.m_123342_() + padding,
                    c.m_123343_() - r, c.m_123343_() + r);
        }

        // Horizontal: the box covers the plane cross-section from floor to ceiling, widened by
        // padding, and extends only padding along the travel axis.
        int cross = radius + Math.max(0, padding);
        int minY = geometry.feetY() - 1 - padding;
        int maxY = geometry.feetY() + geometry.size() + padding;

        if (geometry.direction().m_122434_() == Direction.Axis.X) {
            return new FluidSearchBounds(c.m_123341_() - padding, c.m_123341_() + padding, minY, maxY,
                    c.m_123343_() - cross, c.m_123343_() + cross);
        }
        return new FluidSearchBounds(c.m_123341_() - cross, c.m_123341_() + cross, minY, maxY,
                c.m_123343_() - padding, c.m_123343_() + padding);
    }

    /**
     * Returns nothing when ALLOW_AUTO_TORCHES is off, even if the tool has auto torches enabled.
     */
    private static List<TorchPlacement> buildTorchPlacements(MiningGeometry geometry) {
        if (!CommonConfig.ALLOW_AUTO_TORCHES.get()) {
            return List.of();
        }

        List<TorchPlacement> result = new ArrayList<>();
        int radius = geometry.size() / 2;
        BlockPos c = geometry.planeCenter();

        if (geometry.vertical()) {
            int wall = radius;
            BlockPos east = c.m_7918_(wall, 0, 0);
            BlockPos west = c.m_7918_(-wall, 0, 0);
            BlockPos south = c.m_7918_(0, 0, wall);
            BlockPos north = c.m_7918_(0, 0, -wall);
            // In a shaft, each torch sits on the outermost mined ring, with the WallTorchBlock
            // property f_58119_ set to the direction back toward the center.
            result.add(new TorchPlacement(east, Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.WEST)));
            result.add(new TorchPlacement(west, Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.EAST)));
            result.add(new TorchPlacement(south, Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.NORTH)));
            result.add(new TorchPlacement(north, Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.SOUTH)));
            return result;
        }

        Direction side = horizontalSide(geometry.direction());
        // Horizontal torches go on the outermost mined columns, with f_58119_ set to side on the
        // left and the opposite direction on the right.
        int wallOffset = radius;

        for (int dy : torchRows(geometry.size())) {
            int y = geometry.feetY() + dy;
            BlockPos left = offset(c, side, -wallOffset);
            BlockPos right = offset(c, side, wallOffset);
            left = new BlockPos(left.m_123341_(), y, left.m_123343_());
            right = new BlockPos(right.m_123341_(), y, right.m_123343_());
            result.add(new TorchPlacement(left, Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, side)));
            result.add(new TorchPlacement(right, Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, side.m_122424_())));
        }

        if (CommonConfig.TORCHES_ON_FLOOR.get()) {
            result.add(new TorchPlacement(new BlockPos(c.m_123341_(), geometry.feetY(), c.m_123343_()), Blocks.f_50081_.m_49966_()));
        }
        return result;
    }

    /**
     * Single row: row 0 for height 1, otherwise row 1. With multiple rows, rows start at 1 and
     * step by at least 2; for example, height 5 with spacing 2 gives rows 1 and 3.
     */
    private static List<Integer> torchRows(int height) {
        if (height <= 2 || !CommonConfig.MULTIPLE_TORCH_ROWS.get()) {
            return List.of(Math.min(1, height - 1));
        }
        int spacing = Math.max(2, CommonConfig.TORCH_ROW_SPACING.get());
        List<Integer> rows = new ArrayList<>();
        for (int y = 1; y < height; y += spacing) {
            rows.add(y);
        }
        if (rows.isEmpty()) {
            rows.add(1);
        }
        return rows;
    }

    /**
     * Gives the axis across the tunnel: SOUTH for X travel, and EAST for Z travel (and for
     * vertical, where it is unused).
     */
    private static Direction horizontalSide(Direction travel) {
        return travel.m_122434_() == Direction.Axis.X ? Direction.SOUTH : Direction.EAST;
    }

    private static BlockPos offset(BlockPos origin, Direction direction, int amount) {
        // An amount of 0 returns the origin instance itself.
        return amount == 0 ? origin : origin.m_5484_(direction, amount);
    }

    /**
     * For example, radius 2 gives [0, -1, 1, -2, 2], so columns are mined from the center outward.
     */
    private static List<Integer> centerOutOffsets(int radius) {
        List<Integer> result = new ArrayList<>(radius * 2 + 1);
        result.add(0);
        for (int i = 1; i <= radius; i++) {
            result.add(-i);
            result.add(i);
        }
        return result;
    }

    /**
     * One player's queues of tasks in flight. A task lives in exactly one queue, so pendingCount
     * is the total number of unfinished tasks.
     */
    private static final class PlayerPipeline {
        final Deque<MiningTask> critical = new ArrayDeque<>();
        final Deque<MiningTask> normal = new ArrayDeque<>();
        final Deque<MiningTask> deferred = new ArrayDeque<>();
        /**
         * Inventory slots that have held tools for this pipeline. setPipelineHeat writes heat to
         * each of them.
         */
        final Set<Integer> toolSlots = new LinkedHashSet<>();
        /**
         * Packed origins of resonance scans in flight. An origin is freed on the direct-break
         * paths, or when its task finishes or is discarded.
         */
        final LongOpenHashSet resonanceReservations = new LongOpenHashSet();
        boolean overheated;
        int lastHeat = -1;
        long lastOverheatMessageTick = Long.MIN_VALUE / 4;

        int pendingCount() {
            return critical.size() + normal.size() + deferred.size();
        }

        /**
         * Used only to pick a performance profile. It returns null when every queue is empty.
         */
        MiningTask peekAny() {
            if (!critical.isEmpty()) {
                return critical.peekFirst();
            }
            if (!normal.isEmpty()) {
                return normal.peekFirst();
            }
            return deferred.peekFirst();
        }

        MiningTask peek(MiningTask.Stage stage) {
            return queue(stage).peekFirst();
        }

        Deque<MiningTask> queue(MiningTask.Stage stage) {
            return switch (stage) {
                case CRITICAL -> critical;
                case NORMAL -> normal;
                case DEFERRED -> deferred;
            };
        }

        void deferStageOnce(MiningTask.Stage stage) {
            // No-op: stages are re-chosen by priority for every operation.
        }
    }

    /**
     * Positions found by scanConnected, and whether the search stopped at its limit.
     */
    private record ResonanceScan(List<BlockPos> positions, boolean limitReached) {
    }

    /**
     * A torch position with its full block state. The position is stored as pos.m_7949_().
     */
    static final class TorchPlacement {
        final BlockPos pos;
        final BlockState state;

        TorchPlacement(BlockPos pos, BlockState state) {
            this.pos = pos.m_7949_();
            this.state = state;
        }
    }

    /**
     * The compact constructor stores pos.m_7949_(). accent selects the accent block in REPLACE
     * mode.
     */
    record LiningPlacement(BlockPos pos, boolean accent) {
        LiningPlacement {
            pos = pos.m_7949_();
        }
    }

    /**
     * The shape of one mining step: plane size, travel direction, plane center, lowest plane row,
     * and whether the plane is horizontal for vertical travel.
     */
    static final class MiningGeometry {
        private final int size;
        private final Direction direction;
        private final BlockPos planeCenter;
        private final int feetY;
        private final boolean vertical;

        MiningGeometry(int size, Direction direction, BlockPos planeCenter, int feetY, boolean vertical) {
            // size | 1 forces an odd size so the plane has a true center. For example, 4 becomes
            // 5, 0 becomes 1, and -2 becomes -1, which is then raised to 1.
            this.size = Math.max(1, size | 1);
            this.direction = direction;
            this.planeCenter = planeCenter.m_7949_();
            this.feetY = feetY;
            this.vertical = vertical;
        }

        int size() {
            return size;
        }

        Direction direction() {
            return direction;
        }

        BlockPos planeCenter() {
            return planeCenter;
        }

        int feetY() {
            return feetY;
        }

        boolean vertical() {
            return vertical;
        }
    }

    /**
     * Inclusive box limiting fluid work around a mining step.
     */
    static final class FluidSearchBounds {
        private final int minX;
        private final int maxX;
        private final int minY;
        private final int maxY;
        private final int minZ;
        private final int maxZ;

        FluidSearchBounds(int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
            // Each pair is sorted, so arguments given in either order still produce a valid box.
            this.minX = Math.min(minX, maxX);
            this.maxX = Math.max(minX, maxX);
            this.minY = Math.min(minY, maxY);
            this.maxY = Math.max(minY, maxY);
            this.minZ = Math.min(minZ, maxZ);
            this.maxZ = Math.max(minZ, maxZ);
        }

        /**
         * All limits are inclusive, so a box with min equal to max still holds that one layer.
         */
        boolean contains(BlockPos pos) {
            return pos.m_123341_() >= minX && pos.m_123341_() <= maxX
                    && pos.m_123342_() >= minY && pos.m_123342_() <= maxY
                    && pos.m_123343_() >= minZ && pos.m_123343_() <= maxZ;
        }

        /**
         * The halo widens every side equally. A negative halo is treated as 0.
         */
        BoundingBox boundingBox(int halo) {
            int h = Math.max(0, halo);
            return new BoundingBox(minX - h, minY - h, minZ - h,
                    maxX + h, maxY + h, maxZ + h);
        }
    }
}
