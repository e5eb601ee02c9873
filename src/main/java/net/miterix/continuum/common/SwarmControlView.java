package net.miterix.continuum.common;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * Everything a Swarm Control's screen shows, written to and read from the
 * network in one piece.
 *
 * Each {@link Candidate} is one body the control could be pointed at,
 * together with how much of its swarm and shell is already built.
 */
public record SwarmControlView(
        BlockPos control,
        ResourceLocation target,
        List<Candidate> candidates,
        String padName,
        boolean padFound,
        boolean online,
        long energyStored,
        long launchEnergy,
        int collectors,
        int segments,
        int rockets,
        int swarmInFlight,
        int shellInFlight,
        long powerNow,
        long powerDone,
        String unit,
        String note,
        float scale) {

    /**
     * One body the control can be pointed at: its id and display name, whether
     * it is a Penrose body, and how built its swarm and shell are against their
     * maximums.
     */
    public record Candidate(ResourceLocation body, String name, boolean penrose,
                            int swarm, int swarmMax, int shell, int shellMax) {}

    /** The candidate {@link SwarmControlView#target} points at, or null. */
    public Candidate current() {
        // Linear scan that returns the first candidate whose body equals the target. Returns null
        // when the target is not listed.
        for (Candidate candidate : candidates) {

            if (candidate.body().equals(target)) return candidate;

        }
        return null;
    }

    /**
     * Field order and string limits must match read() exactly. Any change on one side misaligns
     * every later field on the other.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeBlockPos(control);
        buf.writeResourceLocation(target);
        buf.writeVarInt(candidates.size());
        for (Candidate c : candidates) {

            buf.writeResourceLocation(c.body());
            // writeUtf rejects strings longer than the given maximum, so a name over 64 characters
            // fails the whole write.
            buf.writeUtf(c.name(), 64);
            buf.writeBoolean(c.penrose());
            buf.writeVarInt(c.swarm());
            buf.writeVarInt(c.swarmMax());
            buf.writeVarInt(c.shell());
            buf.writeVarInt(c.shellMax());

        }
        buf.writeUtf(padName, 256);
        buf.writeBoolean(padFound);
        buf.writeBoolean(online);
        buf.writeVarLong(energyStored);
        buf.writeVarLong(launchEnergy);
        buf.writeVarInt(collectors);
        buf.writeVarInt(segments);
        buf.writeVarInt(rockets);
        buf.writeVarInt(swarmInFlight);
        buf.writeVarInt(shellInFlight);
        buf.writeVarLong(powerNow);
        buf.writeVarLong(powerDone);
        buf.writeUtf(unit, 8);
        buf.writeUtf(note, 1024);
        buf.writeFloat(scale);
    }

    public static SwarmControlView read(FriendlyByteBuf buf) {
        BlockPos control = buf.readBlockPos();
        ResourceLocation target = buf.readResourceLocation();
        // The count is capped at 256 on read, so this loop runs at most 256 times whatever count
        // arrives.
        int size = Math.min(buf.readVarInt(), 256);
        List<Candidate> candidates = new ArrayList<>();
        for (int i = 0; i < size; i++) {

            // Java evaluates arguments left to right, so these reads run in the order write()
            // used: body, name, penrose, swarm, swarmMax, shell, shellMax.
            candidates.add(new Candidate(
                    buf.readResourceLocation(), buf.readUtf(64), buf.readBoolean(),
                    buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt()));

        }
        // Constructor arguments are also read left to right. They must stay in the order the
        // fields after the candidates were written.
        return new SwarmControlView(
                control, target, candidates,
                buf.readUtf(256), buf.readBoolean(), buf.readBoolean(),
                buf.readVarLong(), buf.readVarLong(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                buf.readVarInt(), buf.readVarInt(),
                buf.readVarLong(), buf.readVarLong(), buf.readUtf(8), buf.readUtf(1024), buf.readFloat());
    }
}
