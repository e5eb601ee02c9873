/*
 * Tests that ContinuumConfigs.init reads phoenix_continuum.json from FML's config dir: keys the
 * file names override the defaults, keys it omits keep them, and a missing, empty or malformed
 * file yields all defaults. Each test points FMLPaths at a temp dir.
 */
package net.miterix.continuum.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContinuumConfigsTest {

    /**
     * The real game dir, captured when the test instance is built so restore can point FML back to
     * it.
     */
    private final Path gameDir = FMLPaths.GAMEDIR.get();

    @TempDir
    Path dir;

    @AfterEach
    void restore() {
        FMLPaths.loadAbsolutePaths(gameDir);
        // Re-reads the config from the real paths, so later tests do not see this test's values.
        ContinuumConfigs.init();
    }

    @Test
    void theConfigFileSetsWhatItNamesAndLeavesTheRest() throws Exception {
        FMLPaths.loadAbsolutePaths(dir);
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        Files.writeString(FMLPaths.CONFIGDIR.get().resolve("phoenix_continuum.json"),
                "{\"launchRangeBlocks\": 16, \"personalPlots\": false}");
        ContinuumConfigs.init();
        assertEquals(16.0, ContinuumConfigs.INSTANCE.launchRangeBlocks);
        assertFalse(ContinuumConfigs.INSTANCE.personalPlots);
        // A key the file leaves out keeps the value a new ContinuumConfigs starts with.
        assertEquals(new ContinuumConfigs().swarmMaxLevel, ContinuumConfigs.INSTANCE.swarmMaxLevel);
    }

    @Test
    void aMissingEmptyOrBrokenFileGivesTheDefaults() throws Exception {
        FMLPaths.loadAbsolutePaths(dir);
        ContinuumConfigs.init();
        assertEquals(64.0, ContinuumConfigs.INSTANCE.launchRangeBlocks);

        Path file = Files.createDirectories(FMLPaths.CONFIGDIR.get()).resolve("phoenix_continuum.json");
        // An empty file and a cut-off JSON object must both fall back to every default.
        for (String text : new String[] {"", "{\"launchRangeBlocks\": "}) {
            Files.writeString(file, text);
            ContinuumConfigs.init();
            assertEquals(64.0, ContinuumConfigs.INSTANCE.launchRangeBlocks);
            assertTrue(ContinuumConfigs.INSTANCE.personalPlots);
        }
    }
}
