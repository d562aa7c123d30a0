// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.inventory;

/** Int values a menu syncs to the client. */
public interface ContainerData {
    int m_6413_(int index);

    void m_8050_(int index, int value);

    int getCount();
}
