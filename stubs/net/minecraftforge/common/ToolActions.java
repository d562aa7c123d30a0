// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.common;

import java.util.Set;

/** The actions of each vanilla tool kind (axe: dig, strip, scrape, wax off; shovel: dig, flatten; sword: dig, sweep). */
public class ToolActions {
    public static final Set<ToolAction> DEFAULT_AXE_ACTIONS = Set.of(new ToolAction(), new ToolAction(), new ToolAction(), new ToolAction());
    public static final Set<ToolAction> DEFAULT_PICKAXE_ACTIONS = Set.of(new ToolAction());
    public static final Set<ToolAction> DEFAULT_SHOVEL_ACTIONS = Set.of(new ToolAction(), new ToolAction());
    public static final Set<ToolAction> DEFAULT_SWORD_ACTIONS = Set.of(new ToolAction(), new ToolAction());
}
