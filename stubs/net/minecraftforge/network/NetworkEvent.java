// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The packet is handled on the server thread already, so the work runs at once. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** Nothing in the stand-in asks whether a packet was handled. */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
