package net.miterix.continuum.data;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * The loaded systems and bodies: the server's authority, and the client's synced copy.
 * <p>
 * One static store, shared by both sides. The server fills it from the data packs (plus the
 * generated galaxy and tuning patches) on every reload and sends a {@link Snapshot} to every
 * client; a client rebuilds its records from that snapshot. Next to each parsed record the
 * store keeps the resolved JSON it came from ({@link #rawBody}, {@link #rawSystem}).
 */
public final class ContinuumData {

    /**
     * What the server sends: every resolved definition as JSON text, keyed by id.
     *
     * @param systems system id → system JSON
     * @param bodies  body id → body JSON
     */
    public record Snapshot(Map<ResourceLocation, String> systems, Map<ResourceLocation, String> bodies) {
        public Snapshot {
            systems = Collections.unmodifiableMap(new LinkedHashMap<>(systems));
            bodies = Collections.unmodifiableMap(new LinkedHashMap<>(bodies));
        }

        public static final Snapshot EMPTY = new Snapshot(Map.of(), Map.of());
    }

    // Insertion order is the load order, so every listing is stable.
    private static final Map<ResourceLocation, ContinuumSystem> SYSTEMS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, ContinuumBody> BODIES = new LinkedHashMap<>();
    private static final Map<ResourceLocation, JsonObject> RAW_SYSTEMS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, JsonObject> RAW_BODIES = new LinkedHashMap<>();
    /** Bumped on every change, so screens can poll for new data. */
    private static volatile int version;

    private ContinuumData() {}

    // ---- lookups ----------------------------------------------------------

    public static synchronized Collection<ContinuumBody> allBodies() {
        return new ArrayList<>(BODIES.values());
    }

    public static synchronized Collection<ContinuumSystem> systems() {
        return new ArrayList<>(SYSTEMS.values());
    }

    @Nullable
    public static synchronized ContinuumBody body(ResourceLocation id) {
        return id == null ? null : BODIES.get(id);
    }

    @Nullable
    public static synchronized ContinuumSystem system(ResourceLocation id) {
        return id == null ? null : SYSTEMS.get(id);
    }

    /** Every body of a system: its centre, planets, moons and visitors. */
    public static synchronized Collection<ContinuumBody> bodiesOf(ResourceLocation system) {
        List<ContinuumBody> found = new ArrayList<>();
        for (ContinuumBody b : BODIES.values()) {
            if (b.system().equals(system)) found.add(b);
        }
        return found;
    }

    /** The bodies whose parent is {@code parent}. */
    public static synchronized Collection<ContinuumBody> moonsOf(ResourceLocation parent) {
        List<ContinuumBody> found = new ArrayList<>();
        for (ContinuumBody b : BODIES.values()) {
            if (parent.equals(b.parent())) found.add(b);
        }
        return found;
    }

    /** The resolved definition a body was parsed from (a copy), or null. */
    @Nullable
    public static synchronized JsonObject rawBody(ResourceLocation id) {
        JsonObject raw = RAW_BODIES.get(id);
        return raw == null ? null : raw.deepCopy();
    }

    /** The resolved definition a system was parsed from (a copy), or null. */
    @Nullable
    public static synchronized JsonObject rawSystem(ResourceLocation id) {
        JsonObject raw = RAW_SYSTEMS.get(id);
        return raw == null ? null : raw.deepCopy();
    }

    public static int version() {
        return version;
    }

    // ---- loading and sync -------------------------------------------------

    /**
     * Loads everything again from the server's data packs, the generated galaxy and the tuning
     * patches, publishes the report and sends the new data to every client.
     */
    public static ContinuumReport reloadNow(MinecraftServer server) {
        throw new UnsupportedOperationException("[data]");
    }

    /** What the server sends to clients: every resolved definition as JSON text. */
    public static synchronized Snapshot snapshot() {
        Map<ResourceLocation, String> systems = new LinkedHashMap<>();
        RAW_SYSTEMS.forEach((id, json) -> systems.put(id, json.toString()));
        Map<ResourceLocation, String> bodies = new LinkedHashMap<>();
        RAW_BODIES.forEach((id, json) -> bodies.put(id, json.toString()));
        return new Snapshot(systems, bodies);
    }

    /** Replaces every record with those of a server snapshot, then lets the tuner reapply. */
    public static void acceptSync(Snapshot snapshot) {
        throw new UnsupportedOperationException("[data]");
    }

    /**
     * Swaps one parsed body (a local tuner edit). The raw definition stays the base, so a reset
     * can restore it.
     */
    public static synchronized void replaceBody(ResourceLocation id, ContinuumBody body) {
        BODIES.put(id, body);
        version++;
    }

    /** Builds a body from its resolved JSON; throws a RuntimeException on bad input. */
    public static ContinuumBody parseBody(ResourceLocation id, JsonObject json) {
        throw new UnsupportedOperationException("[data]");
    }

    /** Builds a system from its resolved JSON; throws a RuntimeException on bad input. */
    public static ContinuumSystem parseSystem(ResourceLocation id, JsonObject json) {
        throw new UnsupportedOperationException("[data]");
    }
}
