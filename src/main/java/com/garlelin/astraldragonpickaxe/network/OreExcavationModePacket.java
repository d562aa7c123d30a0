/*
 * Carries one boolean from a player to the server. encode writes it and decode reads it back in
 * the same order. handle applies it through MiningHandler.setOreExcavationModifier as queued work,
 * not on the thread that received the packet.
 */
package com.garlelin.astraldragonpickaxe.network;

import com.garlelin.astraldragonpickaxe.gameplay.MiningHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record OreExcavationModePacket(boolean active) {

    public static void encode(OreExcavationModePacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
    }

    public static OreExcavationModePacket decode(FriendlyByteBuf buf) {
        return new OreExcavationModePacket(buf.readBoolean());
    }

    public static void handle(OreExcavationModePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // With no sending player, nothing is applied.
            if (player == null) {
                return;
            }
            MiningHandler.setOreExcavationModifier(player, msg.active);
        });
        // Marked handled right away, before the queued work has run.
        ctx.setPacketHandled(true);
    }
}
