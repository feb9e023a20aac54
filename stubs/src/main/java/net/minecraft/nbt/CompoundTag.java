// Stand-in for Minecraft's CompoundTag (host stub, not the real game).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /** put: returns the tag it replaced. */
    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, ByteTag.m_128273_(value));
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public int m_128440_() {
        return tags.size();
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** getCompound: the compound under key, or a new empty one. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** getList: the list under key when its elements have the given type (or it is empty), else an empty one. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).m_7060_() == type)) {
            return list;
        }
        return new ListTag();
    }

    @Override
    public byte m_7060_() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
        return copy;
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            output.writeByte(entry.getValue().m_7060_());
            output.writeUTF(entry.getKey());
            entry.getValue().m_6434_(output);
        }
        output.writeByte(0);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        tags.forEach((key, tag) -> out.append(out.length() > 1 ? "," : "").append(key).append(':').append(tag));
        return out.append('}').toString();
    }
}
