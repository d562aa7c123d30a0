// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }

    // Plain living entities hold nothing; players answer from their inventory.
    public ItemStack m_21120_(InteractionHand hand) {
        return ItemStack.f_41583_;
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    // The stand-in finishes item uses at once, so nothing is ever being used over several ticks.
    public boolean m_6117_() {
        return false;
    }
}
