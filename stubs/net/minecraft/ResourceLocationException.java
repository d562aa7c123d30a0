// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
