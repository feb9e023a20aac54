// Stand-in for Minecraft's StringTag (host stub, not the real game).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    public static StringTag m_129297_(String data) {
        return new StringTag(data);
    }

    @Override
    public byte m_7060_() {
        return TAG_STRING;
    }

    @Override
    public StringTag m_6426_() {
        return this;
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        output.writeUTF(data);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringTag tag && data.equals(tag.data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        // Always uses double quotes; Minecraft's StringTag uses single quotes when a double quote
        // comes first in the text.
        return "\"" + data.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
