// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The (source) fluid held by a block: empty, water or lava. */
public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public Fluid getType() { return fluid; }

    public boolean m_76178_() { return fluid == Fluids.EMPTY; }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid.tag() != null && fluid.tag().equals(tag.f_203868_());
    }

    /** The block this fluid leaves when the block holding it is destroyed. */
    public BlockState createLegacyBlock() {
        if (fluid == Fluids.WATER) return Blocks.WATER.m_49966_();
        if (fluid == Fluids.LAVA) return Blocks.LAVA.m_49966_();
        return Blocks.f_50016_.m_49966_();
    }
}
