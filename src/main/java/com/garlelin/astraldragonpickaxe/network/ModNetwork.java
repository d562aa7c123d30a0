/*
 * Builds the mod's one network channel and registers each request type with its encoder, decoder
 * and handler. Client and server both report and accept only the protocol string "4", so the two
 * sides connect only when both use it.
 */
package com.garlelin.astraldragonpickaxe.network;

import com.garlelin.astraldragonpickaxe.AstralDragonPickaxe;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {

    private static final String PROTOCOL = "4";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(AstralDragonPickaxe.MOD_ID, "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    private ModNetwork() {
    }

    public static void register() {
        // IDs follow call order from 0 to 4, and the last call uses id without incrementing. Both
        // sides must register in this same order, since the id is what names a message when it is
        // sent.
        int id = 0;
        CHANNEL.registerMessage(
                id++,
                ChangeAoePacket.class,
                ChangeAoePacket::encode,
                ChangeAoePacket::decode,
                ChangeAoePacket::handle
        );
        CHANNEL.registerMessage(
                id++,
                RebindGuidePacket.class,
                RebindGuidePacket::encode,
                RebindGuidePacket::decode,
                RebindGuidePacket::handle
        );
        CHANNEL.registerMessage(
                id++,
                ResonanceModePacket.class,
                ResonanceModePacket::encode,
                ResonanceModePacket::decode,
                ResonanceModePacket::handle
        );
        CHANNEL.registerMessage(
                id++,
                OreExcavationModePacket.class,
                OreExcavationModePacket::encode,
                OreExcavationModePacket::decode,
                OreExcavationModePacket::handle
        );
        CHANNEL.registerMessage(
                id,
                AutoEatRequestPacket.class,
                AutoEatRequestPacket::encode,
                AutoEatRequestPacket::decode,
                AutoEatRequestPacket::handle
        );
    }
}
