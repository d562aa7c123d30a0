// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    @Override
    public byte getId() { return 3; }

    @Override
    public Tag copy() { return this; }
}
