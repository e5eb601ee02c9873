package net.miterix.continuum.common;

import net.minecraft.resources.ResourceLocation;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;

/**
 * Launch windows.
 * <p>
 * Each body gets a cyclic travel factor from how its orbital phase lines up with
 * a best direction: the turning year in the home system, or the direction towards
 * the home system elsewhere. The drift of that alignment is clamped to the
 * configured cycle lengths. For a moon the planet it orbits supplies the cycle.
 */
public final class LaunchWindows {
    /** The home system; other systems align towards it. */
    public static final ResourceLocation HOME_SYSTEM = PhoenixContinuum.id("home");

    /** Alignment at or above which the window counts as open. */
    private static final double OPEN = 0.80;

    private LaunchWindows() {}

    /** A body's launch window, as the console shows it. */
    public record Window(float factor, float alignment, String label, boolean openNow, long changesInMillis) {
        public static final Window NONE = new Window(1f, 0f, "", false, 0L);

        /** Whether a window was computed for the body at all. */
        public boolean applies() { return !label.isEmpty(); }
    }

    /**
     * Launch window for this body at this moment. {@link Window#NONE} when there is
     * no config or body, the strength is off, the body is central or transient, its
     * system is unknown, or its cycle has no period. A factor of 1.0 is neutral;
     * lower is better.
     */
    public static Window of(ContinuumBody body, long nowMillis) {
        ContinuumConfigs cfg = ContinuumConfigs.INSTANCE;
        if (cfg == null || body == null || cfg.launchWindowStrength <= 0.0) return Window.NONE;
        if (body.isCentral() || body.transientInfo() != null) return Window.NONE;

        ContinuumSystem system = ContinuumData.system(body.system());
        if (system == null) return Window.NONE;

        // Moons follow their parent's orbit.
        ContinuumBody cycle = body;
        // A moon without a readable parent keeps its own orbit.
        if (body.isMoon() && body.parent() != null) {
            ContinuumBody parent = ContinuumData.body(body.parent());
            if (parent != null) cycle = parent;
        }
        if (cycle.periodDays() <= 0f) return Window.NONE;

        // Days are at least 0.1 minute, or 6_000 ms. A 20-minute day is 1_200_000 ms.
        double dayMillis = Math.max(0.1, cfg.launchWindowDayMinutes) * 60_000.0;
        double days = nowMillis / dayMillis;
        double omega = 2.0 * Math.PI / cycle.periodDays();

        double parentOmega = 0.0;
        double best;
        if (system.id().equals(HOME_SYSTEM)) {
            // In the home system the best direction turns once per 365-day year.
            best = 2.0 * Math.PI * days / 365.0;
            parentOmega = 2.0 * Math.PI / 365.0;
        } else {
            // Elsewhere it points at the home system.
            ContinuumSystem home = ContinuumData.system(HOME_SYSTEM);
            best = home == null ? 0.0
                    : Math.atan2(home.galaxyZ() - system.galaxyZ(),
                            home.galaxyX() - system.galaxyX());
        }
        // In the home system the best direction turns too, so its rate is subtracted to get the
        // drift between the two.
        double omegaRel = omega - parentOmega;

        // Clamp the drift so one full cycle lasts between the configured minimum
        // and maximum cycle lengths, keeping its direction.
        double slowest = 2.0 * Math.PI / Math.max(1.0, cfg.launchWindowMaxCycleMinutes * 60_000.0 / dayMillis);
        double fastest = 2.0 * Math.PI / Math.max(1.0, cfg.launchWindowMinCycleMinutes * 60_000.0 / dayMillis);
        // A zero drift is treated as positive, then raised to the slowest rate.
        omegaRel = Math.copySign(Math.max(slowest, Math.min(fastest, Math.abs(omegaRel))),
                omegaRel == 0.0 ? 1.0 : omegaRel);

        // The home system's best angle is left out here because its turning is already in
        // omegaRel.
        double relative = 2.0 * Math.PI * cycle.phase()
                - (system.id().equals(HOME_SYSTEM) ? 0.0 : best)
                + omegaRel * days;
        double alignment = Math.cos(relative);

        // Full alignment (+1) lowers the factor, opposition (-1) raises it.
        double factor = 1.0 + cfg.launchWindowStrength * (1.0 - (alignment + 1.0));
        String label;
        // The bands reduce to alignment thresholds: prime above 0.6, good above 0.15, fair above
        // -0.5, otherwise poor.
        if (factor < 1.0 - 0.60 * cfg.launchWindowStrength) label = ContinuumLang.text("phoenix_continuum.launch_windows.prime");
        else if (factor < 1.0 - 0.15 * cfg.launchWindowStrength) label = ContinuumLang.text("phoenix_continuum.launch_windows.good");
        else if (factor < 1.0 + 0.50 * cfg.launchWindowStrength) label = ContinuumLang.text("phoenix_continuum.launch_windows.fair");
        else label = ContinuumLang.text("phoenix_continuum.launch_windows.poor");

        // Time until the window next opens or closes.
        long changes = 0L;
        if (Math.abs(omegaRel) > 1.0E-9) {
            // acos(0.80) is about 0.6435 radians either side of full alignment.
            double half = Math.acos(OPEN); // half-width of the open window, in radians
            // The angle is wrapped into [-π, π], with 0 at full alignment.
            double wrapped = Math.IEEEremainder(relative, 2.0 * Math.PI);
            double radiansToChange;
            // Inside the window this measures to the edge the drift moves towards. Outside it
            // measures to the nearer opening edge in the drift's direction.
            if (Math.abs(wrapped) < half) {
                radiansToChange = omegaRel > 0.0 ? half - wrapped : wrapped + half;
            } else {
                radiansToChange = omegaRel > 0.0
                        ? wrapped > 0.0 ? 2.0 * Math.PI - wrapped - half : -wrapped - half
                        : wrapped < 0.0 ? wrapped + 2.0 * Math.PI - half : wrapped - half;
            }
            // Radians are converted to days at the drift rate, then to milliseconds.
            changes = Math.max(0L, Math.round(radiansToChange / Math.abs(omegaRel) * dayMillis));
        }
        // openNow requires alignment of at least 0.80, stricter than the 0.6 needed for a prime
        // label.
        return new Window((float) factor, (float) alignment, label,
                alignment >= OPEN, changes);
    }
}
