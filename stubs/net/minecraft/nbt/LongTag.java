// Stand-in for Minecraft's LongTag: an NBT long.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    LongTag(long data) {
        this.data = data;
    }

    public static LongTag valueOf(long data) {
        // Always builds a new tag, where the game reuses cached instances for small values.
        return new LongTag(data);
    }

    static LongTag read(DataInput in) throws IOException {
        return new LongTag(in.readLong());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeLong(data);
    }

    @Override
    public byte getId() {
        return TAG_LONG;
    }

    @Override
    public LongTag copy() {
        return this;
    }

    @Override public Number getAsNumber() { return data; }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongTag other && other.data == data;
    }

    @Override
    public int hashCode() {
        // Hashes the value converted to double, unlike the game's LongTag, which folds the long's
        // own high and low halves.
        return Double.hashCode(data);
    }

    @Override
    public String toString() {
        return data + "L";
    }
}
