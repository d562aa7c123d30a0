// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.phys;

/** What the player looks at. */
public abstract class HitResult {
    public abstract Type getType();

    public enum Type { MISS, BLOCK }
}
