package net.miterix.continuum.client;

import net.miterix.continuum.client.render.PlanetRenderer;

/** The player's visual preferences. */
public final class ContinuumVisuals {
    private ContinuumVisuals() {}

    /** The scene-quality preference. */
    public static PlanetRenderer.Quality quality() {
        throw new UnsupportedOperationException("[client]");
    }
}
