/*
 * Checks the projection SceneRenderer builds from a width, a height and a vertical field of view
 * by projecting points and reading their normalised coordinates. It also checks that ending
 * without beginning, and drawing without loaded programs, both return quietly.
 */
package net.miterix.continuum.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mojang.blaze3d.pipeline.TextureTarget;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.junit.jupiter.api.Test;

class SceneRendererTest {

    @Test
    void theProjectionKeepsFieldOfViewAspectAndNearPlane() {
        // At 200 by 100 and 90 degrees, tan(45°) = 1, so y = 1 at distance 1 lands on the top
        // edge; the aspect ratio of 2 then halves x, so x = 1 maps to 0.5.
        Matrix4f p = SceneRenderer.projection(200, 100, 90f);
        Vector4f top = new Vector4f(0f, 1f, -1f, 1f).mul(p);
        assertEquals(1f, top.y / top.w, 1e-5f, "90 degrees tall: 45 up at distance 1 is the top edge");
        Vector4f side = new Vector4f(1f, 0f, -1f, 1f).mul(p);
        assertEquals(0.5f, side.x / side.w, 1e-5f, "twice as wide as tall");
        // A point 0.05 in front of the eye maps to depth -1, which puts the near plane at 0.05.
        Vector4f near = new Vector4f(0f, 0f, -0.05f, 1f).mul(p);
        assertEquals(-1f, near.z / near.w, 1e-4f);
    }

    @Test
    void withoutLoadedProgramsNothingDrawsAndEndWithoutBeginDoesNoHarm() {
        // A 64 by 64 target with a depth buffer, used only as the planet render's destination.
        TextureTarget target = new TextureTarget(64, 64, true, false);
        // The sky screen ends in a finally even when begin never ran.
        SceneRenderer.end();
        // Programs that did not load draw nothing, and a planet scene says it did not draw.
        SceneRenderer.drawHole(null, new Matrix4f(), new Matrix4f(), new org.joml.Vector3f(0f, 0f, -5f), 1f,
                PlanetRenderer.Quality.LOW, false);
        // render reports whether it drew, and here it must say it did not.
        assertFalse(PlanetRenderer.render(target, PlanetParams.DEFAULT, new PlanetRenderer.View(0, 0, 4, 0, 0),
                PlanetRenderer.Quality.HIGH));
    }
}
