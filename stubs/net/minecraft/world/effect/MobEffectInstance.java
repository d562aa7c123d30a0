// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
    }

    public MobEffect m_19544_() {
        return effect;
    }
}
