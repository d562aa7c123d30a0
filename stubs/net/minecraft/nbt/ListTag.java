// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of NBT values that all have the same type. */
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
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    private void checkType(Tag tag, boolean onlyElement) {
        if (elementType != 0 && tag.getId() != elementType && !onlyElement) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + elementType);
        }
        elementType = tag.getId();
    }

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public Tag set(int i, Tag tag) {
        checkType(tag, list.size() == 1);
        return list.set(i, tag);
    }

    @Override
    public void add(int i, Tag tag) {
        checkType(tag, list.isEmpty());
        list.add(i, tag);
    }

    @Override
    public Tag remove(int i) {
        Tag old = list.remove(i);
        if (list.isEmpty()) {
            elementType = 0;
        }
        return old;
    }

    @Override
    public int size() { return list.size(); }
}
