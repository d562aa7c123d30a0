// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.block;

public class AnvilBlock extends FallingBlock {
    public AnvilBlock(Properties properties) {
        super(properties);
    }
}
