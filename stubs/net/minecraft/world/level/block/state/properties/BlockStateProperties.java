// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    /** Waterlogged. */
    public static final Property<Boolean> f_61362_ = new Property<>();
}
