/*
 * Carries one block position from a player to the server. encode and decode use matching
 * FriendlyByteBuf position calls, so the buffer stays aligned. handle passes the position and the
 * sender to MiningHandler.manualRebindGuide as queued work.
 */
package com.garlelin.astraldragonpickaxe.network;

import com.garlelin.astraldragonpickaxe.gameplay.MiningHandler;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RebindGuidePacket(BlockPos pos) {

    public static void encode(RebindGuidePacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
    }

    public static RebindGuidePacket decode(FriendlyByteBuf buf) {
        return new RebindGuidePacket(buf.m_130135_());
    }

    public static void handle(RebindGuidePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A packet with no sending player changes nothing.
            if (player == null) {
                return;
            }
            MiningHandler.manualRebindGuide(player, msg.pos);
        });
        // Set outside the lambda, so the packet counts as handled even when the sender turns out
        // to be null.
        ctx.setPacketHandled(true);
    }
}
