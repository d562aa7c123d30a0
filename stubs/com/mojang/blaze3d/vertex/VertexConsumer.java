// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package com.mojang.blaze3d.vertex;

/** Where vertices go; nothing is drawn in the stand-in. */
public interface VertexConsumer {
}
