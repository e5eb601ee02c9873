package net.miterix.continuum.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Live, in-session overrides of Continuum definitions, driven by the dev tuner.
 *
 * <p>An override is a <em>JSON patch</em> per resource, merged through {@link ContentResolver}
 * on top of the current base definition, so it touches exactly the fields that were changed.
 * Every change re-merges the patch against the CURRENT base and re-applies to the live records
 * at once, without waiting for {@code /reload}. Entries whose base no longer exists are skipped
 * in {@link #reapply()}. The overrides are not persisted anywhere.
 */
public final class ContinuumTuner {

    private static final Map<ResourceLocation, JsonObject> TWEAKS = new HashMap<>();

    private ContinuumTuner() {
    }

    /** The entry's current definition: the BASE with the staff's tweaks merged on top. */
    public static JsonObject merged(ResourceLocation id) {
        JsonObject base = ContinuumData.rawBody(id);
        if (base == null) {
            return new JsonObject();
        }
        JsonObject tweaks = TWEAKS.get(id);
        return tweaks == null ? base : ContentResolver.merge(base, tweaks);
    }

    /** Whether this entry carries session tweaks. */
    public static boolean isTuned(ResourceLocation id) {
        return TWEAKS.containsKey(id);
    }

    /**
     * Set one field on an entry and apply. {@code path} is a dotted path into the patch
     * (nested objects created as needed), so {@code "trip_minutes"} and {@code "orbit.initial"}
     * both work.
     *
     * @param id    the entry
     * @param path  the dotted field path
     * @param value the new value
     */
    public static void set(ResourceLocation id, String path, JsonElement value) {
        // The patch exists before the path is walked, so the entry counts as tuned even if the
        // merged result fails to parse.
        JsonObject patch = TWEAKS.computeIfAbsent(id, k -> new JsonObject());
        JsonObject node = patch;
        // The regex matches a literal dot, so "orbit.initial" gives ["orbit", "initial"]. Java
        // drops trailing empty segments, so "orbit." writes to the top-level "orbit" key itself.
        String[] parts = path.split("[.]");
        for (int i = 0; i < parts.length - 1; i++) {
            JsonElement next = node.get(parts[i]);
            // A scalar on an intermediate segment is replaced by an object. Setting "orbit" to 5
            // and then "orbit.initial" therefore discards the 5.
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                node.add(parts[i], next);
            }
            node = next.getAsJsonObject();
        }
        node.add(parts[parts.length - 1], value);
        apply(id);
    }

    /** Every overridden scalar path with its value. */
    public static Map<String, JsonElement> leaves(ResourceLocation id) {
        Map<String, JsonElement> out = new LinkedHashMap<>();
        JsonObject patch = TWEAKS.get(id);
        if (patch != null) {
            collect("", patch, out);
        }
        return out;
    }

    private static void collect(String prefix, JsonObject node, Map<String, JsonElement> out) {
        for (Map.Entry<String, JsonElement> e : node.entrySet()) {
            // Paths are rebuilt with dots so they can be fed back to set. Arrays are reported
            // whole; for example {"orbit":{"initial":2}} yields "orbit.initial" -> 2.
            String path = prefix.isEmpty() ? e.getKey() : prefix + "." + e.getKey();
            if (e.getValue().isJsonObject()) {
                collect(path, e.getValue().getAsJsonObject(), out);
            } else {
                out.put(path, e.getValue());
            }
        }
    }

    /** Forget the session overrides for one entry and re-apply the base definition. */
    public static void reset(ResourceLocation id) {
        TWEAKS.remove(id);
        apply(id);
    }

    // Push-pending bookkeeping: what the server was asked to make true, and when.

    private static final Map<ResourceLocation, Map<String, JsonElement>> PENDING = new HashMap<>();
    private static final Map<ResourceLocation, Long> PENDING_SINCE = new HashMap<>();

    /**
     * Record that this entry's overrides were just pushed, so the next sync can be
     * compared against them (see {@link #afterSync}).
     */
    public static void pushed(ResourceLocation id, Map<String, JsonElement> leaves) {
        // This is a copy, so later changes to the caller's map do not move the target being waited
        // for.
        PENDING.put(id, new LinkedHashMap<>(leaves));
        PENDING_SINCE.put(id, System.currentTimeMillis());
    }

    /** The value at a dotted path inside a definition, or null if any segment is missing. */
    private static JsonElement at(JsonElement root, String path) {
        JsonElement node = root;
        for (String part : path.split("[.]")) {
            if (node == null) {
                return null;
            }
            // Unlike set and collect, this walk also steps into arrays by index, and an
            // out-of-range index yields null.
            if (node.isJsonObject()) {
                node = node.getAsJsonObject().get(part);
            } else if (node.isJsonArray()) {
                // Numeric segments address array elements.
                try {
                    int i = Integer.parseInt(part);
                    node = i >= 0 && i < node.getAsJsonArray().size() ? node.getAsJsonArray().get(i) : null;
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                return null;
            }
        }
        return node;
    }

    /**
     * The sync just rebuilt the records, so re-apply the live overrides on top. A PUSHED entry
     * is compared against the synced definition: once every pushed value has arrived, or the
     * 10 second grace window has passed, its pending state and overrides are dropped and the
     * record follows the synced definition; until then its overrides are kept.
     */
    public static void afterSync() {
        long now = System.currentTimeMillis();
        // The loop iterates a copy because settled entries are removed from PENDING inside it.
        for (ResourceLocation id : new ArrayList<>(PENDING.keySet())) {
            JsonObject body = ContinuumData.rawBody(id);
            // A missing body never settles, so only the timeout clears such an entry.
            boolean settled = body != null;
            if (settled) {
                for (Map.Entry<String, JsonElement> e : PENDING.get(id).entrySet()) {
                    JsonElement actual = at(body, e.getKey());
                    if (actual == null || !actual.equals(e.getValue())) {
                        settled = false;
                        break;
                    }
                }
            }
            // The window is strictly over 10,000 ms. With no recorded start, the default of now
            // gives zero elapsed time, so only a full match clears the entry.
            if (settled || now - PENDING_SINCE.getOrDefault(id, now) > 10_000) {
                PENDING.remove(id);
                PENDING_SINCE.remove(id);
                // Dropping the tweaks lets the synced definition show through. Tweaks on entries
                // that were never pushed survive the sync.
                TWEAKS.remove(id);
            }
        }
        // This runs after the pending cleanup, so dropped overrides are not re-applied.
        reapply();
    }

    /** Re-apply every live override to its record. */
    public static void reapply() {
        for (ResourceLocation id : new ArrayList<>(TWEAKS.keySet())) {
            apply(id);
        }
    }

    /** Merge the patch onto the CURRENT base and replace the live record with the result. */
    private static void apply(ResourceLocation id) {
        JsonObject merged = merged(id);
        // An empty merge means the base is gone or empty, and the live record is left untouched.
        if (merged.size() == 0) {
            return;
        }
        try {
            // Parsing happens before the replace, so a patch state that throws never reaches the
            // live record.
            ContinuumData.replaceBody(id, ContinuumData.parseBody(id, merged));
        } catch (RuntimeException ignored) {
            // A state that does not parse yet leaves the live record as it was.
        }
    }
}
