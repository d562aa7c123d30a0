// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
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
    public static final Block f_50652_ = register("cobblestone", new Block(stone(2.0F)), PICKAXE);
    /** Stone (drops cobblestone). */
    public static final Block f_50069_ = register("stone", new Block(stone(1.5F).dropsLike(f_50652_)), PICKAXE);
    public static final Block DIRT = register("dirt", new Block(Properties.of(Material.SOLID).m_60978_(0.5F)), SHOVEL);
    public static final Block SAND = register("sand", new FallingBlock(Properties.of(Material.SOLID).m_60978_(0.5F)), SHOVEL);
    public static final Block GRAVEL = register("gravel", new FallingBlock(Properties.of(Material.SOLID).m_60978_(0.6F)), SHOVEL);
    public static final Block ANVIL = register("anvil", new AnvilBlock(Properties.of(Material.SOLID).m_60978_(5.0F)
            .requiresCorrectToolForDrops().notFull()), PICKAXE);
    /** Dragon egg. */
    public static final Block f_50260_ = register("dragon_egg", new FallingBlock(Properties.of(Material.SOLID).m_60978_(3.0F).notFull()));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of(Material.SOLID).m_60978_(-1.0F)));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of(Material.SOLID).m_60978_(2.5F).notFull()), AXE);
    /**
     * Always gives 2 experience, while coal ore in Minecraft drops a random amount from 0 to 2.
     */
    public static final Block COAL_ORE = register("coal_ore", new DropExperienceBlock(stone(3.0F), 2),
            PICKAXE, "forge:ores", "forge:ores/coal");
    /**
     * Gives 1 experience, unlike Minecraft, where iron ore drops none when mined.
     */
    public static final Block IRON_ORE = register("iron_ore", new DropExperienceBlock(stone(3.0F), 1),
            PICKAXE, "forge:ores", "forge:ores/iron");
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of(Material.SOLID).m_60978_(2.0F)), AXE, "logs");
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.of(Material.SOLID).m_60978_(0.2F)
            .notFull()), "leaves");
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of(Material.LIQUID).m_60978_(100.0F)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of(Material.LIQUID).m_60978_(100.0F)));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(stone(1.5F)), PICKAXE);
    /** Glowstone. */
    public static final Block f_50141_ = register("glowstone", new Block(Properties.of(Material.SOLID).m_60978_(0.3F)));
    /** Torch. */
    public static final Block f_50081_ = register("torch", new TorchBlock(Properties.of(Material.NOT_SOLID).m_60978_(0.0F)));
    /** Wall torch (drops a torch). */
    public static final Block f_50082_ = register("wall_torch", new WallTorchBlock(Properties.of(Material.NOT_SOLID).m_60978_(0.0F)
            .dropsLike(f_50081_)));
    /** Cobweb. */
    public static final Block f_50033_ = register("cobweb", new Block(Properties.of(Material.NOT_SOLID).m_60978_(4.0F)
            .requiresCorrectToolForDrops()));
    /** Smithing table (the altar copies its properties). */
    public static final Block f_50625_ = register("smithing_table", new Block(Properties.of(Material.SOLID).m_60978_(2.5F)), AXE);

    // Named by id only, in the mod's JSON defaults.
    static {
        // Gives 1 experience, unlike Minecraft, where deepslate iron ore drops none.
        register("deepslate_iron_ore", new DropExperienceBlock(stone(4.5F), 1), PICKAXE, "forge:ores", "forge:ores/iron");
        register("obsidian", new Block(stone(50.0F)), PICKAXE);
        register("crafting_table", new Block(Properties.of(Material.SOLID).m_60978_(2.5F)), AXE);
        register("diamond_block", new Block(Properties.of(Material.SOLID).m_60978_(5.0F).requiresCorrectToolForDrops()), PICKAXE);
        register("gold_block", new Block(Properties.of(Material.SOLID).m_60978_(3.0F).requiresCorrectToolForDrops()), PICKAXE);
    }

    private Blocks() {
    }

    private static Properties stone(float strength) {
        return Properties.of(Material.SOLID).m_60978_(strength).requiresCorrectToolForDrops();
    }

    /**
     * The tags given here are the only ones a block has; Minecraft loads block tags from data, so
     * its blocks carry more, such as mineable/hoe on leaves, needs_iron_tool on diamond and gold
     * blocks, needs_diamond_tool on obsidian, and coal_ores or iron_ores on the ores.
     */
    private static Block register(String id, Block block, String... tags) {
        for (String tag : tags) {
            block.tags().add(BlockTags.create(new ResourceLocation(tag)));
        }
        ALL.add(block);
        ForgeRegistries.BLOCKS.register(new ResourceLocation(id), block);
        return block;
    }

    /** Every vanilla block declared here, in declaration order. */
    public static List<Block> all() {
        return ALL;
    }
}
