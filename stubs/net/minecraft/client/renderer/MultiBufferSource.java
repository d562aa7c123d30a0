// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** Hands out vertex sinks that draw nothing. */
    class BufferSource {
        public VertexConsumer m_6299_(RenderType type) {
            return new VertexConsumer() {
            };
        }

        public void m_109912_(RenderType type) {
        }
    }
}
