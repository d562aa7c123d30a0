/*
 * Loads the mod, prints what it registered under its namespace, then plays one pickaxe break from
 * start to finish and prints the outcome. The order of calls matters. Mods are loaded before any
 * registry or channel is read. The server is started before a player is added. The client is
 * started for that player before its key mappings or input are used. area() is called twice, so
 * placing and counting walk the same 210 positions. print() narrows each registry to MOD_ID. The
 * server is stopped only after the player is removed.
 */
package example;

import com.garlelin.astraldragonpickaxe.network.ModNetwork;
import com.garlelin.astraldragonpickaxe.registry.ModItems;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.lwjgl.glfw.GLFW;

/**
 * Starts the mod on the stand-in host the way the game does (a client with an integrated server)
 * and lets one player break a block of a small stone area with the pickaxe. Only the host's part is
 * done here; what happens to the block is the mod's work.
 */
public final class Example {
    /**
     * Used as the namespace filter for registry keys and as the prefix for key mapping names; the
     * prefix has no trailing dot, so a mapping name only has to begin with it.
     */
    private static final String MOD_ID = "astraldragonpickaxe";

    public static void main(String[] args) throws IOException {
        ModLoader.loadMods();
        System.out.println("Registered for " + MOD_ID + ":");
        print("blocks", ForgeRegistries.BLOCKS);
        print("items", ForgeRegistries.ITEMS);
        print("menu types", ForgeRegistries.MENU_TYPES);
        print("recipe serializers", ForgeRegistries.RECIPE_SERIALIZERS);
        // Lists the channel's message classes by simple name, in the order getMessageTypes returns
        // them; unlike the registry lists, this one is not sorted.
        System.out.println("  packets: " + ModNetwork.CHANNEL.getMessageTypes().stream().map(Class::getSimpleName).toList());

        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerPlayer player = server.addPlayer("Dev");
        Minecraft client = Minecraft.start(player);
        List<String> keys = new ArrayList<>();
        for (KeyMapping key : client.f_91066_.f_92059_) {
            if (key.m_90860_().startsWith("key." + MOD_ID)) {
                keys.add(key.m_90860_());
            }
        }
        System.out.println("  key mappings: " + keys);
        // apply(null) builds the config screen with no parent screen, and only its class name is
        // printed.
        System.out.println("  config screen: " + MinecraftForge.getConfigScreenFactory().apply(null).getClass().getSimpleName());

        Path configDir = FMLPaths.CONFIGDIR.get();
        System.out.println("Config files in " + configDir + ":");
        // Try-with-resources closes the walk's open directory handles. Sorting gives a stable
        // listing, and each path is printed relative to the config directory.
        try (Stream<Path> files = Files.walk(configDir)) {
            files.filter(Files::isRegularFile).sorted().forEach(f -> System.out.println("  " + configDir.relativize(f)));
        }

        // A stone room 7 wide, 5 high and 6 deep in front of the player, who looks south into it.
        ServerLevel level = server.overworld();
        // Covers every one of the 7 × 5 × 6 = 210 positions, in the x, then y, then z order that
        // area() builds.
        for (BlockPos pos : area()) {
            level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        }
        ItemStack pickaxe = new ItemStack(ModItems.ASTRAL_DRAGON_PICKAXE.get());
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, pickaxe);
        player.m_146922_(0.0F);
        player.m_146926_(0.0F);

        // One client tick runs before the hit result is read. The cast expects a BlockHitResult
        // and throws ClassCastException if the field holds any other kind.
        client.tick();
        System.out.println("The player breaks " + ((net.minecraft.world.phys.BlockHitResult) client.f_91077_).m_82425_() + " with the pickaxe.");
        // The button is held over exactly one client tick: pressed, one tick, then released.
        client.pressMouse(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        client.tick();
        client.releaseMouse(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // Forty server ticks after the click let anything the mod does on later ticks finish
        // before the counts below are taken.
        for (int i = 0; i < 40; i++) {
            server.tick();
        }

        // Counted over the whole area, not only the targeted position.
        long removed = area().stream().filter(pos -> level.m_8055_(pos).m_60795_()).count();
        System.out.println("Blocks removed: " + removed);
        System.out.println("Items gained:");
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            // Skips empty stacks and, by reference, the pickaxe stack put into the inventory
            // above; every other stack is reported as gained.
            if (!stack.m_41619_() && stack != pickaxe) {
                System.out.println("  " + stack.m_41613_() + " x " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
            }
        }
        System.out.println("The pickaxe's tooltip:");
        List<Component> tooltip = new ArrayList<>();
        // The anonymous TooltipFlag overrides nothing, so the interface's defaults decide the
        // flag; each line is printed as a plain string.
        pickaxe.m_41720_().m_7373_(pickaxe, level, tooltip, new TooltipFlag() { });
        tooltip.forEach(line -> System.out.println("  " + line.getString()));
        player.messages.forEach(line -> System.out.println("Message: " + line.getString()));
        server.removePlayer(player);
        server.stop();
    }

    /**
     * Builds x -3..3, y 63..67 and z 1..6 in nested order and returns a new list on each call, so
     * a caller may keep or change it.
     */
    private static List<BlockPos> area() {
        List<BlockPos> positions = new ArrayList<>();
        for (int x = -3; x <= 3; x++) {
            for (int y = 63; y <= 67; y++) {
                for (int z = 1; z <= 6; z++) {
                    positions.add(new BlockPos(x, y, z));
                }
            }
        }
        return positions;
    }

    private static void print(String what, IForgeRegistry<?> registry) {
        // Keeps the keys whose m_135827_() equals MOD_ID and sorts their string forms, so the
        // output does not depend on registry order.
        System.out.println("  " + what + ": " + registry.getKeys().stream()
                .filter(id -> id.m_135827_().equals(MOD_ID)).map(Object::toString).sorted().toList());
    }
}
