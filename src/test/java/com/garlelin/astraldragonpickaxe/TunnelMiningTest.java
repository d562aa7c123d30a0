/*
 * Exercises the mod's tunnel mining end to end on the test host, with no game running. Every test
 * calls TestHost.start for a fresh world and player, most fill a block of stone and give a pickaxe
 * whose area size is set through PickaxeData, break one block as the player, then advance server
 * ticks so the queued area work runs. Assertions then read the world, the inventory, live item
 * entities, tool XP, heat and chat messages. Router targets are registered through static
 * MiningDropRouter methods, so the test that adds them removes them again in a finally block.
 */
package com.garlelin.astraldragonpickaxe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlelin.astraldragonpickaxe.api.drop.MiningDropContext;
import com.garlelin.astraldragonpickaxe.api.drop.MiningDropRouter;
import com.garlelin.astraldragonpickaxe.api.drop.MiningDropSource;
import com.garlelin.astraldragonpickaxe.api.drop.MiningDropTarget;
import com.garlelin.astraldragonpickaxe.gameplay.MiningHandler;
import com.garlelin.astraldragonpickaxe.item.PickaxeData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Jobs M1, M2, M11, M12, A1 and C2: tunnel mining from a player's break, run through the mod's handlers. */
class TunnelMiningTest {
    private static final Item COBBLE = Blocks.f_50652_.m_5456_();
    private static final Item COAL_ORE = Blocks.COAL_ORE.m_5456_();

    /** A stone block 7 wide, 7 high and `depth` deep starting at z=2 in front of the player; a pickaxe with 5x5 unlocked. */
    private static ItemStack stoneAndPickaxe(int depth, int aoe) {
        TestHost.start();
        // The fill spans x -3..3 and y 63..69, and z from 2 to 1 + depth; depth 2 gives z 2..3, so
        // the block just behind the mined slice can be checked.
        TestHost.fill(Blocks.f_50069_, -3, 63, 2, 3, 69, 1 + depth);
        ItemStack pickaxe = TestHost.givePickaxe(14);
        // The selected size is the slice's edge length: 5 mines x -2..2 and y 64..68 around a
        // click at (0, 65), 3 mines x -1..1 and y 64..66.
        PickaxeData.setSelectedAoe(pickaxe, aoe);
        return pickaxe;
    }

    private static int inventoryCount(Item item) {
        int count = 0;
        for (int i = 0; i < TestHost.player.m_150109_().m_6643_(); i++) {
            ItemStack stack = TestHost.player.m_150109_().m_8020_(i);
            count += stack.m_41720_() == item ? stack.m_41613_() : 0;
        }
        return count;
    }

    private static int droppedCount(Item item) {
        int count = 0;
        for (Entity entity : TestHost.level.getEntities()) {
            // Removed entities are skipped, so stacks already picked up or voided are not counted.
            if (entity instanceof ItemEntity drop && !drop.isRemoved() && drop.m_32055_().m_41720_() == item) {
                // Any matching drop that lies away from the player fails the test at once instead
                // of only being counted.
                assertTrue(drop.m_20238_(TestHost.player.m_20182_()) < 4.0D, "dropped at the player");
                count += drop.m_32055_().m_41613_();
            }
        }
        return count;
    }

    private static Block block(int x, int y, int z) {
        return TestHost.level.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    private static String lastMessage() {
        // Throws IndexOutOfBoundsException when the player has received no message.
        return TestHost.player.messages.get(TestHost.player.messages.size() - 1).getString();
    }

    @Test
    void m1_oneBreakMinesTheSliceOverTicksIntoTheInventory() {
        ItemStack pickaxe = stoneAndPickaxe(2, 5);
        // Bedrock and a chest sit in opposite corners of the 5x5 slice, and the loop below expects
        // both to survive.
        TestHost.level.m_7731_(new BlockPos(2, 68, 2), Blocks.BEDROCK.m_49966_(), 3);
        TestHost.level.m_7731_(new BlockPos(-2, 64, 2), Blocks.CHEST.m_49966_(), 3);
        TestHost.level.m_7731_(new BlockPos(1, 66, 2), Blocks.COAL_ORE.m_49966_(), 3);
        assertEquals(5, PickaxeData.getSelectedAoe(pickaxe));
        // Room for 14 more cobblestone; every other slot is full.
        TestHost.player.m_150109_().m_6836_(1, new ItemStack(COBBLE, 50));
        // Slot 0 is left alone; slots 2..35 take 64 dirt each, so only the 14 spaces in slot 1
        // remain.
        for (int slot = 2; slot < 36; slot++) {
            TestHost.player.m_150109_().m_6836_(slot, new ItemStack(Blocks.DIRT, 64));
        }

        TestHost.player.breakBlock(new BlockPos(0, 65, 2));
        assertEquals(Blocks.f_50016_, block(0, 65, 2));
        // Only the clicked block breaks during the call; the rest of the slice is queued.
        assertEquals(Blocks.f_50069_, block(1, 65, 2), "the rest waits for the server ticks");
        TestHost.tick(5);

        for (int x = -2; x <= 2; x++) {
            for (int y = 64; y <= 68; y++) {
                Block expected = x == 2 && y == 68 ? Blocks.BEDROCK : x == -2 && y == 64 ? Blocks.CHEST : Blocks.f_50016_;
                assertEquals(expected, block(x, y, 2), x + " " + y);
            }
        }
        // Blocks one step outside the slice on x, y and z stay stone.
        assertEquals(Blocks.f_50069_, block(3, 65, 2));
        assertEquals(Blocks.f_50069_, block(0, 63, 2));
        assertEquals(Blocks.f_50069_, block(0, 65, 3));
        // 22 stone gave cobblestone: 14 fit, 8 were dropped; the coal ore no longer fitted at all.
        assertEquals(64, inventoryCount(COBBLE));
        assertEquals(8, droppedCount(COBBLE));
        assertEquals(1, droppedCount(COAL_ORE));
        // Tool XP is one per stone block (25 slice blocks minus bedrock, chest and coal ore = 22)
        // plus 2, matching the 2 experience carried by the orbs.
        assertEquals(22 + 2, PickaxeData.getXp(pickaxe));
        // The mining stat counts all 22 stone blocks, including the clicked one.
        assertEquals(22, TestHost.player.stats.get(Stats.f_12949_.m_12902_(Blocks.f_50069_)));
        int orbXp = TestHost.level.getEntities().stream()
                .filter(e -> e instanceof ExperienceOrb).mapToInt(e -> ((ExperienceOrb) e).getValue()).sum();
        assertEquals(2, orbXp);
    }

    @Test
    void m1_lookingDownMinesAHorizontalLayer() {
        TestHost.start();
        TestHost.fill(Blocks.f_50069_, -2, 61, -2, 2, 63, 2);
        PickaxeData.setSelectedAoe(TestHost.givePickaxe(14), 3);
        TestHost.player.m_146926_(90.0F);
        TestHost.player.breakBlock(new BlockPos(0, 63, 0));
        TestHost.tick(5);

        // Size 3 while looking down clears the 3x3 square at y 63 around the click, giving 9
        // cobblestone; the layer below stays.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                assertEquals(Blocks.f_50016_, block(x, 63, z), x + " " + z);
            }
        }
        assertEquals(Blocks.f_50069_, block(2, 63, 0));
        assertEquals(Blocks.f_50069_, block(0, 62, 0));
        assertEquals(9, inventoryCount(COBBLE));
    }

    @Test
    void m2_breakingPastThePendingLimitOverheatsAndCoolsAsTheQueueDrains() {
        ItemStack pickaxe = stoneAndPickaxe(8, 5);
        // Connected fluid scans give each slice deferred work, so the slices finish on different ticks.
        PickaxeData.setFluidMode(pickaxe, PickaxeData.FluidMode.CONNECTED);
        // Five breaks at z 2..6 with no tick in between leave five slices pending, which puts heat
        // at 100.
        for (int z = 2; z <= 6; z++) {
            TestHost.player.breakBlock(new BlockPos(0, 65, z));
        }
        assertEquals(100, PickaxeData.getHeat(pickaxe));
        assertTrue(pickaxe.m_41720_().m_142522_(pickaxe));
        // At full heat this value is 13; the loop below checks it stays Math.round(13 * heat /
        // 100), e.g. heat 50 gives 6.5, rounded to 7.
        assertEquals(13, pickaxe.m_41720_().m_142158_(pickaxe));

        // A sixth break while overheated is refused: it returns false, leaves the block and sends
        // the overheat message.
        assertFalse(TestHost.player.breakBlock(new BlockPos(0, 65, 7)));
        assertEquals(Blocks.f_50069_, block(0, 65, 7));
        assertEquals("The Astral Core is overheated. Wait for the queued mining to finish.", lastMessage());

        List<Integer> heats = new ArrayList<>();
        // Ticks one at a time, for at most 40 ticks, until heat reaches 0, recording heat after
        // each tick.
        for (int tick = 0; tick < 40 && PickaxeData.getHeat(pickaxe) > 0; tick++) {
            TestHost.tick(1);
            heats.add(PickaxeData.getHeat(pickaxe));
            assertEquals(Math.round(13.0F * heats.get(heats.size() - 1) / 100.0F), pickaxe.m_41720_().m_142158_(pickaxe));
        }
        // At least one value strictly between 0 and 100 shows the heat falls in steps rather than
        // jumping to 0.
        assertTrue(heats.stream().anyMatch(h -> h > 0 && h < 100), "cools step by step: " + heats);
        // Heat must never rise while the queue drains.
        for (int i = 1; i < heats.size(); i++) {
            assertTrue(heats.get(i) <= heats.get(i - 1), heats.toString());
        }
        assertEquals(0, PickaxeData.getHeat(pickaxe));
        assertFalse(pickaxe.m_41720_().m_142522_(pickaxe));
        assertTrue(TestHost.player.messages.stream().anyMatch(m -> m.getString().equals("The Astral Core has cooled down. Mining resumes.")));
        // Once cooled, breaking works again and the block is mined.
        TestHost.player.breakBlock(new BlockPos(0, 65, 7));
        assertEquals(Blocks.f_50016_, block(0, 65, 7));
    }

    @Test
    void m11_blacklistedDropsAreVoidedForTheClickedAndTheQueuedBlocks() {
        ItemStack pickaxe = stoneAndPickaxe(1, 3);
        TestHost.level.m_7731_(new BlockPos(1, 66, 2), Blocks.COAL_ORE.m_49966_(), 3);
        SimpleContainer blacklist = new SimpleContainer(PickaxeData.BLACKLIST_SLOTS);
        blacklist.m_6836_(0, new ItemStack(COBBLE));
        PickaxeData.saveBlacklist(pickaxe, blacklist);

        TestHost.player.breakBlock(new BlockPos(0, 65, 2));
        TestHost.tick(5);

        // Size 3 with depth 1 mines the 3x3 slice y 64..66 around the click, including the coal
        // ore corner.
        assertEquals(Blocks.f_50016_, block(1, 66, 2));
        assertEquals(Blocks.f_50016_, block(-1, 64, 2));
        // The blacklisted item is voided both for the clicked block and for the queued ones:
        // nothing reaches the inventory or the ground.
        assertEquals(0, inventoryCount(COBBLE) + droppedCount(COBBLE));
        assertEquals(1, inventoryCount(COAL_ORE));
        // 9 slice blocks minus the coal ore leave 8 stone; the XP still counts them, plus 2.
        assertEquals(8 + 2, PickaxeData.getXp(pickaxe), "voided loot still credits tool XP");
    }

    @Test
    void a1_routerOffersLootByPriorityAndIgnoresBadReturns() {
        stoneAndPickaxe(1, 3);
        List<String> calls = new ArrayList<>();
        List<String> received = new ArrayList<>();
        MiningDropTarget takeAll = target(0, calls, "takeAll", (stack, source) -> {
            received.add("takeAll " + stack.m_41613_() + " " + source);
            return ItemStack.f_41583_;
        });
        MiningDropTarget takeOne = target(10, calls, "takeOne", (stack, source) -> {
            received.add("takeOne 1 " + source);
            stack.m_41774_(1);
            return stack;
        });
        MiningDropTarget otherItem = target(30, calls, "otherItem", (stack, source) -> new ItemStack(Blocks.DIRT, stack.m_41613_()));
        MiningDropTarget moreItems = target(20, calls, "moreItems", (stack, source) -> new ItemStack(COBBLE, stack.m_41613_() + 1));
        MiningDropTarget throwing = target(15, calls, "throwing", (stack, source) -> {
            throw new IllegalStateException("broken integration");
        });
        // Targets are offered the loot in descending priority: otherItem 30, moreItems 20,
        // throwing 15, takeOne 10, takeAll 0.
        List<MiningDropTarget> all = List.of(takeAll, takeOne, otherItem, moreItems, throwing);
        all.forEach(MiningDropRouter::register);
        // Unregistering in finally keeps these targets from reaching later tests, even when the
        // break or the ticks throw.
        try {
            TestHost.player.breakBlock(new BlockPos(0, 65, 2));
            TestHost.tick(5);
        } finally {
            all.forEach(MiningDropRouter::unregister);
        }

        // The clicked block's single cobblestone is used up by takeOne; the 8 queued ones are one batch.
        assertEquals(List.of("otherItem", "moreItems", "throwing", "takeOne",
                "otherItem", "moreItems", "throwing", "takeOne", "takeAll"), calls);
        // The batch of 8 queued stacks loses 1 to takeOne and the remaining 7 to takeAll. A result
        // of a different item or a larger count, or an exception, leaves the stack as it was and
        // passes it on. The clicked block's single stack is used up by takeOne, so takeAll is not
        // called for it.
        assertEquals(List.of("takeOne 1 DIRECT", "takeOne 1 AOE", "takeAll 7 AOE"), received);
        // The dirt returned by otherItem is discarded, not given to the player.
        assertEquals(0, inventoryCount(COBBLE) + droppedCount(COBBLE) + inventoryCount(Blocks.DIRT.m_5456_()));
    }

    /**
     * A narrower form of the target's insert that only needs the stack and its source.
     */
    private interface Insert {
        ItemStack insert(ItemStack stack, MiningDropSource source);
    }

    private static MiningDropTarget target(int priority, List<String> calls, String name, Insert insert) {
        return new MiningDropTarget() {
            @Override
            public int priority() {
                return priority;
            }

            @Override
            public ItemStack insert(ServerPlayer player, ItemStack stack, MiningDropContext context) {
                // The name is recorded before delegating, so a target that throws still shows up
                // in the call order.
                calls.add(name);
                return insert.insert(stack, context.source());
            }
        };
    }

    @Test
    void c2_magnetPullsItemsWithinItsRadiusAndPicksThemUp() {
        TestHost.start();
        ItemStack pickaxe = TestHost.givePickaxe(0);
        ItemEntity near = new ItemEntity(TestHost.level, 0.5D, 64.0D, 6.5D, new ItemStack(Blocks.DIRT, 3));
        ItemEntity far = new ItemEntity(TestHost.level, 0.5D, 64.0D, 14.5D, new ItemStack(Blocks.f_50652_, 2));
        // The 40-tick pickup delay is longer than the 10 ticks run after the magnet is turned on,
        // yet the near stack is still picked up.
        near.setPickUpDelay(40);
        TestHost.level.m_7967_(near);
        TestHost.level.m_7967_(far);

        // One tick with the magnet off must leave the near stack exactly where it was spawned.
        TestHost.tick(1);
        assertEquals(6.5D, near.m_20189_(), 1.0E-9, "no pull while the magnet is off");
        PickaxeData.toggleMagnet(pickaxe);
        TestHost.tick(10);

        assertTrue(near.isRemoved());
        assertEquals(3, inventoryCount(Blocks.DIRT.m_5456_()));
        // The far stack, 8 blocks further along z, is neither pulled nor picked up.
        assertFalse(far.isRemoved());
        assertEquals(14.5D, far.m_20189_(), 1.0E-9);
        assertEquals(0, inventoryCount(COBBLE));

        // A stack the player throws away is left where it falls.
        ItemEntity thrown = TestHost.player.m_36176_(TestHost.player.m_150109_().m_8020_(1), true);
        // Clearing slot 1 stops the dirt copy there from counting, so the final count shows
        // whether the thrown stack came back.
        TestHost.player.m_150109_().m_6836_(1, ItemStack.f_41583_);
        TestHost.tick(10);
        assertFalse(thrown.isRemoved());
        assertEquals(0, inventoryCount(Blocks.DIRT.m_5456_()));
    }

    @Test
    void m12_loginResetsHeatAndLogoutDropsPendingWork() {
        ItemStack pickaxe = stoneAndPickaxe(1, 5);
        TestHost.player.breakBlock(new BlockPos(0, 65, 2));
        // One break leaves queued work, which the positive heat shows.
        assertTrue(PickaxeData.getHeat(pickaxe) > 0);

        TestHost.server.removePlayer(TestHost.player);
        ServerPlayer back = TestHost.server.addPlayer("Dev");
        ItemStack restored = back.m_21205_();
        assertTrue(PickaxeData.isOurPickaxe(restored));
        // Heat is back to 0 on the item the rejoined player holds.
        assertEquals(0, PickaxeData.getHeat(restored), "reset at login");
        TestHost.tick(5);
        // Ticking after the rejoin does not mine the slice that was queued before the logout.
        assertEquals(Blocks.f_50069_, block(1, 65, 2), "the slice queued before logout is not mined");
        assertFalse(MiningHandler.hasPending(back.m_20148_()));
    }

    @Test
    void m12_serverStopDropsPendingWork() {
        stoneAndPickaxe(1, 5);
        TestHost.player.breakBlock(new BlockPos(0, 65, 2));
        assertTrue(MiningHandler.hasPending(TestHost.player.m_20148_()));

        // The next server in the same process: same player, same world layout.
        stoneAndPickaxe(1, 5);
        assertFalse(MiningHandler.hasPending(TestHost.player.m_20148_()));
        TestHost.tick(5);
        assertEquals(Blocks.f_50069_, block(1, 65, 2));
    }
}
