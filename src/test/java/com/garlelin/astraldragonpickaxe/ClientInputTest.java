/*
 * Drives the client with key and mouse events and checks what the mod's client input does: area
 * stepping with the bracket keys, Ctrl variants of attack and use, and Alt+M auto mining with its
 * stop, pause and food rules. Every test starts with TestHost.start() and shares TestHost's static
 * client, level and player. The input helpers press, run one client tick and release. run()
 * alternates one client tick with one server tick. Auto mining's state outlives a test, so the
 * AfterEach hook turns it off.
 */
package com.garlelin.astraldragonpickaxe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlelin.astraldragonpickaxe.client.AutoMiningController;
import com.garlelin.astraldragonpickaxe.gameplay.XpResolver;
import com.garlelin.astraldragonpickaxe.item.PickaxeData;
import com.garlelin.astraldragonpickaxe.registry.ModBlocks;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientInputTest {

    /** Auto mining is the client's static state: a failed test must not leave it running. */
    @AfterEach
    void stopAutoMining() {
        // Alt+M toggles, so it is pressed only while auto mining is active; pressing it otherwise
        // would try to start it.
        if (AutoMiningController.isActive()) {
            altM();
        }
    }

    /**
     * Level 7 allows up to 3×3, and each bracket press moves one step. The sequence is 1 → 3, then
     * a refused step with a message, then 3 → 1, then another refused step. The four messages must
     * come in exactly that order.
     */
    @Test
    void bracketKeysStepTheSelectedAoeWithMessagesAtTheLimits() {
        ServerPlayer player = TestHost.start();
        key(GLFW.GLFW_KEY_RIGHT_BRACKET);
        assertTrue(player.messages.isEmpty(), "nothing is sent without the pickaxe");

        ItemStack pickaxe = TestHost.givePickaxe(7); // unlocks 3x3
        key(GLFW.GLFW_KEY_RIGHT_BRACKET);
        key(GLFW.GLFW_KEY_RIGHT_BRACKET);
        assertEquals(3, PickaxeData.getSelectedAoe(pickaxe));
        key(GLFW.GLFW_KEY_LEFT_BRACKET);
        key(GLFW.GLFW_KEY_LEFT_BRACKET);
        assertEquals(1, PickaxeData.getSelectedAoe(pickaxe));
        assertEquals(List.of("Mining area: 3×3", "Mining area is already at the unlocked maximum: 3×3",
                "Mining area: 1×1", "Mining area is already at the minimum: 1×1"), messages(player));
    }

    /**
     * The four ores touch face to face in a chain, so a Ctrl attack mines all of them. After Ctrl
     * is released, one client tick passes before the second, plain attack, which removes only the
     * clicked ore.
     */
    @Test
    void ctrlAttackMinesTheVeinAndReleasingTurnsResonanceOff() {
        TestHost.start();
        TestHost.givePickaxe(0);
        BlockPos[] vein = {new BlockPos(0, 65, 1), new BlockPos(0, 65, 2), new BlockPos(0, 66, 2), new BlockPos(0, 66, 3)};
        for (BlockPos pos : vein) {
            TestHost.level.m_7731_(pos, Blocks.COAL_ORE.m_49966_(), 3);
        }
        TestHost.client.pressKey(GLFW.GLFW_KEY_LEFT_CONTROL);
        attack();
        TestHost.client.releaseKey(GLFW.GLFW_KEY_LEFT_CONTROL);
        TestHost.client.tick();
        TestHost.tick(5);
        for (BlockPos pos : vein) {
            assertTrue(TestHost.level.m_8055_(pos).m_60795_(), "resonance mined " + pos);
        }

        for (BlockPos pos : vein) {
            TestHost.level.m_7731_(pos, Blocks.COAL_ORE.m_49966_(), 3);
        }
        attack();
        TestHost.tick(5);
        assertTrue(TestHost.level.m_8055_(vein[0]).m_60795_());
        assertEquals(Blocks.COAL_ORE, TestHost.level.m_8055_(vein[1]).m_60734_(), "a plain break after Ctrl was released");
    }

    /**
     * Ore excavation is made to look loaded and set to always excavate, so Ctrl plus attack hands
     * the work to it. Only the clicked block of the 3 × 3 × 2 = 18 coal ores goes, and the tool
     * earns the XP of exactly one coal ore.
     */
    @Test
    void withOreExcavationInExcavateModeAttackSendsTheExcavationFlagInstead() throws Exception {
        TestHost.start();
        ItemStack pickaxe = TestHost.givePickaxe(7);
        PickaxeData.setSelectedAoe(pickaxe, 3);
        TestHost.fill(Blocks.COAL_ORE, -1, 64, 1, 1, 66, 2);
        Path config = FMLPaths.CONFIGDIR.get().resolve("oreexcavation-client.toml");
        // The file and the loaded-mod entry are both removed in finally, so later tests run
        // without them.
        Files.writeString(config, "[client]\n    \"Mode\" = 2 # always excavate\n");
        ModList.get().addLoadedMod("oreexcavation");
        try {
            TestHost.client.pressKey(GLFW.GLFW_KEY_LEFT_CONTROL);
            attack();
            TestHost.client.releaseKey(GLFW.GLFW_KEY_LEFT_CONTROL);
            TestHost.client.tick();
            TestHost.tick(5);
        } finally {
            ModList.get().removeLoadedMod("oreexcavation");
            Files.delete(config);
        }
        // The host broke the clicked block itself; no plane and no resonance vein, only tool XP.
        assertTrue(TestHost.level.m_8055_(new BlockPos(0, 65, 1)).m_60795_());
        assertEquals(Blocks.COAL_ORE, TestHost.level.m_8055_(new BlockPos(0, 64, 1)).m_60734_());
        assertEquals(Blocks.COAL_ORE, TestHost.level.m_8055_(new BlockPos(0, 65, 2)).m_60734_());
        assertEquals(XpResolver.getToolXp(Blocks.COAL_ORE.m_49966_()), PickaxeData.getXp(TestHost.player.m_21205_()));
    }

    /**
     * Ctrl plus right click on the altar rebinds the guide instead of using the block. No screen
     * opens, the target becomes the altar, the direction becomes SOUTH, and exactly one message is
     * shown.
     */
    @Test
    void ctrlUseRebindsTheGuideToTheBlockAndCancelsTheUse() {
        ServerPlayer player = TestHost.start();
        TestHost.givePickaxe(0);
        BlockPos altar = new BlockPos(0, 65, 3);
        TestHost.level.m_7731_(altar, ModBlocks.ASTRAL_ASCENSION_ALTAR.get().m_49966_(), 3);
        TestHost.client.pressKey(GLFW.GLFW_KEY_LEFT_CONTROL);
        TestHost.client.pressMouse(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        TestHost.client.tick();
        TestHost.client.releaseMouse(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        TestHost.client.releaseKey(GLFW.GLFW_KEY_LEFT_CONTROL);

        assertNull(TestHost.client.f_91080_, "the altar was not used");
        assertEquals(Optional.of(altar), PickaxeData.getGuideTarget(player.m_21205_()));
        assertEquals(Optional.of(Direction.SOUTH), PickaxeData.getGuideDirection(player.m_21205_()));
        assertEquals(List.of("Astral Guide rebound to the targeted block."), messages(player));
        // C3: a frame runs the guide marker's renderer over the new target (drawing is a no-op here).
        TestHost.client.render(0.5F);
    }

    /**
     * Alt+M is tried first without the pickaxe, then without a guide, and each attempt gives its
     * own message. The server player's yaw is then set to 30. After 30 ticks the client player
     * must face 0 again, hold attack, be past z 4 and have cleared a 3 × 3 tunnel from z 1 to 6,
     * which is 54 blocks.
     */
    @Test
    void altMStartsAutoMiningThatFacesTheTargetWalksAndMines() {
        ServerPlayer player = TestHost.start();
        Player local = TestHost.client.f_91074_;
        altM();
        ItemStack pickaxe = TestHost.givePickaxe(7);
        PickaxeData.setSelectedAoe(pickaxe, 3);
        TestHost.fill(Blocks.f_50069_, -1, 64, 1, 1, 66, 12);
        altM();
        assertEquals(List.of("Hold the Astral Dragon Pickaxe in your main hand.",
                "Auto Mining needs an active Astral Guide in this dimension."), messages(local));
        attack(); // the first break locks the guide southwards
        player.m_146922_(30.0F);
        altM();
        run(30);
        assertEquals(0.0F, local.getYRot(), 0.01F);
        assertTrue(attackHeld(), "attack held");
        assertTrue(player.m_20189_() > 4.0D, "walked to " + player.m_20189_());
        for (int x = -1; x <= 1; x++) {
            for (int y = 64; y <= 66; y++) {
                for (int tz = 1; tz <= 6; tz++) {
                    assertTrue(TestHost.level.m_8055_(new BlockPos(x, y, tz)).m_60795_(), "tunnel mined at " + x + " " + y + " " + tz);
                }
            }
        }

        // After Alt+M is pressed again, five ticks must neither move the player nor keep attack
        // held. Messages 2 and 3 are the enable and disable lines that follow the two earlier
        // refusals.
        double z = player.m_20189_();
        altM();
        run(5);
        assertEquals(z, player.m_20189_());
        assertFalse(attackHeld());
        assertEquals(List.of("Auto Mining enabled.", "Auto Mining disabled."), messages(local).subList(2, 4));
    }

    /**
     * Each stop condition is checked one tick after it is caused, and Alt+M restarts auto mining
     * before the next one. Escape closes the tool screen so it cannot stop the later runs.
     */
    @Test
    void autoMiningStopsWhenAScreenOpensThePickaxeIsPutAwayOrTheGuideEnds() {
        ServerPlayer player = TestHost.start();
        startAutoMining();
        player.setShiftKeyDown(true);
        player.useItem(InteractionHand.MAIN_HAND); // opens the tool screen
        player.setShiftKeyDown(false);
        assertStops("Auto Mining stopped: a screen was opened.", 1);
        key(GLFW.GLFW_KEY_ESCAPE);

        altM();
        // Setting f_35977_ to 1 gives the "no longer held" stop; it is set back to 0 so the next
        // restart finds the pickaxe again.
        player.m_150109_().f_35977_ = 1;
        assertStops("Auto Mining stopped: the pickaxe is no longer held.", 1);
        player.m_150109_().f_35977_ = 0;

        altM();
        PickaxeData.toggleAstralGuide(player.m_21205_());
        assertStops("Auto Mining stopped: the Astral Guide is no longer active.", 1);
    }

    /**
     * The zombie stands 4 blocks along x from the player and gets five ticks to be noticed. It is
     * removed before the restart, so the unloaded chunk (0, 0) is the only reason left for the
     * second stop.
     */
    @Test
    void autoMiningStopsForAHostileMobNearbyOrAnUnloadedTarget() {
        ServerPlayer player = TestHost.start();
        startAutoMining();
        Zombie zombie = new Zombie(TestHost.level);
        zombie.m_6034_(player.m_20185_() + 4, 64, player.m_20189_());
        TestHost.level.m_7967_(zombie);
        assertStops("Auto Mining stopped: a hostile mob is nearby.", 5);
        zombie.m_146870_();

        altM();
        TestHost.level.unloadChunk(0, 0);
        assertStops("Auto Mining stopped: the guide target is not loaded.", 1);
    }

    /**
     * A level-100 pickaxe set to 31 × 31, in stone 31 wide, 31 high and 8 deep (7,688 blocks),
     * builds up heat. Up to 40 ticks wait for heat 100, and one more tick lets the pause take
     * effect. Then, for up to 200 ticks, the player must stand still while attack is released, and
     * attack must be held again at the end.
     */
    @Test
    void autoMiningPausesAtFullHeatAndResumesAfterCooling() {
        TestHost.start();
        ItemStack pickaxe = TestHost.givePickaxe(100);
        PickaxeData.setSelectedAoe(pickaxe, 31); // slow slices fill the queue
        TestHost.fill(Blocks.f_50069_, -15, 64, 1, 15, 94, 8);
        attack();
        altM();
        Player local = TestHost.client.f_91074_;
        for (int i = 0; i < 40 && PickaxeData.getHeat(local.m_21205_()) < 100; i++) {
            run(1);
        }
        run(1);
        assertFalse(attackHeld(), "paused at full heat");
        assertEquals(0.0F, TestHost.client.f_91074_.input.f_108567_, "no forward input");
        double z = TestHost.player.m_20189_();
        for (int i = 0; i < 200 && !attackHeld(); i++) {
            assertEquals(z, TestHost.player.m_20189_(), "stands while paused");
            run(1);
        }
        assertTrue(attackHeld(), "resumed after cooling");
    }

    /**
     * Food 16 leaves 4 points missing, and the final level of 19 shows 3 were restored. Only the
     * carrot's stack in slot 5 drops to 0, while slots 1 to 4 keep one item each.
     */
    @Test
    void autoMiningAsksTheServerToEatTheBestSafeFoodThatFits() {
        ServerPlayer player = TestHost.start();
        startAutoMining();
        player.m_36324_().setFoodLevel(16); // 4 missing: bread is too much, carrot beats beef on saturation
        String[] foods = {"rotten_flesh", "golden_apple", "bread", "beef", "carrot"};
        for (int i = 0; i < foods.length; i++) {
            player.m_150109_().m_6836_(i + 1, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(foods[i]))));
        }
        run(10);
        assertEquals(19, player.m_36324_().m_38702_());
        for (int i = 0; i < foods.length; i++) {
            assertEquals(foods[i].equals("carrot") ? 0 : 1, player.m_150109_().m_8020_(i + 1).m_41613_(), foods[i]);
        }
    }

    private static boolean attackHeld() {
        return TestHost.client.f_91066_.f_92096_.m_90857_();
    }

    /**
     * Checks only the newest message; throws IndexOutOfBoundsException if no message has been
     * shown.
     */
    private static void assertStops(String message, int ticks) {
        run(ticks);
        List<String> shown = messages(TestHost.client.f_91074_);
        assertEquals(message, shown.get(shown.size() - 1));
        assertFalse(attackHeld(), "attack released");
    }

    /**
     * Same start as the tunnel test: a 3 × 3 × 12 block of stone (108 blocks), a guide locked by
     * the first break, then Alt+M.
     */
    private static void startAutoMining() {
        ItemStack pickaxe = TestHost.givePickaxe(7);
        PickaxeData.setSelectedAoe(pickaxe, 3);
        TestHost.fill(Blocks.f_50069_, -1, 64, 1, 1, 66, 12);
        attack(); // the first break locks the guide southwards
        altM();
    }

    /**
     * Alt stays down across the whole tick in which M is pressed.
     */
    private static void altM() {
        TestHost.client.pressKey(GLFW.GLFW_KEY_LEFT_ALT);
        key(GLFW.GLFW_KEY_M);
        TestHost.client.releaseKey(GLFW.GLFW_KEY_LEFT_ALT);
    }

    /**
     * The client ticks first, so anything it sends in that tick can be handled by the server tick
     * that follows.
     */
    private static void run(int ticks) {
        for (int i = 0; i < ticks; i++) {
            TestHost.client.tick();
            TestHost.tick(1);
        }
    }

    /**
     * The button is down for one client tick only. No server tick runs here, so callers tick the
     * server themselves.
     */
    private static void attack() {
        TestHost.client.pressMouse(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        TestHost.client.tick();
        TestHost.client.releaseMouse(GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    /**
     * Press, one client tick, release: the key counts as down during exactly that tick.
     */
    private static void key(int glfwKey) {
        TestHost.client.pressKey(glfwKey);
        TestHost.client.tick();
        TestHost.client.releaseKey(glfwKey);
    }

    /**
     * The player's messages as plain strings, in the order they were added.
     */
    private static List<String> messages(Player player) {
        return player.messages.stream().map(Component::getString).toList();
    }

}
