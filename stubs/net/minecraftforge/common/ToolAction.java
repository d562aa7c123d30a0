// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.common;

/** One kind of thing a tool can do (dig as a pickaxe, strip as an axe...). */
public final class ToolAction {
}
