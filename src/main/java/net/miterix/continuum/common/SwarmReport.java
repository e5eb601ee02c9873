package net.miterix.continuum.common;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.miterix.continuum.machine.PadTiers;

/**
 * What a machine's report screen shows: the energy it holds, alongside what
 * its team's swarms gather. Written to and read from the network in one piece.
 *
 * @param stored        the energy it is holding right now
 * @param capacity      the most it can hold
 * @param maxOut        the most it may put out
 * @param teamPerTick   what its team's swarms bring in, per tick
 */
public record SwarmReport(
        String title,
        String unit,
        long stored,
        long capacity,
        long maxOut,
        long teamPerTick,
        String note,
        List<Swarms.Entry> entries) {

    /** Builds a report with the swarm entries of the given team. */
    public static SwarmReport build(MinecraftServer server, UUID team, String title,
                                    long stored, long capacity, long maxOut, String note) {
        // teamPerTick is totalled from the same entries that are sent, so the total and the list
        // always agree.
        List<Swarms.Entry> entries = Swarms.entries(server, team);
        // The unit is written with an 8-character limit, so a longer unit from PadTiers makes
        // write() fail.
        return new SwarmReport(title, PadTiers.energyUnit(), stored, capacity,
                maxOut, Swarms.total(entries), note, entries);
    }

    /**
     * Field order and string limits must match read() exactly, or every later field is misread.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeUtf(title, 256);
        buf.writeUtf(unit, 8);
        buf.writeVarLong(stored);
        buf.writeVarLong(capacity);
        buf.writeVarLong(maxOut);
        buf.writeVarLong(teamPerTick);
        buf.writeUtf(note, 1024);
        buf.writeVarInt(entries.size());
        for (Swarms.Entry entry : entries) {
            buf.writeResourceLocation(entry.body());
            buf.writeUtf(entry.name(), 64);
            buf.writeBoolean(entry.shell());
            buf.writeVarInt(entry.level());
            buf.writeVarInt(entry.max());
            buf.writeVarLong(entry.perTick());
        }
    }

    public static SwarmReport read(FriendlyByteBuf buf) {
        String title = buf.readUtf(256);
        String unit = buf.readUtf(8);
        long stored = buf.readVarLong();
        long capacity = buf.readVarLong();
        long maxOut = buf.readVarLong();
        long teamPerTick = buf.readVarLong();
        String note = buf.readUtf(1024);
        int count = buf.readVarInt();
        List<Swarms.Entry> entries = new ArrayList<>();
        // The count is read straight from the buffer and used as the loop bound.
        for (int i = 0; i < count; i++) {
            ResourceLocation body = buf.readResourceLocation();
            // The body is read first. The remaining arguments are evaluated left to right,
            // matching the write order of name, shell, level, max, perTick.
            entries.add(new Swarms.Entry(
                    body, buf.readUtf(64), buf.readBoolean(),
                    buf.readVarInt(), buf.readVarInt(), buf.readVarLong()));
        }
        return new SwarmReport(title, unit, stored, capacity, maxOut, teamPerTick, note, entries);
    }
}
