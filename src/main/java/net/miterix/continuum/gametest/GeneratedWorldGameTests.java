/*
 * Runs three end-to-end tests of generated content, each starting with "continuumadmin generate N
 * seed" through the real dispatcher and ending with "generate clear". One maps a generated body id
 * to its pdim dimension key and back. One patches a generated system's star_kind and checks the
 * body type and the system's hole flag, reloading after the patch is set and again after it is
 * reset. One creates a planet that inherits from a generated planet and checks that the missions
 * send suggestions offer it.
 */
package net.miterix.continuum.gametest;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * The generator, played end to end: a generated body is found back from its
 * pdim dimension, a tuning patch changes a generated star's body, and a body
 * made in game inside a generated system loads and is listed.
 */
@GameTestHolder("phoenix_continuum")
@PrefixGameTestTemplate(false)
public class GeneratedWorldGameTests {

    /**
     * The command result is not inspected, so a failed command only shows up through the
     * assertions that follow.
     */
    private static void run(net.minecraft.server.MinecraftServer server, String command) {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withPermission(4), command);
    }

    /**
     * A generated body is reachable the way the world finds it - from the
     * dimension it is sent to - not merely present in the data listing.
     */
    @GameTest(template = "gametest_empty", timeoutTicks = 100)
    public static void aGeneratedWorldFindsItsBodyFromItsDimension(GameTestHelper helper) {
        net.minecraft.server.MinecraftServer server = helper.getLevel().getServer();
        // Generates 10 systems with seed 42 into the phoenix_continuum_gen namespace.
        run(server, "continuumadmin generate 10 42");

        // The first body in the generated namespace is taken, whatever its type.
        net.miterix.continuum.data.ContinuumBody star = net.miterix.continuum.data.ContinuumData.allBodies().stream()
                .filter(b -> b.id().getNamespace().equals(
                        "phoenix_continuum_gen"))
                .findFirst().orElse(null);
        helper.assertTrue(star != null, "there should be a generated body");

        // Round trip: the body id gives a dimension key, and bodyOf must map that key back to the
        // same id.
        net.minecraft.resources.ResourceLocation found =
                net.miterix.continuum.pdim.PdimDimensions.bodyOf(
                        net.miterix.continuum.pdim.PdimDimensions.keyFor(star.id()));
        // equals on the body id also fails cleanly when bodyOf returned null.
        helper.assertTrue(star.id().equals(found), "the dimension of " + star.id() + " should lead back to it, led to " + found);

        // Removes the generated systems so later tests start without them.
        run(server, "continuumadmin generate clear");
        helper.succeed();
    }

    /**
     * A tuning patch must change what the loaded data contains: the central
     * star of a generated system becomes a black hole, and goes back to a star
     * once the patch is reset.
     */
    @GameTest(template = "gametest_empty", timeoutTicks = 200)
    public static void tuningAGeneratedStarIntoABlackHoleChangesItsBody(GameTestHelper helper) {
        net.minecraft.server.MinecraftServer server = helper.getLevel().getServer();
        // Twenty systems with seed 5; the filter below needs one whose central body has type STAR.
        run(server, "continuumadmin generate 20 5");

        net.miterix.continuum.data.ContinuumBody star = net.miterix.continuum.data.ContinuumData.allBodies().stream()
                .filter(b -> b.id().getNamespace().equals("phoenix_continuum_gen")
                        && b.isCentral() && b.type() == net.miterix.continuum.data.ContinuumBody.Type.STAR)
                .findFirst().orElse(null);
        helper.assertTrue(star != null, "there should be a generated star");

        try {
            // The patch is keyed by the system id, not the body id; a non-null return is the
            // refusal text.
            String err = net.miterix.continuum.data.TuningPatches.set(
                    star.system(), "star_kind", new com.google.gson.JsonPrimitive("black_hole"), true);
            helper.assertTrue(err == null, "the patch should be accepted: " + err);

            // star still holds the body from before the reload, so the body is read again by id
            // afterwards.
            net.miterix.continuum.data.ContinuumData.reloadNow(server);

            net.miterix.continuum.data.ContinuumBody changed =
                    net.miterix.continuum.data.ContinuumData.body(star.id());
            // A missing body is reported as "gone" rather than causing a NullPointerException in
            // the message.
            helper.assertTrue(changed != null && changed.type() == net.miterix.continuum.data.ContinuumBody.Type.BLACK_HOLE,
                    "its star body should now be a black hole, is " + (changed == null ? "gone" : changed.type()));
            // The patch must change both the body's type and the system's hasHole flag.
            helper.assertTrue(net.miterix.continuum.data.ContinuumData.system(star.system()).hasHole(),
                    "the system should be a black hole system");
        } finally {
            // Reset and reload run even when an assertion failed, so the patch never stays for
            // later tests.
            net.miterix.continuum.data.TuningPatches.reset(star.system(), true);
            net.miterix.continuum.data.ContinuumData.reloadNow(server);
        }

        // And with the patch removed it is a plain star again.
        net.miterix.continuum.data.ContinuumBody back = net.miterix.continuum.data.ContinuumData.body(star.id());
        // After the reset and reload, the same id must resolve to a STAR again.
        helper.assertTrue(back != null && back.type() == net.miterix.continuum.data.ContinuumBody.Type.STAR,
                "without the patch it is a star again");

        // Removes the 20 generated systems.
        run(server, "continuumadmin generate clear");
        helper.succeed();
    }

    /**
     * Making a brand-new world from inside a generated system. It is a real
     * pack file, so it has to come back through the loader, and the command
     * list must offer the body.
     */
    @GameTest(template = "gametest_empty", timeoutTicks = 200)
    public static void aBodyMadeInAGeneratedSystemLoadsAndIsListed(GameTestHelper helper) throws Exception {
        net.minecraft.server.MinecraftServer server = helper.getLevel().getServer();
        // Five systems with seed 9 provide a system to place the body in and a planet to use as
        // the template.
        run(server, "continuumadmin generate 5 9");

        net.miterix.continuum.data.ContinuumSystem system = net.miterix.continuum.data.ContinuumData.systems().stream()
                .filter(s -> s.id().getNamespace().equals("phoenix_continuum_gen"))
                .findFirst().orElse(null);
        // The template is the first generated planet and need not be in the chosen system.
        net.miterix.continuum.data.ContinuumBody template =
                net.miterix.continuum.data.ContinuumData.allBodies().stream()
                        .filter(b -> b.type() == net.miterix.continuum.data.ContinuumBody.Type.PLANET
                                && b.id().getNamespace().equals("phoenix_continuum_gen"))
                        .findFirst().orElse(null);
        // One assertion covers both lookups; either null means nothing can be built.
        helper.assertTrue(system != null && template != null, "a generated system and a template to start from");

        // The path must match the two file names deleted in finally.
        net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                "phoenix_continuum", "gametest_tuner_made");
        com.google.gson.JsonObject orbit = new com.google.gson.JsonObject();
        orbit.addProperty("radius_au", 2.5);
        orbit.addProperty("period_days", 500);
        orbit.addProperty("phase", 0.3);
        com.google.gson.JsonObject surface = new com.google.gson.JsonObject();
        surface.addProperty("seed", 77);
        // inherits names the template by id; system, name, description, type, initial_stage, orbit
        // and a surface seed are set explicitly.
        com.google.gson.JsonObject def = new com.google.gson.JsonObject();
        def.addProperty("inherits", template.id().toString());
        def.addProperty("system", system.id().toString());
        def.addProperty("name", "Tuner Made");
        def.addProperty("description", "Created in game.");
        def.addProperty("type", "planet");
        def.addProperty("initial_stage", "detected");
        def.add("orbit", orbit);
        def.add("surface", surface);

        java.nio.file.Path folder = net.miterix.continuum.data.ContinuumPackFolder.folder();
        java.nio.file.Path file = folder.resolve("data").resolve("phoenix_continuum")
                .resolve("continuum").resolve("bodies").resolve("gametest_tuner_made.json");
        java.nio.file.Path pdim = folder.resolve("data").resolve("phoenix_continuum")
                .resolve("dimension").resolve("pdim").resolve("gametest_tuner_made.json");
        try {
            net.miterix.continuum.data.ContentCreator.Result made =
                    net.miterix.continuum.data.ContentCreator.createBody(server, id, def);
            helper.assertTrue(made.ok(), "creating should work: " + made.message());
            helper.assertTrue(net.miterix.continuum.data.ContinuumData.body(id) != null,
                    "the body should be loaded");

            // The trailing space asks for candidates for the first argument after "send".
            com.mojang.brigadier.ParseResults<net.minecraft.commands.CommandSourceStack> parse =
                    server.getCommands().getDispatcher().parse("continuumadmin missions send ",
                            server.createCommandSourceStack().withPermission(4));
            java.util.List<String> list = server.getCommands().getDispatcher()
                    .getCompletionSuggestions(parse).get().getList().stream()
                    .map(s -> s.getText()).toList();
            // The new body must appear in this second command's list as well, not only in dump.
            helper.assertTrue(list.contains(id.toString()),
                    "the missions send list should offer the new body");
        } finally {
            // Both files are deleted before the reload so the loader no longer finds the body.
            java.nio.file.Files.deleteIfExists(file);
            java.nio.file.Files.deleteIfExists(pdim);
            // Clearing here also runs when an assertion failed, removing the five generated
            // systems.
            run(server, "continuumadmin generate clear");
            net.miterix.continuum.data.ContinuumData.reloadNow(server);
        }
        // Success is reported only after cleanup.
        helper.succeed();
    }
}
