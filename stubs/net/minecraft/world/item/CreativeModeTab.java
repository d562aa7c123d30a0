// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.item;

/** Creative tabs are not shown in the stand-in. */
public class CreativeModeTab {
    public static final CreativeModeTab f_40750_ = new CreativeModeTab();
    public static final CreativeModeTab f_40756_ = new CreativeModeTab();
}
