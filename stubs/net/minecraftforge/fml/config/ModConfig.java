// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON
    }
}
