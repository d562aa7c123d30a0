// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(null, 0);
    public static final Fluid WATER = new Fluid(new ResourceLocation("water"), 5);
    public static final Fluid LAVA = new Fluid(new ResourceLocation("lava"), 30);

    private Fluids() {
    }
}
