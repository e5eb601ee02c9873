package net.miterix.continuum.client;

import net.miterix.continuum.client.render.PlanetRenderer;

/** The player's visual preferences. */
public final class ContinuumVisuals {
    private ContinuumVisuals() {}

    private static PlanetRenderer.Quality quality = PlanetRenderer.Quality.MEDIUM;

    /** The scene-quality preference. */
    public static PlanetRenderer.Quality quality() {
        return quality;
    }

    /** Steps to the next quality, from the highest back to the lowest; returns the new one. */
    public static PlanetRenderer.Quality cycleQuality() {
        PlanetRenderer.Quality[] all = PlanetRenderer.Quality.values();
        quality = all[(quality.ordinal() + 1) % all.length];
        return quality;
    }
}
