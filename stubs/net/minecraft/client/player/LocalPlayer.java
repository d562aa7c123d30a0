// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** The client's copy of the player; Minecraft.syncFromServer fills it from the server player. */
public class LocalPlayer extends Player {
    public final Input input = new Input();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}
