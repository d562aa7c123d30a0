// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A tool that mines the blocks of one tag at its tier's speed. */
public class DiggerItem extends TieredItem {
    private final TagKey<Block> blocks;
    private final float speed;

    public DiggerItem(float attackDamage, float attackSpeed, Tier tier, TagKey<Block> blocks, Properties properties) {
        super(tier, properties);
        this.blocks = blocks;
        this.speed = tier.m_6624_();
    }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        return state.m_204336_(blocks) ? speed : 1.0F;
    }

    @Override
    public boolean m_8096_(BlockState state) {
        return state.m_204336_(blocks);
    }
}
