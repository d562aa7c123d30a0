// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft;

/** Text colours; only drawing would show them, so the stand-in keeps none on a component. */
public enum ChatFormatting {
    GOLD, GRAY, DARK_GRAY, AQUA
}
