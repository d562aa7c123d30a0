// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;

/** A fluid type; its fluid tag (minecraft:water / minecraft:lava) and its tick delay. */
public class Fluid {
    private final ResourceLocation tag;
    private final int tickDelay;
    private final FluidState defaultState = new FluidState(this);

    Fluid(ResourceLocation tag, int tickDelay) {
        this.tag = tag;
        this.tickDelay = tickDelay;
    }

    public ResourceLocation tag() { return tag; }

    public int getTickDelay() { return tickDelay; }

    public FluidState defaultFluidState() { return defaultState; }
}
