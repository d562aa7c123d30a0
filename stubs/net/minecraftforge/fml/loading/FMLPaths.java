// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    /** <gameDir>/config, gameDir being the System property fml.gameDir (default "run"), read on each call. */
    public Path get() {
        return Path.of(System.getProperty("fml.gameDir", "run")).resolve("config").toAbsolutePath();
    }
}
