// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Zombie extends Mob implements Enemy {
    public Zombie(Level level) {
        super(level);
        height = 1.95D;
    }
}
