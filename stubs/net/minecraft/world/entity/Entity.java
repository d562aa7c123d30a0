// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public Level f_19853_;
    protected UUID uuid = UUID.randomUUID();
    protected double width = 0.6D;
    protected double height = 1.8D;
    protected double eyeHeight = 1.62D;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = new Vec3(0.0D, 0.0D, 0.0D);
    private float yRot;
    private float xRot;
    private float yHeadRot;
    private boolean removed;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private final CompoundTag persistentData = new CompoundTag();

    protected Entity(Level level) {
        this.f_19853_ = level;
    }

    // One game tick of this entity; subclasses add their own behaviour.
    public void tick() {
    }

    public UUID m_20148_() {
        return uuid;
    }

    public AABB m_20191_() {
        double half = width / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 m_20299_(float partialTicks) {
        // Ignores partialTicks; the game blends previous and current positions by it.
        return new Vec3(x, y + eyeHeight, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public void m_5616_(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    // Unit vector the entity looks along: yaw 0 faces south (+z), pitch 90 faces down.
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Direction m_6350_() {
        return switch (Math.floorMod((int) Math.floor(yRot / 90.0D + 0.5D), 4)) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    public double m_20238_(Vec3 point) {
        double dx = x - point.f_82479_;
        double dy = y - point.f_82480_;
        double dz = z - point.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20238_(other.m_20182_());
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void m_146870_() {
        removed = true;
    }

    // True when any block the bounding box overlaps holds lava.
    public boolean m_20077_() {
        // The game reads a fluid height stored each tick and counts lava only up to its surface;
        // this checks whole blocks on each call.
        double half = width / 2.0D;
        for (int bx = (int) Math.floor(x - half); bx <= (int) Math.floor(x + half); bx++) {
            for (int by = (int) Math.floor(y); by <= (int) Math.floor(y + height); by++) {
                for (int bz = (int) Math.floor(z - half); bz <= (int) Math.floor(z + half); bz++) {
                    if (f_19853_.m_8055_(new BlockPos(bx, by, bz)).m_60819_().m_205070_(FluidTags.f_13132_)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Nothing burns in the stand-in.
    public void m_20095_() {
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
