package com.garlelin.astraldragonpickaxe;

import com.garlelin.astraldragonpickaxe.item.PickaxeData;
import com.garlelin.astraldragonpickaxe.registry.ModItems;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.ModLoader;

/**
 * Starts the stand-in host the way the game does: the mod is loaded once per test run (config in a
 * temporary game folder), and each test gets a fresh integrated server with one player, "Dev", at
 * 0.5 64 0.5 looking south (+z), and a client bound to that player.
 */
public final class TestHost {
    public static final Path GAME_DIR;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("adp-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("fml.gameDir", GAME_DIR.toString());
        ModLoader.loadMods();
    }

    public static MinecraftServer server;
    public static ServerLevel level;
    public static ServerPlayer player;
    public static Minecraft client;

    private TestHost() {
    }

    /** Stops the previous test's server and starts a new one with the player; returns the player. */
    public static ServerPlayer start() {
        if (server != null) {
            server.stop();
        }
        server = new MinecraftServer();
        server.start();
        level = server.overworld();
        player = server.addPlayer("Dev");
        client = Minecraft.start(player);
        return player;
    }

    /** Puts a new pickaxe of the given level into the player's main hand and returns it. */
    public static ItemStack givePickaxe(int pickaxeLevel) {
        ItemStack pickaxe = new ItemStack(ModItems.ASTRAL_DRAGON_PICKAXE.get());
        PickaxeData.setLevel(pickaxe, pickaxeLevel);
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, pickaxe);
        return pickaxe;
    }

    /** Fills the box between the two corners with the block. */
    public static void fill(Block block, int x1, int y1, int z1, int x2, int y2, int z2) {
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
                    level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3);
                }
            }
        }
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }
}
