/*
 * Holds the clock and view flags for one sky evaluation; PdimSkyModel.sample reads its day ticks,
 * locked time and day speed.
 */
package net.miterix.continuum.client.pdim;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Immutable sky inputs for one pocket-dimension sky evaluation.
 */
public record PdimSkyView(
        double dayTicks,
        double gameTicks,
        float lockedTime,
        float daySpeed,
        boolean orbit,
        boolean fixed,
        boolean showUndiscovered
) {
    /**
     * Captures the current frame from the client level and PdimClientState; showUndiscovered is
     * always false here.
     */
    public static PdimSkyView live(ClientLevel level, float partialTick) {
        // Adding partialTick to both tick counts interpolates between game ticks, so the sun moves
        // smoothly at frame rate.
        return new PdimSkyView(
                (double) level.getDayTime() + partialTick,
                (double) level.getGameTime() + partialTick,
                PdimClientState.lockedTime(),
                PdimClientState.daySpeed(),
                PdimClientState.orbitView(),
                PdimClientState.fixedSky(),
                false);
    }
}
