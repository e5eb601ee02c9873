/*
 * Prepares the spec directory, writing a README on first use, then reads every .json file in name
 * order and turns each into calls on a PdimWorldgen spec. A file names one body directly or gives
 * a match filter that PdimWorldgen.where applies to bodies. configure first picks the generator
 * from "type", then applies only the optional modifiers present in the file. Any failure in one
 * file is logged and that file is skipped, while the others still load.
 */
package net.miterix.continuum.pdim;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.api.PdimWorldgen;
import net.miterix.continuum.data.ContinuumBody;

/**
 * Pack-written {@link PdimWorldgen} specs, read from JSON files.
 *
 * <p>Every {@code .json} file in the directory is one spec. A spec names what it
 * describes one of two ways:
 *
 * <pre>
 * { "body": "phoenix_continuum:luna", "type": "flat", "biome": "minecraft:stony_peaks",
 *   "layers": ["minecraft:bedrock", "minecraft:stone*60", "minecraft:gravel"] }
 *
 * { "match": { "type": "moon" }, "type": "auto" }
 *
 * { "match": { "system": "phoenix_continuum:weird", "ids": ["crucible", "forge"] },
 *   "type": "noise", "settings": "minecraft:overworld", "biome": "minecraft:plains" }
 * </pre>
 *
 * {@code type} is one of {@code void}, {@code flat}, {@code noise} (settings + biome,
 * or a {@code biome_source} object), {@code overworld_like}, {@code auto}, or a
 * {@code generator} object. Optional modifiers: {@code mobs}, {@code fall_damage},
 * {@code oxygen}, {@code plot_radius}, {@code protect_plots}, {@code plots},
 * {@code spawn}, {@code gt_ores}, {@code weather}, {@code dimension_type},
 * {@code plot_structure} and {@code arrival}.
 *
 * <p>{@code weather} is either a mode name or a cycle object, where missing values
 * take this file's defaults:
 * <pre>
 * "weather": { "clear_min": 8000, "clear_max": 48000, "rain_min": 6000,
 *              "rain_max": 18000, "storm_chance": 0.4 }
 * </pre>
 */
public final class PdimWorldgenFiles {

    private PdimWorldgenFiles() {}

    /** Load every worldgen spec in {@code dir}, logging a warning on a bad file. */
    public static void load(final Path dir) {
        // If the directory cannot be created or the README written, the whole load stops, because
        // there is nothing to list.
        try {
            Files.createDirectories(dir);
            final Path readme = dir.resolve("README.txt");
            // The README is written only when absent, so an edited copy survives later loads.
            if (!Files.exists(readme)) {
                Files.writeString(readme,
                        """
                        One .json file per personal dimension spec. See PACKDEV.md in Continuum ("Personal dimension worldgen").

                        { "body": "phoenix_continuum:luna", "type": "flat", "biome": "minecraft:stony_peaks",
                          "layers": ["minecraft:bedrock", "minecraft:stone*60", "minecraft:gravel"] }

                        { "match": { "type": "moon" }, "type": "auto" }

                        type: void, flat, noise (settings + biome), overworld_like, auto, generator (a generator object)
                        optional: dimension_type, arrival (surface/platform/fixed + y), plot_structure
                        match: type (planet/moon/star/black_hole), system, ids (a list)  - needs Infiniverse
                        """);
            }
        } catch (final IOException e) {
            PhoenixContinuum.LOGGER.warn("Could not prepare {}: {}", dir, e.getMessage());
            return;
        }
        // Files.list holds an open directory stream, which try-with-resources closes.
        try (final Stream<Path> files = Files.list(dir)) {
            // Sorting by path makes the order repeatable, so when two files configure the same
            // spec, the later name's calls always run after the earlier one's.
            for (final Path file : (Iterable<Path>) files
                    .filter(f -> f.getFileName().toString().endsWith(".json"))
                    .sorted()::iterator) {
                // The catch covers parse errors, a non-object top level (getAsJsonObject throws
                // IllegalStateException) and every IllegalArgumentException thrown below, so one
                // bad file never stops the loop.
                try {
                    apply(JsonParser.parseString(Files.readString(file)).getAsJsonObject());
                } catch (final RuntimeException | IOException e) {
                    PhoenixContinuum.LOGGER.warn("Personal dimension worldgen file {} is not valid: {}",
                            file.getFileName(), e.getMessage());
                }
            }
        } catch (final IOException e) {
            PhoenixContinuum.LOGGER.warn("Could not read {}: {}", dir, e.getMessage());
        }
    }

    /** Apply one spec, by name or by match. */
    public static void apply(final JsonObject json) {
        // Both routes share this consumer, so a named spec and a matched spec read the same keys
        // in the same way.
        final Consumer<PdimWorldgen.Spec> configure = spec -> configure(spec, json);
        // "body" is checked first, so a file that has both keys uses the body and ignores "match".
        if (json.has("body")) {
            configure.accept(PdimWorldgen.of(json.get("body").getAsString()));
        } else if (json.has("match")) {
            // The predicate and consumer are handed to PdimWorldgen.where, which decides which
            // bodies receive the configuration.
            PdimWorldgen.where(matcher(json.getAsJsonObject("match")), configure);
        } else {
            throw new IllegalArgumentException("a spec needs a \"body\" or a \"match\"");
        }
    }

    private static Predicate<ContinuumBody> matcher(
            final JsonObject match) {
        // Each absent key becomes null or an empty list and then accepts every body, so an empty
        // match object matches all bodies.
        final String type = match.has("type") ? match.get("type").getAsString() : null;
        final ResourceLocation system = match.has("system")
                ? idOf(match.get("system").getAsString()) : null;
        final List<ResourceLocation> ids = new ArrayList<>();
        if (match.has("ids")) {
            for (final JsonElement each : match.getAsJsonArray("ids")) {
                ids.add(idOf(each.getAsString()));
            }
        }
        // The type test compares the enum constant's name ignoring case, so "moon" matches a body
        // of type MOON. ids are compared after idOf, so "crucible" matches
        // phoenix_continuum:crucible.
        return body -> (type == null || body.type().name().equalsIgnoreCase(type))
                && (system == null || body.system().equals(system))
                && (ids.isEmpty() || ids.contains(body.id()));
    }

    /**
     * A bare name gets the phoenix_continuum namespace; text that already has a colon is parsed as
     * it stands, and an invalid id throws, which load catches.
     */
    private static ResourceLocation idOf(final String text) {
        return ResourceLocation.parse(
                text.contains(":") ? text : "phoenix_continuum:" + text);
    }

    private static void configure(final PdimWorldgen.Spec spec, final JsonObject json) {
        // A file without "type" is treated as a void world.
        switch (json.has("type") ? json.get("type").getAsString() : "void") {
            case "void" -> spec.voidWorld();
            case "auto" -> spec.auto();
            case "overworld_like" -> spec.overworldLike();
            case "flat" -> {
                // A flat spec without "layers" passes an empty array, and its biome defaults to
                // minecraft:plains.
                final JsonArray layers = json.has("layers")
                        ? json.getAsJsonArray("layers") : new JsonArray();
                final String[] names = new String[layers.size()];
                // Each layer string is passed on unchanged, for example "minecraft:stone*60";
                // spec.flat decides what it means.
                for (int i = 0; i < names.length; i++) names[i] = layers.get(i).getAsString();
                spec.flat(json.has("biome") ? json.get("biome").getAsString() : "minecraft:plains",
                        names);
            }
            case "noise" -> {
                final String settings = json.has("settings")
                        ? json.get("settings").getAsString() : "minecraft:overworld";
                // A "biome_source" object takes precedence over a "biome" string, and settings
                // default to minecraft:overworld.
                if (json.has("biome_source")) {
                    spec.noise(settings, json.getAsJsonObject("biome_source"));
                } else {
                    spec.noise(settings, json.has("biome")
                            ? json.get("biome").getAsString() : "minecraft:plains");
                }
            }
            case "generator" -> spec.generator(json.getAsJsonObject("generator"));
            // An unrecognised type throws, which rejects the whole file.
            default -> throw new IllegalArgumentException("unknown type "
                    + (json.has("type") ? json.get("type").getAsString() : "void"));
        }
        // Each modifier is applied only when its key is present; absent keys leave the spec as it
        // was.
        if (json.has("mobs")) spec.mobs(json.get("mobs").getAsBoolean());
        if (json.has("fall_damage")) spec.fallDamage(json.get("fall_damage").getAsBoolean());
        if (json.has("oxygen")) spec.requireOxygen(json.get("oxygen").getAsString());
        if (json.has("plot_radius")) spec.plotRadius(json.get("plot_radius").getAsInt());
        if (json.has("protect_plots")) spec.protectPlots(json.get("protect_plots").getAsBoolean());
        if (json.has("plots")) spec.plots(json.get("plots").getAsBoolean());
        if (json.has("spawn")) {
            // "spawn" is read as x, y, z from its first three entries; fewer entries throw and
            // reject the file, and extra entries are ignored.
            final JsonArray at = json.getAsJsonArray("spawn");
            spec.spawnAt(at.get(0).getAsInt(), at.get(1).getAsInt(), at.get(2).getAsInt());
        }
        if (json.has("gt_ores")) spec.gtOres(json.get("gt_ores").getAsString());
        if (json.has("weather")) {
            final JsonElement weather = json.get("weather");
            // An object is read as a cycle, any other element as a mode name.
            if (weather.isJsonObject()) {
                final JsonObject cycle = weather.getAsJsonObject();
                // Missing cycle fields take the defaults below, so {"storm_chance": 0.5} gives
                // clear spells of 600 to 8400 ticks, wet spells of 600 to 1200 ticks and a storm
                // chance of 0.5.
                spec.weatherCycle(
                        cycle.has("clear_min") ? cycle.get("clear_min").getAsInt() : 600,
                        cycle.has("clear_max") ? cycle.get("clear_max").getAsInt() : 8400,
                        cycle.has("rain_min") ? cycle.get("rain_min").getAsInt() : 600,
                        cycle.has("rain_max") ? cycle.get("rain_max").getAsInt() : 1200,
                        cycle.has("storm_chance") ? cycle.get("storm_chance").getAsFloat() : 0.3F);
            } else {
                spec.weather(weather.getAsString());
            }
        }
        if (json.has("dimension_type")) spec.dimensionType(json.get("dimension_type").getAsString());
        if (json.has("plot_structure")) spec.plotStructure(json.get("plot_structure").getAsString());
        if (json.has("arrival")) {
            // For "fixed" the height comes from a top-level "y" key, next to "arrival", and
            // defaults to 80 when absent.
            switch (json.get("arrival").getAsString()) {
                case "surface" -> spec.arriveOnSurface();
                case "platform" -> spec.arriveOnPlatform();
                case "fixed" -> spec.arriveAt(json.has("y") ? json.get("y").getAsInt() : 80);
                // Any other arrival value throws, so the file is rejected.
                default -> throw new IllegalArgumentException("arrival is surface, platform or fixed");
            }
        }
    }
}
