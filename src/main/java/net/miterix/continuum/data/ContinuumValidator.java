/*
 * Checks Continuum definitions at load time and records every finding as an error or warning on
 * the shared report instead of stopping the load. checkShape and checkStage look at one entry's
 * raw JSON, while checkReferences runs over the finished system and body maps and checks their
 * links to each other and to the item registry. checkShape validates the format number, parses
 * each visibility condition through ContinuumConditions, and warns about unknown top-level keys,
 * adding a near-match hint from suggestion. checkStage accepts an initial_stage only if it matches
 * a DiscoveryStage name, ignoring case.
 */
package net.miterix.continuum.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.miterix.continuum.common.visibility.ContinuumConditions;

/**
 * Load-time validation: shape (unknown keys, formats) and references (system, parent, item ids).
 * Every finding lands on the shared {@link ContinuumReport} instead of failing anything.
 */
final class ContinuumValidator {

    /** Meta keys any entry may carry. */
    private static final Set<String> META = Set.of("format", "inherits", "abstract", "disabled");

    /**
     * Top-level keys a body may carry besides META; any other key gets an unknown-key warning.
     */
    private static final Set<String> BODY_KEYS = Set.of(
            "system", "type", "name", "description", "orbit", "radius", "gas_giant",
            "axial_tilt", "spin_deg_per_sec", "cloud_spin_deg_per_sec", "surface", "atmosphere",
            "gate", "trip_minutes", "trip_seconds", "initial_stage",
            "yields", "lore", "parent", "rings", "style", "discipline", "pdim_cost", "transient",
            "hole_tilt", "sky_hole_inclination", "sky_hole_lean", "visibility", "grants_research",
            "anomalies");

    /**
     * Keys for system entries, used for every kind other than "body".
     */
    private static final Set<String> SYSTEM_KEYS = Set.of(
            "name", "description", "galaxy", "star_color", "star_radius", "star_kind",
            "initial_stage", "gate", "hole", "visibility", "grants_research", "companion");

    private ContinuumValidator() {
    }

    /**
     * Shape checks on one entry: the format version, a parseable {@code visibility} block,
     * and unknown keys (warned, not fatal).
     */
    static void checkShape(final String kind, final ResourceLocation id, final JsonObject json, final ContinuumReport report) {
        final String at = kind + " " + id;
        if (json.has("format")) {
            JsonElement format = json.get("format");
            // A non-number such as the string "1" fails here, and so does 1.5 because 1.5 % 1 is
            // 0.5. A value of 1.0 passes because 1.0 % 1 is 0, and is then read with getAsInt.
            if (!format.isJsonPrimitive() || !format.getAsJsonPrimitive().isNumber()
                    || format.getAsDouble() % 1 != 0) {
                report.error(at, "\"format\" must be a whole number");
            } else if (format.getAsInt() > 1) {
                report.error(at, "written for format " + format.getAsInt()
                        + " but this Continuum reads format 1"
                        + "; update Continuum or lower the format");
            }
        }
        if (json.has("visibility")) {
            if (!json.get("visibility").isJsonObject()) {
                report.error(at, "\"visibility\" must be an object with visible_if / accessible_if");
            } else {
                JsonObject vis = json.getAsJsonObject("visibility");
                // Each visibility key is handled on its own: unknown keys are only warned about
                // and never parsed, while each recognised key that fails to parse adds its own
                // error.
                for (String key : vis.keySet()) {
                    if (!key.equals("visible_if") && !key.equals("accessible_if")) {
                        report.warn(at, "unknown visibility key \"" + key + "\" (ignored)");
                        continue;
                    }
                    try {
                        // Parsing is only a test here; the parsed result is discarded and any
                        // RuntimeException message becomes the error text.
                        ContinuumConditions.parse(vis.get(key));
                    } catch (RuntimeException e) {
                        report.error(at, "visibility." + key + ": " + e.getMessage());
                    }
                }
            }
        }
        // A kind of "body" selects BODY_KEYS, and any other kind, such as "system", selects
        // SYSTEM_KEYS.
        Set<String> known = kind.equals("body") ? BODY_KEYS : SYSTEM_KEYS;
        for (String key : json.keySet()) {
            if (!known.contains(key) && !META.contains(key)) {
                report.warn(at, "unknown key \"" + key + "\" (ignored)" + suggestion(key, known));
            }
        }
    }

    /** A "did you mean" hint for a key that matches a known one apart from case and underscores. */
    private static String suggestion(final String key, final Set<String> known) {
        // Underscores are removed and the key is lowercased, so "Trip_Minutes" becomes
        // "tripminutes" and matches the flattened known key "trip_minutes".
        String flat = key.replace("_", "").toLowerCase(Locale.ROOT);
        for (String candidate : known) {
            if (candidate.replace("_", "").equals(flat)) {
                return "; did you mean \"" + candidate + "\"?";
            }
        }
        // An empty hint lets the caller append the result without checking it.
        return "";
    }

    /** Cross-registry reference checks: system ids, parent ids, item ids. */
    static void checkReferences(final Map<ResourceLocation, ContinuumSystem> systems,
                                final Map<ResourceLocation, ContinuumBody> bodies,
                                final ContinuumReport report) {
        for (ContinuumBody body : bodies.values()) {
            String at = "body " + body.id();
            if (!systems.containsKey(body.system())) {
                report.error(at, "its system " + body.system() + " does not exist");
            }
            // A body without a parent is skipped here; a missing parent is an error, but a parent
            // in another system is only a warning.
            if (body.parent() != null) {
                ContinuumBody parent = bodies.get(body.parent());
                if (parent == null) {
                    report.error(at, "its parent body " + body.parent() + " does not exist");
                } else if (!parent.system().equals(body.system())) {
                    report.warn(at, "orbits " + parent.id() + ", which is in a different system");
                }
            }
            for (ContinuumBody.Yield y : body.yields()) {
                if (!BuiltInRegistries.ITEM.containsKey(y.item())) {
                    report.error(at, "yield item " + y.item() + " is not a registered item");
                }
            }
            // The pdim cost is optional, so only a non-null cost has its item checked.
            if (body.pdimCost() != null && !BuiltInRegistries.ITEM.containsKey(body.pdimCost().item())) {
                report.error(at, "pdim cost item " + body.pdimCost().item() + " is not a registered item");
            }
            if (body.orbitAu() < 0) {
                report.warn(at, "negative orbit radius");
            }
        }
    }

    /** An initial stage must read as a {@link DiscoveryStage}. */
    static void checkStage(final String kind, final ResourceLocation id, final JsonObject json,
                           final ContinuumReport report) {
        // An object or array value is skipped without a warning; a number is read as text, so 3
        // becomes "3", matches no stage and is warned about.
        if (json.has("initial_stage") && json.get("initial_stage").isJsonPrimitive()) {
            String stage = json.get("initial_stage").getAsString();
            for (DiscoveryStage s : DiscoveryStage.values()) {
                if (s.name().equalsIgnoreCase(stage)) {
                    return;
                }
            }
            report.warn(kind + " " + id, "initial_stage \"" + stage
                    + "\" is not unknown, detected or surveyed");
        }
    }
}
