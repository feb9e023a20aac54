// Stand-in for Minecraft's NbtIo (host stub, not the real game): gzipped binary NBT of the tag types above.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    /** readCompressed */
    public static CompoundTag m_128939_(InputStream stream) throws IOException {
        DataInputStream input = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)));
        if (input.readByte() != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a named compound tag");
        }
        input.readUTF();
        return (CompoundTag) read(Tag.TAG_COMPOUND, input);
    }

    /** writeCompressed */
    public static void m_128947_(CompoundTag tag, OutputStream stream) throws IOException {
        DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)));
        output.writeByte(Tag.TAG_COMPOUND);
        output.writeUTF("");
        tag.m_6434_(output);
        output.close();
    }

    private static Tag read(byte type, DataInput input) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE:
                return ByteTag.m_128266_(input.readByte());
            case Tag.TAG_STRING:
                return StringTag.m_129297_(input.readUTF());
            case Tag.TAG_LIST: {
                byte elementType = input.readByte();
                int size = input.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(read(elementType, input));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte t = input.readByte(); t != 0; t = input.readByte()) {
                    String key = input.readUTF();
                    compound.m_128365_(key, read(t, input));
                }
                return compound;
            }
            default:
                // Only byte, string, list and compound payloads are read here, and any other type
                // id fails; Minecraft's NbtIo reads every NBT type.
                throw new IOException("Unsupported tag type " + type);
        }
    }
}
