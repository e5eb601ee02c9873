/*
 * Checks that feature gates bound in config/suite_gates.json stop a player inside a started game.
 * The file is written before Main.start, so the game reads it from the first tick. The player is
 * expected to pass rank:miner through the "open" list but not rank:pilot, so the "*" bindings for
 * the map and for surveys refuse. Direct ContinuumGates.missionDenial calls then show the body
 * scope deciding over the system scope. type feeds input lines to the game and returns everything
 * it printed meanwhile.
 */
package net.miterix.continuum.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.miterix.continuum.ContinuumRegistry;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.network.C2SLaunchMissionPacket;
import net.miterix.continuum.network.ContinuumNetwork;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The suite's gates, bound in its config file, as the player meets them. */
class ContinuumGatesTest {

    @Test
    void gatesClosedInTheSuitesConfigRefuseTheMapAndALaunchAndTheNarrowestBoundScopeDecides(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Both "*" bindings cover every scope. Extract is bound at Ferra and at its system Home
        // with different ranks, and outpost is bound only at Home.
        Files.writeString(dir.resolve("config/suite_gates.json"), """
                {"bindings": [{"feature": "continuum:map", "scope": "*", "any_of": ["rank:pilot"]},
                              {"feature": "continuum:survey", "scope": "*", "any_of": ["rank:pilot"]},
                              {"feature": "continuum:extract", "scope": "phoenix_continuum:ferra", "any_of": ["rank:pilot", "rank:miner"]},
                              {"feature": "continuum:extract", "scope": "phoenix_continuum:home", "any_of": ["rank:pilot"]},
                              {"feature": "continuum:outpost", "scope": "phoenix_continuum:home", "any_of": ["rank:pilot"]}],
                 "open": {"rank:miner": ["Player"]}}""");
        Main game = Main.start(dir, List.of());
        try {
            ServerPlayer p = game.player;
            // Using a placed launch pad is what opens the map, so this is where the map gate is
            // met.
            String printed = type(game, "/setblock 5 64 5 phoenix_continuum:continuum_launch_pad", "use 5 64 5");
            assertTrue(printed.contains("[chat] Locked: continuum:map"), printed);
            assertNull(game.minecraft().screen, "the map stays shut");

            p.getInventory().add(ContinuumRegistry.ROCKET.asStack());
            // Sent as a client packet; the two ticks in the next call let the server handle it and
            // print the refusal.
            ContinuumNetwork.sendToServer(new C2SLaunchMissionPacket(new BlockPos(5, 64, 5), PhoenixContinuum.id("ferra"), Mission.Type.SURVEY, 0, 1));
            assertTrue(type(game, "tick 2").contains("Locked: continuum:survey"));
            // A refused launch leaves no mission behind.
            assertTrue(ContinuumTeamData.get(game.server).missions(p.getUUID()).isEmpty());

            // One open expression at the body scope lets it through, whatever the system scope says.
            assertNull(ContinuumGates.missionDenial(p, "continuum:extract", "phoenix_continuum:ferra", "phoenix_continuum:home"));
            // Outpost is bound only at the system scope, so its pilot requirement refuses, and the
            // message names the scope that decided.
            assertEquals("Locked: continuum:outpost (phoenix_continuum:home)",
                    ContinuumGates.missionDenial(p, "continuum:outpost", "phoenix_continuum:ferra", "phoenix_continuum:home").getString());
            // A feature with no binding at any scope is not gated, so the result is null.
            assertNull(ContinuumGates.missionDenial(p, "continuum:station", "phoenix_continuum:ferra", "phoenix_continuum:home"));
        } finally {
            game.stop();
        }
    }

    static String type(Main game, String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer so the game's printed chat lines can be searched;
        // finally restores it even if input throws.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) {
                game.input(line);
                game.tick();
            }
            // One more tick after the last line lets its effects print before the capture ends.
            game.tick();
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}
