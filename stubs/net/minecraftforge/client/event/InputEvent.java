// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    /** Attack (button 0) or use (button 1) about to act; cancelling stops the action. */
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final KeyMapping keyMapping;
        private final InteractionHand hand;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.keyMapping = keyMapping;
            this.hand = hand;
        }

        public boolean isAttack() {
            return keyMapping == Minecraft.m_91087_().f_91066_.f_92096_;
        }

        public boolean isUseItem() {
            return keyMapping == Minecraft.m_91087_().f_91066_.keyUse;
        }

        public InteractionHand getHand() {
            return hand;
        }

        /** The hand's swing is only drawn, and drawing is a no-op. */
        public void setSwingHand(boolean swingHand) {
        }
    }
}
