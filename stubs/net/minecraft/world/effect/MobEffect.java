// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.effect;

public class MobEffect {
    private final boolean beneficial;

    public MobEffect(boolean beneficial) {
        this.beneficial = beneficial;
    }

    public boolean m_19486_() {
        return beneficial;
    }
}
