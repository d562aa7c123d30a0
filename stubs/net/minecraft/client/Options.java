// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.client;

import com.google.common.collect.ObjectArrays;
import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.fml.ModLoader;
import org.lwjgl.glfw.GLFW;

/** The client's key bindings: the game's own, then those the mods registered. */
public class Options {
    public final KeyMapping f_92096_ = key("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping keyUse = key("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public final KeyMapping keyUp = key("key.forward", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_W, "key.categories.movement");
    public final KeyMapping keyDown = key("key.back", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_S, "key.categories.movement");
    public final KeyMapping keyLeft = key("key.left", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_A, "key.categories.movement");
    public final KeyMapping keyRight = key("key.right", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_D, "key.categories.movement");
    /**
     * This array holds only these six game bindings ahead of the mods' ones, unlike the game,
     * whose list also has jump, sneak, inventory and many more.
     */
    public KeyMapping[] f_92059_ = ObjectArrays.concat(
            new KeyMapping[] {f_92096_, keyUse, keyUp, keyDown, keyLeft, keyRight},
            ModLoader.keyMappings.toArray(new KeyMapping[0]), KeyMapping.class);

    private static KeyMapping key(String name, InputConstants.Type type, int code, String category) {
        return new KeyMapping(name, KeyConflictContext.IN_GAME, type, code, category);
    }
}
