// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, SWAP
}
