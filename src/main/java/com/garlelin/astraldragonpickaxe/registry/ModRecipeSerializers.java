/*
 * Registers two recipe serializers, one for the pickaxe recipe and one for the altar recipe. Each
 * is a SimpleRecipeSerializer, which builds its recipe from the recipe id alone through the
 * recipe's constructor. A recipe file of this type therefore carries no ingredients or result, and
 * the recipe class's own code decides what it matches and produces.
 */
package com.garlelin.astraldragonpickaxe.registry;

import com.garlelin.astraldragonpickaxe.AstralDragonPickaxe;
import com.garlelin.astraldragonpickaxe.recipe.ConfigurableAstralAscensionAltarRecipe;
import com.garlelin.astraldragonpickaxe.recipe.ConfigurableAstralDragonPickaxeRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleRecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModRecipeSerializers {
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, AstralDragonPickaxe.MOD_ID);

    /**
     * A recipe JSON picks this serializer by setting its type to this name under the mod id.
     */
    public static final RegistryObject<RecipeSerializer<?>> CONFIGURABLE_ASTRAL_DRAGON_PICKAXE = RECIPE_SERIALIZERS.register(
            "configurable_astral_dragon_pickaxe",
            () -> new SimpleRecipeSerializer<>(ConfigurableAstralDragonPickaxeRecipe::new)
    );

    /**
     * The constructor reference receives only the recipe id, so all of this recipe's behaviour
     * lives in ConfigurableAstralAscensionAltarRecipe.
     */
    public static final RegistryObject<RecipeSerializer<?>> CONFIGURABLE_ASTRAL_ASCENSION_ALTAR = RECIPE_SERIALIZERS.register(
            "configurable_astral_ascension_altar",
            () -> new SimpleRecipeSerializer<>(ConfigurableAstralAscensionAltarRecipe::new)
    );

    private ModRecipeSerializers() {
    }
}
