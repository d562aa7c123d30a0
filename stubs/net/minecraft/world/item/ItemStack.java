// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    public int m_41741_() {
        return m_41720_().maxStackSize;
    }

    public CompoundTag getTag() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    // Wear from use, as Forge's hurtAndBreak: only a damageable item wears, the item may change the
    // amount, and a stack worn to its durability breaks.
    public void hurtAndBreak(int amount, LivingEntity entity) {
        // Unlike the game, this stub wears the stack for creative players and on either side too,
        // rolls no Unbreaking chance, and passes an empty break callback.
        if (m_41619_() || !item.isDamageable(this)) {
            return;
        }
        amount = item.damageItem(this, amount, entity, e -> { });
        if (amount <= 0) {
            return;
        }
        int damage = m_41773_() + amount;
        m_41721_(damage);
        if (damage >= item.maxDamage) {
            m_41774_(1);
            m_41721_(0);
        }
    }

    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_()) && Objects.equals(a.tag, b.tag);
    }

    /** Reads {id, Count, tag}; an unknown id gives an empty stack. */
    public static ItemStack m_41712_(CompoundTag saved) {
        ResourceLocation id = ResourceLocation.m_135820_(saved.m_128461_("id"));
        if (id == null) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(id), saved.m_128445_("Count"));
        if (saved.m_128425_("tag", 10)) {
            stack.tag = saved.m_128469_("tag").copy();
        }
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", ForgeRegistries.ITEMS.getKey(m_41720_()).toString());
        out.m_128344_("Count", (byte) count);
        if (tag != null) {
            out.m_128365_("tag", tag.copy());
        }
        return out;
    }

    public FoodProperties getFoodProperties(LivingEntity entity) {
        return m_41720_().foodProperties;
    }

    /** Eats a food item: the player's food data gains its nutrition and saturation, and one is used up. */
    public ItemStack m_41671_(Level level, LivingEntity entity) {
        // Unlike the game, this stub never applies the food's listed effects and plays no eating
        // sound; only nutrition and saturation reach the player's food data.
        FoodProperties food = getFoodProperties(entity);
        if (food == null) {
            return this;
        }
        if (entity instanceof Player player) {
            player.m_36324_().eat(food.m_38744_(), food.m_38745_());
            if (player.m_150110_().f_35937_) {
                return this;
            }
        }
        m_41774_(1);
        return this;
    }
}
