/*
 * Runs Brigadier's real completion against a body created while the server runs. The test builds a
 * JSON body definition in the first system outside the phoenix_continuum_gen namespace and passes
 * it to ContentCreator.createBody. It then checks the loaded data and the strings that complete
 * returns for the continuumadmin dump argument. The finally block deletes both JSON files under
 * the pack folder and reloads, so the body is gone for later tests even when an assertion fails.
 */
package net.miterix.continuum.gametest;

import java.util.concurrent.ExecutionException;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Bodies are not only found on disk. Creating one must immediately make it a
 * suggestion in the command list, and the suggestions must understand that
 * people type names as well as ids.
 */
@GameTestHolder("phoenix_continuum")
@PrefixGameTestTemplate(false)
public class CommandListGameTests {

    /** What Brigadier itself offers for a partial command line. */
    private static java.util.List<String> complete(net.minecraft.server.MinecraftServer server, String partial) {
        // Permission level 4 is the highest operator level, so no permission check on a command
        // node hides it from the parse or its suggestions.
        net.minecraft.commands.CommandSourceStack source = server.createCommandSourceStack().withPermission(4);
        // A trailing space leaves the next argument empty, so the suggestions cover every
        // candidate for it; a partial word such as "zzyz" narrows them.
        com.mojang.brigadier.ParseResults<net.minecraft.commands.CommandSourceStack> parse
                = server.getCommands().getDispatcher().parse(partial, source);
        try {
            // get() blocks until the suggestion future completes, so the list is complete when it
            // is read.
            com.mojang.brigadier.suggestion.Suggestions suggestions
                    = server.getCommands().getDispatcher().getCompletionSuggestions(parse).get();
            java.util.List<String> out = new java.util.ArrayList<>();
            // Only the text is kept; ranges and tooltips are dropped, so callers can compare plain
            // id strings such as "phoenix_continuum:gametest_created_world".
            for (com.mojang.brigadier.suggestion.Suggestion suggestion : suggestions.getList()) out.add(suggestion.getText());
            return out;
        } catch (InterruptedException | ExecutionException e) {
            // Wraps the checked exceptions so the helper needs no throws clause; the test then
            // fails with the cause attached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The empty template is enough because the test places no blocks.
     */
    @GameTest(template = "gametest_empty", timeoutTicks = 200)
    public static void bodiesMadeInGameShowInTheCommandListsAndCanBeSearchedByName(GameTestHelper helper) throws Exception {
        net.minecraft.server.MinecraftServer server = helper.getLevel().getServer();
        // Generated systems are skipped. If no other system exists, orElse gives null, which the
        // next assertion reports.
        net.miterix.continuum.data.ContinuumSystem system = net.miterix.continuum.data.ContinuumData.systems().stream()
                .filter(s -> !s.id().getNamespace().equals("phoenix_continuum_gen"))
                .findFirst().orElse(null);
        helper.assertTrue(system != null, "there should be a system to put a body in");

        // The path must match the two file names deleted in the finally block, or the created
        // files would stay behind.
        net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                "phoenix_continuum", "gametest_created_world");
        com.google.gson.JsonObject orbit = new com.google.gson.JsonObject();
        orbit.addProperty("radius_au", 1.7);
        orbit.addProperty("period_days", 400);
        // The name "Zzyzx Prime" supplies the "zzyz" prefix used by the name search checks below.
        com.google.gson.JsonObject def = new com.google.gson.JsonObject();
        def.addProperty("system", system.id().toString());
        def.addProperty("name", "Zzyzx Prime");
        def.addProperty("type", "planet");
        def.add("orbit", orbit);
        def.addProperty("trip_minutes", 10);

        // The files the created body leaves behind, removed again afterwards.
        java.nio.file.Path file = net.miterix.continuum.data.ContinuumPackFolder.folder()
                .resolve("data").resolve("phoenix_continuum").resolve("continuum").resolve("bodies")
                .resolve("gametest_created_world.json");
        // The pdim file is resolved as well, so cleanup also removes the dimension entry for the
        // body.
        java.nio.file.Path pdim = net.miterix.continuum.data.ContinuumPackFolder.folder()
                .resolve("data").resolve("phoenix_continuum").resolve("dimension").resolve("pdim")
                .resolve("gametest_created_world.json");
        // Everything after creation sits in try so that cleanup runs even when an assertion
        // throws.
        try {
            net.miterix.continuum.data.ContentCreator.Result made =
                    net.miterix.continuum.data.ContentCreator.createBody(server, id, def);
            // The result's message is put into the failure text so a refusal explains itself.
            helper.assertTrue(made.ok(), "creating the body should work: " + made.message());

            // So it exists now - without a restart.
            helper.assertTrue(net.miterix.continuum.data.ContinuumData.body(id) != null,
                    "the created body should be loaded straight away");
            // The body is checked both by direct id lookup and in the full listing.
            helper.assertTrue(net.miterix.continuum.data.ContinuumData.allBodies().stream()
                    .anyMatch(b -> b.id().equals(id)), "the created body should be in the list of bodies");

            // With an empty argument, every body is expected, including the new one.
            helper.assertTrue(complete(server, "continuumadmin dump ").contains(id.toString()),
                    "the created body should be offered by the command list");
            // Found by the name you gave it.
            helper.assertTrue(complete(server, "continuumadmin dump zzyz").contains(id.toString()),
                    "typing part of the name should find the body");
            // And by its id too.
            helper.assertTrue(complete(server, "continuumadmin dump gametest_created").contains(id.toString()),
                    "typing part of the id should find the body");
            // Narrowed by what was typed, not all of them always.
            helper.assertTrue(!complete(server, "continuumadmin dump zzyz")
                            .contains(net.miterix.continuum.data.ContinuumData.allBodies().stream()
                                    .filter(b -> !b.id().equals(id)).findFirst().get().id().toString()),
                    "a search should narrow the list");
        } finally {
            // deleteIfExists tolerates a missing file, for example when createBody failed before
            // writing it.
            java.nio.file.Files.deleteIfExists(file);
            java.nio.file.Files.deleteIfExists(pdim);
            // The reload comes after the deletions; reloading first would load the body again from
            // its file.
            net.miterix.continuum.data.ContinuumData.reloadNow(server);
        }
        // The test is marked successful only after cleanup has finished.
        helper.succeed();
    }
}
