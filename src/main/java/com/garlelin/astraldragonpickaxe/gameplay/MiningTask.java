/*
 * Runs one pickaxe mining job as a resumable state machine that a caller advances one small unit
 * of work per call, through three stage methods: critical (ceiling stabilization, pre-seal
 * placement, block breaking, batch flush, guide target), normal (bridge, lining, basic fluid probe
 * passes) and deferred (connected fluid search and removal, torch placement). Progress lives in
 * per-list index fields and phase flags, so each call resumes exactly where the previous one
 * stopped. Each call returns a StepResult telling the caller whether work advanced, removed fluid,
 * must wait for fluid budget, finished the stage, or cannot continue because the level or pickaxe
 * is gone. Loot, xp and stats from broken blocks accumulate in LootBatch objects and are applied
 * once per batch. All fluid work shares one lazily started deadline, and the fluid paths repeat an
 * area-wide level call at most once per game time value.
 */
package com.garlelin.astraldragonpickaxe.gameplay;

import com.garlelin.astraldragonpickaxe.AstralDragonPickaxe;
import com.garlelin.astraldragonpickaxe.api.drop.MiningDropSource;
import com.garlelin.astraldragonpickaxe.config.CommonConfig;
import com.garlelin.astraldragonpickaxe.item.PickaxeData;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;

final class MiningTask {
    /**
     * Only selects which CPU and operation counters recordCpu adds to.
     */
    enum Stage {
        CRITICAL,
        NORMAL,
        DEFERRED
    }

    /**
     * ADVANCED and ADVANCED_FLUID mean a unit of work was consumed, the latter when fluid was
     * actually removed; WAIT_FOR_FLUID_BUDGET means the current position was kept for a later
     * call; STAGE_DONE means the stage has nothing left; INVALID is returned when the dimension
     * lookup yields null or the slot no longer holds the pickaxe.
     */
    enum StepResult {
        ADVANCED,
        ADVANCED_FLUID,
        WAIT_FOR_FLUID_BUDGET,
        STAGE_DONE,
        INVALID
    }

    private final ResourceKey<Level> dimension;
    private final int toolSlot;
    private final MiningHandler.MiningGeometry geometry;
    private final List<BlockPos> stabilizationPositions;
    private final List<BlockPos> preSealPositions;
    private final List<BlockPos> miningPositions;
    private final List<MiningHandler.LiningPlacement> liningPositions;
    private final List<BlockPos> bridgePositions;
    private final List<BlockPos> fluidProbes;
    private final MiningHandler.FluidSearchBounds fluidBounds;
    private final List<MiningHandler.TorchPlacement> torchPlacements;
    private final PickaxeData.FluidMode fluidMode;
    private final PickaxeData.LiningMode liningMode;
    private final boolean liningEnabled;
    private final boolean bridgeEnabled;
    private final boolean autoTorchesEnabled;
    private final boolean guideEnabled;
    private final MiningDropSource dropSource;
    private final Long resonanceReservationKey;

    /**
     * Resume cursors into the position lists. Most are advanced before their position is handled,
     * so a position that fails is not retried.
     */
    private int stabilizationIndex;
    private int preSealIndex;
    private int miningIndex;
    private int liningIndex;
    private int bridgeIndex;
    private int fluidProbeIndex;
    /**
     * Starts at 1 because the first probe pass counts toward FLUID_CLEANUP_PASSES.
     */
    private int fluidCleanupPass = 1;
    private int torchIndex;
    /**
     * Counted only for the diagnostics log line.
     */
    private int outsideFluidRemoved;
    private int outsideFluidDiscovered;
    /**
     * Each flag ensures its batch is flushed exactly once, even when later calls reach the same
     * branch.
     */
    private boolean batchFlushed;
    private boolean liningBatchFlushed;
    private boolean guideTargetUpdated;
    private boolean torchAttemptFinished;
    /**
     * Normal order is START, SEED_SCAN, DISCOVER, REMOVE, DONE; DONE is also reached directly when
     * discovery finds nothing or the fluid deadline passes.
     */
    private enum SmartFluidPhase {
        START,
        SEED_SCAN,
        DISCOVER,
        REMOVE,
        DONE
    }

    private SmartFluidPhase smartFluidPhase = SmartFluidPhase.START;
    /**
     * Breadth-first search over packed positions. The queued set keeps every key from entering the
     * frontier more than once per scan, and the region list records fluid cells in discovery
     * order, which is also the removal order.
     */
    private final LongArrayFIFOQueue fluidScanFrontier = new LongArrayFIFOQueue();
    private final LongOpenHashSet fluidScanQueued = new LongOpenHashSet();
    private final LongArrayList connectedFluidRegionList = new LongArrayList();
    private int scanProbeSeedIndex;
    private int connectedFluidRemovalIndex;
    /**
     * The six min/max fields below form the box around discovered fluid and mean nothing while
     * this flag is false.
     */
    private boolean fluidFreezeBoundsValid;
    private int fluidFreezeMinX;
    private int fluidFreezeMaxX;
    private int fluidFreezeMinY;
    private int fluidFreezeMaxY;
    private int fluidFreezeMinZ;
    private int fluidFreezeMaxZ;
    /**
     * Long.MIN_VALUE means the matching area call has not run yet, so the first comparison with
     * game time always fails.
     */
    private long lastFluidFreezeClearTick = Long.MIN_VALUE;
    private long lastFluidSearchFreezeClearTick = Long.MIN_VALUE;
    /**
     * Long.MIN_VALUE means the deadline has not started; see fluidTimeLimitExceeded.
     */
    private long fluidProcessingDeadlineNanos = Long.MIN_VALUE;
    private boolean fluidProcessingTimedOut;
    private boolean fluidTimeoutLogged;
    private final LootBatch batch = new LootBatch();
    private final LootBatch liningBatch = new LootBatch();
    /**
     * Filled by recordCpu and reported by logDiagnostics.
     */
    private long criticalCpuNs;
    private long normalCpuNs;
    private long deferredCpuNs;
    private int criticalOps;
    private int normalOps;
    private int deferredOps;
    // Send to clients and skip neighbour shape updates.
    private static final int QUIET_FLUID_UPDATE_FLAGS = 18;

    MiningTask(ResourceKey<Level> dimension, int toolSlot, MiningHandler.MiningGeometry geometry,
               List<BlockPos> stabilizationPositions, List<BlockPos> preSealPositions, List<BlockPos> miningPositions, List<MiningHandler.LiningPlacement> liningPositions,
               List<BlockPos> bridgePositions,
               List<BlockPos> fluidProbes, MiningHandler.FluidSearchBounds fluidBounds, List<MiningHandler.TorchPlacement> torchPlacements,
               PickaxeData.FluidMode fluidMode, PickaxeData.LiningMode liningMode,
               boolean liningEnabled, boolean bridgeEnabled, boolean autoTorchesEnabled, boolean guideEnabled, MiningDropSource dropSource, Long resonanceReservationKey) {
        this.dimension = dimension;
        this.toolSlot = toolSlot;
        this.geometry = geometry;
        this.stabilizationPositions = stabilizationPositions;
        this.preSealPositions = preSealPositions;
        this.miningPositions = miningPositions;
        this.liningPositions = liningPositions;
        this.bridgePositions = bridgePositions;
        this.fluidProbes = fluidProbes;
        this.fluidBounds = fluidBounds;
        this.torchPlacements = torchPlacements;
        this.fluidMode = fluidMode;
        this.liningMode = liningMode;
        this.liningEnabled = liningEnabled;
        this.bridgeEnabled = bridgeEnabled;
        this.autoTorchesEnabled = autoTorchesEnabled;
        this.guideEnabled = guideEnabled;
        this.dropSource = dropSource;
        this.resonanceReservationKey = resonanceReservationKey;
    }

    int toolSlot() {
        return this.toolSlot;
    }

    Long resonanceReservationKey() {
        return this.resonanceReservationKey;
    }

    /**
     * Falls back to BALANCED when the tracked slot no longer holds this mod's pickaxe.
     */
    PickaxeData.PerformanceProfile profile(ServerPlayer player) {
        ItemStack tool = resolveTool(player);
        return PickaxeData.isOurPickaxe(tool) ? PickaxeData.performanceProfile(tool) : PickaxeData.PerformanceProfile.BALANCED;
    }

    /**
     * The tool and level are rechecked on every call because the player may move or swap the item
     * between calls. The stabilization and pre-seal loops skip positions whose call returns false
     * and return after the first success, so each call performs at most one successful placement.
     */
    StepResult stepCritical(MinecraftServer server, ServerPlayer player, boolean fluidBudgetAvailable) {
        ServerLevel level = server.m_129880_(dimension);
        ItemStack tool = resolveTool(player);
        if (level == null || !PickaxeData.isOurPickaxe(tool)) {
            return StepResult.INVALID;
        }
        while (stabilizationIndex < stabilizationPositions.size()) {
            BlockPos pos = stabilizationPositions.get(stabilizationIndex++);
            if (MiningHandler.stabilizeFallingCeilingBlock(level, player, pos)) {
                return StepResult.ADVANCED;
            }
        }
        while (preSealIndex < preSealPositions.size()) {
            BlockPos pos = preSealPositions.get(preSealIndex++);
            if (MiningHandler.placeFreeLiningBlock(level, pos)) {
                return StepResult.ADVANCED;
            }
        }
        // Unprocessable or empty cells are skipped inside the loop without returning, so a long
        // run of them is consumed in a single call.
        while (miningIndex < miningPositions.size()) {
            BlockPos pos = miningPositions.get(miningIndex);
            if (!level.m_46805_(pos)) {
                miningIndex++;
                continue;
            }
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) {
                miningIndex++;
                continue;
            }
            // With fluid mode OFF or after the fluid deadline, the fluid cell is passed over but
            // the call still reports ADVANCED. Without budget the index is not advanced, so the
            // same cell is retried next call.
            if (MiningHandler.isWaterOrLava(state)) {
                if (fluidMode == PickaxeData.FluidMode.OFF) {
                    miningIndex++;
                    return StepResult.ADVANCED;
                }
                if (fluidTimeLimitExceeded()) {
                    miningIndex++;
                    return StepResult.ADVANCED;
                }
                keepFluidSearchTicksFrozen(level);
                if (!fluidBudgetAvailable) {
                    return StepResult.WAIT_FOR_FLUID_BUDGET;
                }
                miningIndex++;
                return removeFluid(level, pos, state) ? StepResult.ADVANCED_FLUID : StepResult.ADVANCED;
            }
            // The index moves before processing so that the block is handled only once, whatever
            // processQueuedBlock does to the world.
            miningIndex++;
            MiningHandler.processQueuedBlock(level, player, tool, pos, state, batch);
            return StepResult.ADVANCED;
        }
        // Runs once after the mining list is exhausted; flushBatch itself does nothing when no
        // block was broken.
        if (!batchFlushed) {
            batchFlushed = true;
            flushBatch(level, player, tool, batch, dropSource);
            return StepResult.ADVANCED;
        }
        if (guideEnabled && !guideTargetUpdated) {
            guideTargetUpdated = true;
            MiningHandler.ensureGuideTarget(level, player, tool, geometry);
            return StepResult.ADVANCED;
        }
        return StepResult.STAGE_DONE;
    }

    StepResult stepNormal(MinecraftServer server, ServerPlayer player, boolean fluidBudgetAvailable) {
        ServerLevel level = server.m_129880_(dimension);
        ItemStack tool = resolveTool(player);
        if (level == null || !PickaxeData.isOurPickaxe(tool)) {
            return StepResult.INVALID;
        }
        // Bridge blocks use the same free placement path as the pre-seal positions.
        if (bridgeEnabled) {
            // Like the pre-seal loop, each call ends after the first position that is actually
            // placed.
            while (bridgeIndex < bridgePositions.size()) {
                BlockPos pos = bridgePositions.get(bridgeIndex++);
                if (MiningHandler.placeFreeLiningBlock(level, pos)) {
                    return StepResult.ADVANCED;
                }
            }
        }
        if (liningEnabled) {
            while (liningIndex < liningPositions.size()) {
                MiningHandler.LiningPlacement placement = liningPositions.get(liningIndex++);
                if (MiningHandler.applyLiningPlacement(level, player, tool, placement, liningMode, liningBatch)) {
                    return StepResult.ADVANCED;
                }
            }
            if (!liningBatchFlushed) {
                liningBatchFlushed = true;
                flushBatch(level, player, tool, liningBatch, MiningDropSource.LINING_REPLACEMENT);
                return StepResult.ADVANCED;
            }
        }
        // Each call removes at most one fluid cell. For example, with FLUID_CLEANUP_PASSES at 3,
        // the probe list is walked in passes 1, 2 and 3; after pass 3 the check 3 < 3 fails and
        // the stage ends.
        if (fluidMode == PickaxeData.FluidMode.BASIC) {
            while (fluidProbeIndex < fluidProbes.size()) {
                BlockPos pos = fluidProbes.get(fluidProbeIndex++);
                if (!level.m_46805_(pos)) {
                    continue;
                }
                BlockState state = level.m_8055_(pos);
                if (!MiningHandler.isWaterOrLava(state)) {
                    continue;
                }
                // Jumping the index to the end stops this pass, and the timed-out check below
                // prevents further passes.
                if (fluidTimeLimitExceeded()) {
                    fluidProbeIndex = fluidProbes.size();
                    return StepResult.STAGE_DONE;
                }
                keepFluidSearchTicksFrozen(level);
                if (!fluidBudgetAvailable) {
                    // Undoes the increment from the loop header so that this probe is examined
                    // again once budget is available.
                    fluidProbeIndex--;
                    return StepResult.WAIT_FOR_FLUID_BUDGET;
                }
                return removeFluid(level, pos, state) ? StepResult.ADVANCED_FLUID : StepResult.ADVANCED;
            }
            if (fluidProcessingTimedOut) {
                return StepResult.STAGE_DONE;
            }
            if (fluidCleanupPass < CommonConfig.FLUID_CLEANUP_PASSES.get()) {
                fluidCleanupPass++;
                fluidProbeIndex = 0;
                return StepResult.ADVANCED;
            }
            return StepResult.STAGE_DONE;
        }
        return StepResult.STAGE_DONE;
    }

    StepResult stepDeferred(MinecraftServer server, ServerPlayer player, boolean fluidBudgetAvailable) {
        ServerLevel level = server.m_129880_(dimension);
        ItemStack tool = resolveTool(player);
        if (level == null || !PickaxeData.isOurPickaxe(tool)) {
            return StepResult.INVALID;
        }
        // Connected fluid work runs only for CONNECTED or DRAIN mode when the config allows it and
        // search bounds exist. Any result other than STAGE_DONE returns early, so torches wait
        // until the fluid phase machine reaches DONE.
        if ((fluidMode == PickaxeData.FluidMode.CONNECTED || fluidMode == PickaxeData.FluidMode.DRAIN) && CommonConfig.ALLOW_CONNECTED_FLUIDS.get() && fluidBounds != null) {
            StepResult fluidResult = stepSmartConnectedFluid(level, fluidBudgetAvailable);
            if (fluidResult != StepResult.STAGE_DONE) {
                return fluidResult;
            }
        }
        if (autoTorchesEnabled && !torchAttemptFinished) {
            // One placement attempt per call; a failed attempt still counts as ADVANCED and is not
            // retried.
            if (torchIndex < torchPlacements.size()) {
                MiningHandler.TorchPlacement placement = torchPlacements.get(torchIndex++);
                boolean placed = placeTorch(level, player, placement);
                if (placed) {
                    PickaxeData.resetTorchProgress(tool);
                }
                return StepResult.ADVANCED;
            }
            // Reached once, after all placements were attempted, to clear the pending state on the
            // tool.
            torchAttemptFinished = true;
            PickaxeData.clearTorchPlacementPending(tool);
        }
        return StepResult.STAGE_DONE;
    }

    /**
     * countedOperation lets the caller add time without counting an operation, for example for a
     * call that only waited.
     */
    void recordCpu(Stage stage, long nanos, boolean countedOperation) {
        switch (stage) {
            case CRITICAL -> {
                criticalCpuNs += nanos;
                if (countedOperation) {
                    criticalOps++;
                }
            }
            case NORMAL -> {
                normalCpuNs += nanos;
                if (countedOperation) {
                    normalOps++;
                }
            }
            case DEFERRED -> {
                deferredCpuNs += nanos;
                if (countedOperation) {
                    deferredOps++;
                }
            }
        }
    }

    void logDiagnostics(ServerPlayer player) {
        if (!CommonConfig.PERFORMANCE_DIAGNOSTICS.get()) {
            return;
        }
        AstralDragonPickaxe.LOGGER.info(
                "AstralDragonPickaxe task player={} source={} aoe={} dir={} broken={} shellBroken={} critical={}ms/{}ops normal={}ms/{}ops deferred={}ms/{}ops outsideFluidRemoved={} outsideFluidUnique={}",
                player.m_36316_().getName(),
                dropSource,
                geometry.size(),
                geometry.direction(),
                batch.brokenBlocks,
                liningBatch.brokenBlocks,
                nsToMs(criticalCpuNs), criticalOps,
                nsToMs(normalCpuNs), normalOps,
                nsToMs(deferredCpuNs), deferredOps,
                outsideFluidRemoved,
                outsideFluidDiscovered
        );
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator; 1_234_567 ns gives "1.23".
     */
    private static String nsToMs(long ns) {
        return String.format(Locale.ROOT, "%.2f", ns / 1_000_000.0D);
    }

    /**
     * An out-of-range slot, such as a negative one, returns a fixed ItemStack constant instead of
     * indexing the inventory out of range.
     */
    private ItemStack resolveTool(ServerPlayer player) {
        if (toolSlot < 0 || toolSlot >= player.m_150109_().m_6643_()) {
            return ItemStack.f_41583_;
        }
        return player.m_150109_().m_8020_(toolSlot);
    }

    /**
     * Applies a whole batch at once: tool xp, one per-block statistic increment per block type, a
     * player call scaled at 0.005 per broken block (200 blocks give 1.0), every merged drop
     * delivered at the plane centre with the given drop source, and one orb spawn for the summed
     * vanilla xp.
     */
    private void flushBatch(ServerLevel level, ServerPlayer player, ItemStack tool, LootBatch targetBatch, MiningDropSource source) {
        if (targetBatch.brokenBlocks <= 0) {
            return;
        }
        PickaxeData.addXp(tool, targetBatch.toolXp);
        for (Map.Entry<Block, Integer> entry : targetBatch.stats.entrySet()) {
            player.m_6278_(Stats.f_12949_.m_12902_(entry.getKey()), entry.getValue());
        }
        player.m_36399_(0.005F * targetBatch.brokenBlocks);
        for (ItemStack aggregated : targetBatch.drops) {
            MiningHandler.insertOrDrop(player, tool, geometry.planeCenter(), source, aggregated);
        }
        if (targetBatch.vanillaXp > 0) {
            ExperienceOrb.m_147082_(level, Vec3.m_82512_(geometry.planeCenter()), targetBatch.vanillaXp);
        }
        player.m_150109_().m_6596_();
    }

    /**
     * During the search phases the search-bounds area call is refreshed every game tick. A passed
     * deadline aborts all phases and reports STAGE_DONE so stepDeferred can continue to torches.
     */
    private StepResult stepSmartConnectedFluid(ServerLevel level, boolean fluidBudgetAvailable) {
        if (smartFluidPhase == SmartFluidPhase.START
                || smartFluidPhase == SmartFluidPhase.SEED_SCAN
                || smartFluidPhase == SmartFluidPhase.DISCOVER) {
            keepFluidSearchTicksFrozen(level);
        }
        if (fluidTimeLimitExceeded()) {
            abortSmartFluidWork();
            return StepResult.STAGE_DONE;
        }

        return switch (smartFluidPhase) {
            case START -> {
                beginSmartFluidScan();
                yield StepResult.ADVANCED;
            }
            case SEED_SCAN -> stepSeedFluidScan();
            case DISCOVER -> stepDiscoverFluid(level);
            // During removal the area call switches to the padded box around the fluid that was
            // actually discovered.
            case REMOVE -> {
                keepFluidTicksFrozen(level);
                yield stepRemoveConnectedFluid(level, fluidBudgetAvailable);
            }
            case DONE -> StepResult.STAGE_DONE;
        };
    }

    /**
     * Resets all scan state, including the outside counter and the freeze box, so a scan begins
     * from empty structures. The START call itself only does this and reports ADVANCED.
     */
    private void beginSmartFluidScan() {
        smartFluidPhase = SmartFluidPhase.SEED_SCAN;
        fluidScanFrontier.clear();
        fluidScanQueued.clear();
        connectedFluidRegionList.clear();
        scanProbeSeedIndex = 0;
        connectedFluidRemovalIndex = 0;
        outsideFluidDiscovered = 0;
        fluidFreezeBoundsValid = false;
        lastFluidFreezeClearTick = Long.MIN_VALUE;
    }

    /**
     * Seeds one probe per call, adding the probe and its six face neighbours to the frontier.
     */
    private StepResult stepSeedFluidScan() {
        if (scanProbeSeedIndex < fluidProbes.size()) {
            enqueueFluidScanWithNeighbours(fluidProbes.get(scanProbeSeedIndex++).m_121878_());
            return StepResult.ADVANCED;
        }
        smartFluidPhase = SmartFluidPhase.DISCOVER;
        return StepResult.ADVANCED;
    }

    /**
     * The set's add returns true only for a new key, which deduplicates frontier entries.
     */
    private void enqueueFluidScan(long key) {
        if (fluidScanQueued.add(key)) {
            fluidScanFrontier.enqueue(key);
        }
    }

    private void enqueueFluidScanWithNeighbours(long key) {
        enqueueFluidScan(key);
        BlockPos pos = BlockPos.m_122022_(key);
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        enqueueFluidScan(BlockPos.m_121882_(x + 1, y, z));
        enqueueFluidScan(BlockPos.m_121882_(x - 1, y, z));
        enqueueFluidScan(BlockPos.m_121882_(x, y + 1, z));
        enqueueFluidScan(BlockPos.m_121882_(x, y - 1, z));
        enqueueFluidScan(BlockPos.m_121882_(x, y, z + 1));
        enqueueFluidScan(BlockPos.m_121882_(x, y, z - 1));
    }

    /**
     * Pops one position per call. Positions that cannot be processed or are not water or lava are
     * dropped without expanding, so the search follows only connected fluid. Outside the search
     * bounds, at most MAX_CONNECTED_FLUID_BLOCKS_OUTSIDE_RADIUS cells are recorded; with a cap of
     * 64, the 65th outside cell is neither recorded nor expanded, while inside cells still are.
     */
    private StepResult stepDiscoverFluid(ServerLevel level) {
        if (fluidScanFrontier.isEmpty()) {
            return finishFluidDiscovery(level);
        }
        long key = fluidScanFrontier.dequeueLong();
        BlockPos pos = BlockPos.m_122022_(key);
        if (!level.m_46805_(pos)) {
            return StepResult.ADVANCED;
        }
        BlockState state = level.m_8055_(pos);
        if (!MiningHandler.isWaterOrLava(state)) {
            return StepResult.ADVANCED;
        }
        boolean outside = !fluidBounds.contains(pos);
        if (outside && outsideFluidDiscovered >= CommonConfig.MAX_CONNECTED_FLUID_BLOCKS_OUTSIDE_RADIUS.get()) {
            return StepResult.ADVANCED;
        }
        connectedFluidRegionList.add(key);
        if (outside) {
            outsideFluidDiscovered++;
        }
        includeFluidFreezePosition(pos);
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        enqueueFluidScan(BlockPos.m_121882_(x + 1, y, z));
        enqueueFluidScan(BlockPos.m_121882_(x - 1, y, z));
        enqueueFluidScan(BlockPos.m_121882_(x, y + 1, z));
        enqueueFluidScan(BlockPos.m_121882_(x, y - 1, z));
        enqueueFluidScan(BlockPos.m_121882_(x, y, z + 1));
        enqueueFluidScan(BlockPos.m_121882_(x, y, z - 1));
        return StepResult.ADVANCED;
    }

    /**
     * An empty region ends the phase machine at once. Otherwise the padded box is cleared once
     * before removal starts.
     */
    private StepResult finishFluidDiscovery(ServerLevel level) {
        fluidScanFrontier.clear();
        fluidScanQueued.clear();
        if (connectedFluidRegionList.isEmpty()) {
            smartFluidPhase = SmartFluidPhase.DONE;
            releaseSmartFluidMemory();
            return StepResult.STAGE_DONE;
        }
        clearFluidTicksInFrozenArea(level);
        connectedFluidRemovalIndex = 0;
        smartFluidPhase = SmartFluidPhase.REMOVE;
        return StepResult.ADVANCED;
    }

    /**
     * Handles one recorded position per call. Cells that are no longer fluid are skipped. Without
     * budget the index stays, so the same cell is retried. Only successful removals outside the
     * search bounds count toward outsideFluidRemoved.
     */
    private StepResult stepRemoveConnectedFluid(ServerLevel level, boolean fluidBudgetAvailable) {
        if (connectedFluidRemovalIndex < connectedFluidRegionList.size()) {
            long key = connectedFluidRegionList.getLong(connectedFluidRemovalIndex);
            BlockPos pos = BlockPos.m_122022_(key);
            if (!level.m_46805_(pos)) {
                connectedFluidRemovalIndex++;
                return StepResult.ADVANCED;
            }
            BlockState state = level.m_8055_(pos);
            if (!MiningHandler.isWaterOrLava(state)) {
                connectedFluidRemovalIndex++;
                return StepResult.ADVANCED;
            }
            if (!fluidBudgetAvailable) {
                return StepResult.WAIT_FOR_FLUID_BUDGET;
            }
            connectedFluidRemovalIndex++;
            boolean removed = removeFluid(level, pos, state);
            if (!removed) {
                return StepResult.ADVANCED;
            }
            if (!fluidBounds.contains(pos)) {
                outsideFluidRemoved++;
            }
            return StepResult.ADVANCED_FLUID;
        }
        smartFluidPhase = SmartFluidPhase.DONE;
        releaseSmartFluidMemory();
        return StepResult.STAGE_DONE;
    }

    /**
     * The first recorded position initializes the box; later positions only widen it.
     */
    private void includeFluidFreezePosition(BlockPos pos) {
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        if (!fluidFreezeBoundsValid) {
            fluidFreezeBoundsValid = true;
            fluidFreezeMinX = fluidFreezeMaxX = x;
            fluidFreezeMinY = fluidFreezeMaxY = y;
            fluidFreezeMinZ = fluidFreezeMaxZ = z;
            return;
        }
        fluidFreezeMinX = Math.min(fluidFreezeMinX, x);
        fluidFreezeMaxX = Math.max(fluidFreezeMaxX, x);
        fluidFreezeMinY = Math.min(fluidFreezeMinY, y);
        fluidFreezeMaxY = Math.max(fluidFreezeMaxY, y);
        fluidFreezeMinZ = Math.min(fluidFreezeMinZ, z);
        fluidFreezeMaxZ = Math.max(fluidFreezeMaxZ, z);
    }

    /**
     * Pads the discovered box by one block on every side; fluid spanning x 10 to 12 gives a box
     * from 9 to 13.
     */
    private BoundingBox frozenFluidArea() {
        return new BoundingBox(
                fluidFreezeMinX - 1, fluidFreezeMinY - 1, fluidFreezeMinZ - 1,
                fluidFreezeMaxX + 1, fluidFreezeMaxY + 1, fluidFreezeMaxZ + 1
        );
    }

    /**
     * The stamp limits the call to once per game time value, even when several step methods reach
     * this in the same tick.
     */
    private void keepFluidSearchTicksFrozen(ServerLevel level) {
        if (fluidBounds == null) {
            return;
        }
        if (lastFluidSearchFreezeClearTick == level.m_46467_()) {
            return;
        }
        // Uses the search bounds grown by 1, matching the one-block padding of frozenFluidArea.
        level.m_183324_().m_193234_(fluidBounds.boundingBox(1));
        lastFluidSearchFreezeClearTick = level.m_46467_();
    }

    private void clearFluidTicksInFrozenArea(ServerLevel level) {
        if (!fluidFreezeBoundsValid) {
            return;
        }
        level.m_183324_().m_193234_(frozenFluidArea());
        lastFluidFreezeClearTick = level.m_46467_();
    }

    /**
     * Runs the area call only once per game time value, and only after discovery has produced a
     * box.
     */
    private void keepFluidTicksFrozen(ServerLevel level) {
        if (!fluidFreezeBoundsValid) {
            return;
        }
        if (lastFluidFreezeClearTick == level.m_46467_()) {
            return;
        }
        clearFluidTicksInFrozenArea(level);
    }

    /**
     * The first call starts the clock and returns false. Once the deadline passes, the flag makes
     * every later call return true, and the warning is logged only once. Critical, basic and
     * connected fluid paths share this deadline, so the first of them to check starts it.
     */
    private boolean fluidTimeLimitExceeded() {
        if (fluidProcessingTimedOut) {
            return true;
        }
        if (fluidProcessingDeadlineNanos == Long.MIN_VALUE) {
            fluidProcessingDeadlineNanos = System.nanoTime()
                    + TimeUnit.SECONDS.toNanos(CommonConfig.FLUID_MAX_PROCESSING_SECONDS.get());
            return false;
        }
        if (System.nanoTime() < fluidProcessingDeadlineNanos) {
            return false;
        }
        fluidProcessingTimedOut = true;
        if (!fluidTimeoutLogged) {
            fluidTimeoutLogged = true;
            AstralDragonPickaxe.LOGGER.warn(
                    "Fluid processing timed out after {}s: dimension={} center={} mode={}. Remaining liquid work was aborted.",
                    CommonConfig.FLUID_MAX_PROCESSING_SECONDS.get(), dimension.m_135782_(), geometry.planeCenter(), fluidMode);
        }
        return true;
    }

    private void abortSmartFluidWork() {
        smartFluidPhase = SmartFluidPhase.DONE;
        releaseSmartFluidMemory();
    }

    /**
     * Leaves the deadline and timed-out flags alone, so a timeout still holds after the scan
     * memory is released.
     */
    private void releaseSmartFluidMemory() {
        fluidScanFrontier.clear();
        fluidScanQueued.clear();
        connectedFluidRegionList.clear();
        connectedFluidRemovalIndex = 0;
        fluidFreezeBoundsValid = false;
        lastFluidFreezeClearTick = Long.MIN_VALUE;
        lastFluidSearchFreezeClearTick = Long.MIN_VALUE;
    }

    /**
     * Returns false for anything other than water or lava. A state whose boolean property from
     * BlockStateProperties is true keeps its block and only has that property set to false; any
     * other fluid state is replaced by the default state of a fixed block. The return value is the
     * level's result for the set call.
     */
    static boolean removeFluid(ServerLevel level, BlockPos pos, BlockState state) {
        if (!MiningHandler.isWaterOrLava(state)) {
            return false;
        }
        if (state.m_61138_(BlockStateProperties.f_61362_) && Boolean.TRUE.equals(state.m_61143_(BlockStateProperties.f_61362_))) {
            return level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61362_, false), QUIET_FLUID_UPDATE_FLAGS);
        }
        return level.m_7731_(pos, Blocks.f_50016_.m_49966_(), QUIET_FLUID_UPDATE_FLAGS);
    }

    private static boolean placeTorch(ServerLevel level, ServerPlayer player, MiningHandler.TorchPlacement placement) {
        BlockPos pos = placement.pos;
        // Rejects positions that fail the level check or where the level returns a non-null object
        // for the position, then states that fail the two material tests, then placements whose
        // own state check fails.
        if (!level.m_46805_(pos) || level.m_7702_(pos) != null) {
            return false;
        }
        BlockState current = level.m_8055_(pos);
        if (!current.m_60795_() && !current.m_60767_().m_76336_()) {
            return false;
        }
        if (!placement.state.m_60710_(level, pos)) {
            return false;
        }
        int torchSlot = findTorchSlot(player);
        // A set ability flag lets placement proceed without a matching item and skips consumption
        // below.
        if (!player.m_150110_().f_35937_ && torchSlot < 0) {
            return false;
        }
        if (!level.m_7731_(pos, placement.state, 3)) {
            return false;
        }
        // One item is taken only after the block was set. A slot emptied by this is replaced with
        // the fixed ItemStack constant.
        if (!player.m_150110_().f_35937_) {
            ItemStack torches = player.m_150109_().m_8020_(torchSlot);
            torches.m_41774_(1);
            if (torches.m_41619_()) {
                player.m_150109_().m_6836_(torchSlot, ItemStack.f_41583_);
            }
            player.m_150109_().m_6596_();
        }
        return true;
    }

    /**
     * Returns the first matching slot in inventory order, or -1 when none matches.
     */
    private static int findTorchSlot(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(Items.f_42000_)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Aggregates the results of many broken blocks so that flushBatch can apply them in a few
     * large operations instead of one per block.
     */
    static final class LootBatch {
        private final List<ItemStack> drops = new ArrayList<>();
        private final Map<Block, Integer> stats = new HashMap<>();
        private int toolXp;
        private int vanillaXp;
        private int brokenBlocks;

        /**
         * Negative xp is clamped to zero and the sums saturate at Integer.MAX_VALUE. Every call
         * counts one broken block and one statistic for its block, even when all its drops are
         * empty or blacklisted.
         */
        void add(Block block, int toolXp, int vanillaXp, List<ItemStack> generatedDrops, ItemStack pickaxe) {
            this.toolXp = saturatingAdd(this.toolXp, Math.max(0, toolXp));
            this.vanillaXp = saturatingAdd(this.vanillaXp, Math.max(0, vanillaXp));
            this.brokenBlocks++;
            this.stats.merge(block, 1, Integer::sum);
            for (ItemStack drop : generatedDrops) {
                if (drop.m_41619_() || PickaxeData.isDropBlacklisted(pickaxe, drop)) {
                    continue;
                }
                mergeDrop(drop);
            }
        }

        /**
         * Linear search for an existing stack that the library comparison treats as matching;
         * counts are summed in long and capped at Integer.MAX_VALUE. No normal stack size limit
         * applies here.
         */
        private void mergeDrop(ItemStack drop) {
            for (ItemStack existing : drops) {
                if (ItemStack.m_150942_(existing, drop)) {
                    long count = (long) existing.m_41613_() + drop.m_41613_();
                    existing.m_41764_(count > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) count);
                    return;
                }
            }
            drops.add(drop.m_41777_());
        }

        /**
         * Example: Integer.MAX_VALUE - 5 plus 10 yields Integer.MAX_VALUE instead of wrapping
         * negative.
         */
        private static int saturatingAdd(int a, int b) {
            long value = (long) a + b;
            return value > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) value;
        }
    }
}
