// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35937_;
}
