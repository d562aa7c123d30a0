// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public final List<Component> messages = new ArrayList<>();
    public final Map<Stat<?>, Integer> stats = new HashMap<>();

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        this.uuid = profile.getId();
        this.f_36095_ = new InventoryMenu(inventory, this);
        this.f_36096_ = f_36095_;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return inventory.m_8020_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : Inventory.OFFHAND_SLOT);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : Inventory.OFFHAND_SLOT, stack);
    }

    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }

    public void m_36246_(Stat<?> stat) {
        m_6278_(stat, 1);
    }

    public void m_6278_(Stat<?> stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

    public void m_36399_(float exhaustion) {
        if (!abilities.f_35937_) {
            // Unlike the game, also adds exhaustion on the client.
            foodData.addExhaustion(exhaustion);
        }
    }

    // Throws the stack from eye height along the look, naming the thrower if asked; it can be
    // picked up again after 2 seconds.
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity item = new ItemEntity(f_19853_, m_20185_(), m_20186_() + eyeHeight - 0.3D, m_20189_(), stack);
        item.setPickUpDelay(40);
        item.setThrower(includeThrowerName ? m_20148_() : null);
        // The game also adds 0.1 upward and a small random spread to this throw.
        item.m_20256_(m_20154_().m_82490_(0.3D));
        f_19853_.m_7967_(item);
        return item;
    }

    // Inventory tick, hunger, then pick up the item entities within reach.
    @Override
    public void tick() {
        super.tick();
        inventory.tick();
        // The game ticks hunger only on the server.
        foodData.tick();
        if (!f_19853_.f_46443_) {
            // The game widens the pickup box by only 0.5 vertically.
            for (ItemEntity item : f_19853_.m_6443_(ItemEntity.class, m_20191_().m_82400_(1.0D), e -> !e.isRemoved())) {
                item.m_6123_(this);
            }
        }
    }
}
