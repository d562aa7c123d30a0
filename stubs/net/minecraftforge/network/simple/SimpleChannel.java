// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.network.simple;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        byId.put(index, message);
        byType.put(type, message);
    }

    /** The registered message classes, by id. */
    public List<Class<?>> getMessageTypes() {
        return byType.entrySet().stream().sorted(Comparator.comparingInt(e -> e.getValue().id()))
                .<Class<?>>map(Map.Entry::getKey).toList();
    }

    /** Encodes the message with its id byte, decodes it and handles it as the client's player on the server. */
    @SuppressWarnings("unchecked")
    public <M> void sendToServer(M message) {
        Message<M> out = (Message<M>) byType.get(message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(out.id());
        out.encoder().accept(message, buf);

        ServerPlayer sender = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(Minecraft.m_91087_().f_91074_.m_20148_());
        // The message is decoded and handled at once on the calling thread, before sendToServer
        // returns, unlike Forge, which sends it over the connection and handles it later on the
        // receiving side.
        handle(byId.get(buf.readByte() & 0xFF), buf, sender);
        Minecraft.syncFromServer();
    }

    private static <M> void handle(Message<M> in, FriendlyByteBuf buf, ServerPlayer sender) {
        M message = in.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        in.handler().accept(message, () -> context);
    }
}
