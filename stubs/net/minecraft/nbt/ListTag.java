// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of NBT values of one type (the type of the values added). */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte elementType;

    @Override
    public byte getId() { return 9; }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        copy.elementType = elementType;
        list.forEach(t -> copy.list.add(t.copy()));
        return copy;
    }

    public int getElementType() { return elementType; }

    public CompoundTag m_128728_(int i) {
        return list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public void add(int i, Tag tag) {
        elementType = tag.getId();
        list.add(i, tag);
    }

    @Override
    public int size() { return list.size(); }
}
