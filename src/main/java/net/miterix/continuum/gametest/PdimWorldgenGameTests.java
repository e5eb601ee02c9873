/*
 * Game tests for per-body dimension specs kept by PdimWorldgen. They cover the void, flat, noise
 * and automatic terrain modes, rules loaded from JSON files through PdimWorldgenFiles, levels
 * created at runtime by PdimRuntime, GregTech ore mirroring, weather and plot settings. Each test
 * builds a spec, reads it back through resolve and, where terrain is involved, checks the output
 * with the game's own dimension codec. The spec store, the rule list and the config singleton are
 * global. Each test therefore removes its ids, clears rules or restores config in finally or in
 * its delayed callbacks, so a failed assertion does not leak state into the next test.
 */
package net.miterix.continuum.gametest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gregtechceu.gtceu.api.data.worldgen.GTOreDefinition;
import com.gregtechceu.gtceu.api.registry.GTRegistries;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.Collection;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.LevelStem;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.miterix.continuum.api.PdimWorldgen;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.pdim.PdimDimensions;
import net.miterix.continuum.pdim.PdimRules;
import net.miterix.continuum.pdim.PdimRuntime;
import net.miterix.continuum.pdim.PdimWorldgenFiles;

/**
 * Tests register under the mod namespace. With the class prefix turned off, "gametest_empty" is
 * used as the template name exactly as written.
 */
@GameTestHolder("phoenix_continuum")
@PrefixGameTestTemplate(false)
public class PdimWorldgenGameTests {

    /**
     * The central promise: whatever a helper writes, the game itself accepts.
     * If a dimension file ever drifts from the stock format, this is the test
     * that catches it.
     */
    private static void accepts(GameTestHelper helper, PdimWorldgen.Spec spec, String what) {
        // Building the ops on the level's registry access lets biome and noise-setting ids in the
        // JSON resolve against the loaded registries. Plain JsonOps cannot resolve registry
        // references.
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE,
                helper.getLevel().registryAccess());
        // LevelStem.CODEC is the codec the game uses to read dimension files, so a successful
        // parse means the generated JSON loads as a real dimension.
        DataResult<LevelStem> parsed = LevelStem.CODEC.parse(ops, spec.toDimensionJson());
        // When parsing fails, the codec's message is appended to the assertion text. On success
        // the suffix is empty.
        helper.assertTrue(parsed.result().isPresent(), what + " should be a dimension the game can load: "
                + parsed.error().map(e -> e.message()).orElse(""));
    }

    @GameTest(template = "gametest_empty")
    public static void everyWorldgenHelperWritesADimensionTheGameCanLoad(GameTestHelper helper) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "gametest_worldgen");
        try {
            // The first assertion depends on this id having no stored spec yet. A fresh spec
            // starts void, with the platform arrival.
            PdimWorldgen.Spec spec = PdimWorldgen.of(id);
            helper.assertTrue(spec.isVoid() && spec.arrival() == PdimWorldgen.Arrival.PLATFORM,
                    "a body with no worldgen is void with the pad");
            accepts(helper, spec, "void");

            // Each setter changes the same stored spec in place, so every accepts call below
            // checks whichever terrain mode was set last.
            spec.flat("minecraft:plains", "minecraft:bedrock*1", "minecraft:stone*60", "minecraft:grass_block");
            helper.assertTrue(!spec.isVoid() && spec.arrival() == PdimWorldgen.Arrival.SURFACE,
                    "terrain means arriving on the ground");
            accepts(helper, spec, "flat");

            spec.noise("minecraft:overworld", "minecraft:plains");
            accepts(helper, spec, "noise with one biome");

            spec.overworldLike();
            accepts(helper, spec, "overworld like");

            // Arrival is set apart from terrain, so these calls are only checked through arrival()
            // and fixedY(), not through the codec.
            spec.arriveAt(100);
            helper.assertTrue(spec.arrival() == PdimWorldgen.Arrival.FIXED && spec.fixedY() == 100,
                    "fixed height");

            spec.arriveOnPlatform();
            helper.assertTrue(spec.arrival() == PdimWorldgen.Arrival.PLATFORM,
                    "the pad can be forced on");

            spec.voidWorld();
            helper.assertTrue(spec.isVoid(), "and back to void");
            helper.succeed();
        } finally {
            // Assertions throw on failure, so removal sits in finally to keep the spec from
            // outliving a failed run.
            PdimWorldgen.remove(id);
        }
    }

    @GameTest(template = "gametest_empty")
    public static void rulesFilesAndAutoResolveFromTheBody(GameTestHelper helper) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "gametest_rules");
        ResourceLocation rockId = null;
        try {
            Collection<ContinuumBody> bodies = ContinuumData.allBodies();
            // The rule and auto checks need a non-gas-giant planet with params. If the loaded data
            // has none, the assertion below fails the test.
            ContinuumBody rock = bodies.stream()
                    .filter(b -> b.type() == ContinuumBody.Type.PLANET
                            && b.params() != null
                            && !b.params().gasGiant())
                    .findFirst().orElse(null);
            helper.assertTrue(rock != null, "there should be a rocky planet to test with");
            rockId = rock.id();

            // A "match" object, rather than the "body" key used by later files, makes this file a
            // rule that applies to every body of type planet.
            JsonObject json = JsonParser.parseString("{"
                    + "\"match\":{\"type\":\"planet\"},"
                    + "\"type\":\"flat\","
                    + "\"biome\":\"minecraft:plains\","
                    + "\"layers\":[\"minecraft:stone*10\"],"
                    + "\"plot_structure\":\"phoenix_continuum:landing\""
                    + "}").getAsJsonObject();

            // Clearing first means ruleCount counts only this file's rule, and no stored spec for
            // the rock can shadow the rule.
            PdimWorldgen.clearRules();
            PdimWorldgen.remove(rock.id());
            PdimWorldgenFiles.apply(json);
            helper.assertTrue(PdimWorldgen.ruleCount() == 1, "the file made one rule");

            // No spec of its own, but the body matches the rule.
            PdimWorldgen.Spec viaRule = PdimWorldgen.resolve(rock.id(), rock);
            helper.assertTrue(!viaRule.isVoid() && viaRule.plotStructure() != null,
                    "the rule applies to a planet");
            accepts(helper, viaRule, "the rule's flat world");

            // A hand-made spec always wins.
            PdimWorldgen.of(rock.id()).voidWorld();
            helper.assertTrue(PdimWorldgen.resolve(rock.id(), rock).isVoid(), "its own spec wins over a rule");

            // Auto resolves from the body and leaves the stored spec as it is.
            PdimWorldgen.clearRules();
            PdimWorldgen.remove(rock.id());
            PdimWorldgen.of(rock.id()).auto();
            PdimWorldgen.Spec auto = PdimWorldgen.resolve(rock.id(), rock);
            helper.assertTrue(!auto.isVoid() && auto.arrival() == PdimWorldgen.Arrival.SURFACE,
                    "a rocky planet gets terrain");
            accepts(helper, auto, "auto");
            // get returns the stored spec. It still reports auto, which shows resolve handed back
            // a derived spec instead of rewriting the stored one.
            helper.assertTrue(PdimWorldgen.get(rock.id()).isAuto(), "resolving does not change the stored spec");
            helper.succeed();
        } finally {
            PdimWorldgen.clearRules();
            PdimWorldgen.remove(id);
            PdimWorldgen.remove(rockId);
        }
    }

    @GameTest(template = "gametest_empty", timeoutTicks = 400)
    public static void aDimensionIsMadeWhileTheGameRunsWithInfiniverse(GameTestHelper helper) {
        MinecraftServer server = helper.getLevel().getServer();
        // Infiniverse is on the dev runtime.
        helper.assertTrue(PdimRuntime.available(), "Infiniverse is in the dev runtime");

        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "gametest_runtime_world");
        try {
            // A flat world, so there is ground to stand on.
            PdimWorldgen.of(id).flat("minecraft:plains",
                    "minecraft:bedrock", "minecraft:stone*20");

            ServerLevel level = PdimRuntime.level(server, id);
            helper.assertTrue(level != null, "the dimension should be made on the spot");
            helper.assertTrue(level.dimension().equals(PdimDimensions.keyFor(id)),
                    "under the key for the body");

            // The second ask does not make a second one.
            ServerLevel again = PdimRuntime.level(server, id);
            // Reference equality: a second call must return the already-loaded level, not build
            // another one.
            helper.assertTrue(again == level, "asking again gives the same level");

            // And it has the world we asked for: there is ground here.
            ChunkAccess chunk = level.getChunk(new BlockPos(0, 0, 0));
            helper.assertTrue(chunk != null && !level.getBlockState(new BlockPos(0, level.getMinBuildHeight() + 5, 0)).isAir(),
                    "the flat world has ground to stand on");

            helper.succeed();
        } finally {
            // The level is unloaded before its spec is dropped, so no live level is left without a
            // spec.
            PdimRuntime.unload(server, id);
            PdimWorldgen.remove(id);
        }
    }

    @GameTest(template = "gametest_empty")
    public static void rulesAreKeptAndPlotsMapBackToTheirNumber(GameTestHelper helper) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "gametest_world_rules");
        try {
            // The setters return the spec, so every world rule is set in one chain before
            // resolving.
            PdimWorldgen.of(id)
                    .mobs(false)
                    .fallDamage(true)
                    .requireOxygen("#mypack:space_helmets")
                    .plotRadius(300)
                    .protectPlots(true)
                    .gtOres("minecraft:overworld");

            PdimWorldgen.Spec spec = PdimWorldgen.resolve(id, null);
            helper.assertTrue(!spec.mobs() && spec.fallDamage()
                            && "#mypack:space_helmets".equals(spec.oxygenGear())
                            && spec.plotRadius() == 300 && spec.protectPlots()
                            && spec.gtOresFrom() != null,
                    "every rule should survive resolving");

            // A plot number survives the round trip through its origin.
            for (int plot : new int[] {0, 1, 31, 32, 33, 100, 500}) {
                BlockPos origin = PdimDimensions.plotOrigin(plot);
                helper.assertTrue(PdimDimensions.plotAt(origin) == plot,
                        "plot " + plot + " should map back from its origin");
                // This passes only if a plot reaches at least 200 blocks from its origin towards
                // +x and -z.
                helper.assertTrue(PdimDimensions.plotAt(origin.offset(200, 0, -200)) == plot,
                        "and from a spot inside it");
            }

            // The file format sets the same rules.
            JsonObject json = JsonParser.parseString("{"
                    + "\"body\":\"" + id + "\","
                    + "\"type\":\"void\","
                    + "\"mobs\":false,"
                    + "\"oxygen\":\"mypack:helmet\","
                    + "\"plot_radius\":50,"
                    + "\"protect_plots\":true"
                    + "}").getAsJsonObject();
            PdimWorldgenFiles.apply(json);

            PdimWorldgen.Spec fromFile = PdimWorldgen.resolve(id, null);
            helper.assertTrue(!fromFile.mobs() && "mypack:helmet".equals(fromFile.oxygenGear())
                            && fromFile.plotRadius() == 50,
                    "the file format sets the rules too");
            helper.succeed();
        } finally {
            PdimWorldgen.remove(id);
        }
    }

    @GameTest(template = "gametest_empty")
    public static void gregTechOresGenerateInAPersonalDimensionLikeItsSource(GameTestHelper helper) {
        MinecraftServer server = helper.getLevel().getServer();
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "gametest_ore_world");
        try {
            PdimWorldgen.of(id).gtOres("minecraft:overworld");
            // Mirroring runs after gtOres names the source dimension. It is expected to add this
            // dimension's key to the vein definitions' dimension filters.
            PdimRuntime.mirrorOres(server, id);

            ResourceKey<Level> key = PdimDimensions.keyFor(id);
            Registry<GTOreDefinition> veins = server.registryAccess()
                    .registryOrThrow(GTRegistries.Keys.ORE_VEIN);
            boolean any = false;
            boolean overworldOnes = false;
            // Only veins whose filter lists the overworld count as candidates. Veins without a
            // filter are skipped.
            for (GTOreDefinition vein : veins) {
                Set<ResourceKey<Level>> filter = vein.dimensionFilter();
                if (filter != null && filter.contains(Level.OVERWORLD)) {
                    overworldOnes = true;
                    any |= filter.contains(key);
                }
            }
            // If no vein lists the overworld, there is nothing to mirror and the check passes
            // without proof.
            helper.assertTrue(!overworldOnes || any,
                    "the overworld's ore veins should now list the personal dimension");
            helper.succeed();
        } finally {
            PdimWorldgen.remove(id);
        }
    }

    @GameTest(template = "gametest_empty", timeoutTicks = 400)
    public static void aPersonalDimensionCanHaveItsOwnWeather(GameTestHelper helper) {
        MinecraftServer server = helper.getLevel().getServer();
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "gametest_weather_world");
        PdimWorldgen.of(id).flat("minecraft:plains",
                "minecraft:bedrock", "minecraft:stone*20").weather("storm");

        // The method returns right after scheduling the callbacks below, so a finally here would
        // unload the level before they run. Cleanup therefore happens inside the callbacks.
        ServerLevel level = PdimRuntime.level(server, id);
        try {
            helper.assertTrue(level != null, "the dimension should be made");
            // The level must begin below half rain, so that reaching full rain later is caused by
            // the storm setting.
            helper.assertTrue(level.rainLevel < 0.5F, "it starts dry");
        } catch (RuntimeException e) {
            PdimRuntime.unload(server, id);
            PdimWorldgen.remove(id);
            throw e;
        }

        // Give the weather some ticks to turn to a storm.
        helper.runAfterDelay(160L, () -> {
            try {
                helper.assertTrue(level.rainLevel >= 0.99F,
                        "a storm world should be raining by now, was " + level.rainLevel);
                helper.assertTrue(level.thunderLevel >= 0.99F, "and thundering");
                helper.assertTrue(level.isThundering(), "isThundering follows");

                // And it clears again when the dimension asks for clear.
                PdimWorldgen.of(id).weather("clear");
                helper.runAfterDelay(160L, () -> {
                    try {
                        helper.assertTrue(level.rainLevel <= 0.01F,
                                "then it clears, was " + level.rainLevel);
                        helper.succeed();
                    } finally {
                        PdimRuntime.unload(server, id);
                        PdimWorldgen.remove(id);
                    }
                });
            } catch (RuntimeException e) {
                // Clean up before reporting the failure.
                PdimRuntime.unload(server, id);
                PdimWorldgen.remove(id);
                throw e;
            }
        });
    }

    @GameTest(template = "gametest_empty")
    public static void plotsCanBeTurnedOffForABodyOrForEverything(GameTestHelper helper) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "gametest_no_plots");
        ContinuumConfigs config = ContinuumConfigs.INSTANCE;
        // The config is a shared singleton. Its old value is kept so that finally can put it back.
        boolean before = config.personalPlots;
        try {
            PdimWorldgen.Spec spec = PdimWorldgen.of(id).protectPlots(true).plotRadius(100);
            helper.assertTrue(PdimRules.plotsOn(spec), "plots are on by default");

            // On the spec.
            spec.plots(false).spawnAt(10, 70, -20);
            helper.assertTrue(!PdimRules.plotsOn(spec), "a spec can turn them off");
            helper.assertTrue(spec.spawn()[0] == 10 && spec.spawn()[2] == -20,
                    "and set where everybody arrives");
            // Plots are turned back on for the spec, so the next check shows the config alone
            // switching them off.
            spec.plots(true);

            // The config can turn them off for all.
            config.personalPlots = false;
            helper.assertTrue(!PdimRules.plotsOn(spec), "the config turns them off for all");

            // From a file.
            JsonObject json = JsonParser.parseString("{"
                    + "\"body\":\"" + id + "\","
                    + "\"plots\":false,"
                    + "\"spawn\":[1,2,3]"
                    + "}").getAsJsonObject();
            PdimWorldgenFiles.apply(json);
            // The config is restored before the file check. That check reads the spec's own
            // plots() flag and spawn y (2), not the combined result from PdimRules.
            config.personalPlots = true;

            PdimWorldgen.Spec fromFile = PdimWorldgen.resolve(id, null);
            helper.assertTrue(!fromFile.plots() && fromFile.spawn()[1] == 2,
                    "the file format sets both");
            helper.succeed();
        } finally {
            config.personalPlots = before;
            PdimWorldgen.remove(id);
        }
    }
}
