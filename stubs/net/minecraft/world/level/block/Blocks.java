// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.Material;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla blocks of the stand-in, registered under minecraft: ids with their block tags. */
public final class Blocks {
    private static final List<Block> ALL = new ArrayList<>();
    private static final String PICKAXE = "mineable/pickaxe";
    private static final String SHOVEL = "mineable/shovel";
    private static final String AXE = "mineable/axe";

    /** Air. */
    public static final Block f_50016_ = register("air", new Block(Properties.of(Material.AIR).m_60978_(0.0F)));
    /** Cobblestone. */
    public static final Block f_50652_ = register("cobblestone", new Block(stone(2.0F)), PICKAXE, "forge:cobblestone");
    /** Stone (drops cobblestone). */
    public static final Block f_50069_ = register("stone", new Block(stone(1.5F).dropsLike(f_50652_)),
            PICKAXE, "base_stone_overworld", "forge:stone");
    public static final Block DIRT = register("dirt", new Block(Properties.of(Material.DIRT).m_60978_(0.5F)), SHOVEL, "dirt");
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of(Material.GRASS).m_60978_(0.6F)), SHOVEL, "dirt");
    public static final Block SAND = register("sand", new FallingBlock(Properties.of(Material.SAND).m_60978_(0.5F)), SHOVEL, "sand", "forge:sand");
    public static final Block GRAVEL = register("gravel", new FallingBlock(Properties.of(Material.SAND).m_60978_(0.6F)), SHOVEL, "forge:gravel");
    public static final Block ANVIL = register("anvil", new AnvilBlock(Properties.of(Material.HEAVY_METAL).m_60978_(5.0F)
            .requiresCorrectToolForDrops().notFull()), PICKAXE, "anvil");
    /** Dragon egg. */
    public static final Block f_50260_ = register("dragon_egg", new FallingBlock(Properties.of(Material.EGG).m_60978_(3.0F)
            .m_60953_(state -> 1).notFull()), "dragon_immune");
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of(Material.STONE).m_60978_(-1.0F)), "dragon_immune");
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of(Material.WOOD).m_60978_(2.5F).notFull()), AXE, "forge:chests");
    public static final Block COAL_ORE = register("coal_ore", new DropExperienceBlock(stone(3.0F), 2),
            PICKAXE, "coal_ores", "forge:ores", "forge:ores/coal");
    public static final Block IRON_ORE = register("iron_ore", new DropExperienceBlock(stone(3.0F), 1),
            PICKAXE, "needs_stone_tool", "iron_ores", "forge:ores", "forge:ores/iron");
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", new DropExperienceBlock(stone(4.5F), 1),
            PICKAXE, "needs_stone_tool", "iron_ores", "forge:ores", "forge:ores/iron");
    public static final Block DIAMOND_ORE = register("diamond_ore", new DropExperienceBlock(stone(3.0F), 5),
            PICKAXE, "needs_iron_tool", "diamond_ores", "forge:ores", "forge:ores/diamond");
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of(Material.WOOD).m_60978_(2.0F)),
            AXE, "logs", "oak_logs", "logs_that_burn");
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.of(Material.LEAVES).m_60978_(0.2F)
            .m_60955_().notFull()), "leaves", "mineable/hoe");
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of(Material.WATER).m_60978_(100.0F)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of(Material.LAVA).m_60978_(100.0F)
            .m_60953_(state -> 15)));
    public static final Block GLASS = register("glass", new Block(Properties.of(Material.GLASS).m_60978_(0.3F).m_60955_()), "impermeable");
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(stone(1.5F)), PICKAXE, "stone_bricks");
    /** Glowstone. */
    public static final Block f_50141_ = register("glowstone", new Block(Properties.of(Material.BUILDABLE_GLASS).m_60978_(0.3F)
            .m_60953_(state -> 15)));
    /** Torch. */
    public static final Block f_50081_ = register("torch", new TorchBlock(Properties.of(Material.DECORATION).m_60978_(0.0F)
            .m_60953_(state -> 14)));
    /** Wall torch (drops a torch). */
    public static final Block f_50082_ = register("wall_torch", new WallTorchBlock(Properties.of(Material.DECORATION).m_60978_(0.0F)
            .m_60953_(state -> 14).dropsLike(f_50081_)), "wall_post_override");
    public static final Block OBSIDIAN = register("obsidian", new Block(stone(50.0F)), PICKAXE, "needs_diamond_tool", "forge:obsidian");
    public static final Block NETHERRACK = register("netherrack", new Block(stone(0.4F)), PICKAXE, "base_stone_nether", "forge:netherrack");
    public static final Block DEEPSLATE = register("deepslate", new Block(stone(3.0F)), PICKAXE, "base_stone_overworld");
    /** Cobweb. */
    public static final Block f_50033_ = register("cobweb", new Block(Properties.of(Material.WEB).m_60978_(4.0F)
            .requiresCorrectToolForDrops()));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(Properties.of(Material.WOOD).m_60978_(2.5F)), AXE);
    /** Smithing table (the altar copies its properties). */
    public static final Block f_50625_ = register("smithing_table", new Block(Properties.of(Material.WOOD).m_60978_(2.5F)), AXE);
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block(Properties.of(Material.METAL).m_60978_(5.0F)
            .requiresCorrectToolForDrops()), PICKAXE, "needs_iron_tool", "beacon_base_blocks", "forge:storage_blocks", "forge:storage_blocks/diamond");
    public static final Block GOLD_BLOCK = register("gold_block", new Block(Properties.of(Material.METAL).m_60978_(3.0F)
            .requiresCorrectToolForDrops()), PICKAXE, "needs_iron_tool", "beacon_base_blocks", "forge:storage_blocks", "forge:storage_blocks/gold");
    public static final Block GRASS = register("grass", new Block(Properties.of(Material.f_76302_).m_60978_(0.0F)), "replaceable_plants");
    public static final Block DANDELION = register("dandelion", new Block(Properties.of(Material.f_76300_).m_60978_(0.0F)),
            "flowers", "small_flowers");
    public static final Block PUMPKIN = register("pumpkin", new Block(Properties.of(Material.f_76285_).m_60978_(1.0F)), AXE);

    private Blocks() {
    }

    private static Properties stone(float strength) {
        return Properties.of(Material.STONE).m_60978_(strength).requiresCorrectToolForDrops();
    }

    private static Block register(String id, Block block, String... tags) {
        for (String tag : tags) {
            block.addTag(new ResourceLocation(tag));
        }
        ALL.add(block);
        ForgeRegistries.BLOCKS.register(new ResourceLocation(id), block);
        return block;
    }

    /** Every vanilla block declared here, in declaration order. */
    public static Collection<Block> all() {
        return Collections.unmodifiableList(ALL);
    }
}
