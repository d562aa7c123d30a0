// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new HashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    public void addLoadedMod(String modId) {
        loaded.add(modId);
    }

    public void removeLoadedMod(String modId) {
        loaded.remove(modId);
    }
}
