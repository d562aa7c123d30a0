/*
 * Defines a digging item whose speed and attack damage scale linearly with the level stored by
 * PickaxeData, moving toward maxima set in CommonConfig. It never takes wear, accepts the default
 * pickaxe, shovel, axe and sword actions, and scales a PickaxeData heat value onto 0–13 with three
 * constant bands. On each tick where f_46443_ is false, it refreshes book enchantments and clears
 * heat once MiningHandler has nothing pending for the holder. When m_6144_ is true for the user,
 * use in air or on a block opens the main menu bound to the holding inventory slot, and that slot
 * index is sent along with the screen request.
 */
package com.garlelin.astraldragonpickaxe.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.garlelin.astraldragonpickaxe.config.CommonConfig;
import com.garlelin.astraldragonpickaxe.gameplay.MiningHandler;
import com.garlelin.astraldragonpickaxe.menu.AstralDragonPickaxeAutomationMenu;
import com.garlelin.astraldragonpickaxe.menu.AstralDragonPickaxeMenu;
import com.garlelin.astraldragonpickaxe.registry.ModTiers;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Material;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public final class AstralDragonPickaxeItem extends DiggerItem {
    public AstralDragonPickaxeItem(Properties properties) {
        // Passes 5 and -2.4 with the custom tier and BlockTags.f_144282_ to the parent; the -2.4
        // matches the fixed modifier built in getAttributeModifiers.
        super(5.0F, -2.4F, ModTiers.ASTRAL_DRAGON, BlockTags.f_144282_, properties);
    }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        // This one block is checked before any tag and always gets a flat 15, whatever the level.
        if (state.m_60713_(Blocks.f_50033_)) {
            return 15.0F;
        }

        // Blocks in any of the three tags get a level-scaled speed: at half of MAX_LEVEL the
        // result sits midway between the STONE tier value and the configured maximum.
        boolean effective = state.m_204336_(BlockTags.f_144282_)
                || state.m_204336_(BlockTags.f_144283_)
                || state.m_204336_(BlockTags.f_144280_);
        if (effective) {
            int level = PickaxeData.getLevel(stack);
            // Level runs 0 to MAX_LEVEL, so progress runs 0.0 to 1.0.
            double progress = level / (double) PickaxeData.MAX_LEVEL;
            double stoneSpeed = Tiers.STONE.m_6624_();
            // The configured maximum is raised to at least the STONE value, so speed never drops
            // as level rises.
            double maxSpeed = Math.max(stoneSpeed, CommonConfig.MAX_MINING_SPEED.get());
            return (float) (stoneSpeed + (maxSpeed - stoneSpeed) * progress);
        }

        Material material = state.m_60767_();
        // Any other block gets 1.0 unless its material is one of the three listed or it carries
        // BlockTags.f_13035_; those get 1.5.
        if (material != Material.f_76300_ && material != Material.f_76302_ && material != Material.f_76285_ && !state.m_204336_(BlockTags.f_13035_)) {
            return 1.0F;
        }
        return 1.5F;
    }

    /**
     * Interpolates linearly between the configured min and max, with min raised to at least 1 and
     * max to at least min. With min 5 and max 25, a pickaxe at half of MAX_LEVEL deals 15.
     */
    public static double getAttackDamage(ItemStack stack) {
        double min = Math.max(1.0D, CommonConfig.MIN_ATTACK_DAMAGE.get());
        double max = Math.max(min, CommonConfig.MAX_ATTACK_DAMAGE.get());
        double progress = PickaxeData.getLevel(stack) / (double) PickaxeData.MAX_LEVEL;
        return min + (max - min) * progress;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        // Only the main hand gets modifiers; every other slot gets an empty map.
        if (slot != EquipmentSlot.MAINHAND) {
            return ImmutableMultimap.of();
        }

        // The added amount is one less than getAttackDamage, floored at zero, so a result of 15
        // adds 14.
        double itemDamageModifier = Math.max(0.0D, getAttackDamage(stack) - 1.0D);
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(Attributes.f_22281_, new AttributeModifier(
                f_41374_,
                "Astral Dragon damage",
                itemDamageModifier,
                AttributeModifier.Operation.ADDITION
        ));
        // Fixed at -2.4, unaffected by level.
        builder.put(Attributes.f_22283_, new AttributeModifier(
                f_41375_,
                "Astral Dragon speed",
                -2.4D,
                AttributeModifier.Operation.ADDITION
        ));
        return builder.build();
    }

    @Override
    public boolean m_8096_(BlockState state) {
        return true;
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return true;
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ToolAction toolAction) {
        // True for an action in any of the four default sets, so one item answers for all four
        // tool roles.
        return ToolActions.DEFAULT_PICKAXE_ACTIONS.contains(toolAction)
                || ToolActions.DEFAULT_SHOVEL_ACTIONS.contains(toolAction)
                || ToolActions.DEFAULT_AXE_ACTIONS.contains(toolAction)
                || ToolActions.DEFAULT_SWORD_ACTIONS.contains(toolAction);
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return false;
    }

    @Override
    public boolean m_41465_() {
        return false;
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        return false;
    }

    @Override
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<T> onBroken) {
        return 0;
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        return PickaxeData.getHeat(stack) > 0;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // Scales heat onto 0–13 with rounding: heat 50 gives 6.5, which rounds to 7, and heat 100
        // gives 13.
        return Math.round(13.0F * PickaxeData.getHeat(stack) / 100.0F);
    }

    @Override
    public int m_142159_(ItemStack stack) {
        // Three bands, each returning its own constant: 90 and up, 60 to 89, and below 60.
        int heat = PickaxeData.getHeat(stack);
        if (heat >= 90) {
            return 0xFF4D5A;
        }
        if (heat >= 60) {
            return 0xFFC84A;
        }
        return 0x49DDEA;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        // Any nonzero value read by m_41773_ is written back to zero on every call, so it cannot
        // build up on this stack.
        if (stack.m_41773_() != 0) {
            stack.m_41721_(0);
        }
        if (!level.f_46443_) {
            // Runs only when f_46443_ is false.
            PickaxeData.ensureBookEnchantmentsCurrent(stack);
        }
        // Heat is cleared only for a ServerPlayer holder with no pending MiningHandler entry under
        // its m_20148_ key, so heat stays while such an entry exists.
        if (!level.f_46443_
                && entity instanceof ServerPlayer player
                && PickaxeData.getHeat(stack) > 0
                && !MiningHandler.hasPending(player.m_20148_())) {
            PickaxeData.setHeat(stack, 0);
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Without m_6144_ the use falls through to the parent; with it, the menu opens instead.
        if (!player.m_6144_()) {
            return super.m_7203_(level, player, hand);
        }

        // The screen opens only when f_46443_ is false, but both sides return a holder built from
        // that same flag.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            openMainGui(serverPlayer, inventorySlot(player, hand));
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // A null player falls through to the parent, like the non-m_6144_ case.
        if (player == null || !player.m_6144_()) {
            return super.m_6225_(context);
        }

        if (!context.m_43725_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
            openMainGui(serverPlayer, inventorySlot(player, context.m_43724_()));
        }
        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }

    // Offhand lives at inventory index 40.
    private static int inventorySlot(Player player, InteractionHand hand) {
        // The main hand resolves to the inventory's f_35977_ index.
        return hand == InteractionHand.MAIN_HAND ? player.m_150109_().f_35977_ : 40;
    }

    public static void openMainGui(ServerPlayer player, int inventorySlot) {
        // The slot goes both into the menu built by the factory and into the extra data buffer
        // written with the screen request, so the index travels with it.
        NetworkHooks.openScreen(player, new SimpleMenuProvider(
                (windowId, inv, p) -> new AstralDragonPickaxeMenu(windowId, inv, inventorySlot),
                Component.m_237115_("screen.astraldragonpickaxe.tool.title")
        ), buffer -> buffer.m_130130_(inventorySlot));
    }

    public static void openAutomationGui(ServerPlayer player, int inventorySlot) {
        // Same flow as openMainGui, but it builds the automation menu under its own title key.
        NetworkHooks.openScreen(player, new SimpleMenuProvider(
                (windowId, inv, p) -> new AstralDragonPickaxeAutomationMenu(windowId, inv, inventorySlot),
                Component.m_237115_("screen.astraldragonpickaxe.automation.title")
        ), buffer -> buffer.m_130130_(inventorySlot));
    }

    @Override
    public void m_7373_(
            ItemStack stack,
            @Nullable Level level,
            List<Component> tooltip,
            TooltipFlag flag
    ) {
        // required is read up front but is shown only below MAX_LEVEL.
        int currentLevel = PickaxeData.getLevel(stack);
        int required = PickaxeData.getRequiredXpForNextLevel(stack);
        tooltip.add(Component.m_237110_(
                        "tooltip.astraldragonpickaxe.level",
                        currentLevel,
                        PickaxeData.MAX_LEVEL)
                .m_130940_(ChatFormatting.AQUA));

        if (currentLevel < PickaxeData.MAX_LEVEL) {
            tooltip.add(Component.m_237110_(
                            "tooltip.astraldragonpickaxe.xp",
                            PickaxeData.getXp(stack),
                            required)
                    .m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_("tooltip.astraldragonpickaxe.max_level").m_130940_(ChatFormatting.GOLD));
        }
        // The selected AOE is passed twice, then the unlocked value, as three arguments to the
        // translation key.
        tooltip.add(Component.m_237110_(
                "tooltip.astraldragonpickaxe.aoe",
                PickaxeData.getSelectedAoe(stack),
                PickaxeData.getSelectedAoe(stack),
                PickaxeData.getUnlockedAoe(stack)
        ).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.astraldragonpickaxe.open_gui").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.astraldragonpickaxe.rebind_guide").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.astraldragonpickaxe.stellar_resonance").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
