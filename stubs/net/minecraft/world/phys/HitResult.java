// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.phys;

/** What the player looks at. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public abstract Type getType();

    public enum Type { MISS, BLOCK, ENTITY }
}
