package net.miterix.continuum.gametest;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * /continuumadmin generate clear wipes what was generated and keeps the empty
 * galaxy as an undo step.
 */
@GameTestHolder("phoenix_continuum")
@PrefixGameTestTemplate(false)
public class GeneratedGalaxyGameTests {

    /**
     * The command's result is ignored. A failure only shows in the counts the test reads
     * afterwards.
     */
    private static void run(net.minecraft.server.MinecraftServer server, String command) {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withPermission(4), command);
    }

    /**
     * Generated systems are the ones in the phoenix_continuum_gen namespace. The count is read
     * fresh on every call.
     */
    private static long generated() {
        return net.miterix.continuum.data.ContinuumData.systems().stream()
                .filter(s -> s.id().getNamespace().equals("phoenix_continuum_gen"))
                .count();
    }

    @GameTest(template = "gametest_empty", timeoutTicks = 200)
    public static void generateClearAndUndoWorkPerWorld(GameTestHelper helper) {
        net.minecraft.server.MinecraftServer server = helper.getLevel().getServer();

        // Clear first, so the rest is independent of whatever ran before.
        run(server, "continuumadmin generate clear");
        helper.assertTrue(generated() == 0, "a clean start should have no generated systems, has " + generated());

        // Generate, and the bodies show up in the world right away.
        run(server, "continuumadmin generate 5 42");
        // The first number of "generate" is the number of systems, as this check shows.
        helper.assertTrue(generated() == 5, "generate 5 should give 5 systems, has " + generated());
        helper.assertTrue(net.miterix.continuum.data.ContinuumData.allBodies().stream()
                .anyMatch(b -> b.id().getNamespace().equals("phoenix_continuum_gen")),
                "the generated systems should have worlds");

        // The empty galaxy is one undo step away, not gone.
        run(server, "continuumadmin generate undo");
        // Undo returns to the state before "generate 5 42", which was the empty galaxy left by the
        // clear.
        helper.assertTrue(generated() == 0, "undo should put back the empty galaxy, has " + generated());

        // Forward from there, then wipe it, then get it back.
        run(server, "continuumadmin generate 3 7");
        // The clear is itself an undo step. Undoing it must bring back the 3 systems from
        // "generate 3 7", not the earlier 5.
        run(server, "continuumadmin generate clear");
        helper.assertTrue(generated() == 0, "clear should remove them, has " + generated());
        run(server, "continuumadmin generate undo");
        helper.assertTrue(generated() == 3, "undoing the clear should bring back 3, has " + generated());

        // Leave the world without generated systems.
        run(server, "continuumadmin generate clear");
        helper.succeed();
    }
}
