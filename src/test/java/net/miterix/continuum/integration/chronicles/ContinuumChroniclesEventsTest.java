/*
 * Starts the game with Chronicles loaded and drives a discovery and a mission launch through admin
 * commands. After the game stops, it checks which quest triggers fired, with what data, and for
 * which player.
 */
package net.miterix.continuum.integration.chronicles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.phoenixvine.chronicles.QuestAPI;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The quest triggers a discovery and a mission fire for the player's team. */
class ContinuumChroniclesEventsTest {

    @Test
    void aDiscoveryAndAMissionFireTheirTriggers(@TempDir Path dir) throws Exception {
        Main game = Main.start(dir, List.of("chronicles"));
        try {
            // Nine triggers are registered once the game has started, before any command runs.
            assertEquals(9, QuestAPI.triggers().size());
            game.input("/continuumadmin discover phoenix_continuum:pallid surveyed");
            // The star is surveyed from the start: nothing moves, nothing fires.
            game.input("/continuumadmin discover phoenix_continuum:home_star detected");
            game.input("/continuumadmin missions send phoenix_continuum:ferra");
            // Two ticks give the commands time to take effect before the game stops.
            game.tick(2);
        } finally {
            game.stop();
        }
        // Fired triggers are read after stop and flattened to id plus data. The order and payload
        // of both are compared as one list, and the home_star command adds no entry to it.
        List<String> fired = QuestAPI.fired().stream().map(f -> f.id() + " " + f.data()).toList();
        assertEquals(List.of("phoenix_continuum:discovery/surveyed {subject:\"phoenix_continuum:pallid\"}",
                "phoenix_continuum:mission/launched {destination:\"phoenix_continuum:ferra\",type:\"SURVEY\"}"), fired);
        // Every trigger fired went to the one player the game starts with, named Player.
        assertTrue(QuestAPI.fired().stream().allMatch(f -> f.player().getGameProfile().getName().equals("Player")));
    }
}
