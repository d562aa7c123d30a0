// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22281_ = new Attribute();
    public static final Attribute f_22283_ = new Attribute();
}
