/*
 * Starts the game, types the console's hud listing and then the hud entry for the mod's namespace,
 * and after one tick checks that the map screen is open. With System.out captured for the whole
 * run, it then checks that the listing printed the entry's label.
 */
package net.miterix.continuum.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.miterix.continuum.client.screen.ContinuumMapScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The suite's HUD bar entry, clicked from the console. */
class ContinuumClientSetupTest {

    @Test
    void theHudBarEntryOpensTheMap(@TempDir Path dir) throws Exception {
        Main game = Main.start(dir, List.of());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            game.input("hud");
            // The entry is picked by the mod id, and the open screen is read only after a tick has
            // run.
            game.input("hud phoenix_continuum");
            game.tick();
            assertInstanceOf(ContinuumMapScreen.class, game.minecraft().screen);
        } finally {
            System.setOut(out);
            // Restored before the game stops, so shutdown output goes to the real console.
            game.stop();
        }
        // Read after the game has stopped, so the check sees everything captured during the run.
        assertTrue(printed.toString(StandardCharsets.UTF_8).contains("[hud] phoenix_continuum: Continuum Map (view) (1)"), printed.toString());
    }
}
