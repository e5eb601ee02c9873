package net.miterix.continuum.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

/**
 * The on-disk home for edits made in the dev tuner: one small JSON patch per overridden entry
 * under {@code config/phoenix_continuum/tuning/<namespace>/<path>.json}. Each file holds a
 * partial definition that is deep-merged on top of the resolved definition through
 * {@link ContentResolver}, so it touches exactly what is listed and everything else keeps
 * flowing from the pack. Reset deletes the file.
 */
public final class TuningPatches {

    /** Fields the tuner may write, as the first segment of a path. */
    public static final Set<String> EDITABLE = Set.of(
            "name", "description", "trip_minutes", "trip_seconds", "initial_stage", "orbit", "gate",
            "yields", "pdim_cost", "discipline", "radius", "gas_giant", "axial_tilt",
            "spin_deg_per_sec", "cloud_spin_deg_per_sec", "surface", "atmosphere", "rings", "style",
            "hole_tilt", "sky_hole_inclination", "sky_hole_lean", "lore",
            "visibility", "grants_research");

    /** Editable system-record fields (system patches overlay the SYSTEM definition, not a body). */
    public static final Set<String> EDITABLE_SYSTEM = Set.of(
            "name", "description", "galaxy", "star_color", "star_radius", "star_kind",
            "initial_stage", "gate", "hole", "visibility", "grants_research");

    private TuningPatches() {
    }

    public static Path root() {
        return FMLPaths.CONFIGDIR.get().resolve("phoenix_continuum").resolve("tuning");
    }

    /** System-record patches live in a sibling root. */
    public static Path systemRoot() {
        return FMLPaths.CONFIGDIR.get().resolve("phoenix_continuum").resolve("tuning_systems");
    }

    private static Path file(final ResourceLocation id, final boolean system) {
        // For example, ns:planets/earth maps to <root>/ns/planets/earth.json, with path segments
        // becoming folders.
        return (system ? systemRoot() : root()).resolve(id.getNamespace()).resolve(id.getPath() + ".json");
    }

    /**
     * Apply every stored patch onto the resolved definitions, in place. A patch for an entry the
     * packs do not have is inert (reported); unreadable files are errors, never fatal.
     */
    static void applyAll(final Map<ResourceLocation, JsonObject> resolvedBodies, final ContinuumReport report) {
        applyAll(root(), resolvedBodies, "body", report);
    }

    /** The system counterpart of {@link #applyAll}. */
    static void applySystems(final Map<ResourceLocation, JsonObject> resolvedSystems, final ContinuumReport report) {
        applyAll(systemRoot(), resolvedSystems, "system", report);
    }

    private static void applyAll(final Path root, final Map<ResourceLocation, JsonObject> resolved,
            final String what, final ContinuumReport report) {
        // A missing directory means no patches, not an error.
        if (!Files.isDirectory(root)) {
            return;
        }
        // try-with-resources closes the directory stream that Files.walk keeps open.
        try (Stream<Path> walk = Files.walk(root)) {
            walk.filter(p -> p.toString().endsWith(".json")).forEach(path -> {
                Path rel = root.relativize(path);
                // A file directly under the root, such as tuning/stray.json, has one name element
                // and is skipped silently.
                if (rel.getNameCount() < 2) {
                    return; // at the root rather than under a namespace folder
                }
                String namespace = rel.getName(0).toString();
                // Folders below the namespace become path segments with forward slashes, so
                // tuning/ns/planets/earth.json becomes ns:planets/earth on Windows too.
                String pathPart = root.resolve(namespace).relativize(path).toString().replace('\\', '/');
                pathPart = pathPart.substring(0, pathPart.length() - ".json".length());
                // tryParse returns null for names a ResourceLocation rejects, such as upper-case
                // letters, and those files are skipped without a report.
                ResourceLocation id = ResourceLocation.tryParse(namespace + ":" + pathPart);
                if (id == null) {
                    return;
                }
                JsonObject base = resolved.get(id);
                if (base == null) {
                    report.warn("tuning " + id, "has a patch but no such " + what + " exists (ignored)");
                    return;
                }
                try (Reader in = Files.newBufferedReader(path)) {
                    JsonElement patchJson = JsonParser.parseReader(in);
                    // A file that parses to something other than an object is ignored without a
                    // report.
                    if (patchJson.isJsonObject()) {
                        resolved.put(id, ContentResolver.merge(base, patchJson.getAsJsonObject()));
                    }
                } catch (Exception e) {
                    report.error("tuning " + id, "could not be read: " + e.getMessage());
                }
            });
        } catch (IOException e) {
            report.error("tuning", "could not scan " + root + ": " + e.getMessage());
        }
    }

    private static JsonObject read(final ResourceLocation id, final boolean system) {
        Path path = file(id, system);
        // A missing file reads as an empty patch, so the first set creates it.
        if (!Files.exists(path)) {
            return new JsonObject();
        }
        try (Reader in = Files.newBufferedReader(path)) {
            JsonElement json = JsonParser.parseReader(in);
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            // An unreadable file reads as null, so set leaves its contents untouched.
            return null;
        }
    }

    private static void write(final ResourceLocation id, final JsonObject patch, final boolean system)
            throws IOException {
        Path path = file(id, system);
        // An empty patch deletes the file instead of writing {}, and reset relies on this. Emptied
        // folders are left behind.
        if (patch.size() == 0) {
            Files.deleteIfExists(path);
            return;
        }
        Files.createDirectories(path.getParent());
        // Files.writeString writes UTF-8 and replaces the whole file.
        Files.writeString(path, new GsonBuilder().setPrettyPrinting().create().toJson(patch));
    }

    /**
     * Set one field (dotted path) in an entry's patch and write the file.
     *
     * @return null on success, otherwise the reason nothing was written
     */
    public static String set(final ResourceLocation id, final String path, final JsonElement value) {
        return set(id, path, value, false);
    }

    /** {@link #set} with a choice between a body and a system-record patch. */
    public static String set(final ResourceLocation id, final String path, final JsonElement value,
                             final boolean system) {
        String[] parts = path.split("[.]");
        // ".".split("[.]") gives an empty array, hence the length check. Only the first segment is
        // checked, so anything below an editable field is allowed.
        if (parts.length == 0 || !(system ? EDITABLE_SYSTEM : EDITABLE).contains(parts[0])) {
            return "\"" + path + "\" cannot be edited here";
        }
        JsonObject patch = read(id, system);
        if (patch == null) {
            return "could not read the existing patch";
        }
        JsonObject node = patch;
        for (int i = 0; i < parts.length - 1; i++) {
            JsonElement next = node.get(parts[i]);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                node.add(parts[i], next);
            }
            node = next.getAsJsonObject();
        }
        // Null or JSON null removes the leaf, but parent objects stay. Removing "orbit.initial"
        // can leave "orbit":{} and keep the file.
        if (value == null || value.isJsonNull()) {
            node.remove(parts[parts.length - 1]);
        } else {
            node.add(parts[parts.length - 1], value);
        }
        try {
            write(id, patch, system);
            return null;
        } catch (IOException e) {
            return "could not write the patch: " + e.getMessage();
        }
    }

    /** Drop an entry's patch entirely. */
    public static String reset(final ResourceLocation id) {
        return reset(id, false);
    }

    /** {@link #reset} with a choice between a body and a system-record patch. */
    public static String reset(final ResourceLocation id, final boolean system) {
        try {
            // Writing an empty patch is what deletes the file.
            write(id, new JsonObject(), system);
            return null;
        } catch (IOException e) {
            return "could not remove the patch: " + e.getMessage();
        }
    }
}
