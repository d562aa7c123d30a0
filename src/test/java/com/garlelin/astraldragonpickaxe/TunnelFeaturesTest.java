/*
 * Exercises the tunnel work done when the player breaks a block with a level-100 pickaxe: fluid
 * handling, lining, ceiling stabilization, bridges, torches, the guide, Stellar Resonance and Ore
 * Excavation. Each test calls start to get a fresh server with a solid stone box and a pickaxe
 * with its extras off, changes one setting, calls mine and then reads the blocks around the break.
 * Config changes go through config, which records the old value for restoreConfig. BreakWatcher
 * lets a test see each BreakEvent in order, for example to read a block at the moment of the first
 * queued break.
 */
package com.garlelin.astraldragonpickaxe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlelin.astraldragonpickaxe.config.CommonConfig;
import com.garlelin.astraldragonpickaxe.config.ResonanceConfig;
import com.garlelin.astraldragonpickaxe.gameplay.MiningHandler;
import com.garlelin.astraldragonpickaxe.item.PickaxeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs M3-M10: the tunnel features of a player's break with the pickaxe, run through MiningHandler. */
class TunnelFeaturesTest {
    /** A protection-style listener on the host's bus; each test may watch the breaks it sees. */
    public static final class BreakWatcher {
        /**
         * Static so that a lambda set by a test reaches the one registered watcher. Null means no
         * test is watching.
         */
        static Consumer<BlockEvent.BreakEvent> hook;

        @SubscribeEvent
        public void onBreak(BlockEvent.BreakEvent event) {
            if (hook != null) {
                hook.accept(event);
            }
        }
    }

    /**
     * Registered on the bus by each start, so the hook sees breaks on every fresh server.
     */
    private static final BreakWatcher WATCHER = new BreakWatcher();
    /**
     * The break target, the centre of a slice at z 2. With size 3 the slice spans x -1..1, y
     * 64..66.
     */
    private static final BlockPos T = new BlockPos(0, 65, 2);
    /**
     * Undo actions gathered during one test. JUnit makes a new instance, and so a new list, for
     * each test.
     */
    private final List<Runnable> restore = new ArrayList<>();

    @AfterEach
    void restoreConfig() {
        BreakWatcher.hook = null;
        // The hook is cleared first so no listener from this test runs in the next. Then each
        // recorded value is put back.
        restore.forEach(Runnable::run);
    }

    private <V> void config(ForgeConfigSpec.ConfigValue<V> value, V v) {
        TestHost.GAME_DIR.toFile(); // the mod and its config file are loaded first
        // Read after the load, so the restore puts back the real prior setting.
        V old = value.get();
        restore.add(() -> value.set(old));
        value.set(v);
    }

    /** Fresh host in a stone block x -6..6, y 55..70, z 1..12; a level-100 pickaxe with every extra off. */
    private static ItemStack start(int aoe) {
        TestHost.start();
        MinecraftForge.EVENT_BUS.register(WATCHER);
        TestHost.fill(Blocks.f_50069_, -6, 55, 1, 6, 70, 12);
        ItemStack p = TestHost.givePickaxe(100);
        // Size 3 gives a 3x3 slice around the broken block, and size 5 gives a 5x5 one.
        PickaxeData.setSelectedAoe(p, aoe);
        PickaxeData.setFluidMode(p, PickaxeData.FluidMode.OFF);
        set(p, PickaxeData::astralGuide, PickaxeData::toggleAstralGuide, false);
        set(p, PickaxeData::bridgeAhead, PickaxeData::toggleBridgeAhead, false);
        set(p, PickaxeData::ceilingStabilization, PickaxeData::toggleCeilingStabilization, false);
        return p;
    }

    private static void set(ItemStack p, Predicate<ItemStack> get, Consumer<ItemStack> toggle, boolean on) {
        // Toggles only when the state differs, because these settings are changed through toggles,
        // not setters.
        if (get.test(p) != on) {
            toggle.accept(p);
        }
    }

    private static void mine(BlockPos pos) {
        TestHost.player.breakBlock(pos);
        // Twenty ticks let queued breaks, fills and placements finish before the test reads
        // blocks.
        TestHost.tick(20);
    }

    private static void put(Block block, int x, int y, int z) {
        TestHost.level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3);
    }

    private static BlockState at(int x, int y, int z) {
        return TestHost.level.m_8055_(new BlockPos(x, y, z));
    }

    private static Block block(int x, int y, int z) {
        return at(x, y, z).m_60734_();
    }

    private static int count(Item item) {
        int n = 0;
        // Counts over every inventory slot, so items spread over several stacks add up.
        for (int i = 0; i < TestHost.player.m_150109_().m_6643_(); i++) {
            ItemStack s = TestHost.player.m_150109_().m_8020_(i);
            n += s.m_150930_(item) ? s.m_41613_() : 0;
        }
        return n;
    }

    private static boolean said(String text) {
        // Needs an exact match with a message the player received.
        return TestHost.player.messages.stream().map(Component::getString).anyMatch(text::equals);
    }

    /** The ring spot (2, 64, 2) as it was when the first queued block of the slice was broken. */
    private static BlockState firstQueuedRing;

    /** Mines the slice at z 2 (x -1..1, y 64..66) over water, lava, a waterlogged leaf and a water channel x 1..8 at y 64. */
    private static void fluidRun(PickaxeData.FluidMode mode, boolean lining) {
        ItemStack p = start(3);
        PickaxeData.setFluidMode(p, mode);
        set(p, PickaxeData::tunnelLining, PickaxeData::toggleTunnelLining, lining);
        // The channel starts inside the slice at x 1 and runs outside it to x 8.
        TestHost.fill(Blocks.WATER, 1, 64, 2, 8, 64, 2);
        put(Blocks.LAVA, -1, 66, 2);
        // A waterlogged leaf in the slice's bottom corner, with lava in the top corner above it.
        TestHost.level.m_7731_(new BlockPos(-1, 64, 2), Blocks.OAK_LEAVES.m_49966_().m_61124_(BlockStateProperties.f_61362_, true), 3);
        firstQueuedRing = null;
        // Records the ring spot at the first break other than the player's, which shows whether
        // lining ran before the queued breaks.
        BreakWatcher.hook = e -> {
            if (!e.getPos().equals(T) && firstQueuedRing == null) {
                firstQueuedRing = at(2, 64, 2);
            }
        };
        mine(T);
    }

    @Test
    void fluidModesClearTheSliceAndConnectedFluidUpToTheLimits() {
        // Padding 1 and a limit of 3 make the connected search stop inside the channel.
        config(CommonConfig.FLUID_SEARCH_PADDING, 1);
        config(CommonConfig.MAX_CONNECTED_FLUID_BLOCKS_OUTSIDE_RADIUS, 3);
        // OFF leaves every fluid and the waterlogged leaf, but the stone between them is still
        // mined.
        fluidRun(PickaxeData.FluidMode.OFF, false);
        assertEquals(Blocks.WATER, block(1, 64, 2));
        assertEquals(Blocks.LAVA, block(-1, 66, 2));
        assertTrue(at(-1, 64, 2).m_61143_(BlockStateProperties.f_61362_));
        assertTrue(at(0, 64, 2).m_60795_());

        // BASIC clears the fluids inside the slice and drains the leaf without breaking it, but
        // leaves the channel beyond x 1.
        fluidRun(PickaxeData.FluidMode.BASIC, false);
        assertTrue(at(1, 64, 2).m_60795_() && at(-1, 66, 2).m_60795_());
        assertEquals(Blocks.OAK_LEAVES.m_49966_().m_61124_(BlockStateProperties.f_61362_, false), at(-1, 64, 2));
        assertEquals(Blocks.WATER, block(2, 64, 2));

        // With lining on, the ring spot was already stone when the first queued block broke, so
        // the outside channel was sealed before the slice opened.
        fluidRun(PickaxeData.FluidMode.BASIC, true);
        assertEquals(Blocks.f_50069_, firstQueuedRing.m_60734_(), "ring sealed before the first queued block");
        assertTrue(at(1, 64, 2).m_60795_());
        assertEquals(Blocks.WATER, block(3, 64, 2));

        // The slice edge at x 1, one block of padding to x 2 and three more beyond it reach x 5.
        // In both modes x 6 and x 8 keep their water.
        for (PickaxeData.FluidMode mode : List.of(PickaxeData.FluidMode.CONNECTED, PickaxeData.FluidMode.DRAIN)) {
            fluidRun(mode, false);
            for (int x = 1; x <= 5; x++) {
                assertTrue(at(x, 64, 2).m_60795_(), mode + " x " + x);
            }
            assertEquals(Blocks.WATER, block(6, 64, 2), mode.name());
            assertEquals(Blocks.WATER, block(8, 64, 2), mode.name());
        }

        // A waterlogged block that the player breaks goes, and its water stays.
        start(1);
        TestHost.level.m_7731_(T, Blocks.OAK_LEAVES.m_49966_().m_61124_(BlockStateProperties.f_61362_, true), 3);
        mine(T);
        assertEquals(Blocks.WATER, block(0, 65, 2));
    }

    @Test
    void liningPatchesHolesReplacesWithAccentsAndLinesShaftsOnlyWhenAsked() {
        // The lining block name is given in mixed case and still ends up as stone bricks.
        config(CommonConfig.LINING_BLOCK, "Minecraft:StoneBrick");
        ItemStack p = start(3);
        set(p, PickaxeData::tunnelLining, PickaxeData::toggleTunnelLining, true);
        // Two holes and a water block in the ring around the slice at z 2.
        put(Blocks.f_50016_, 2, 65, 2);
        put(Blocks.f_50016_, 0, 63, 2);
        put(Blocks.WATER, -2, 64, 2);
        mine(T);
        assertEquals(Blocks.STONE_BRICKS, block(2, 65, 2));
        assertEquals(Blocks.STONE_BRICKS, block(0, 63, 2));
        assertEquals(Blocks.STONE_BRICKS, block(-2, 64, 2));
        assertEquals(Blocks.f_50069_, block(2, 64, 2), "PATCH keeps solid shell blocks");

        // One cycle from the default gives REPLACE.
        PickaxeData.cycleLiningMode(p);
        assertEquals(PickaxeData.LiningMode.REPLACE, PickaxeData.liningMode(p));
        // At z 5 the centres of the floor, ceiling and both walls get the accent block, and the
        // rest of the ring gets the lining block.
        mine(new BlockPos(0, 65, 5));
        for (int[] c : new int[][]{{0, 63}, {0, 67}, {-2, 65}, {2, 65}}) {
            assertEquals(Blocks.f_50141_, block(c[0], c[1], 5), "accent at " + c[0] + "," + c[1]);
        }
        assertEquals(Blocks.STONE_BRICKS, block(1, 63, 5));
        assertEquals(Blocks.STONE_BRICKS, block(2, 64, 5));
        mine(new BlockPos(0, 65, 6));
        assertEquals(Blocks.STONE_BRICKS, block(0, 63, 6), "no accent off the accent slices");

        // Looking straight down turns the break into a horizontal plane at the block's y, so the
        // ring becomes the walls of a shaft.
        TestHost.player.m_146926_(90.0F);
        set(p, PickaxeData::verticalLining, PickaxeData::toggleVerticalLining, false);
        put(Blocks.f_50016_, 2, 58, 8);
        mine(new BlockPos(0, 58, 8));
        // Without vertical lining the shaft is dug, but its hole at x 2 stays open and its stone
        // wall at x -2 is untouched.
        assertTrue(at(0, 58, 9).m_60795_() && at(2, 58, 8).m_60795_());
        assertEquals(Blocks.f_50069_, block(-2, 58, 8));
        // With vertical lining on, the next plane down lines both sides.
        PickaxeData.toggleVerticalLining(p);
        put(Blocks.f_50016_, 2, 57, 8);
        mine(new BlockPos(0, 57, 8));
        assertEquals(Blocks.STONE_BRICKS, block(2, 57, 8));
        assertEquals(Blocks.STONE_BRICKS, block(-2, 57, 8));
    }

    @Test
    void sandCeilingIsReplacedByTheLiningBlockBeforeMining() {
        ItemStack p = start(3);
        // start turned ceiling stabilization off, so one toggle turns it on.
        PickaxeData.toggleCeilingStabilization(p);
        // The ceiling row y 67 over the slice: sand and gravel over x -1..1, with a dragon egg and
        // an anvil beside them.
        put(Blocks.f_50260_, -2, 67, 2);
        put(Blocks.SAND, -1, 67, 2);
        put(Blocks.GRAVEL, 0, 67, 2);
        put(Blocks.SAND, 1, 67, 2);
        put(Blocks.ANVIL, 2, 67, 2);
        List<Block> ceilingAtFirstSliceBreak = new ArrayList<>();
        // Captures the ceiling above the centre at the first queued break below it.
        BreakWatcher.hook = e -> {
            if (e.getPos().m_123342_() < 67 && !e.getPos().equals(T) && ceilingAtFirstSliceBreak.isEmpty()) {
                ceilingAtFirstSliceBreak.add(block(0, 67, 2));
            }
        };
        mine(T);
        // The ceiling was already stone before any queued block broke, so nothing was left to fall
        // in.
        assertEquals(List.of(Blocks.f_50069_), ceilingAtFirstSliceBreak);
        for (int x = -1; x <= 1; x++) {
            assertEquals(Blocks.f_50069_, block(x, 67, 2));
            assertTrue(at(x, 66, 2).m_60795_() && at(x, 64, 2).m_60795_(), "nothing fell into the tunnel");
        }
        assertEquals(Blocks.f_50260_, block(-2, 67, 2), "the dragon egg is left alone");
        assertEquals(Blocks.ANVIL, block(2, 67, 2), "an anvil is left alone");
    }

    @Test
    void bridgeSpansAGapAheadInEachWidthMode() {
        // Half-widths for each mode: CENTER_ONLY 0, WALKWAY 1 and FULL_WIDTH 2, which gives
        // bridges 1, 3 and 5 wide.
        int[] halves = {0, 1, 2};
        String[] names = {"CENTER_ONLY", "WALKWAY", "FULL_WIDTH"};
        for (int i = 0; i < names.length; i++) {
            config(CommonConfig.BRIDGE_AHEAD_WIDTH_MODE, names[i]);
            ItemStack p = start(5);
            PickaxeData.toggleBridgeAhead(p);
            // A pit at x -4..4 takes away the floor under the 5-wide slice from z 3 to z 12.
            TestHost.fill(Blocks.f_50016_, -4, 56, 3, 4, 63, 12);
            mine(T);
            int half = halves[i];
            for (int z = 3; z <= 12; z++) {
                // Each bridge block over the ten-block gap is stone, and the column just past each
                // edge stays open.
                for (int x = -half; x <= half; x++) {
                    assertEquals(Blocks.f_50069_, block(x, 63, z), names[i] + " at " + x + "," + z);
                }
                assertTrue(at(half + 1, 63, z).m_60795_() && at(-half - 1, 63, z).m_60795_(), names[i]);
            }
        }
        ItemStack p = start(5);
        PickaxeData.toggleBridgeAhead(p);
        TestHost.fill(Blocks.f_50016_, -4, 56, 3, 4, 63, 12);
        // A log in the centre of the slice is an axe block, so it is mined on its own.
        put(Blocks.OAK_LOG, 0, 65, 2);
        mine(T);
        assertTrue(at(0, 65, 2).m_60795_() && at(0, 63, 3).m_60795_(), "a log (mineable/axe) is mined alone, no bridge");
        assertEquals(Blocks.f_50069_, block(1, 65, 2));
    }

    @Test
    void autoTorchesGoOnTheWallsEveryIntervalAndAreTakenFromTheInventory() {
        // Torch interval 2, with three torches in stock.
        config(CommonConfig.TORCH_INTERVAL, 2);
        ItemStack p = start(3);
        PickaxeData.toggleAutoTorches(p);
        TestHost.player.m_150109_().m_6836_(1, new ItemStack(Items.f_42000_, 3));
        for (int z = 2; z <= 5; z++) {
            mine(new BlockPos(0, 65, z));
        }
        BlockState east = Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.EAST);
        // Torches face away from the wall they hang on: east at x -1 and west at x 1. Both sides
        // get one at z 3, but only the east side at z 5, since the third torch is the last.
        assertEquals(east, at(-1, 65, 3));
        assertEquals(Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.WEST), at(1, 65, 3));
        assertEquals(east, at(-1, 65, 5));
        for (int[] c : new int[][]{{-1, 2}, {1, 2}, {-1, 4}, {1, 4}, {1, 5}}) {
            assertTrue(at(c[0], 65, c[1]).m_60795_(), "no torch at " + c[0] + "," + c[1]);
        }
        assertEquals(0, count(Items.f_42000_), "three torches paid for three placements");

        // A torch batch still queued at logout goes with it; the next due break places torches again.
        TestHost.player.m_150109_().m_6836_(1, new ItemStack(Items.f_42000_, 2));
        // Two breaks without ticks leave their torch work queued when the player leaves.
        TestHost.player.breakBlock(new BlockPos(0, 65, 6));
        TestHost.player.breakBlock(new BlockPos(0, 65, 7));
        TestHost.server.removePlayer(TestHost.player);
        // A new player object replaces the old one in TestHost before the next break.
        TestHost.player = TestHost.server.addPlayer("Dev");
        mine(new BlockPos(0, 65, 8));
        assertEquals(east, at(-1, 65, 8));
    }

    @Test
    void guideLocksTheAxisPlacesItsBlockAheadDescendsSafelyAndRebinds() {
        ItemStack p = start(3);
        PickaxeData.toggleAstralGuide(p);
        // A hole just ahead of the break, at z 3.
        put(Blocks.f_50016_, 0, 65, 3);
        // The first break locks the guide and fills that hole with cobblestone, which becomes the
        // target.
        mine(T);
        assertTrue(said("Astral Guide locked to this tunnel."));
        assertEquals(Blocks.f_50652_, block(0, 65, 3));
        assertEquals(Optional.of(new BlockPos(0, 65, 3)), PickaxeData.getGuideTarget(p));
        // A break off the axis at x 1 still digs the slice around the locked x 0.
        mine(new BlockPos(1, 65, 3));
        assertTrue(at(-1, 65, 3).m_60795_() && at(0, 65, 3).m_60795_(), "slice stays on the anchor's x");
        assertEquals(Blocks.f_50069_, block(2, 65, 3));

        // A block at z 20 is too far to rebind to, so the target stays at z 4, where the previous
        // break moved it.
        MiningHandler.manualRebindGuide(TestHost.player, new BlockPos(0, 65, 20));
        assertEquals(Optional.of(new BlockPos(0, 65, 4)), PickaxeData.getGuideTarget(p), "too far to rebind");
        MiningHandler.manualRebindGuide(TestHost.player, new BlockPos(3, 65, 6));
        assertTrue(said("Astral Guide rebound to the targeted block."));
        assertEquals(Optional.of(new BlockPos(3, 65, 6)), PickaxeData.getGuideTarget(p));
        // After the rebind to x 3, a break at x 0 digs around x 3: x 4 opens and x 1 stays stone.
        mine(new BlockPos(0, 65, 7));
        assertTrue(at(4, 65, 7).m_60795_());
        assertEquals(Blocks.f_50069_, block(1, 65, 7));

        // Looking down with safe descent on, the hole below the shaft gets cobblestone and the
        // guide turns downward.
        TestHost.player.m_146926_(90.0F);
        set(p, PickaxeData::safeDescent, PickaxeData::toggleSafeDescent, true);
        put(Blocks.f_50016_, 0, 59, 9);
        mine(new BlockPos(0, 60, 9));
        assertEquals(Blocks.f_50652_, block(0, 59, 9), "safe descent support");
        assertEquals(Optional.of(Direction.DOWN), PickaxeData.getGuideDirection(p));
    }

    @Test
    void resonanceMinesTheVeinToTheGroupLimitSandTopDownAndLoneBlocksAlone() {
        // Group settings last for the whole run, so the old values are saved for restore.
        boolean global = ResonanceConfig.useGlobalLimit("ores");
        int limit = ResonanceConfig.customLimit("ores");
        restore.add(() -> {
            ResonanceConfig.setUseGlobalLimit("ores", global);
            ResonanceConfig.setCustomLimit("ores", limit);
        });
        start(3);
        ResonanceConfig.setUseGlobalLimit("ores", false);
        ResonanceConfig.setCustomLimit("ores", 4);
        MiningHandler.setStellarResonanceModifier(TestHost.player, true);
        // A row of six coal ore from x 0 to x 5, with an iron ore above the first.
        TestHost.fill(Blocks.COAL_ORE, 0, 65, 2, 5, 65, 2);
        put(Blocks.IRON_ORE, 0, 66, 2);
        mine(T);
        // The limit of 4 takes x 0..3 and leaves x 4. The iron ore and the slice plane stay, and
        // the four coal end up in the inventory.
        for (int x = 0; x <= 3; x++) {
            assertTrue(at(x, 65, 2).m_60795_(), "vein x " + x);
        }
        assertEquals(Blocks.COAL_ORE, block(4, 65, 2));
        assertEquals(Blocks.IRON_ORE, block(0, 66, 2), "another ore family");
        assertEquals(Blocks.f_50069_, block(0, 64, 2), "no tunnel plane");
        assertEquals(4, count(Blocks.COAL_ORE.m_5456_()));
        assertTrue(said("Stellar Resonance stopped at its limit of 4 blocks."));

        TestHost.fill(Blocks.SAND, -3, 64, 2, -3, 67, 2);
        List<Integer> order = new ArrayList<>();
        // Records the y of each break in order.
        BreakWatcher.hook = e -> order.add(e.getPos().m_123342_());
        mine(new BlockPos(-3, 64, 2));
        // The player's break comes first at 64, then the sand column from the top, 67 down to 64.
        assertEquals(List.of(64, 67, 66, 65, 64), order, "player's break, then the sand top-down");
        assertTrue(at(-3, 64, 2).m_60795_() && at(-3, 67, 2).m_60795_());

        // A lone stone block breaks on its own with resonance on, with no plane around it.
        mine(new BlockPos(0, 65, 8));
        assertTrue(at(0, 65, 8).m_60795_());
        assertEquals(Blocks.f_50069_, block(1, 65, 8));
        assertEquals(Blocks.f_50069_, block(0, 64, 8));
    }

    @Test
    void oreExcavationLeavesTheBreakToTheHostAndOnlyCreditsToolXp() {
        ItemStack p = start(3);
        MiningHandler.setOreExcavationModifier(TestHost.player, true);
        put(Blocks.COAL_ORE, 0, 65, 2);
        // No ticks run, so the checks see the state right after the break.
        TestHost.player.breakBlock(T);
        assertTrue(at(0, 65, 2).m_60795_());
        assertEquals(Blocks.f_50069_, block(1, 65, 2), "no plane queued");
        // The 2 XP come from the coal ores group.
        assertEquals(2, PickaxeData.getXp(p), "coal_ores group XP");
        assertEquals(0, count(Blocks.COAL_ORE.m_5456_()));
        // The drop lies in the world as an item entity, not in the inventory.
        assertTrue(TestHost.level.getEntities().stream()
                .anyMatch(e -> e instanceof ItemEntity i && i.m_32055_().m_150930_(Blocks.COAL_ORE.m_5456_())));
        // Five ticks later no queued plane has broken the neighbour at x -1.
        TestHost.tick(5);
        assertEquals(Blocks.f_50069_, block(-1, 65, 2));
    }
}
