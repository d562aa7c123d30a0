// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
