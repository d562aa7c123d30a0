// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.nbt;

/** An NBT value. Type ids: 1 byte, 3 int, 4 long, 8 string, 9 list, 10 compound. */
public interface Tag {
    byte getId();

    /** A deep copy. */
    Tag copy();
}
