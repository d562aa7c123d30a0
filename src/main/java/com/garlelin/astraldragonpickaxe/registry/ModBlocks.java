/*
 * Builds the mod's block registry and its single altar block from AstralAscensionAltarBlock.
 * DeferredRegister keeps the block's supplier and runs it only when the block registry is filled,
 * so the block object is never created when the class loads.
 */
package com.garlelin.astraldragonpickaxe.registry;

import com.garlelin.astraldragonpickaxe.AstralDragonPickaxe;
import com.garlelin.astraldragonpickaxe.block.AstralAscensionAltarBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, AstralDragonPickaxe.MOD_ID);

    /**
     * The properties start as a copy of those of Blocks.f_50625_, and the chained calls then
     * change that copy. The lambda given to m_60953_ ignores its state argument, so every state of
     * the block gets 9.
     */
    public static final RegistryObject<Block> ASTRAL_ASCENSION_ALTAR = BLOCKS.register("astral_ascension_altar",
            () -> new AstralAscensionAltarBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50625_)
                    .m_60978_(3.5F)
                    .m_60955_()
                    .m_60953_(state -> 9)
                    .m_60918_(SoundType.f_56743_)));

    /**
     * Only static registrations live here, and the private constructor blocks instances.
     */
    private ModBlocks() {
    }
}
