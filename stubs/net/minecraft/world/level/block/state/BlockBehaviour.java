// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.Material;

/** Base of Block: holds the block's properties. Light, sound and occlusion are not kept: nothing in the stand-in reads them. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() { return properties; }

    public static class Properties {
        Material material;
        float destroyTime;
        boolean fullShape = true;
        boolean requiresCorrectToolForDrops;
        Block drops;

        private Properties(Material material) {
            this.material = material;
        }

        public static Properties of(Material material) {
            return new Properties(material);
        }

        /** Copies the properties of another block. */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties p = block.properties;
            Properties copy = new Properties(p.material);
            copy.destroyTime = p.destroyTime;
            copy.fullShape = p.fullShape;
            copy.requiresCorrectToolForDrops = p.requiresCorrectToolForDrops;
            copy.drops = p.drops;
            return copy;
        }

        /** Destroy time (and explosion resistance). */
        public Properties m_60978_(float strength) {
            destroyTime = strength;
            return this;
        }

        public Properties m_60955_() {
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> light) {
            return this;
        }

        public Properties m_60918_(SoundType sound) {
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            requiresCorrectToolForDrops = true;
            return this;
        }

        /** Drops what the given block drops instead of this block's item. */
        public Properties dropsLike(Block block) {
            drops = block;
            return this;
        }

        /** The block's shape is not a full cube, so nothing can be attached to its faces. */
        public Properties notFull() {
            fullShape = false;
            return this;
        }

        public Material material() { return material; }

        public float destroyTime() { return destroyTime; }

        public boolean requiresTool() { return requiresCorrectToolForDrops; }

        public Block drops() { return drops; }

        public boolean isSturdy() { return fullShape && material.isSolid(); }
    }
}
