// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** The client's view of the integrated server's level: reads (and writes) go to the server level. */
public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true, server.m_46472_());
        this.server = server;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return server.m_8055_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return server.m_7702_(pos);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // A block set on this client level goes straight into the server level here, whereas the
        // game's client level changes only its own copy.
        return server.m_7731_(pos, state, flags);
    }

    @Override
    public boolean m_46805_(BlockPos pos) {
        return server.m_46805_(pos);
    }

    @Override
    public long m_46467_() {
        return server.m_46467_();
    }

    @Override
    public boolean m_7967_(Entity entity) {
        return server.m_7967_(entity);
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        return server.m_6443_(type, area, filter);
    }
}
