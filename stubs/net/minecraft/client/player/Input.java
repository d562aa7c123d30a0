// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.client.player;

/** The movement the player's keys ask for this tick. */
public class Input {
    public float f_108566_;
    public float f_108567_;
    public boolean f_108568_;
    public boolean f_108569_;
    public boolean f_108570_;
    public boolean f_108571_;
    public boolean f_108572_;
}
