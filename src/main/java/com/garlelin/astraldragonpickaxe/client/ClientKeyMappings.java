/*
 * Declares three client key mappings in one category and registers them during the mod-bus
 * registration event; ClientInputEvents reads them each tick. The AoE keys default to the bracket
 * keys and the auto-mining toggle defaults to Alt+M. All three apply only in the in-game conflict
 * context.
 */
package com.garlelin.astraldragonpickaxe.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.garlelin.astraldragonpickaxe.AstralDragonPickaxe;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = AstralDragonPickaxe.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientKeyMappings {
    /**
     * Translation key for the controls category that groups all three mappings.
     */
    public static final String CATEGORY = "key.categories.astraldragonpickaxe";

    public static final KeyMapping DECREASE_AOE = new KeyMapping(
        "key.astraldragonpickaxe.aoe_decrease",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_LEFT_BRACKET,
        CATEGORY
    );

    public static final KeyMapping INCREASE_AOE = new KeyMapping(
        "key.astraldragonpickaxe.aoe_increase",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_RIGHT_BRACKET,
        CATEGORY
    );

    /**
     * This constructor takes a modifier, so M pressed without Alt does not trigger the toggle.
     */
    public static final KeyMapping TOGGLE_AUTO_MINING = new KeyMapping(
        "key.astraldragonpickaxe.auto_mining_toggle",
        KeyConflictContext.IN_GAME,
        KeyModifier.ALT,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_M,
        CATEGORY
    );

    private ClientKeyMappings() {
    }

    /**
     * Registration is fired on the mod bus, which is why this class subscribes there and not to
     * the game bus.
     */
    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(DECREASE_AOE);
        event.register(INCREASE_AOE);
        event.register(TOGGLE_AUTO_MINING);
    }
}
