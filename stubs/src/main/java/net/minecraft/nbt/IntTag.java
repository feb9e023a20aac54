// Stand-in for Minecraft's IntTag (host stub, not the real game).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag implements Tag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    public static IntTag m_128679_(int data) {
        return new IntTag(data);
    }

    public int m_7047_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return TAG_INT;
    }

    @Override
    public IntTag m_6426_() {
        return this;
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        output.writeInt(data);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntTag tag && data == tag.data;
    }

    @Override
    public int hashCode() {
        return data;
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
