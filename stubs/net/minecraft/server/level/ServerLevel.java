// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.ticks.LevelTicks;

/** The server's world: a block state per position (air by default), block entities, entities, ticks, time. */
public class ServerLevel extends Level {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 319;

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<Long> unloadedChunks = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    private final LevelTicks<Block> blockTicks = new LevelTicks<>();
    private final LevelTicks<Fluid> fluidTicks = new LevelTicks<>();
    private long gameTime;

    public ServerLevel(ResourceKey<Level> dimension) {
        super(false, dimension);
    }

    private static boolean outsideHeight(BlockPos pos) {
        return pos.m_123342_() < MIN_Y || pos.m_123342_() > MAX_Y;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Outside the height range this gives plain air, where the game gives void air.
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (outsideHeight(pos)) {
            return false;
        }
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old.equals(state)) {
            return false;
        }
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (old.m_60734_() != state.m_60734_()) {
            BlockEntity blockEntity = state.m_60734_().newBlockEntity(pos, state);
            if (blockEntity == null) {
                blockEntities.remove(pos);
            } else {
                blockEntities.put(pos, blockEntity);
            }
            // onPlace runs only when the block changes, and the old block gets no onRemove, while
            // the game calls both on any state change.
            state.m_60734_().onPlace(state, this, pos, old);
        }
        // Only flag 16 is read: flag 1 leads to no neighbour-changed calls here.
        if ((flags & 16) == 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbour = pos.m_121945_(direction);
                BlockState neighbourState = m_8055_(neighbour);
                neighbourState.m_60734_().updateShape(neighbourState, this, neighbour);
            }
        }
        return true;
    }

    @Override
    public boolean m_46805_(BlockPos pos) {
        // Every chunk counts as loaded until unloadChunk, and nothing loads it again.
        return !outsideHeight(pos) && !unloadedChunks.contains(chunkKey(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
    }

    /** Marks a chunk (16x16 column) as not loaded. */
    public void unloadChunk(int chunkX, int chunkZ) {
        unloadedChunks.add(chunkKey(chunkX, chunkZ));
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return (chunkX & 0xFFFFFFFFL) | ((chunkZ & 0xFFFFFFFFL) << 32);
    }

    @Override
    public long m_46467_() {
        return gameTime;
    }

    /** Advances the game time by one tick and runs the block ticks that became due (falling blocks). */
    public void tickTime() {
        gameTime++;
        blockTicks.runDue(gameTime, (pos, block) -> {
            BlockState state = m_8055_(pos);
            if (state.m_60734_() == block) {
                block.tick(state, this, pos);
            }
        });
        // Fluids do not flow in the stand-in: due fluid ticks are only dropped.
        fluidTicks.runDue(gameTime, (pos, fluid) -> { });
    }

    public LevelTicks<Block> getBlockTicks() {
        return blockTicks;
    }

    /** The scheduled fluid ticks. */
    public LevelTicks<Fluid> m_183324_() {
        return fluidTicks;
    }

    @Override
    public boolean m_7967_(Entity entity) {
        // The entity is always accepted, with no duplicate-UUID check and no join event that could
        // refuse it as in the game.
        entities.add(entity);
        return true;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /** Ticks every entity, then drops the removed ones. */
    public void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved() && type.isInstance(entity)) {
                T cast = type.cast(entity);
                if (entity.m_20191_().intersects(area) && filter.test(cast)) {
                    result.add(cast);
                }
            }
        }
        return result;
    }
}
