/*
 * Writes a startup script and a server script into the game folder and starts the game with
 * KubeJS. It then checks the worldgen setting the startup script made and the lines the server
 * script logged. The server script listens for discovery and mission events, raises a stage
 * through the Continuum binding and tries to load two classes, one of which is refused. The log
 * checks run on the log file after the game stops.
 */
package net.miterix.continuum.integration.kubejs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.api.PdimWorldgen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** KubeJS scripts of the game folder, with the binding, classes and events the plugin registers. */
class ContinuumKubeJSPluginTest {

    @Test
    void scriptsRaiseAndReadStagesHearDiscoveriesAndMissionsAndShapeWorldgen(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("kubejs/startup_scripts"));
        Files.createDirectories(dir.resolve("kubejs/server_scripts"));
        // Sets the plot radius of ferra's personal dimension to 48; the value is read back once
        // start returns.
        Files.writeString(dir.resolve("kubejs/startup_scripts/worldgen.js"),
                "ContinuumEvents.pdimWorldgen(e => e.pdim('ferra').plotRadius(48))\n");
        // The script's own raise of pallid to surveyed is what produces the heard discovery line
        // and the raised line.
        Files.writeString(dir.resolve("kubejs/server_scripts/continuum.js"), """
                const me = 'a01e3843-e521-3998-958a-f459800e4d11'
                ContinuumEvents.discovery(e => console.log('heard ' + e.subject + ' ' + e.stage))
                ContinuumEvents.mission(e => console.log('heard ' + e.kind + ' ' + e.missionType + ' ' + e.destination))
                console.log('raised ' + Continuum.raise(me, 'pallid', 'surveyed') + ' to ' + Continuum.stage(me, 'pallid'))
                try { Java.loadClass('java.io.File') } catch (err) { console.log(err.message) }
                Java.loadClass('net.miterix.continuum.data.ContinuumBody')
                """);
        Main game = Main.start(dir, List.of("kubejs"));
        try {
            assertEquals(48, PdimWorldgen.get(PhoenixContinuum.id("ferra")).plotRadius());
            game.input("/continuumadmin missions send phoenix_continuum:ferra");
            game.tick(2);
        } finally {
            game.stop();
        }
        // The log is read only after stop, and each checked line carries the KubeJS server prefix.
        String log = Files.readString(dir.resolve("logs/latest.log"));
        // The mission line comes from the admin command sent after start.
        for (String line : List.of("heard phoenix_continuum:pallid surveyed", "raised true to surveyed",
                "Class java.io.File is not allowed", "heard launched SURVEY phoenix_continuum:ferra"))
            assertTrue(log.contains("[KubeJS server]: " + line), line + " in\n" + log);
        // No script line may have logged an error. The refused class load counts as fine because
        // it is caught and logged as its message.
        assertTrue(!log.contains("[KubeJS server]: Error"), log);
    }
}
