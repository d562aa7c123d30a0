// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named NBT values. Getters of a missing or other-typed key answer 0/false/""/a new unstored tag. */
public class CompoundTag implements Tag {
    /**
     * A LinkedHashMap keeps keys in insertion order, unlike the game's HashMap.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() { return 10; }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    /** contains with type. */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        // Type 99, which the game takes as any number type, matches nothing here.
        return tag != null && tag.getId() == type;
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }

    public void m_128473_(String key) { tags.remove(key); }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) {
            return list;
        }
        return new ListTag();
    }

    private Number number(String key) {
        Tag tag = tags.get(key);
        if (tag instanceof ByteTag b) return b.value();
        if (tag instanceof IntTag i) return i.value();
        if (tag instanceof LongTag l) return l.value();
        return 0;
    }

    public void m_128344_(String key, byte value) { tags.put(key, new ByteTag(value)); }

    public byte m_128445_(String key) { return number(key).byteValue(); }

    public void m_128379_(String key, boolean value) { m_128344_(key, (byte) (value ? 1 : 0)); }

    public boolean m_128471_(String key) { return m_128445_(key) != 0; }

    public void m_128405_(String key, int value) { tags.put(key, new IntTag(value)); }

    public int m_128451_(String key) { return number(key).intValue(); }

    public void m_128356_(String key, long value) { tags.put(key, new LongTag(value)); }

    public long m_128454_(String key) { return number(key).longValue(); }

    public void m_128359_(String key, String value) { tags.put(key, new StringTag(value)); }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }
}
