// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.item;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items, registered under minecraft: ids when this class loads. */
public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42127_ = register("barrier", new Item(new Item.Properties()));
    public static final Item f_42000_ = register("torch", new BlockItem(Blocks.f_50081_, new Item.Properties()));
    /**
     * This is a plain DiggerItem, unlike the game's pickaxe, axe and sword classes. It reports no
     * tool actions, so an axe here cannot strip logs.
     */
    public static final Item f_42390_ = register("diamond_pickaxe",
            new DiggerItem(1.0F, -2.8F, Tiers.DIAMOND, BlockTags.f_144282_, new Item.Properties()));
    public static final Item f_42388_ = register("diamond_sword", new SwordItem(Tiers.DIAMOND, 3, -2.4F, new Item.Properties()));
    public static final Item f_42583_ = food("rotten_flesh", new FoodProperties(4, 0.1F)
            .effect(new MobEffectInstance(MobEffects.HUNGER, 600, 0), 0.8F));
    public static final Item f_42591_ = food("spider_eye", new FoodProperties(2, 0.8F)
            .effect(new MobEffectInstance(MobEffects.POISON, 100, 0), 1.0F));
    public static final Item f_42675_ = food("poisonous_potato", new FoodProperties(2, 0.3F)
            .effect(new MobEffectInstance(MobEffects.POISON, 100, 0), 0.6F));
    public static final Item f_42581_ = food("chicken", new FoodProperties(2, 0.3F)
            .effect(new MobEffectInstance(MobEffects.HUNGER, 600, 0), 0.3F));
    public static final Item f_42529_ = food("pufferfish", new FoodProperties(1, 0.1F)
            .effect(new MobEffectInstance(MobEffects.POISON, 1200, 1), 1.0F)
            .effect(new MobEffectInstance(MobEffects.HUNGER, 300, 2), 1.0F)
            .effect(new MobEffectInstance(MobEffects.CONFUSION, 300, 0), 1.0F));
    public static final Item f_42436_ = food("golden_apple", new FoodProperties(4, 1.2F)
            .effect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1), 1.0F)
            .effect(new MobEffectInstance(MobEffects.ABSORPTION, 2400, 0), 1.0F));
    public static final Item f_42437_ = food("enchanted_golden_apple", new FoodProperties(4, 1.2F)
            .effect(new MobEffectInstance(MobEffects.REGENERATION, 400, 1), 1.0F)
            .effect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 6000, 0), 1.0F)
            .effect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 6000, 0), 1.0F)
            .effect(new MobEffectInstance(MobEffects.ABSORPTION, 2400, 3), 1.0F));
    // Eating teleports the player in the game; the stand-in has only the food.
    public static final Item f_42730_ = food("chorus_fruit", new FoodProperties(4, 0.3F));
    public static final Item f_42718_ = register("suspicious_stew",
            new Item(new Item.Properties().m_41487_(1).food(new FoodProperties(6, 0.6F))));

    /** Blocks that have no item of their own id (air has its item above). */
    private static final Set<String> NO_ITEM = Set.of("water", "lava", "wall_torch");

    static {
        register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1)));
        register("diamond_axe", new DiggerItem(5.0F, -3.0F, Tiers.DIAMOND, BlockTags.f_144280_, new Item.Properties()));
        for (String id : List.of("diamond", "iron_ingot", "gold_ingot", "netherite_ingot", "nether_star")) {
            register(id, new Item(new Item.Properties()));
        }
        food("bread", new FoodProperties(5, 0.6F));
        food("carrot", new FoodProperties(3, 0.6F));
        food("beef", new FoodProperties(3, 0.3F));

        // Matches the game, where the torch item also places a second block.
        Item.BY_BLOCK.put(Blocks.f_50082_, f_42000_);
        for (Block block : Blocks.all()) {
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
            if (!NO_ITEM.contains(id.m_135815_()) && !ForgeRegistries.ITEMS.containsKey(id)) {
                // Each generated block item stacks to 64 and has default properties. In the game,
                // block items have their own properties, such as beds stacking to 1 and signs to
                // 16.
                ForgeRegistries.ITEMS.register(id, new BlockItem(block, new Item.Properties()));
            }
        }
    }

    private static Item food(String id, FoodProperties food) {
        return register(id, new Item(new Item.Properties().food(food)));
    }

    private static Item register(String id, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(id), item);
        return item;
    }
}
