// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.food;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;

public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final List<Pair<MobEffectInstance, Float>> effects = new ArrayList<>();

    public FoodProperties(int nutrition, float saturationModifier) {
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
    }

    /** Adds an effect given with this chance (0..1) when eaten. */
    public FoodProperties effect(MobEffectInstance effect, float chance) {
        effects.add(Pair.of(effect, chance));
        return this;
    }

    public int m_38744_() {
        return nutrition;
    }

    public float m_38745_() {
        return saturationModifier;
    }

    public List<Pair<MobEffectInstance, Float>> m_38749_() {
        return effects;
    }
}
