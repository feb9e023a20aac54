// Stand-in for Minecraft's ListTag (host stub, not the real game).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Accepts elements of mixed tag types; Minecraft's ListTag throws UnsupportedOperationException
 * when an added or set tag's type differs from its elements' type.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    /** getCompound: the element as a compound, or an empty one. */
    public CompoundTag m_128728_(int index) {
        return index < list.size() && list.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.add(tag.m_6426_());
        }
        return copy;
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        output.writeByte(list.isEmpty() ? 0 : list.get(0).m_7060_());
        output.writeInt(list.size());
        for (Tag tag : list) {
            tag.m_6434_(output);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListTag tag && list.equals(tag.list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.toString().replace(", ", ",");
    }
}
