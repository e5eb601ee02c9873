/*
 * Installs a small test system in which a star is orbited by a planet on a 100-day orbit, and a
 * moon circles that planet every three days. It then steps the sky view through thirty days of
 * ticks. At each step it checks that drawScene returns the same sun direction as
 * PdimSkyModel.sample, and the same eclipse as PdimSkyBodies.eclipse, for the same view, planet
 * and system. Over the whole span the eclipse must pass one half at least once and be zero on more
 * than 100 steps.
 */
package net.miterix.continuum.client.pdim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.miterix.continuum.client.render.SceneRenderer;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class PdimSkyEffectsTest {
    private static final ResourceLocation SOL = ResourceLocation.parse("test:sol");
    private static final ResourceLocation TERRA = ResourceLocation.parse("test:terra");

    @Test
    void drawSceneReturnsTheSampleWithTheMoonsEclipseFilledIn() {
        // The moon sits 0.002 AU from the planet with a 3-day period, which is 72,000 ticks per
        // turn.
        ContinuumData.acceptSync(new ContinuumData.Snapshot(Map.of(SOL, "{\"name\":\"Sol\"}"), Map.of(
                ResourceLocation.parse("test:sun"), "{\"system\":\"test:sol\",\"type\":\"star\"}",
                TERRA, "{\"system\":\"test:sol\",\"type\":\"planet\",\"orbit\":{\"radius_au\":1,\"period_days\":100}}",
                ResourceLocation.parse("test:luna"), "{\"system\":\"test:sol\",\"type\":\"moon\",\"parent\":\"test:terra\","
                        + "\"orbit\":{\"radius_au\":0.002,\"period_days\":3}}")));
        ContinuumBody terra = ContinuumData.body(TERRA);
        ContinuumSystem sol = ContinuumData.system(SOL);
        Matrix4f projection = SceneRenderer.projection(320, 200, 70f);
        float most = 0f;
        int clear = 0;
        // Ten turns of the moon, in steps of about a degree of its orbit.
        for (double ticks = 0; ticks < 30 * 24000; ticks += 200) {
            // The same tick count is passed for both time arguments.
            PdimSkyView view = new PdimSkyView(ticks, ticks, -1f, 1f, false, false, true);
            // Drawn with an identity view matrix; only the returned sample is checked, not any
            // pixels.
            PdimSkyModel.Sample sample = PdimSkyEffects.drawScene(new Matrix4f(), projection, view, terra, sol, 0f);
            assertEquals(PdimSkyModel.sample(view, terra, sol).sunDir(), sample.sunDir());
            assertEquals(PdimSkyBodies.eclipse(view, terra, sample), sample.eclipse());
            // The largest eclipse seen and the count of clear steps are kept across all steps.
            most = Math.max(most, sample.eclipse());
            if (sample.eclipse() == 0f) clear++;
        }
        // Of the 3,600 steps (720,000 / 200), at least one must cover more than half.
        assertTrue(most > 0.5f, "the moon crosses the sun: " + most);
        // More than 100 of the steps must show no eclipse at all.
        assertTrue(clear > 100, "and mostly it does not");
    }
}
