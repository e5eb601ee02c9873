/*
 * Starts the game and walks every public field of ContinuumShaders by reflection. Each field typed
 * ShaderInstance must hold a program with a non-zero GL id. Exactly 24 such fields are expected,
 * and ready() must report true.
 */
package net.miterix.continuum.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.ShaderInstance;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The game's shader registration, on its headless GL context. */
class ContinuumShadersTest {

    @Test
    void everyProgramRegisteredLoadsFromTheShippedResources(@TempDir Path dir) throws Exception {
        Main game = Main.start(dir, List.of());
        try {
            int programs = 0;
            for (Field f : ContinuumShaders.class.getFields()) {
                // Public fields of other types are skipped; only ShaderInstance fields count
                // toward the total.
                if (f.getType() != ShaderInstance.class) continue;
                // The fields are read as static ones, so null is passed as the instance.
                ShaderInstance shader = (ShaderInstance) f.get(null);
                assertNotNull(shader, f.getName() + " did not load");
                assertNotEquals(0, shader.getId(), f.getName());
                programs++;
            }
            // Adding or removing a program field changes this expected count.
            assertEquals(24, programs);
            assertTrue(ContinuumShaders.ready());
        } finally {
            game.stop();
        }
    }
}
