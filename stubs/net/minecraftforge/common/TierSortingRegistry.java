// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.common;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Tier;

/** The stand-in neither ranks tiers nor looks them up by name: registering hands the tier back. */
public class TierSortingRegistry {
    public static Tier registerTier(Tier tier, ResourceLocation name, List<Object> after, List<Object> before) {
        return tier;
    }
}
