package net.miterix.continuum.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;

/** Draws a whole planet scene (surface, clouds, atmosphere) into an offscreen target. */
public final class PlanetRenderer {
    private PlanetRenderer() {}

    /** Impostor quality. */
    public enum Quality { LOW, MEDIUM, HIGH }

    /** Camera and spin angles, in degrees. */
    public record View(float yaw, float pitch, float distance, float surfaceSpin, float cloudSpin) {}

    /** Returns whether it drew. */
    public static boolean render(RenderTarget target, PlanetParams params, View view, Quality quality) {
        throw new UnsupportedOperationException("[render]");
    }
}
