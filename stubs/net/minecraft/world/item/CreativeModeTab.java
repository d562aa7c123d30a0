// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.item;

public class CreativeModeTab {
    public static final CreativeModeTab f_40750_ = new CreativeModeTab("decorations");
    public static final CreativeModeTab f_40756_ = new CreativeModeTab("tools");

    private final String label;

    private CreativeModeTab(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
