package net.miterix.continuum.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.client.render.PlanetParams;
import net.miterix.continuum.common.ContinuumServerEvents;
import net.miterix.continuum.common.GeneratedGalaxy;
import net.miterix.continuum.common.LaunchWindows;
import net.miterix.continuum.common.visibility.ContinuumVisibility;
import net.miterix.continuum.network.ContinuumNetwork;
import net.miterix.continuum.network.S2CContinuumDataPacket;

import org.jetbrains.annotations.Nullable;

/**
 * The loaded systems and bodies: the server's authority, and the client's synced copy.
 * <p>
 * One static store, shared by both sides. The server fills it from the data packs (plus the
 * generated galaxy and tuning patches) on every reload and sends a {@link Snapshot} to every
 * client; a client rebuilds its records from that snapshot. Next to each parsed record the
 * store keeps the resolved JSON it came from ({@link #rawBody}, {@link #rawSystem}).
 * <p>
 * The server loads on start and after {@code /reload}; a player who joins is sent the snapshot.
 */
@EventBusSubscriber(modid = "phoenix_continuum")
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
        ContinuumReport report = new ContinuumReport();
        ResourceManager resources = server.getResourceManager();
        Map<ResourceLocation, JsonObject> rawSystems = read(resources, "system", "systems", report);
        Map<ResourceLocation, JsonObject> rawBodies = read(resources, "body", "bodies", report);
        // The generated galaxy is spaced around the home system as the packs define it. A pack
        // file with a generated id wins over the generated entry.
        SystemGenerator.Result generated = GeneratedGalaxy.currentResult(home(rawSystems));
        if (generated != null) {
            generated.systems().forEach(rawSystems::putIfAbsent);
            generated.bodies().forEach(rawBodies::putIfAbsent);
        }
        checkShapes("system", rawSystems, report);
        checkShapes("body", rawBodies, report);

        Map<ResourceLocation, JsonObject> systemDefs = ContentResolver.resolve("system", rawSystems, report);
        Map<ResourceLocation, JsonObject> bodyDefs = ContentResolver.resolve("body", rawBodies, report);
        TuningPatches.applySystems(systemDefs, report);
        TuningPatches.applyAll(bodyDefs, report);
        systemDefs.forEach((id, json) -> ContinuumValidator.checkStage("system", id, json, report));
        bodyDefs.forEach((id, json) -> ContinuumValidator.checkStage("body", id, json, report));

        Map<ResourceLocation, ContinuumSystem> systems = parseAll("system", systemDefs, ContinuumData::parseSystem, report);
        for (JsonObject body : bodyDefs.values()) centre(body, systems);
        Map<ResourceLocation, ContinuumBody> bodies = parseAll("body", bodyDefs, ContinuumData::parseBody, report);
        ContinuumValidator.checkReferences(systems, bodies, report);
        ContinuumReport.publish(report);

        install(systems, bodies, systemDefs, bodyDefs);
        ContinuumVisibility.clearCache();
        for (ContinuumReport.Issue issue : report.issues()) {
            if (issue.level() == ContinuumReport.Level.ERROR) PhoenixContinuum.LOGGER.warn("[Continuum] {}", issue);
        }
        PhoenixContinuum.LOGGER.info("[Continuum] Loaded {} systems and {} bodies ({} errors, {} warnings)",
                systems.size(), bodies.size(), report.errors(), report.warnings());
        Snapshot snapshot = snapshot();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ContinuumNetwork.sendToPlayer(player, new S2CContinuumDataPacket(snapshot));
        }
        // Team state depends on what exists, so every team is sent its state again.
        ContinuumServerEvents.onDataReloaded();
        return report;
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        reloadNow(event.getServer());
    }

    /** A player who joins is sent the data; after {@code /reload} it is loaded again for everyone. */
    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        ServerPlayer player = event.getPlayer();
        if (player == null) {
            reloadNow(event.getPlayerList().getServer());
        } else {
            ContinuumNetwork.sendToPlayer(player, new S2CContinuumDataPacket(snapshot()));
        }
    }

    /**
     * Every {@code data/<ns>/continuum/<folder>/<path>.json} of the packs, as {@code <ns>:<path>}.
     * A file that is not a JSON object is an error and left out.
     */
    private static Map<ResourceLocation, JsonObject> read(ResourceManager resources, String kind, String folder,
                                                          ContinuumReport report) {
        String dir = "continuum/" + folder;
        Map<ResourceLocation, JsonObject> out = new LinkedHashMap<>();
        resources.listResources(dir, file -> file.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(dir.length() + 1, path.length() - ".json".length()));
            try (Reader in = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                out.put(id, JsonParser.parseReader(in).getAsJsonObject());
            } catch (Exception e) {
                report.error(kind + " " + id, "could not be read: " + e.getMessage());
            }
        });
        return out;
    }

    /** Shape findings for every entry; one written for a newer format is left out. */
    private static void checkShapes(String kind, Map<ResourceLocation, JsonObject> raw, ContinuumReport report) {
        for (Iterator<Map.Entry<ResourceLocation, JsonObject>> it = raw.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<ResourceLocation, JsonObject> entry = it.next();
            ContinuumValidator.checkShape(kind, entry.getKey(), entry.getValue(), report);
            JsonElement format = entry.getValue().get("format");
            if (format != null && (!format.isJsonPrimitive() || !format.getAsJsonPrimitive().isNumber()
                    || format.getAsInt() > ContentResolver.SUPPORTED_FORMAT)) {
                it.remove();
            }
        }
    }

    /** The home system as the packs and its tuning define it, or null; findings are left to the real pass. */
    @Nullable
    private static ContinuumSystem home(Map<ResourceLocation, JsonObject> rawSystems) {
        Map<ResourceLocation, JsonObject> defs = ContentResolver.resolve("system", rawSystems, new ContinuumReport());
        TuningPatches.applySystems(defs, new ContinuumReport());
        JsonObject home = defs.get(LaunchWindows.HOME_SYSTEM);
        try {
            return home == null ? null : parseSystem(LaunchWindows.HOME_SYSTEM, home);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A central body (a star or black hole with no parent) is what its system's star_kind says,
     * and as big as its star_radius.
     */
    private static void centre(JsonObject body, Map<ResourceLocation, ContinuumSystem> systems) {
        JsonElement type = at(body, "type");
        JsonElement system = at(body, "system");
        if (at(body, "parent") != null || type == null || !type.isJsonPrimitive()
                || system == null || !system.isJsonPrimitive()) return;
        String kind = type.getAsString().trim().toLowerCase(Locale.ROOT);
        ContinuumSystem owner = systems.get(ResourceLocation.tryParse(system.getAsString()));
        if (owner == null || !(kind.equals("star") || kind.equals("black_hole"))) return;
        body.addProperty("type", owner.hasHole() ? "black_hole" : "star");
        body.addProperty("radius", owner.starRadius());
    }

    /** Parses every definition; one that throws is reported and dropped from {@code defs}. */
    private static <T> Map<ResourceLocation, T> parseAll(String kind, Map<ResourceLocation, JsonObject> defs,
                                                         BiFunction<ResourceLocation, JsonObject, T> parser,
                                                         ContinuumReport report) {
        Map<ResourceLocation, T> out = new LinkedHashMap<>();
        for (Iterator<Map.Entry<ResourceLocation, JsonObject>> it = defs.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<ResourceLocation, JsonObject> entry = it.next();
            try {
                out.put(entry.getKey(), parser.apply(entry.getKey(), entry.getValue()));
            } catch (RuntimeException e) {
                report.error(kind + " " + entry.getKey(), String.valueOf(e.getMessage()));
                it.remove();
            }
        }
        return out;
    }

    private static synchronized void install(Map<ResourceLocation, ContinuumSystem> systems,
                                             Map<ResourceLocation, ContinuumBody> bodies,
                                             Map<ResourceLocation, JsonObject> rawSystems,
                                             Map<ResourceLocation, JsonObject> rawBodies) {
        SYSTEMS.clear();
        SYSTEMS.putAll(systems);
        BODIES.clear();
        BODIES.putAll(bodies);
        RAW_SYSTEMS.clear();
        RAW_SYSTEMS.putAll(rawSystems);
        RAW_BODIES.clear();
        RAW_BODIES.putAll(rawBodies);
        version++;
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
        Map<ResourceLocation, JsonObject> rawSystems = new LinkedHashMap<>();
        snapshot.systems().forEach((id, json) -> rawSystems.put(id, JsonParser.parseString(json).getAsJsonObject()));
        Map<ResourceLocation, JsonObject> rawBodies = new LinkedHashMap<>();
        snapshot.bodies().forEach((id, json) -> rawBodies.put(id, JsonParser.parseString(json).getAsJsonObject()));
        // The server parsed the same definitions, so nothing is expected to fail here.
        ContinuumReport ignored = new ContinuumReport();
        install(parseAll("system", rawSystems, ContinuumData::parseSystem, ignored),
                parseAll("body", rawBodies, ContinuumData::parseBody, ignored), rawSystems, rawBodies);
        ContinuumTuner.afterSync();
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
        ResourceLocation system = ref(json, "system");
        if (system == null) throw new IllegalArgumentException("\"system\" is missing");
        ContinuumBody.Type type = ContinuumBody.Type.parse(text(json, "type", "planet"), null);
        if (type == null) throw new IllegalArgumentException("\"type\" must be star, black_hole, planet or moon");
        ResourceLocation parent = ref(json, "parent");
        // trip_seconds wins over the older trip_minutes.
        float trip = at(json, "trip_seconds") != null
                ? num(json, "trip_seconds", 600f) / 60f : num(json, "trip_minutes", 10f);
        JsonObject visit = object(json, "transient");
        ContinuumBody.Transient visitor = visit == null ? null : new ContinuumBody.Transient(
                num(visit, "chance", 0.5f), (long) num(visit, "duration_minutes", 30f),
                (long) num(visit, "cooldown_minutes", 60f),
                text(visit, "kind", ContinuumBody.Transient.COMET).trim().toLowerCase(Locale.ROOT).replace(' ', '_'));
        List<ContinuumBody.Anomaly> anomalies = new ArrayList<>();
        for (JsonObject a : objects(json, "anomalies")) {
            String anomalyId = text(a, "id", "anomaly_" + anomalies.size());
            anomalies.add(new ContinuumBody.Anomaly(anomalyId, text(a, "name", anomalyId),
                    DiscoveryStage.parse(text(a, "reveal", null), DiscoveryStage.SURVEYED),
                    cost(a, "cost"), yields(a, "rewards"), ref(a, "research"), text(a, "message", "")));
        }
        JsonObject visibility = object(json, "visibility");
        return new ContinuumBody(id, system, type, text(json, "name", id.getPath()), text(json, "description", ""),
                parent, parent == null && (type == ContinuumBody.Type.STAR || type == ContinuumBody.Type.BLACK_HOLE),
                num(json, "orbit.radius_au", 1f), num(json, "orbit.period_days", 100f), num(json, "orbit.phase", 0f),
                num(json, "radius", 1f), params(json), trip,
                text(json, "gate.min_tier", "start").toLowerCase(Locale.ROOT),
                DiscoveryStage.parse(text(json, "initial_stage", null), DiscoveryStage.UNKNOWN),
                text(json, "discipline", null), yields(json, "yields"), cost(json, "pdim_cost"), visitor,
                text(json, "lore.detected", ""), text(json, "lore.surveyed", ""),
                num(json, "hole_tilt", 0.075f), num(json, "sky_hole_inclination", 45f), num(json, "sky_hole_lean", 15f),
                visibility == null ? null : visibility.deepCopy(),
                research(json, "detected"), research(json, "surveyed"), anomalies);
    }

    /** Builds a system from its resolved JSON; throws a RuntimeException on bad input. */
    public static ContinuumSystem parseSystem(ResourceLocation id, JsonObject json) {
        ContinuumSystem.HoleStyle d = ContinuumSystem.HoleStyle.DEFAULT;
        JsonObject companion = object(json, "companion");
        JsonObject visibility = object(json, "visibility");
        return new ContinuumSystem(id, text(json, "name", id.getPath()), text(json, "description", ""),
                galaxy(json, 0), galaxy(json, 1), galaxy(json, 2),
                color(json, "star_color", 0xFFE9B0), num(json, "star_radius", 1f), text(json, "star_kind", "star"),
                DiscoveryStage.parse(text(json, "initial_stage", null), DiscoveryStage.UNKNOWN),
                text(json, "gate.min_tier", "start").toLowerCase(Locale.ROOT),
                new ContinuumSystem.HoleStyle(num(json, "hole.disk_size", d.diskSize()),
                        num(json, "hole.disk_intensity", d.diskIntensity()), num(json, "hole.feeding", d.feeding()),
                        num(json, "hole.tilt", d.tilt()), color(json, "hole.hot_color", d.hotColor()),
                        color(json, "hole.cool_color", d.coolColor()),
                        num(json, "hole.sky_inclination", d.skyInclination()), num(json, "hole.sky_lean", d.skyLean()),
                        num(json, "hole.separation", d.separation()), num(json, "hole.mass_ratio", d.massRatio()),
                        num(json, "hole.period_seconds", d.periodSeconds())),
                companion == null ? null : new ContinuumSystem.Companion(text(companion, "kind", "star"),
                        color(companion, "color", 0xFFE9B0), num(companion, "radius", 0.5f),
                        num(companion, "separation", 8f), num(companion, "mass_ratio", 0.7f),
                        num(companion, "period_seconds", 60f)),
                visibility == null ? null : visibility.deepCopy(),
                research(json, "detected"), research(json, "surveyed"));
    }

    // ---- reading JSON -----------------------------------------------------

    /** How the body looks; every value missing from the JSON is the tuner's default. */
    private static PlanetParams params(JsonObject json) {
        PlanetParams d = PlanetParams.DEFAULT;
        PlanetParams.Ring r = PlanetParams.Ring.DEFAULT;
        return new PlanetParams(
                num(json, "surface.seed", d.seed()), num(json, "surface.scale", d.scale()),
                num(json, "surface.bump", d.bump()), num(json, "surface.ocean_level", d.oceanLevel()),
                num(json, "surface.polar_ice", d.polarIce()), num(json, "surface.cloud_cover", d.cloudCover()),
                color(json, "surface.low", d.low()), color(json, "surface.mid", d.mid()),
                color(json, "surface.high", d.high()), color(json, "surface.ocean_deep", d.oceanDeep()),
                color(json, "surface.ocean_shallow", d.oceanShallow()), color(json, "surface.emissive", d.emissive()),
                num(json, "surface.emissive_amount", d.emissiveAmount()),
                color(json, "atmosphere.color", d.atmoColor()), num(json, "atmosphere.density", d.atmoDensity()),
                flag(json, "gas_giant"), PlanetParams.styleOf(text(json, "style", null)),
                num(json, "axial_tilt", d.axialTiltDeg()), num(json, "spin_deg_per_sec", d.spinDegPerSec()),
                num(json, "cloud_spin_deg_per_sec", d.cloudSpinDegPerSec()),
                object(json, "rings") == null ? null : new PlanetParams.Ring(
                        num(json, "rings.inner", r.inner()), num(json, "rings.outer", r.outer()),
                        color(json, "rings.color", r.color()), color(json, "rings.color2", r.color2()),
                        num(json, "rings.tilt", r.tilt()), num(json, "rings.opacity", r.opacity())));
    }

    /** The value at a dotted path, or null where any step is missing or JSON null. */
    @Nullable
    private static JsonElement at(JsonObject json, String path) {
        JsonElement node = json;
        for (String part : path.split("[.]")) {
            if (node == null || !node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(part);
        }
        return node == null || node.isJsonNull() ? null : node;
    }

    private static float num(JsonObject json, String path, float fallback) {
        JsonElement e = at(json, path);
        if (e == null) return fallback;
        try {
            return e.getAsFloat();
        } catch (RuntimeException ex) {
            throw new IllegalArgumentException("\"" + path + "\" must be a number, got " + e);
        }
    }

    private static boolean flag(JsonObject json, String path) {
        JsonElement e = at(json, path);
        if (e == null) return false;
        if (!e.isJsonPrimitive()) throw new IllegalArgumentException("\"" + path + "\" must be true or false");
        return e.getAsBoolean();
    }

    @Nullable
    private static String text(JsonObject json, String path, @Nullable String fallback) {
        JsonElement e = at(json, path);
        if (e == null) return fallback;
        if (!e.isJsonPrimitive()) throw new IllegalArgumentException("\"" + path + "\" must be text, got " + e);
        return e.getAsString();
    }

    /** A colour written {@code "#rrggbb"} (or as a number). */
    private static int color(JsonObject json, String path, int fallback) {
        JsonElement e = at(json, path);
        if (e == null) return fallback;
        try {
            String hex = e.getAsString().trim();
            return (hex.startsWith("#") ? Integer.parseInt(hex.substring(1), 16) : e.getAsInt()) & 0xFFFFFF;
        } catch (RuntimeException ex) {
            throw new IllegalArgumentException("\"" + path + "\" must be a colour like \"#rrggbb\", got " + e);
        }
    }

    @Nullable
    private static ResourceLocation ref(JsonObject json, String path) {
        String text = text(json, path, null);
        if (text == null) return null;
        ResourceLocation id = ResourceLocation.tryParse(text);
        if (id == null) throw new IllegalArgumentException("\"" + path + "\" is not a resource id: " + text);
        return id;
    }

    @Nullable
    private static JsonObject object(JsonObject json, String path) {
        JsonElement e = at(json, path);
        if (e == null) return null;
        if (!e.isJsonObject()) throw new IllegalArgumentException("\"" + path + "\" must be an object, got " + e);
        return e.getAsJsonObject();
    }

    private static List<JsonObject> objects(JsonObject json, String path) {
        JsonElement e = at(json, path);
        List<JsonObject> out = new ArrayList<>();
        if (e == null) return out;
        if (!e.isJsonArray()) throw new IllegalArgumentException("\"" + path + "\" must be a list, got " + e);
        for (JsonElement item : e.getAsJsonArray()) {
            if (!item.isJsonObject()) throw new IllegalArgumentException("\"" + path + "\" holds a non-object: " + item);
            out.add(item.getAsJsonObject());
        }
        return out;
    }

    /** {@code [{"item", "min", "max", "chance"}]}: min 1, max as min and chance 1 when left out. */
    private static List<ContinuumBody.Yield> yields(JsonObject json, String path) {
        List<ContinuumBody.Yield> out = new ArrayList<>();
        for (JsonObject y : objects(json, path)) {
            ResourceLocation item = ref(y, "item");
            if (item == null) throw new IllegalArgumentException("an entry of \"" + path + "\" has no item");
            int min = (int) num(y, "min", 1f);
            out.add(new ContinuumBody.Yield(item, min, (int) num(y, "max", min), num(y, "chance", 1f)));
        }
        return out;
    }

    /** {@code {"item", "count"}}, count 1 when left out, or null. */
    @Nullable
    private static ContinuumBody.PdimCost cost(JsonObject json, String path) {
        JsonObject cost = object(json, path);
        if (cost == null) return null;
        ResourceLocation item = ref(cost, "item");
        if (item == null) throw new IllegalArgumentException("\"" + path + "\" has no item");
        return new ContinuumBody.PdimCost(item, (int) num(cost, "count", 1f));
    }

    /**
     * The first research id granted at a stage: {@code grants_research} is a plain list (granted
     * when surveyed) or {@code {"detected": [...], "surveyed": [...]}}.
     */
    @Nullable
    private static ResourceLocation research(JsonObject json, String stage) {
        JsonElement grants = at(json, "grants_research");
        JsonElement list = grants != null && grants.isJsonObject() ? grants.getAsJsonObject().get(stage)
                : stage.equals("surveyed") ? grants : null;
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) return null;
        return ResourceLocation.tryParse(list.getAsJsonArray().get(0).getAsString());
    }

    private static float galaxy(JsonObject json, int axis) {
        JsonElement e = at(json, "galaxy");
        if (e == null) return 0f;
        try {
            JsonArray xyz = e.getAsJsonArray();
            if (xyz.size() == 3) return xyz.get(axis).getAsFloat();
        } catch (RuntimeException ignored) {
            // reported below
        }
        throw new IllegalArgumentException("\"galaxy\" must be three numbers [x, y, z], got " + e);
    }
}
