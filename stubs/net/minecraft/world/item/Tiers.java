// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    STONE(131, 4.0F),
    DIAMOND(1561, 8.0F),
    NETHERITE(2031, 9.0F);

    private final int uses;
    private final float speed;

    Tiers(int uses, float speed) {
        this.uses = uses;
        this.speed = speed;
    }

    @Override
    public int m_6609_() {
        return uses;
    }

    @Override
    public float m_6624_() {
        return speed;
    }
}
