// Stand-in for Minecraft's NBT Tag (host stub, not the real game).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    /** getId */
    byte m_7060_();

    /** copy */
    Tag m_6426_();

    /** write: the payload in NBT's binary form. */
    void m_6434_(DataOutput output) throws IOException;
}
