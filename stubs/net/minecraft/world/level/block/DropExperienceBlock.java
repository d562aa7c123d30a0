// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/** An ore: drops experience when a player breaks it. */
public class DropExperienceBlock extends Block {
    private final int experience;

    public DropExperienceBlock(Properties properties, int experience) {
        super(properties);
        this.experience = experience;
    }

    @Override
    public int getExpDrop(BlockState state) {
        return experience;
    }
}
