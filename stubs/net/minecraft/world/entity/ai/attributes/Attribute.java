// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
