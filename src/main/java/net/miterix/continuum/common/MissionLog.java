/*
 * Defines the team mission-log entry and its kinds, and converts an entry to and from a
 * CompoundTag for saving and a FriendlyByteBuf for the network. Both forms store the kind by its
 * enum position, so the constant order is part of the stored format.
 */
package net.miterix.continuum.common;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * Entries of a team's mission log, with their save and network forms.
 */
public final class MissionLog {
    public static final int LIMIT = 120;

    private MissionLog() {}

    /** What kind of event an entry records. */
    public enum Kind {
        /**
         * Saved and sent entries use these positions, so new kinds must go at the end; reordering
         * would change the kind of existing entries.
         */
        LAUNCH, LANDED, FAILED, STRANDED, RESCUED, LOST, COLLECTED, STATION, COMET, ANOMALY;

        /** Whether this line is something a player should look at. */
        public boolean problem() {
            return this == FAILED || this == STRANDED || this == LOST;
        }
    }

    public record Entry(long time, Kind kind, ResourceLocation body, String text) {
        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putLong("Time", time);
            tag.putByte("Kind", (byte) kind.ordinal());
            tag.putString("Body", body.toString());
            tag.putString("Text", text);
            return tag;
        }

        public static Entry load(CompoundTag tag) {
            // Out-of-range bytes are clamped rather than rejected; for example, 12 reads as
            // ANOMALY (index 9) and a negative byte reads as LAUNCH.
            int index = Math.max(0, Math.min(tag.getByte("Kind"), Kind.values().length - 1));
            return new Entry(tag.getLong("Time"), Kind.values()[index],
                    ResourceLocation.parse(tag.getString("Body")), tag.getString("Text"));
        }

        public void write(FriendlyByteBuf buf) {
            buf.writeLong(time);
            buf.writeByte(kind.ordinal());
            buf.writeResourceLocation(body);
            // Reading and writing must use the same 1024 length limit for the text.
            buf.writeUtf(text, 1024);
        }

        public static Entry read(FriendlyByteBuf buf) {
            long time = buf.readLong();
            int index = Math.max(0, Math.min(buf.readByte(), Kind.values().length - 1));
            return new Entry(time, Kind.values()[index], buf.readResourceLocation(), buf.readUtf(1024));
        }
    }
}
