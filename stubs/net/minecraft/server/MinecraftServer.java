// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

// An integrated server with one level, the overworld.
public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    // Player data kept from logout to the next login (the game's playerdata/<uuid>.dat): inventory and selected slot.
    private final Map<UUID, Inventory> savedInventories = new HashMap<>();

    public MinecraftServer() {
        overworld = new ServerLevel(Level.OVERWORLD_KEY);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        // Only the overworld exists, so any other dimension key gives null.
        return dimension.equals(overworld.m_46472_()) ? overworld : null;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        // Forge's about-to-start and started events are not posted, only the starting one.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    // Joins an offline-mode player (UUID from the name) at 0.5, 64, 0.5 in the overworld.
    public ServerPlayer addPlayer(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(overworld, new GameProfile(id, name));
        player.m_6034_(0.5D, 64.0D, 0.5D);
        Inventory saved = savedInventories.remove(id);
        if (saved != null) {
            for (int i = 0; i < saved.m_6643_(); i++) {
                player.m_150109_().m_6836_(i, saved.m_8020_(i).m_41777_());
            }
            player.m_150109_().f_35977_ = saved.f_35977_;
        }
        playerList.addPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void removePlayer(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.removePlayer(player);
        savedInventories.put(player.m_20148_(), player.m_150109_());
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        // Entities tick before the time and block ticks advance, the reverse of the game's level
        // tick, and no level tick event is posted.
        overworld.tickEntities();
        overworld.tickTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        Minecraft.syncFromServer();
    }

    public void stop() {
        // No ServerStoppingEvent is posted before this, unlike Forge.
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ServerLifecycleHooks.setCurrentServer(null);
    }
}
