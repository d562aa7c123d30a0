// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Material;

/** A block with values for its properties; a plain value (equal block and values = equal state). */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block m_60734_() { return block; }

    public boolean m_60713_(Block other) { return block == other; }

    public boolean m_60795_() { return block.properties().material() == Material.AIR; }

    public Material m_60767_() { return block.properties().material(); }

    public FluidState m_60819_() { return block.getFluidState(this); }

    /** Destroy time; negative for unbreakable blocks. */
    public float m_60800_(Level level, BlockPos pos) { return block.properties().destroyTime(); }

    public boolean m_60710_(Level level, BlockPos pos) { return block.canSurvive(this, level, pos); }

    /** Whether a torch or other attachment can rest on the faces of this block. */
    public boolean isFaceSturdy() { return block.properties().isSturdy(); }

    public boolean m_204336_(TagKey<Block> tag) { return block.tags().contains(tag); }

    public Stream<TagKey<Block>> m_204343_() { return block.tags().stream(); }

    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> copy = new HashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() { return Objects.hash(block, values); }
}
