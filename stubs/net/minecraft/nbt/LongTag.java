// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.nbt;

public record LongTag(long value) implements Tag {
    @Override
    public byte getId() { return 4; }

    @Override
    public Tag copy() { return this; }
}
