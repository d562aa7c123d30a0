// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** A world: the server's (ServerLevel) or the client's view of it (ClientLevel). */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD_KEY =
            ResourceKey.create(ResourceKey.createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation("overworld"));

    /** Whether this is the client's level. */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** The block state at pos (air where nothing was set). */
    public abstract BlockState m_8055_(BlockPos pos);

    public abstract BlockEntity m_7702_(BlockPos pos);

    /** Sets a block; flag 1 updates neighbours, 16 skips neighbour shape updates. False if nothing changed. */
    public abstract boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** Whether the chunk holding pos is loaded. */
    public abstract boolean m_46805_(BlockPos pos);

    public abstract long m_46467_();

    public abstract boolean m_7967_(Entity entity);

    public abstract <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter);

    /** Removes the block (leaving its fluid), optionally dropping its loot as if mined by hand. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity entity) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        if (drop) {
            Block.dropResources(state, this, pos, m_7702_(pos), entity, ItemStack.f_41583_);
        }
        return m_7731_(pos, state.m_60819_().createLegacyBlock(), 3);
    }
}
