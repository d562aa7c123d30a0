// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.item;

public interface Tier {
    int m_6609_();

    float m_6624_();
}
