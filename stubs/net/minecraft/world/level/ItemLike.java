// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item m_5456_();
}
