// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Tier tier, Properties properties) {
        super(properties.defaultDurability(tier.m_6609_()));
    }
}
