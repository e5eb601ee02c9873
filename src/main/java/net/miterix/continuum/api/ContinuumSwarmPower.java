package net.miterix.continuum.api;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.miterix.continuum.common.Swarms;

/**
 * Per-team swarm power that mods can read cheaply. Devices register a {@link Sink} to receive
 * that power.
 *
 * <p>The registry is safe to read and write from any thread.
 */
public final class ContinuumSwarmPower {

    private static final Map<UUID, Set<Sink>> SINKS = new ConcurrentHashMap<>();

    private ContinuumSwarmPower() {}

    /** A consumer of swarm power. Returns the amount actually used. */
    @FunctionalInterface
    public interface Sink {
        /** @return power consumed from this offer */
        long accept(long ppt);
    }

    /** Registers a device's power sink for a team. */
    public static void register(UUID team, Sink sink) {
        // One concurrent set per team. Registering the same sink twice keeps a single entry.
        SINKS.compute(team, (k, set) -> {
            Set<Sink> s = set == null ? ConcurrentHashMap.newKeySet() : set;
            s.add(sink);
            return s;
        });
    }

    /** Unregisters a device's power sink. */
    public static void unregister(UUID team, Sink sink) {
        // A null team is ignored here, while register with a null team throws, since
        // ConcurrentHashMap rejects null keys.
        if (team == null) return;
        SINKS.computeIfPresent(team, (k, set) -> {
            set.remove(sink);
            // Empty teams are dropped so teams() lists only teams that still have sinks.
            return set.isEmpty() ? null : set;
        });
    }

    /** The team's current swarm output per tick. */
    public static long outputPerTick(MinecraftServer server, UUID team) {
        return Swarms.powerPerTick(server, team);
    }

    /** Teams with at least one registered sink (live view). */
    public static Set<UUID> teams() {
        return SINKS.keySet();
    }

    /** The sinks registered for the provided team (live view). */
    public static Set<Sink> sinks(UUID team) {
        Set<Sink> set = SINKS.get(team);
        // A team without sinks gets an immutable empty set, which is not a live view and cannot be
        // added to.
        return set == null ? Set.of() : set;
    }
}
