/*
 * Starts the game with EMI loaded and checks the two Continuum categories EMI builds. It also
 * checks the bodies and refit pages listed in them against the loaded body data.
 */
package net.miterix.continuum.integration.emi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.runtime.EmiReloadManager;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.miterix.continuum.data.ContinuumData;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** EMI's Continuum pages, as EMI builds them once the client has the data. */
class ContinuumEmiTest {

    @Test
    void theBodiesAndRefitPagesListWhatTheDataSays(@TempDir Path dir) throws Exception {
        Main game = Main.start(dir, List.of("emi"));
        try {
            // Two ticks let the client receive the data before EMI's categories are read.
            game.tick(2);
            assertEquals(List.of(ContinuumEmi.BODIES, ContinuumEmi.REFIT), EmiReloadManager.categories());
            List<EmiRecipe> bodies = EmiReloadManager.recipes(ContinuumEmi.BODIES);
            // Only bodies with at least one yield get a page, so the page count equals the count
            // of bodies whose yields are not empty.
            assertEquals(ContinuumData.allBodies().stream().filter(b -> !b.yields().isEmpty()).count(), bodies.size());
            // The recipe id path for a body is /continuum_body/ followed by the body's name;
            // orElseThrow fails the test if Ferra has no page.
            EmiRecipe ferra = bodies.stream().filter(r -> r.getId().getPath().equals("/continuum_body/ferra")).findFirst().orElseThrow();
            List<String> page = EmiReloadManager.describe(ferra);
            assertEquals("Ferra", page.get(0));
            // A yield line shows the stack, its roll range and its chance. Here redstone gives 1
            // to 4 per roll on half the rolls.
            assertTrue(page.contains("[minecraft:redstone x4 50%] 1-4 per roll, 50% of rolls"), page.toString());
            assertEquals(3 + 5, EmiReloadManager.recipes(ContinuumEmi.REFIT).size(), "three hull refits and five modules");
        } finally {
            game.stop();
        }
    }
}
