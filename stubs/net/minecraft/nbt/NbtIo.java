// Stand-in for Minecraft's NbtIo: reads and writes NBT in its binary form (optionally gzipped).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    static Tag readPayload(byte type, DataInput in) throws IOException {
        switch (type) {
            case Tag.TAG_END: return EndTag.INSTANCE;
            case Tag.TAG_BYTE: return ByteTag.read(in);
            case Tag.TAG_SHORT: return ShortTag.read(in);
            case Tag.TAG_INT: return IntTag.read(in);
            case Tag.TAG_LONG: return LongTag.read(in);
            case Tag.TAG_FLOAT: return FloatTag.read(in);
            case Tag.TAG_DOUBLE: return DoubleTag.read(in);
            case Tag.TAG_BYTE_ARRAY: return ByteArrayTag.read(in);
            case Tag.TAG_STRING: return StringTag.read(in);
            case Tag.TAG_LIST: return ListTag.read(in);
            case Tag.TAG_COMPOUND: return CompoundTag.read(in);
            case Tag.TAG_INT_ARRAY: return IntArrayTag.read(in);
            case Tag.TAG_LONG_ARRAY: return LongArrayTag.read(in);
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }

    /** Type byte, then (unless end) an empty name and the payload. A null tag is written as end. */
    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        if (tag == null) tag = EndTag.INSTANCE;
        out.writeByte(tag.getId());
        if (tag.getId() != Tag.TAG_END) {
            out.writeUTF("");
            tag.write(out);
        }
    }

    public static Tag readAnyTag(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type == Tag.TAG_END) return EndTag.INSTANCE;
        in.readUTF();
        return readPayload(type, in);
    }

    /**
     * Ignores the accounter, so no size or depth limit is checked. Minecraft's NbtIo counts each
     * read against the accounter and fails once the quota or depth limit is passed.
     */
    public static Tag readAnyTag(DataInput in, NbtAccounter accounter) throws IOException {
        return readAnyTag(in);
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        writeAnyTag(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        Tag t = readAnyTag(in);
        if (t instanceof CompoundTag c) return c;
        throw new IOException("Root tag must be a named compound tag");
    }

    /**
     * Like the readAnyTag overload above, this ignores the accounter and applies no limit.
     */
    public static CompoundTag read(DataInput in, NbtAccounter accounter) throws IOException {
        return read(in);
    }

    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)));
        write(tag, dos);
        dos.flush();
        dos.close();
    }

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        if (path.getParent() != null) Files.createDirectories(path.getParent());
        try (OutputStream os = Files.newOutputStream(path)) {
            writeCompressed(tag, os);
        }
    }

    /**
     * Ignores the accounter as well, so a large or deeply nested compressed file is read without
     * any limit.
     */
    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        try (DataInputStream dis = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))) {
            return read(dis);
        }
    }

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (InputStream is = Files.newInputStream(path)) {
            return readCompressed(is, accounter);
        }
    }

    public static void write(CompoundTag tag, Path path) throws IOException {
        if (path.getParent() != null) Files.createDirectories(path.getParent());
        try (DataOutputStream dos = new DataOutputStream(Files.newOutputStream(path))) {
            write(tag, dos);
        }
    }

    public static CompoundTag read(Path path) throws IOException {
        if (!Files.exists(path)) return null;
        try (DataInputStream dis = new DataInputStream(Files.newInputStream(path))) {
            return read(dis);
        }
    }
}
