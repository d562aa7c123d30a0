/*
 * Reads the mod's key mappings and attack or use interactions, and tells the server which special
 * pickaxe mode is in effect. Two flags remember the last ore-excavation and resonance values sent,
 * so packets go out only when a value changes. Both handlers update these flags, and resonance
 * always gives way to ore excavation and auto-mining. The tick handler also forwards auto-mining
 * toggles and AoE key presses and calls AutoMiningController.tick. The interaction handler sends a
 * guide rebind for ctrl-use on a block.
 */
package com.garlelin.astraldragonpickaxe.client;

import com.garlelin.astraldragonpickaxe.AstralDragonPickaxe;
import com.garlelin.astraldragonpickaxe.item.PickaxeData;
import com.garlelin.astraldragonpickaxe.network.ChangeAoePacket;
import com.garlelin.astraldragonpickaxe.network.ModNetwork;
import com.garlelin.astraldragonpickaxe.network.OreExcavationModePacket;
import com.garlelin.astraldragonpickaxe.network.RebindGuidePacket;
import com.garlelin.astraldragonpickaxe.network.ResonanceModePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = AstralDragonPickaxe.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientInputEvents {
    /**
     * These hold the last mode values sent to the server; each tick they are compared with the
     * newly computed values.
     */
    private static boolean resonanceSent;
    private static boolean oreExcavationSent;

    private ClientInputEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so this logic runs once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // With no f_91074_ the flags are cleared without sending anything, so once f_91074_
        // returns, the first true state is sent again.
        if (mc.f_91074_ == null) {
            resonanceSent = false;
            oreExcavationSent = false;
            AutoMiningController.reset(mc);
            return;
        }

        // The loop drains every queued press, so two presses in one tick turn auto-mining on and
        // then off again.
        while (ClientKeyMappings.TOGGLE_AUTO_MINING.m_90859_()) {
            AutoMiningController.toggle(mc);
        }
        // Only send mode packets to the server when the state changes
        boolean pickaxeHeld = PickaxeData.isOurPickaxe(mc.f_91074_.m_21205_());
        // Ore excavation needs no open screen, the pickaxe in hand, auto-mining off, f_92096_ down
        // and the compat check reporting an active excavation.
        boolean oreExcavationNow = mc.f_91080_ == null
            && pickaxeHeld
            && !AutoMiningController.isActive()
            && mc.f_91066_.f_92096_.m_90857_()
            && OreExcavationCompat.isExcavationActive(mc);
        if (oreExcavationNow != oreExcavationSent) {
            oreExcavationSent = oreExcavationNow;
            ModNetwork.CHANNEL.sendToServer(new OreExcavationModePacket(oreExcavationNow));
        }

        // Resonance uses the same base conditions plus Screen.m_96637_, and it is forced false
        // whenever ore excavation is true.
        boolean resonanceNow = mc.f_91080_ == null
            && pickaxeHeld
            && !AutoMiningController.isActive()
            && !oreExcavationNow
            && mc.f_91066_.f_92096_.m_90857_()
            && Screen.m_96637_();
        if (resonanceNow != resonanceSent) {
            resonanceSent = resonanceNow;
            ModNetwork.CHANNEL.sendToServer(new ResonanceModePacket(resonanceNow));
        }

        // This runs even while a screen is open, so the controller can stop itself when f_91080_
        // is set.
        AutoMiningController.tick(mc);

        if (mc.f_91080_ != null) {
            return;
        }

        while (ClientKeyMappings.DECREASE_AOE.m_90859_()) {
            // Presses are drained even without the pickaxe, so they are thrown away rather than
            // applied later.
            if (PickaxeData.isOurPickaxe(mc.f_91074_.m_21205_())) {
                ModNetwork.CHANNEL.sendToServer(new ChangeAoePacket(-1));
            }
        }

        while (ClientKeyMappings.INCREASE_AOE.m_90859_()) {
            if (PickaxeData.isOurPickaxe(mc.f_91074_.m_21205_())) {
                ModNetwork.CHANNEL.sendToServer(new ChangeAoePacket(1));
            }
        }
    }

    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null) {
            return;
        }
        if (!PickaxeData.isOurPickaxe(mc.f_91074_.m_21205_())) {
            return;
        }

        // While auto-mining is active, an attack only switches both modes off on the server and
        // never turns either one on.
        if (event.isAttack() && AutoMiningController.isActive()) {
            if (oreExcavationSent) {
                oreExcavationSent = false;
                ModNetwork.CHANNEL.sendToServer(new OreExcavationModePacket(false));
            }
            if (resonanceSent) {
                resonanceSent = false;
                ModNetwork.CHANNEL.sendToServer(new ResonanceModePacket(false));
            }
            return;
        }

        // Sending here, at the moment of the attack, tells the server about excavation mode
        // without waiting for the next tick. Resonance is switched off at the same time, keeping
        // the tick handler's priority.
        if (event.isAttack() && OreExcavationCompat.isExcavationActive(mc)) {
            if (!oreExcavationSent) {
                oreExcavationSent = true;
                ModNetwork.CHANNEL.sendToServer(new OreExcavationModePacket(true));
            }
            if (resonanceSent) {
                resonanceSent = false;
                ModNetwork.CHANNEL.sendToServer(new ResonanceModePacket(false));
            }
            return;
        }

        if (event.isAttack() && Screen.m_96637_()) {
            if (!resonanceSent) {
                resonanceSent = true;
                ModNetwork.CHANNEL.sendToServer(new ResonanceModePacket(true));
            }
            return;
        }

        // Everything below handles main-hand use only.
        if (!event.isUseItem() || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        // Ctrl + use (without shift) rebinds the guide to the looked-at block
        if (Screen.m_96638_() || !Screen.m_96637_()) {
            return;
        }

        // If the look target is a block, the normal use is cancelled and the swing suppressed, so
        // only the rebind takes effect; otherwise the use goes ahead as normal.
        if (mc.f_91077_ instanceof BlockHitResult hit) {
            ModNetwork.CHANNEL.sendToServer(new RebindGuidePacket(hit.m_82425_()));
            event.setSwingHand(false);
            event.setCanceled(true);
        }
    }
}
