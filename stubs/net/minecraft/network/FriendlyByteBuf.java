// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with the game's wire helpers.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.IntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    /** Bytes and indices; shared when one buffer wraps another. */
    private static final class Store {
        byte[] data;
        int readerIndex;
        int writerIndex;

        Store(byte[] data, int writerIndex) {
            this.data = data;
            this.writerIndex = writerIndex;
        }
    }

    private final Store store;

    /**
     * Starts as a 64-byte heap array. Minecraft's FriendlyByteBuf has no such constructor and
     * always wraps a netty ByteBuf.
     */
    public FriendlyByteBuf() {
        this.store = new Store(new byte[64], 0);
    }

    /** A buffer holding the given bytes, ready to be read. */
    public FriendlyByteBuf(byte[] bytes) {
        this.store = new Store(Arrays.copyOf(bytes, Math.max(bytes.length, 1)), bytes.length);
    }

    /** A view over the same bytes and indices as the source buffer. */
    public FriendlyByteBuf(FriendlyByteBuf source) {
        this.store = source.store;
    }

    // ---- raw access ----

    private void ensureWritable(int n) {
        int need = store.writerIndex + n;
        if (need > store.data.length) {
            store.data = Arrays.copyOf(store.data, Math.max(need, store.data.length * 2));
        }
    }

    private void checkReadable(int n) {
        if (store.readerIndex + n > store.writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + store.readerIndex + ") + length(" + n
                    + ") exceeds writerIndex(" + store.writerIndex + ")");
        }
    }

    public int readerIndex() { return store.readerIndex; }
    public int writerIndex() { return store.writerIndex; }

    public FriendlyByteBuf readerIndex(int i) {
        // Nothing is bounds-checked here. Netty throws IndexOutOfBoundsException when the reader
        // index is negative or past the writer index.
        store.readerIndex = i;
        return this;
    }

    public FriendlyByteBuf writerIndex(int i) {
        // Nothing is bounds-checked here. Netty rejects a writer index below the reader index or
        // above the capacity.
        store.writerIndex = i;
        return this;
    }

    public int readableBytes() { return store.writerIndex - store.readerIndex; }
    public boolean isReadable() { return readableBytes() > 0; }

    public FriendlyByteBuf clear() {
        store.readerIndex = 0;
        store.writerIndex = 0;
        return this;
    }

    /** A copy of the readable bytes. */
    public byte[] toByteArray() {
        return Arrays.copyOfRange(store.data, store.readerIndex, store.writerIndex);
    }

    public byte[] array() {
        return store.data;
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        ensureWritable(bytes.length);
        System.arraycopy(bytes, 0, store.data, store.writerIndex, bytes.length);
        store.writerIndex += bytes.length;
        return this;
    }

    public FriendlyByteBuf readBytes(byte[] into) {
        checkReadable(into.length);
        System.arraycopy(store.data, store.readerIndex, into, 0, into.length);
        store.readerIndex += into.length;
        return this;
    }

    public byte[] readBytes(int n) {
        byte[] b = new byte[n];
        readBytes(b);
        return b;
    }

    // ---- primitives (big-endian, as netty) ----

    public FriendlyByteBuf writeByte(int v) {
        ensureWritable(1);
        store.data[store.writerIndex++] = (byte) v;
        return this;
    }

    public byte readByte() {
        checkReadable(1);
        return store.data[store.readerIndex++];
    }

    public short readUnsignedByte() {
        return (short) (readByte() & 0xFF);
    }

    public FriendlyByteBuf writeBoolean(boolean v) {
        return writeByte(v ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeShort(int v) {
        writeByte(v >>> 8);
        return writeByte(v);
    }

    public short readShort() {
        return (short) (((readByte() & 0xFF) << 8) | (readByte() & 0xFF));
    }

    public FriendlyByteBuf writeInt(int v) {
        writeByte(v >>> 24);
        writeByte(v >>> 16);
        writeByte(v >>> 8);
        return writeByte(v);
    }

    public int readInt() {
        return ((readByte() & 0xFF) << 24) | ((readByte() & 0xFF) << 16)
                | ((readByte() & 0xFF) << 8) | (readByte() & 0xFF);
    }

    public FriendlyByteBuf writeLong(long v) {
        writeInt((int) (v >>> 32));
        return writeInt((int) v);
    }

    public long readLong() {
        long hi = readInt() & 0xFFFFFFFFL;
        long lo = readInt() & 0xFFFFFFFFL;
        return (hi << 32) | lo;
    }

    public FriendlyByteBuf writeFloat(float v) {
        return writeInt(Float.floatToIntBits(v));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public FriendlyByteBuf writeDouble(double v) {
        return writeLong(Double.doubleToLongBits(v));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    // ---- variable-length numbers ----

    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }

    public int readVarInt() {
        int result = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            result |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 0x80) != 0);
        return result;
    }

    public FriendlyByteBuf writeVarLong(long v) {
        while ((v & ~0x7FL) != 0) {
            writeByte((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        return writeByte((int) v);
    }

    public long readVarLong() {
        long result = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            result |= (long) (b & 0x7F) << shift;
            shift += 7;
            if (shift > 70) throw new IllegalStateException("VarLong too big");
        } while ((b & 0x80) != 0);
        return result;
    }

    // ---- strings ----

    public FriendlyByteBuf writeUtf(String s) {
        return writeUtf(s, MAX_STRING_LENGTH);
    }

    /** Fails (as the game does) when the string is longer than maxLength characters. */
    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        if (s.length() > maxLength) {
            // Both length failures throw IllegalArgumentException here, where Minecraft throws
            // netty's EncoderException with the same kind of message.
            throw new IllegalArgumentException("String too big (was " + s.length()
                    + " characters, max " + maxLength + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (was " + bytes.length
                    + " bytes encoded, max " + maxLength * 3 + ")");
        }
        writeVarInt(bytes.length);
        return writeBytes(bytes);
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    /** Fails (as the game does) when the string read is longer than maxLength characters. */
    public String readUtf(int maxLength) {
        int len = readVarInt();
        if (len > maxLength * 3) {
            // These failures are IllegalStateException here, where Minecraft throws netty's
            // DecoderException.
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed ("
                    + len + " > " + maxLength * 3 + ")");
        }
        if (len < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero");
        String s = new String(readBytes(len), StandardCharsets.UTF_8);
        if (s.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed ("
                    + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    // ---- game values ----

    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }

    public UUID readUUID() {
        long hi = readLong();
        long lo = readLong();
        return new UUID(hi, lo);
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return writeUtf(id.toString());
    }

    public ResourceLocation readResourceLocation() {
        return ResourceLocation.parse(readUtf(MAX_STRING_LENGTH));
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeLong(pos.asLong());
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        return writeBytes(bytes);
    }

    public byte[] readByteArray() {
        return readBytes(readVarInt());
    }

    /** Writes a tag (or an end marker for null) in the binary NBT form. */
    public FriendlyByteBuf writeNbt(Tag tag) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            NbtIo.writeAnyTag(tag, new DataOutputStream(bos));
            return writeBytes(bos.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public CompoundTag readNbt() {
        Tag t = readNbtTag();
        // Any non-compound tag gives null, and no size limit is applied. Minecraft returns null
        // only for the end marker, throws DecoderException for other non-compound tags and caps
        // the read through an NbtAccounter.
        return t instanceof CompoundTag c ? c : null;
    }

    private Tag readNbtTag() {
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(store.data, store.readerIndex, readableBytes());
            int before = bis.available();
            Tag t = NbtIo.readAnyTag(new DataInputStream(bis));
            store.readerIndex += before - bis.available();
            return t;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- collections ----

    public <T> void writeCollection(Collection<T> values, StreamEncoder<? super FriendlyByteBuf, T> writer) {
        writeVarInt(values.size());
        for (T v : values) writer.encode(this, v);
    }

    public <T, C extends Collection<T>> C readCollection(IntFunction<C> factory,
                                                         StreamDecoder<? super FriendlyByteBuf, T> reader) {
        int n = readVarInt();
        C c = factory.apply(n);
        for (int i = 0; i < n; i++) c.add(reader.decode(this));
        return c;
    }

    public <T> List<T> readList(StreamDecoder<? super FriendlyByteBuf, T> reader) {
        return readCollection(ArrayList::new, reader);
    }

    public <K, V> void writeMap(Map<K, V> map, StreamEncoder<? super FriendlyByteBuf, K> keyWriter,
                                StreamEncoder<? super FriendlyByteBuf, V> valueWriter) {
        writeVarInt(map.size());
        map.forEach((k, v) -> {
            keyWriter.encode(this, k);
            valueWriter.encode(this, v);
        });
    }

    public <K, V> Map<K, V> readMap(StreamDecoder<? super FriendlyByteBuf, K> keyReader,
                                    StreamDecoder<? super FriendlyByteBuf, V> valueReader) {
        int n = readVarInt();
        Map<K, V> map = new HashMap<>();
        for (int i = 0; i < n; i++) {
            K k = keyReader.decode(this);
            map.put(k, valueReader.decode(this));
        }
        return map;
    }

    public <T> void writeOptional(Optional<T> value, StreamEncoder<? super FriendlyByteBuf, T> writer) {
        writeBoolean(value.isPresent());
        value.ifPresent(v -> writer.encode(this, v));
    }

    public <T> Optional<T> readOptional(StreamDecoder<? super FriendlyByteBuf, T> reader) {
        return readBoolean() ? Optional.of(reader.decode(this)) : Optional.empty();
    }

    public <T> void writeNullable(T value, StreamEncoder<? super FriendlyByteBuf, T> writer) {
        writeBoolean(value != null);
        if (value != null) writer.encode(this, value);
    }

    public <T> T readNullable(StreamDecoder<? super FriendlyByteBuf, T> reader) {
        return readBoolean() ? reader.decode(this) : null;
    }
}
