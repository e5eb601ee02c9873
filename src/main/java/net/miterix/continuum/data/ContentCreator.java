/*
 * Writes new system and body definitions as pretty-printed JSON into the Continuum pack folder,
 * then reloads Continuum data at once. Both creators reject unsafe ids and ids that are already
 * loaded before they write, and they report every outcome as a Result rather than throwing. Body
 * creation also checks its system and parent against the loaded data and may write a void
 * dimension template. After the reload it checks whether the body really loaded and gathers the
 * matching report issues if it did not.
 */
package net.miterix.continuum.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.dimension.LevelStem;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.pdim.PdimRuntime;

/**
 * Creates content <b>into the Continuum pack folder</b>
 * ({@code config/phoenix_continuum/pack/data/...}) and reloads it at once.
 */
public final class ContentCreator {
    private ContentCreator() {
    }

    /**
     * The message is text already passed through ContinuumLang.enc, and ok separates success from
     * failure.
     */
    public record Result(boolean ok, String message) {
        static Result fail(String message) {
            return new Result(false, message);
        }
    }

    /**
     * Rejects a path if any '/'-separated part is empty or starts with '.', so "moons//luna",
     * "/luna" and "moons/../x" all fail and ".." can never climb out of the kind folder.
     */
    private static boolean safe(ResourceLocation id) {
        for (String part : id.getPath().split("/")) {
            if (part.isEmpty() || part.startsWith(".")) return false;
        }
        return true;
    }

    /**
     * For example, kind "bodies" and id foo:moons/luna give
     * pack/data/foo/continuum/bodies/moons/luna.json, and subfolders in the path become
     * directories.
     */
    private static Path dataFile(String kind, ResourceLocation id) {
        return ContinuumPackFolder.folder()
                .resolve("data")
                .resolve(id.getNamespace())
                .resolve("continuum")
                .resolve(kind)
                .resolve(id.getPath() + ".json");
    }

    public static Result createSystem(MinecraftServer server, ResourceLocation id, JsonObject def) {
        if (!safe(id)) {
            return Result.fail(ContinuumLang.enc("phoenix_continuum.content_creator.id_not_allowed"));
        }
        // The check looks at loaded data, not the disk, so a file at the same path that failed to
        // load gets overwritten by the write below.
        if (ContinuumData.system(id) != null) {
            return Result.fail(ContinuumLang.enc("phoenix_continuum.content_creator.system_exists", id));
        }
        try {
            write(dataFile("systems", id), def);
        } catch (IOException e) {
            return Result.fail(ContinuumLang.enc("phoenix_continuum.content_creator.write_failed", e.getMessage()));
        }
        ContinuumData.reloadNow(server);
        return new Result(true, ContinuumLang.enc("phoenix_continuum.content_creator.created_system", id));
    }

    /**
     * Writes a body file and reloads at once, then reports WHY if it did not
     * load. When the body's pdim dimension has no level stem and the
     * {@link PdimRuntime} is not available, a dimension template is written
     * and the result says a restart is needed.
     */
    public static Result createBody(MinecraftServer server, ResourceLocation id, JsonObject def) {
        if (!safe(id)) {
            return Result.fail(ContinuumLang.enc("phoenix_continuum.content_creator.id_not_allowed"));
        }
        if (ContinuumData.body(id) != null) {
            return Result.fail(ContinuumLang.enc("phoenix_continuum.content_creator.body_exists", id));
        }
        // A missing, non-primitive or unparsable "system" and an id of a system that isn't loaded
        // all give the same no_system failure.
        JsonElement systemElement = def.get("system");
        ResourceLocation systemId = systemElement != null && systemElement.isJsonPrimitive()
                ? ResourceLocation.tryParse(systemElement.getAsString())
                : null;
        if (systemId == null || ContinuumData.system(systemId) == null) {
            return Result.fail(ContinuumLang.enc("phoenix_continuum.content_creator.no_system"));
        }
        // "parent" is optional and is only checked when it is a primitive; any other parent value
        // passes through unchecked.
        JsonElement parent = def.get("parent");
        if (parent != null && parent.isJsonPrimitive()) {
            ResourceLocation parentId = ResourceLocation.tryParse(parent.getAsString());
            if (parentId == null || ContinuumData.body(parentId) == null) {
                return Result.fail(ContinuumLang.enc("phoenix_continuum.content_creator.no_parent"));
            }
        }
        try {
            write(dataFile("bodies", id), def);
        } catch (IOException e) {
            return Result.fail(ContinuumLang.enc("phoenix_continuum.content_creator.write_failed", e.getMessage()));
        }
        // no level stem for the body's pdim dimension and no runtime to add
        // one: write a void-world dimension template into the pack folder,
        // which takes effect after a restart
        boolean needsRestart = false;
        // Only the body's path is used, so foo:luna and bar:luna both map to
        // phoenix_continuum:pdim/luna.
        ResourceLocation dimension = ResourceLocation.fromNamespaceAndPath(
                "phoenix_continuum", "pdim/" + id.getPath());
        Registry<LevelStem> stems = server.registryAccess().registryOrThrow(Registries.LEVEL_STEM);
        // If writing the template fails, needsRestart stays false and the body is still reported
        // as created once it loads.
        if (!stems.containsKey(dimension) && !PdimRuntime.available()) {
            try {
                Path file = ContinuumPackFolder.folder()
                        .resolve("data").resolve("phoenix_continuum")
                        .resolve("dimension").resolve("pdim")
                        .resolve(id.getPath() + ".json");
                Files.createDirectories(file.getParent());
                Files.writeString(file, PDIM_TEMPLATE);
                needsRestart = true;
            } catch (IOException ignored) {
                // the template is optional; carry on without it
            }
        }
        // The file is already on disk, so a body that fails to load is left in place, and the
        // failure message explains why.
        ContinuumReport report = ContinuumData.reloadNow(server);
        if (ContinuumData.body(id) == null) {
            StringBuilder why = new StringBuilder();
            // Issues are matched by substring against the full id, so an issue naming foo:luna2 is
            // also collected for foo:luna; with no match the hint message is used.
            for (ContinuumReport.Issue issue : report.issues()) {
                if (issue.toString().contains(id.toString())) why.append(' ').append(issue);
            }
            return Result.fail(why.length() == 0
                    ? ContinuumLang.enc("phoenix_continuum.content_creator.not_loaded_hint", id, id.getNamespace())
                    : ContinuumLang.enc("phoenix_continuum.content_creator.not_loaded", id, why.toString()));
        }
        return new Result(true, ContinuumLang.enc(needsRestart
                ? "phoenix_continuum.content_creator.created_body_restart"
                : "phoenix_continuum.content_creator.created_body", id));
    }

    /**
     * A flat generator with no layers, features or lakes over the void biome gives an empty level.
     */
    private static final String PDIM_TEMPLATE = """
            {
              "type": "phoenix_continuum:pdim",
              "generator": {
                "type": "minecraft:flat",
                "settings": {
                  "biome": "minecraft:the_void",
                  "features": false,
                  "lakes": false,
                  "layers": [],
                  "structure_overrides": []
                }
              }
            }
            """;

    /**
     * Creates parent folders for nested paths; Files.writeString with default options replaces an
     * existing file's contents.
     */
    private static void write(Path file, JsonObject json) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(json));
    }
}
