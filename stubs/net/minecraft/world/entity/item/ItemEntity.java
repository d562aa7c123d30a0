// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private final ItemStack item;
    private int pickupDelay;
    private int age;
    private UUID thrower;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        width = 0.25D;
        height = 0.25D;
        this.item = item;
        m_6034_(x, y, z);
    }

    public ItemStack m_32055_() {
        return item;
    }

    /** The player who threw the stack, or null. */
    public UUID m_32057_() {
        return thrower;
    }

    public void setThrower(UUID thrower) {
        this.thrower = thrower;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public void m_32061_() {
        pickupDelay = 0;
    }

    // Moves by its motion (slowed like an item sliding on the ground), counts down the pickup
    // delay and despawns after five minutes.
    @Override
    public void tick() {
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        Vec3 motion = getDeltaMovement();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        m_20256_(motion.m_82490_(0.588D));
        if (++age >= LIFETIME || item.m_41619_()) {
            m_146870_();
        }
    }

    // Moves what fits into the player's inventory; the entity goes once its stack is used up.
    public void m_6123_(Player player) {
        if (f_19853_.f_46443_ || pickupDelay > 0 || isRemoved()) {
            return;
        }
        player.m_150109_().m_36054_(item);
        if (item.m_41619_()) {
            m_146870_();
        }
    }
}
