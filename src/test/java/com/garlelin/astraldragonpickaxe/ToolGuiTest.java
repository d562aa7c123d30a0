/*
 * Drives the pickaxe's tool, automation and altar screens end to end through TestHost. Each test
 * starts a fresh server and player, puts a pickaxe in the main hand, and opens a screen the way a
 * player would. It then presses buttons or sends slot clicks through the client. Assertions read
 * both sides, the server's stack through PickaxeData and the client's menu and widgets, so they
 * cover the round trip from a click to the stored setting and back to what the screen shows.
 * Helpers at the end find buttons by label prefix, send clicks with the open menu's container id,
 * build enchanted books and read enchantments, attack modifiers and tooltips.
 */
package com.garlelin.astraldragonpickaxe;

import static com.garlelin.astraldragonpickaxe.TestHost.client;
import static com.garlelin.astraldragonpickaxe.TestHost.level;
import static com.garlelin.astraldragonpickaxe.TestHost.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlelin.astraldragonpickaxe.client.AstralAscensionAltarScreen;
import com.garlelin.astraldragonpickaxe.client.AstralDragonPickaxeAutomationScreen;
import com.garlelin.astraldragonpickaxe.client.AstralDragonPickaxeScreen;
import com.garlelin.astraldragonpickaxe.config.CommonConfig;
import com.garlelin.astraldragonpickaxe.gameplay.UpgradeManager;
import com.garlelin.astraldragonpickaxe.item.PickaxeData;
import com.garlelin.astraldragonpickaxe.menu.AstralAscensionAltarMenu;
import com.garlelin.astraldragonpickaxe.menu.AstralDragonPickaxeMenu;
import com.garlelin.astraldragonpickaxe.network.ModNetwork;
import com.garlelin.astraldragonpickaxe.network.OreExcavationModePacket;
import com.garlelin.astraldragonpickaxe.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ToolGuiTest {
    // Menu slots of the tool screen: 0-35 ghost blacklist, 36-45 books, 46-72 inventory 9-35,
    // 73-81 hotbar 0-8.
    private static final int HOTBAR = 73;

    @Test
    void toolScreenShowsProgressAndAoeButtonsStayWithinUnlockedSize() {
        TestHost.start();
        ItemStack pickaxe = TestHost.givePickaxe(50);
        PickaxeData.setXp(pickaxe, 100000);
        AstralDragonPickaxeMenu menu = openToolScreen();
        assertInstanceOf(AstralDragonPickaxeScreen.class, client.f_91080_);
        assertEquals(50, menu.level());
        assertEquals(100000, menu.xp());
        assertEquals(PickaxeData.getRequiredXpForUpgrade(50), menu.requiredXp());
        // A fresh pickaxe selects size 1, so the minus button starts inactive.
        assertEquals(1, menu.selectedAoe());
        int unlocked = PickaxeData.getUnlockedAoe(pickaxe);
        assertEquals(unlocked, menu.unlockedAoe());

        Button plus = button("+");
        Button minus = button("−");
        assertFalse(minus.f_93623_);
        // Presses plus until it turns itself off. The client tick after each press lets the button
        // state follow the server's reply. The loop ends at the unlocked size.
        while (plus.f_93623_) {
            plus.onPress();
            client.tick();
        }
        assertEquals(unlocked, menu.selectedAoe());
        minus.onPress();
        client.tick();
        // One minus step lowers the selection by two, keeping the size odd, e.g. 7 becomes 5;
        // after that plus is active again.
        assertEquals(unlocked - 2, PickaxeData.getSelectedAoe(pickaxe));
        assertTrue(plus.f_93623_);
    }

    @Test
    void ghostSlotsStoreOneItemCopiesAndSurviveClosing() {
        TestHost.start();
        TestHost.givePickaxe(0);
        Item cobble = Blocks.f_50652_.m_5456_();
        inventory().m_6836_(1, new ItemStack(cobble, 16));
        openToolScreen();
        // Picks up the 16 cobblestone from hotbar slot 1, then clicks ghost slots 0 and 5 with it.
        click(HOTBAR + 1, 0, ClickType.PICKUP);
        click(0, 0, ClickType.PICKUP);
        click(5, 0, ClickType.PICKUP);
        // The cursor still holds all 16 while the client's ghost slot holds a single copy, so
        // ghost slots take nothing from the stack.
        assertEquals(16, player.f_36096_.m_142621_().m_41613_());
        assertEquals(1, clientSlot(0).m_41613_());
        assertTrue(clientSlot(0).m_150930_(cobble));
        // Returns the stack to hotbar slot 1, then a right click with an empty cursor on ghost
        // slot 5 clears it, as the reopened screen shows.
        click(HOTBAR + 1, 0, ClickType.PICKUP);
        click(5, 1, ClickType.PICKUP);
        assertEquals(16, inventory().m_8020_(1).m_41613_());

        // Escape closes the screen, and the blacklist must already be on the held pickaxe when the
        // screen is reopened.
        client.pressKey(GLFW.GLFW_KEY_ESCAPE);
        client.releaseKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(client.f_91080_);
        assertTrue(PickaxeData.isDropBlacklisted(player.m_21205_(), new ItemStack(cobble)));
        openToolScreen();
        assertTrue(clientSlot(0).m_150930_(cobble) && clientSlot(5).m_41619_());
    }

    @Test
    void bookSlotsBecomeTheEnchantmentsAndConflictsStayInactive() {
        TestHost.start();
        TestHost.givePickaxe(0);
        inventory().m_6836_(1, book("efficiency", 5));
        inventory().m_6836_(2, book("fortune", 3));
        inventory().m_6836_(3, book("silk_touch", 1));
        inventory().m_6836_(4, new ItemStack(Blocks.f_50652_, 8));
        AstralDragonPickaxeMenu menu = openToolScreen();

        // Placing the efficiency book in book slot 36 enchants the pickaxe at once.
        click(HOTBAR + 1, 0, ClickType.PICKUP);
        click(36, 0, ClickType.PICKUP);
        assertEquals(Map.of("minecraft:efficiency", 5), enchantments());
        // Shift-clicks fill the next free book slots 37 and 38. The cobblestone has no place to go
        // and stays at 8.
        click(HOTBAR + 2, 0, ClickType.QUICK_MOVE);
        click(HOTBAR + 3, 0, ClickType.QUICK_MOVE);
        click(HOTBAR + 4, 0, ClickType.QUICK_MOVE);
        assertEquals(Map.of("minecraft:efficiency", 5, "minecraft:fortune", 3), enchantments());
        // Silk touch sits in slot 38 but stays inactive while fortune in slot 37 is active, since
        // the two conflict.
        assertTrue(menu.activeBookSlots()[1] && !menu.activeBookSlots()[2] && menu.hasBook(2));
        assertTrue(inventory().m_8020_(3).m_41619_());
        assertEquals(8, inventory().m_8020_(4).m_41613_());

        // Taking the fortune book out drops fortune and lets the silk touch book take over.
        click(37, 0, ClickType.PICKUP);
        // Puts the fortune book back into hotbar slot 2.
        click(HOTBAR + 2, 0, ClickType.PICKUP);
        assertEquals(Map.of("minecraft:efficiency", 5, "minecraft:silk_touch", 1), enchantments());
        // Shift-clicking the efficiency book out of slot 36 removes efficiency as well.
        click(36, 0, ClickType.QUICK_MOVE);
        assertEquals(Map.of("minecraft:silk_touch", 1), enchantments());

        // The pickaxe's hotbar key over an empty slot leaves the pickaxe in its locked slot.
        click(HOTBAR + 5, 0, ClickType.SWAP);
        assertTrue(PickaxeData.isOurPickaxe(inventory().m_8020_(0)) && inventory().m_8020_(5).m_41619_());
    }

    @Test
    void automationButtonsFlipSettingsAndTabsSwitchScreens() {
        TestHost.start();
        ItemStack pickaxe = TestHost.givePickaxe(0);
        // A guide session is stored first, so Reset Guide starts active and its effect can be
        // seen.
        PickaxeData.setGuideSession(pickaxe, level.m_46472_(), BlockPos.f_121853_, Direction.SOUTH, new BlockPos(0, 64, 5));
        openToolScreen();
        button("Automation").onPress();
        assertInstanceOf(AstralDragonPickaxeAutomationScreen.class, client.f_91080_);
        // The config value is shared by the whole run, so it is saved here and put back in the
        // finally block even when an assertion fails.
        boolean connected = CommonConfig.ALLOW_CONNECTED_FLUIDS.get();
        try {
            CommonConfig.ALLOW_CONNECTED_FLUIDS.set(false);
            // With connected fluids disallowed, one press and three presses both end on Off.
            press("Fluids:");
            assertEquals("Fluids: Off", label("Fluids:"));
            press("Fluids:");
            press("Fluids:");
            assertEquals("Fluids: Off", label("Fluids:"));
        } finally {
            CommonConfig.ALLOW_CONNECTED_FLUIDS.set(connected);
        }
        // Reset Guide ends the session and then turns its own button off.
        press("Reset Guide");
        assertFalse(PickaxeData.guideActive(pickaxe));
        assertFalse(button("Reset Guide").f_93623_);
        // Safe Descent stays inactive while the Astral Guide is off, so the guide is switched on
        // first. Astral Guide comes last in the loop below, so Safe Descent can still be toggled
        // there.
        if (!PickaxeData.astralGuide(pickaxe)) {
            assertFalse(button("Safe Descent:").f_93623_);
            press("Astral Guide:");
        }
        // Each label shows the setting the server stored on the pickaxe and sent back to the menu.
        for (String name : List.of("Tunnel Lining:", "Vertical Lining:", "Ceiling Stabilization:", "Bridge Ahead:",
                "Auto Torches:", "Magnet:", "Safe Descent:", "Guide Marker:", "Astral Guide:")) {
            // The starting state is read from the label, so the check holds whatever the defaults
            // are.
            boolean on = label(name).endsWith("ON");
            press(name);
            assertEquals(name + (on ? " OFF" : " ON"), label(name));
        }
        // Magnet ends on after its single toggle, so a new pickaxe starts with it off.
        assertTrue(PickaxeData.magnet(pickaxe));
        PickaxeData.LiningMode lining = PickaxeData.liningMode(pickaxe);
        press("Lining Mode:");
        // Lining mode and performance profile cycle, so one press must land on next() of the value
        // stored before it.
        assertEquals(lining.next(), PickaxeData.liningMode(pickaxe));
        PickaxeData.PerformanceProfile profile = PickaxeData.performanceProfile(pickaxe);
        press("Performance:");
        assertEquals(profile.next(), PickaxeData.performanceProfile(pickaxe));

        // The Main tab switches back to the tool screen.
        button("Main").onPress();
        assertInstanceOf(AstralDragonPickaxeScreen.class, client.f_91080_);
    }

    @Test
    void altarUpgradeSpendsXpAndItemsAndRefusesWhenShort() {
        TestHost.start();
        // The altar stands two blocks south of the player at spawn.
        BlockPos altar = new BlockPos(0, 64, 2);
        level.m_7731_(altar, ModBlocks.ASTRAL_ASCENSION_ALTAR.get().m_49966_(), 3);
        // Using the altar without the pickaxe in hand only sends the message and opens no screen.
        player.useItemOn(altar, Direction.UP);
        assertEquals("Hold the Astral Dragon Pickaxe in your main hand.", player.messages.get(0).getString());
        assertNull(client.f_91080_);

        ItemStack pickaxe = TestHost.givePickaxe(0);
        int cost = PickaxeData.getRequiredXpForUpgrade(0);
        // XP is the level-1 cost plus 5, and each requirement is given one extra. The leftovers
        // after the upgrade then show exactly what was taken.
        PickaxeData.setXp(pickaxe, cost + 5);
        List<UpgradeManager.Requirement> needs = UpgradeManager.requirementsForTargetLevel(1);
        for (int i = 0; i < needs.size(); i++) {
            // Requirements go into inventory slots 10 onward, one stack each.
            inventory().m_6836_(10 + i, new ItemStack(needs.get(i).item(), needs.get(i).amount() + 1));
        }
        player.useItemOn(altar, Direction.UP);
        client.tick();
        assertInstanceOf(AstralAscensionAltarScreen.class, client.f_91080_);
        AstralAscensionAltarMenu menu = (AstralAscensionAltarMenu) client.f_91074_.f_36096_;
        assertEquals(cost, menu.requiredXp());
        assertEquals(needs.get(0).amount(), menu.requirementAmount(0));
        // The upgrade takes the cost from XP, leaving 5, and the required amount of each item,
        // leaving 1 of each.
        button("Upgrade").onPress();
        assertEquals(1, PickaxeData.getLevel(pickaxe));
        assertEquals(5, PickaxeData.getXp(pickaxe));
        for (int i = 0; i < needs.size(); i++) { // each requirement taken, the extra one left
            assertEquals(1, inventory().m_8020_(10 + i).m_41613_());
        }

        // Too little XP and items for level 2: the button is off and a click sent anyway is refused.
        client.tick();
        // With 5 XP and one of each item left, level 2 cannot be paid for, so the button is
        // inactive.
        assertEquals(1, menu.level());
        assertFalse(button("Upgrade").f_93623_);
        // Sends the button click straight to the server past the disabled widget. Level, XP and
        // items must not change.
        client.f_91072_.m_105208_(menu.f_38840_, 0);
        assertEquals(1, PickaxeData.getLevel(pickaxe));
        assertEquals(5, PickaxeData.getXp(pickaxe));
        assertEquals(1, inventory().m_8020_(10).m_41613_());
        // The pickaxe's hotbar key over the empty hotbar slot 5 (menu slot 41) leaves it in place.
        click(41, 0, ClickType.SWAP);
        assertTrue(PickaxeData.isOurPickaxe(inventory().m_8020_(0)) && inventory().m_8020_(5).m_41619_());
    }

    @Test
    void levelDrivesAoeSpeedDamageTooltipAndHeatBarWithoutWear() {
        TestHost.start();
        // The second givePickaxe takes over the main hand, but both stacks are queried directly
        // below.
        ItemStack low = TestHost.givePickaxe(0);
        ItemStack high = TestHost.givePickaxe(100);
        Item item = high.m_41720_();
        assertEquals(CommonConfig.normalizedStartingAoe(), PickaxeData.getUnlockedAoe(low));
        assertEquals(CommonConfig.normalizedMaxAoe(), PickaxeData.getUnlockedAoe(high));
        // On the stone state the level-0 pickaxe mines at 4.0, and the level-100 one at the
        // configured maximum.
        assertEquals(4.0F, item.m_8102_(low, Blocks.f_50069_.m_49966_()));
        assertEquals(CommonConfig.MAX_MINING_SPEED.get().floatValue(), item.m_8102_(high, Blocks.f_50069_.m_49966_()));
        // The main-hand modifiers add up to the configured damage minus 1.0 at each end of the
        // level range.
        assertEquals(CommonConfig.MIN_ATTACK_DAMAGE.get() - 1.0D, attackBonus(low), 1e-9);
        assertEquals(CommonConfig.MAX_ATTACK_DAMAGE.get() - 1.0D, attackBonus(high), 1e-9);

        PickaxeData.setXp(low, 12);
        PickaxeData.setSelectedAoe(high, 5);
        // The second tooltip line shows the stored XP against the level-0 cost.
        assertEquals("XP: 12 / " + PickaxeData.getRequiredXpForUpgrade(0), tooltip(low).get(1));
        // At level 100 the tooltip names the maximum and shows the selected 5 against the unlocked
        // 31.
        assertEquals(List.of("Level 100 / 100", "Maximum level reached", "Mining area: 5×5 (unlocked up to 31)"),
                tooltip(high).subList(0, 3));

        // Heat 50 must give true and 7 from the two item calls below. After one server tick the 9
        // written to the stack reads 0, and the first call turns false.
        PickaxeData.setHeat(high, 50);
        assertTrue(item.m_142522_(high));
        assertEquals(7, item.m_142158_(high));
        high.m_41721_(9);
        TestHost.tick(1);
        assertEquals(0, high.m_41773_());
        assertFalse(item.m_142522_(high));

        // With Ore Excavation's mode on the host breaks the block itself and wears the tool: no damage.
        BlockPos stone = new BlockPos(0, 64, 2);
        level.m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);
        // The mode packet goes out through the mod's channel before the break, so the host takes
        // over the break.
        ModNetwork.CHANNEL.sendToServer(new OreExcavationModePacket(true));
        assertTrue(player.breakBlock(stone));
        assertEquals(0, high.m_41773_());
    }

    /**
     * Sneaking while using the held item opens the tool screen. Shift is released right after, and
     * the returned menu is the client player's open container.
     */
    private static AstralDragonPickaxeMenu openToolScreen() {
        player.setShiftKeyDown(true);
        player.useItem(InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        return (AstralDragonPickaxeMenu) client.f_91074_.f_36096_;
    }

    /**
     * Matches by prefix, so a label that carries a state such as "Fluids: Off" is found by
     * "Fluids:". The first match wins, and a missing button fails the test.
     */
    private static Button button(String label) {
        return client.f_91080_.getWidgets().stream()
                .filter(w -> w instanceof Button && w.getMessage().getString().startsWith(label))
                .map(w -> (Button) w).findFirst().orElseThrow(() -> new AssertionError("no button " + label));
    }

    private static String label(String label) {
        return button(label).getMessage().getString();
    }

    /**
     * The client tick after the press lets the server's reply reach the screen before a label is
     * read.
     */
    private static void press(String label) {
        button(label).onPress();
        client.tick();
    }

    /**
     * Clicks go through the client with the open menu's container id, as a real click would, so
     * the server handles them the same way.
     */
    private static void click(int slot, int mouseButton, ClickType type) {
        client.f_91072_.handleInventoryMouseClick(client.f_91074_.f_36096_.f_38840_, slot, mouseButton, type);
    }

    /**
     * Builds an enchanted book holding one enchantment at the given level.
     */
    private static ItemStack book(String id, int lvl) {
        ItemStack book = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("enchanted_book")));
        EnchantmentHelper.m_44865_(Map.of(Enchantment.byId(new ResourceLocation(id)), lvl), book);
        return book;
    }

    /**
     * Keys become id strings, so the result compares directly with Map.of literals. An unenchanted
     * pickaxe gives an empty map.
     */
    private static Map<String, Integer> enchantments() {
        return EnchantmentHelper.m_44831_(player.m_21205_()).entrySet().stream()
                .collect(Collectors.toMap(e -> Enchantment.getId(e.getKey()).toString(), Map.Entry::getValue));
    }

    private static Inventory inventory() {
        return player.m_150109_();
    }

    /**
     * Reads the client's copy of a menu slot, which shows what the server synced.
     */
    private static ItemStack clientSlot(int slot) {
        return client.f_91074_.f_36096_.f_38839_.get(slot).m_7993_();
    }

    /**
     * Sums the amounts of every main-hand modifier under that attribute for the given stack.
     */
    private static double attackBonus(ItemStack stack) {
        return stack.m_41720_().getAttributeModifiers(EquipmentSlot.MAINHAND, stack).get(Attributes.f_22281_)
                .stream().mapToDouble(AttributeModifier::m_22218_).sum();
    }

    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // An empty anonymous TooltipFlag keeps each flag method at its default.
        stack.m_41720_().m_7373_(stack, level, lines, new TooltipFlag() { });
        return lines.stream().map(Component::getString).toList();
    }
}
