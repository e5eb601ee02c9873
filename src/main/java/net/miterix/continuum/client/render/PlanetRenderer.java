package net.miterix.continuum.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Draws a whole planet scene (surface, clouds, atmosphere) into an offscreen target. */
public final class PlanetRenderer {
    private PlanetRenderer() {}

    /** Impostor quality. */
    public enum Quality { LOW, MEDIUM, HIGH }

    /** Camera and spin angles, in degrees. */
    public record View(float yaw, float pitch, float distance, float surfaceSpin, float cloudSpin) {}

    /** The key light, up and to the left of the camera, in the planet's frame. */
    private static final Vector3f LIGHT = new Vector3f(-60f, 30f, 80f);

    /** Returns whether it drew. */
    public static boolean render(RenderTarget target, PlanetParams params, View view, Quality quality) {
        if (ContinuumShaders.PLANET == null) return false;
        SceneRenderer.begin(target, view.yaw());
        try {
            Matrix4f projection = SceneRenderer.projection(target.width, target.height, 32f);
            // The camera sits 1.5 beyond the distance, as the system scenes do.
            Matrix4f camera = new Matrix4f().translate(0f, 0f, -(view.distance() + 1.5f))
                    .rotateX((float) Math.toRadians(view.pitch()))
                    .rotateY((float) Math.toRadians(view.yaw()));
            SceneRenderer.drawPlanet(params, camera, projection, new Vector3f(), 1f, LIGHT,
                    view.surfaceSpin(), view.cloudSpin(), quality, true);
        } finally {
            SceneRenderer.end();
        }
        return true;
    }
}
