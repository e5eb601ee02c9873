package net.miterix.continuum.client.pdim;

import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumSystem;

import org.joml.Matrix4f;

/** Draws a personal dimension's sky: the gradient and the bodies seen from the surface. */
public final class PdimSkyEffects {
    private PdimSkyEffects() {}

    /**
     * Draws the sky of {@code body} into the current scene target and returns the sample it drew,
     * with its eclipse filled in.
     */
    public static PdimSkyModel.Sample drawScene(Matrix4f view, Matrix4f projection, PdimSkyView sky,
            ContinuumBody body, ContinuumSystem system, float timeSeconds) {
        throw new UnsupportedOperationException("[render]");
    }
}
