/*
 * Server handler for a one-byte request that steps the held pickaxe's selected area size down or
 * up and reports the result on the action bar. PickaxeData.changeAoe makes the change, and the
 * handler compares the selection before and after to tell a real move from a limit.
 */
package com.garlelin.astraldragonpickaxe.network;

import com.garlelin.astraldragonpickaxe.item.PickaxeData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record ChangeAoePacket(int delta) {

    public static void encode(ChangeAoePacket msg, FriendlyByteBuf buf) {
        // writeByte keeps only the low 8 bits, so a delta outside -128..127 wraps; decode reads it
        // back as a signed byte.
        buf.writeByte(msg.delta);
    }

    public static ChangeAoePacket decode(FriendlyByteBuf buf) {
        return new ChangeAoePacket(buf.readByte());
    }

    public static void handle(ChangeAoePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }

            ItemStack tool = player.m_21205_();
            if (!PickaxeData.isOurPickaxe(tool)) {
                player.m_5661_(
                        Component.m_237115_("message.astraldragonpickaxe.hold_pickaxe"),
                        true
                );
                return;
            }

            // Integer.compare reduces any delta to -1, 0 or 1, so a delta of -5 moves just one
            // step; a delta of 0 sends no message.
            int delta = Integer.compare(msg.delta, 0);
            if (delta == 0) {
                return;
            }

            int previous = PickaxeData.getSelectedAoe(tool);
            int unlocked = PickaxeData.getUnlockedAoe(tool);
            PickaxeData.changeAoe(tool, delta);

            int current = PickaxeData.getSelectedAoe(tool);
            // An unchanged selection is treated as hitting a bound: the minimum message shows the
            // current value, and the maximum message shows the unlocked count read before the
            // change.
            if (previous == current) {
                if (delta < 0) {
                    player.m_5661_(
                            Component.m_237110_("message.astraldragonpickaxe.aoe_min", current, current),
                            true
                    );
                } else {
                    player.m_5661_(
                            Component.m_237110_("message.astraldragonpickaxe.aoe_max", unlocked, unlocked),
                            true
                    );
                }
            } else {
                player.m_5661_(
                        Component.m_237110_("message.astraldragonpickaxe.aoe_changed", current, current),
                        true
                );
            }

            player.m_150109_().m_6596_();
            player.f_36096_.m_38946_();
        });
        ctx.setPacketHandled(true);
    }
}
