/*
 * Carries one on/off flag from a player to the server. decode reads the single boolean that encode
 * writes. handle queues MiningHandler.setStellarResonanceModifier for the sending player.
 */
package com.garlelin.astraldragonpickaxe.network;

import com.garlelin.astraldragonpickaxe.gameplay.MiningHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ResonanceModePacket(boolean active) {

    public static void encode(ResonanceModePacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
    }

    public static ResonanceModePacket decode(FriendlyByteBuf buf) {
        return new ResonanceModePacket(buf.readBoolean());
    }

    public static void handle(ResonanceModePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A packet with no sending player leaves the flag unchanged.
            if (player == null) {
                return;
            }
            MiningHandler.setStellarResonanceModifier(player, msg.active);
        });
        // Set outside the lambda, so the packet counts as handled whatever the queued work finds.
        ctx.setPacketHandled(true);
    }
}
