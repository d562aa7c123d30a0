// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.lwjgl.glfw.GLFW;

/** The client of an integrated server: its copy of one server player, keys, screens. */
public class Minecraft {
    public static final int WINDOW_WIDTH = 427;
    public static final int WINDOW_HEIGHT = 240;
    /** Blocks per tick a walking player covers at full forward input. */
    private static final double WALK_SPEED = 0.2158D;
    private static Minecraft instance;

    public final Options f_91066_ = new Options();
    public final Font font = new Font();
    public final LocalPlayer f_91074_;
    public final ClientLevel f_91073_;
    public final MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode(this);
    public Screen f_91080_;
    public HitResult f_91077_;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ServerPlayer serverPlayer;

    private Minecraft(ServerPlayer player) {
        this.serverPlayer = player;
        this.f_91073_ = new ClientLevel((ServerLevel) player.f_19853_);
        this.f_91074_ = new LocalPlayer(f_91073_, player.m_36316_());
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Starts the client for a player of the server. */
    public static Minecraft start(ServerPlayer player) {
        instance = new Minecraft(player);
        syncFromServer();
        return instance;
    }

    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    // What the server sends each tick and after each packet: the open menu's changes (or its
    // closing once it is no longer valid), then the player's inventory, position and state.
    public static void syncFromServer() {
        Minecraft mc = instance;
        if (mc == null) {
            return;
        }
        ServerPlayer from = mc.serverPlayer;
        LocalPlayer to = mc.f_91074_;
        AbstractContainerMenu open = from.f_36096_;
        if (open != from.f_36095_) {
            if (open.m_6875_(from)) {
                open.m_38946_();
            } else {
                mc.closeContainer();
            }
        }
        Inventory inventory = from.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            to.m_150109_().m_6836_(i, inventory.m_8020_(i).m_41777_());
        }
        to.m_150109_().f_35977_ = inventory.f_35977_;
        to.m_6034_(from.m_20185_(), from.m_20186_(), from.m_20189_());
        to.m_146922_(from.getYRot());
        to.m_146926_(from.getXRot());
        to.m_5616_(from.getYHeadRot());
        to.setShiftKeyDown(from.m_6144_());
        to.m_6858_(from.isSprinting());
        to.m_150110_().f_35937_ = from.m_150110_().f_35937_;
        to.m_36324_().setFoodLevel(from.m_36324_().m_38702_());
        to.m_36324_().setSaturationLevel(from.m_36324_().getSaturationLevel());
    }

    // The old screen is removed; a new one releases all keys and is initialised at the window size.
    public void m_91152_(Screen screen) {
        if (f_91080_ != null && f_91080_ != screen) {
            f_91080_.removed();
        }
        f_91080_ = screen;
        if (screen != null) {
            for (KeyMapping key : f_91066_.f_92059_) {
                key.release();
            }
            screen.init(this, WINDOW_WIDTH, WINDOW_HEIGHT);
        }
    }

    /** Closes the open menu on both sides, as the client's close packet and the server's do. */
    public void closeContainer() {
        if (serverPlayer.f_36096_ != serverPlayer.f_36095_) {
            serverPlayer.f_36096_.m_6877_(serverPlayer);
            serverPlayer.f_36096_ = serverPlayer.f_36095_;
        }
        f_91074_.f_36096_ = f_91074_.f_36095_;
        m_91152_(null);
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public void pressKey(int glfwKey) {
        press(InputConstants.Type.KEYSYM, glfwKey, true);
    }

    public void releaseKey(int glfwKey) {
        press(InputConstants.Type.KEYSYM, glfwKey, false);
    }

    public void pressMouse(int glfwButton) {
        press(InputConstants.Type.MOUSE, glfwButton, true);
    }

    public void releaseMouse(int glfwButton) {
        press(InputConstants.Type.MOUSE, glfwButton, false);
    }

    /** A typed character (the window's char input) goes to the open screen. */
    public void typeChar(char c) {
        if (f_91080_ != null) {
            f_91080_.charTyped(c);
        }
    }

    // Escape closes an open screen. A press clicks one binding of the key whose context and
    // modifier are active (one with a modifier before one without); every binding of the key
    // follows its held state.
    private void press(InputConstants.Type type, int code, boolean down) {
        if (type == InputConstants.Type.KEYSYM) {
            InputConstants.setKeyDown(code, down);
        }
        if (down && f_91080_ != null && type == InputConstants.Type.KEYSYM && code == GLFW.GLFW_KEY_ESCAPE) {
            f_91080_.m_7379_();
            return;
        }
        if (down && f_91080_ != null && type == InputConstants.Type.KEYSYM && f_91080_.keyPressed(code)) {
            return;
        }
        KeyMapping clicked = null;
        for (KeyMapping key : f_91066_.f_92059_) {
            if (key.matches(type, code)) {
                key.m_7249_(down);
                if (down && key.isConflictContextAndModifierActive() && (clicked == null || !clicked.hasModifier() && key.hasModifier())) {
                    clicked = key;
                }
            }
        }
        if (clicked != null) {
            clicked.click();
        }
    }

    // One client tick: fresh state from the server, ClientTickEvent START, the screen's tick, the
    // looked-at block, attack and use, ClientTickEvent END, the movement input, and the player's
    // rotation sent back to the server.
    public void tick() {
        syncFromServer();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) {
            f_91080_.tick();
        }
        pick();
        if (f_91080_ == null) {
            handleAttack();
            handleUse();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        updateInput();
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(f_91074_, f_91074_.input));
        walk();
        serverPlayer.m_146922_(f_91074_.getYRot());
        serverPlayer.m_146926_(f_91074_.getXRot());
        serverPlayer.m_5616_(f_91074_.getYHeadRot());
        serverPlayer.m_6858_(f_91074_.isSprinting());
    }

    /** One frame: the level render stage event, then the open screen (drawing itself is a no-op). */
    public void render(float partialTick) {
        Camera camera = new Camera(f_91074_.m_20299_(partialTick));
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(), camera, partialTick));
        if (f_91080_ != null) {
            f_91080_.m_6305_(new PoseStack(), 0, 0, partialTick);
        }
    }

    // Steps along the look from the eyes up to the reach; the first block that is not air or a
    // liquid is hit on the face the ray entered through.
    private void pick() {
        Vec3 eye = f_91074_.m_20299_(1.0F);
        Vec3 look = f_91074_.m_20154_();
        double reach = f_91074_.m_150110_().f_35937_ ? 5.0D : 4.5D;
        BlockPos previous = null;
        for (double d = 0.0D; d <= reach; d += 0.01D) {
            Vec3 point = eye.m_82520_(look.f_82479_ * d, look.f_82480_ * d, look.f_82481_ * d);
            BlockPos pos = new BlockPos((int) Math.floor(point.f_82479_), (int) Math.floor(point.f_82480_), (int) Math.floor(point.f_82481_));
            if (pos.equals(previous)) {
                continue;
            }
            BlockState state = f_91073_.m_8055_(pos);
            if (!state.m_60795_() && !(state.m_60734_() instanceof LiquidBlock)) {
                Direction side = previous == null ? nearest(look).m_122424_() : face(previous, pos);
                f_91077_ = new BlockHitResult(point, side, pos, previous == null);
                return;
            }
            previous = pos;
        }
        Vec3 end = eye.m_82520_(look.f_82479_ * reach, look.f_82480_ * reach, look.f_82481_ * reach);
        f_91077_ = BlockHitResult.miss(end, nearest(look), new BlockPos((int) Math.floor(end.f_82479_), (int) Math.floor(end.f_82480_), (int) Math.floor(end.f_82481_)));
    }

    private static Direction face(BlockPos from, BlockPos hit) {
        int dx = Integer.signum(from.m_123341_() - hit.m_123341_());
        int dy = Integer.signum(from.m_123342_() - hit.m_123342_());
        int dz = Integer.signum(from.m_123343_() - hit.m_123343_());
        for (Direction direction : Direction.values()) {
            if (dx != 0 ? direction.getStepX() == dx : dy != 0 ? direction.getStepY() == dy : direction.getStepZ() == dz) {
                return direction;
            }
        }
        return Direction.UP;
    }

    private static Direction nearest(Vec3 v) {
        double ax = Math.abs(v.f_82479_);
        double ay = Math.abs(v.f_82480_);
        double az = Math.abs(v.f_82481_);
        if (ax >= ay && ax >= az) {
            return v.f_82479_ >= 0 ? Direction.EAST : Direction.WEST;
        }
        if (ay >= az) {
            return v.f_82480_ >= 0 ? Direction.UP : Direction.DOWN;
        }
        return v.f_82481_ >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // A click, or the attack key held on a block, fires the attack interaction; unless cancelled,
    // the looked-at block is broken by the server player (at once: no break progress).
    private void handleAttack() {
        KeyMapping attack = f_91066_.f_92096_;
        boolean clicked = false;
        while (attack.m_90859_()) {
            clicked = true;
        }
        BlockHitResult block = f_91077_ instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK ? hit : null;
        if (!clicked && !(attack.m_90857_() && block != null)) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, attack, InteractionHand.MAIN_HAND))) {
            return;
        }
        if (block != null) {
            serverPlayer.breakBlock(block.m_82425_());
            syncFromServer();
        }
    }

    // Each use click fires the use interaction; unless cancelled, the server player uses the held
    // item on the looked-at block, or in the air with each hand in turn.
    private void handleUse() {
        while (f_91066_.keyUse.m_90859_()) {
            for (InteractionHand hand : InteractionHand.values()) {
                if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, f_91066_.keyUse, hand))) {
                    break;
                }
                if (f_91077_ instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
                    serverPlayer.useItemOn(hit.m_82425_(), hit.getDirection());
                    break;
                }
                if (serverPlayer.useItem(hand).consumesAction()) {
                    break;
                }
            }
            syncFromServer();
        }
    }

    // The player walks by the input's impulses turned by its yaw, at walking speed (no gravity,
    // jumping or momentum); each axis stops at a block of solid material. The client sends its
    // new position to the server.
    private void walk() {
        Input input = f_91074_.input;
        double yaw = Math.toRadians(f_91074_.getYRot());
        double dx = (input.f_108566_ * Math.cos(yaw) - input.f_108567_ * Math.sin(yaw)) * WALK_SPEED;
        double dz = (input.f_108567_ * Math.cos(yaw) + input.f_108566_ * Math.sin(yaw)) * WALK_SPEED;
        if (dx == 0.0D && dz == 0.0D) {
            return;
        }
        AABB box = f_91074_.m_20191_();
        if (!free(box, dx, 0.0D)) {
            dx = 0.0D;
        }
        if (!free(box, dx, dz)) {
            dz = 0.0D;
        }
        f_91074_.m_6034_(f_91074_.m_20185_() + dx, f_91074_.m_20186_(), f_91074_.m_20189_() + dz);
        serverPlayer.m_6034_(f_91074_.m_20185_(), f_91074_.m_20186_(), f_91074_.m_20189_());
    }

    // Whether the box moved by dx, dz overlaps no block of solid material.
    private boolean free(AABB box, double dx, double dz) {
        for (int x = (int) Math.floor(box.f_82288_ + dx); x < box.f_82291_ + dx; x++) {
            for (int y = (int) Math.floor(box.f_82289_); y < box.f_82292_; y++) {
                for (int z = (int) Math.floor(box.f_82290_ + dz); z < box.f_82293_ + dz; z++) {
                    if (f_91073_.m_8055_(new BlockPos(x, y, z)).m_60767_().isSolid()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // The movement keys (while no screen is open); sneaking slows to 30%.
    private void updateInput() {
        Input input = f_91074_.input;
        Options o = f_91066_;
        input.f_108568_ = o.keyUp.m_90857_();
        input.f_108569_ = o.keyDown.m_90857_();
        input.f_108570_ = o.keyLeft.m_90857_();
        input.f_108571_ = o.keyRight.m_90857_();
        float slow = f_91074_.m_6144_() ? 0.3F : 1.0F;
        input.f_108567_ = (input.f_108568_ == input.f_108569_ ? 0.0F : input.f_108568_ ? 1.0F : -1.0F) * slow;
        input.f_108566_ = (input.f_108570_ == input.f_108571_ ? 0.0F : input.f_108570_ ? 1.0F : -1.0F) * slow;
    }
}
