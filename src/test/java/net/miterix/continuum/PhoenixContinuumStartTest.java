/*
 * Starts the game in a temporary directory and checks that the mod's content is registered: the
 * launch pad block and its item, the repair kit, the pad's block entity type, and a creative tab
 * in the mod's namespace. It then types commands through the console and checks the resulting
 * inventory, the screen-log flag and the printed chat reply. The type helper swaps System.out for
 * a buffer around one input and one tick, so each command's output is captured on its own.
 */
package net.miterix.continuum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.miterix.continuum.client.ContinuumScreenLog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The game loads the mod as NeoForge would: its content is registered and its commands run. */
public class PhoenixContinuumStartTest {

    @Test
    void theGameLoadsTheModWithItsContentAndCommands(@TempDir Path dir) throws Exception {
        // Each run gets a fresh game in the temporary directory, and the finally below stops it
        // even when an assertion fails.
        Main game = Main.start(dir, List.of());
        try {
            assertEquals(ContinuumRegistry.LAUNCH_PAD.get(), BuiltInRegistries.BLOCK.get(PhoenixContinuum.id("continuum_launch_pad")));
            assertEquals(ContinuumRegistry.LAUNCH_PAD.asItem(), BuiltInRegistries.ITEM.get(PhoenixContinuum.id("continuum_launch_pad")));
            assertEquals(ContinuumRegistry.REPAIR_KIT.get(), BuiltInRegistries.ITEM.get(PhoenixContinuum.id("continuum_repair_kit")));
            assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(PhoenixContinuum.id("continuum_launch_pad")));
            // Only the namespace is checked, so any tab id under the mod's id passes.
            assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.keySet().stream().anyMatch(id -> id.getNamespace().equals(PhoenixContinuum.MOD_ID)));

            String given = type(game, "/give @s phoenix_continuum:continuum_launch_pad");
            // The captured output is the failure message, so a rejected /give shows the game's
            // reason.
            assertTrue(game.player.getInventory().contains(ContinuumRegistry.LAUNCH_PAD.asStack()), given);

            String answer = type(game, "/continuum screenlog on");
            assertTrue(ContinuumScreenLog.enabled());
            // The reply is compared after strip, so surrounding whitespace or a line ending in the
            // captured text does not matter.
            assertEquals("[chat] " + Language.getInstance().getOrDefault("phoenix_continuum.continuum_command.continuum_screen_log_on_reproduce"),
                    answer.strip());
            // Turned off again so the flag read through the static ContinuumScreenLog.enabled()
            // does not stay on after this test.
            type(game, "/continuum screenlog off");
        } finally {
            game.stop();
        }
    }

    /** Types one line and lets a tick pass; returns what the game printed. */
    public static String type(Main game, String line) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so every println reaches the buffer before it is read back.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            game.input(line);
            game.tick();
        } finally {
            // Restored in finally, so a throwing input or tick never leaves the console pointed at
            // the buffer.
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}
