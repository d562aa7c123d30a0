// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.effect;

/** The vanilla effects that the stand-in's foods give. */
public class MobEffects {
    public static final MobEffect POISON = new MobEffect(false);
    public static final MobEffect HUNGER = new MobEffect(false);
    public static final MobEffect CONFUSION = new MobEffect(false);
    public static final MobEffect REGENERATION = new MobEffect(true);
    public static final MobEffect ABSORPTION = new MobEffect(true);
    public static final MobEffect DAMAGE_RESISTANCE = new MobEffect(true);
    public static final MobEffect FIRE_RESISTANCE = new MobEffect(true);
}
