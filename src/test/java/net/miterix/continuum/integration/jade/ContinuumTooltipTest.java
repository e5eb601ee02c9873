/*
 * Places a launch pad, a swarm receiver and a stone block, then looks at each in turn. Standard
 * output is captured along the way to check the Jade lines printed for each block.
 */
package net.miterix.continuum.integration.jade;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jade's lines for the looked-at block, from the server's data to the client's tooltip. */
class ContinuumTooltipTest {

    @Test
    void aPadAndAReceiverGetTheirLinesAndOtherBlocksNone(@TempDir Path dir) throws Exception {
        Main game = Main.start(dir, List.of("jade"));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is swapped for a buffer only after the game has started, so only lines printed
        // while the script runs are captured; autoflush writes each line straight into the buffer.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            // Each entry is fed as input and then followed by one more tick, so the tick 2 entries
            // advance the game three ticks in all.
            for (String line : List.of("/setblock 5 64 5 phoenix_continuum:continuum_launch_pad",
                    "/setblock 8 64 5 phoenix_continuum:continuum_swarm_receiver", "/setblock 11 64 5 minecraft:stone",
                    "tick 2", "look 5 64 5", "look 8 64 5", "look 11 64 5", "tick 2")) {
                game.input(line);
                game.tick();
            }
        } finally {
            // Standard output is restored inside finally, so a failing step still puts the console
            // back before the game stops.
            System.setOut(out);
            game.stop();
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        // The pad's lines must appear whole and in this order, ending with stored energy over
        // capacity.
        assertTrue(text.contains("[jade] Launch Pad\n[jade] Status: Ready\n[jade] Tier: Basic\n[jade] Energy: 0 / 400,000 FE\n"), text);
        assertTrue(text.contains("[jade] Swarm Receiver\n[jade] Status: Idle\n"), text);
        // The stone's name line must be followed by a line that does not start with [jade], so
        // stone gets no extra lines.
        assertTrue(text.matches("(?s).*\\[jade] block\\.minecraft\\.stone\n(?!\\[jade]).*"), text);
    }
}
