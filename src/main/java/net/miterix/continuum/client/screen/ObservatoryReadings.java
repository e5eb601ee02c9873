package net.miterix.continuum.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.pdim.PdimDimensions;

import org.jetbrains.annotations.Nullable;

/** Pure readout computations for the observatory — no rendering. */
final class ObservatoryReadings {

    private ObservatoryReadings() {}

    /** Natural surface gravity vs Earth. */
    static String gravity(ContinuumBody body) {
        return String.format(Locale.ROOT, "x%.2f", PdimDimensions.naturalGravity(body));
    }

    /**
     * Equilibrium temperature (Kelvin), or null where not applicable. The star's temperature
     * follows its colour (blue-white hotter than red), its luminosity follows Stefan-Boltzmann,
     * distance from the star cools the world and its atmosphere warms it.
     */
    static @Nullable String temperature(final ContinuumBody body, final ContinuumSystem system) {
        // Stars, black holes and the system's central body have no equilibrium temperature, so no
        // reading is shown.
        if (body.isCentral() || body.type() == ContinuumBody.Type.STAR || body.type() == ContinuumBody.Type.BLACK_HOLE) {
            return null;
        }
        // A moon takes its distance from the star from its parent. If the parent can't be found,
        // the moon's own orbit is used.
        final ContinuumBody orbiting = body.isMoon() && body.parent() != null
                ? Objects.requireNonNullElse(ContinuumData.body(body.parent()), body) : body;
        // The floor of 0.05 AU keeps the square root below away from zero, so a body at 0 AU can't
        // produce an infinite temperature.
        final float au = Math.max(0.05f, orbiting.orbitAu());
        final int c = system.starColor();
        // Red is taken from bits 16-23 of the packed RGB colour and blue from the low byte. Green
        // plays no part.
        final float r = ((c >> 16) & 0xff) / 255.0f, b = (c & 0xff) / 255.0f;
        // The blue/red ratio is capped at 1.2, which keeps starTemp between 2500 K and 9100 K. A
        // white star (r = b = 1) gives 8000 K, and pure red gives 2500 K.
        final double starTemp = 2500 + 5500 * Math.min(1.2, b / Math.max(0.05, r)); // red -> blue-white
        // This is luminosity relative to the sun, R² · (T/5772)⁴. Radius 1 at 5772 K gives exactly
        // 1.
        final double luminosity = system.starRadius() * system.starRadius() * Math.pow(starTemp / 5772.0, 4);
        // With luminosity 1 the base is 255 K at 1 AU, and 4 AU halves it to 127.5 K. Each unit of
        // atmosphere density then adds 60 K.
        final double kelvin = 255.0 * Math.pow(luminosity, 0.25) / Math.sqrt(au) + 60.0 * body.params().atmoDensity();
        return String.format(Locale.ROOT, "%.0f K  (%.0f C)", kelvin, kelvin - 273.15);
    }

    /**
     * A read of the atmosphere from its density: none (0), thin (any haze), moderate, thick,
     * crushing.
     */
    static String atmosphere(final ContinuumBody body) {
        final float d = body.params().atmoDensity();
        if (d <= 0f) return "none";
        if (d < 0.2f) return "thin";
        if (d < 0.5f) return "moderate";
        if (d < 0.8f) return "thick";
        return "crushing";
    }

    /** Up to seven distinct yield materials, harvest order — the spectrum strip. */
    static List<Item> spectrum(final ContinuumBody body) {
        final List<Item> items = new ArrayList<>();
        for (final ContinuumBody.Yield y : body.yields()) {
            // Items that resolve to air are skipped, and duplicates keep only their first
            // position.
            final Item i = BuiltInRegistries.ITEM.get(y.item());
            if (i != Items.AIR && !items.contains(i)) items.add(i);
            // The check runs after the add, so the list stops at exactly seven.
            if (items.size() >= 7) break;
        }
        return items;
    }

    private static final double SUN_RADIUS =
            Math.atan(0.061224489795918366); // angular radius of the sun's disc

    /**
     * Positions lie in the orbital plane in AU, with the central body fixed at the origin.
     */
    private static double[] position(final ContinuumBody body, final double days) {
        if (body.isCentral()) return new double[] {0, 0};
        // phase is a fraction of a turn. Periods are floored at 0.05 days so the division can't
        // blow up.
        final double angle = 2 * Math.PI * (body.phase() + days / Math.max(0.05, body.periodDays()));
        return new double[] {Math.cos(angle) * body.orbitAu(), Math.sin(angle) * body.orbitAu()};
    }

    record Eclipse(double inDays, String moon, boolean total) {}

    /**
     * The soonest passage of any moon across the world's sun within {@code horizonDays}, from the
     * orbital geometry. Time is stepped until the angular separation (the moon's offset along its
     * orbit and a slow out-of-plane wobble) falls below the two discs' combined radius, and the
     * passage is classed total or partial by how much of the sun's disc the moon covers.
     */
    static @Nullable Eclipse nextEclipse(final ContinuumBody world, final double nowDays, final double horizonDays) {
        final var moons = ContinuumData.moonsOf(world.id());
        // The result is also null when no moon passes within the horizon.
        if (moons.isEmpty()) return null;
        Eclipse best = null;
        for (final ContinuumBody moon : moons) {
            final double period = Math.max(0.05, moon.periodDays());
            // The moon's seed offsets its out-of-plane wobble.
            final double seed = moon.params().seed();
            // The moon's apparent size is clamped to 2-15. atan(sky/90) then turns it into an
            // angular radius in the same units as SUN_RADIUS.
            final double sky = Math.max(2.0, Math.min(15.0, 2.6 + 8.0 * Math.sqrt(moon.radius()) / (1.0 + 40.0 * moon.orbitAu())));
            final double bodyR = Math.atan(sky / 90.0);
            final double reach = bodyR + SUN_RADIUS;
            final double small = Math.min(bodyR, SUN_RADIUS);
            // The step is at most 0.02 days and at least 200 samples per moon orbit, so fast moons
            // can't skip over a passage.
            final double step = Math.min(0.02, period / 200.0);
            for (double t = 0; t <= horizonDays; t += step) {
                final double d = nowDays + t;
                final double[] home = position(world, d);
                // This is the bearing from the world toward the star at the origin.
                final double sunBearing = Math.atan2(-home[1], -home[0]);
                final double angle = 2 * Math.PI * (moon.phase() + d / period);
                // The difference is wrapped into [-π, π], so angles on either side of 0 read as
                // close.
                final double relative = Math.IEEEremainder(angle - sunBearing, 2 * Math.PI); // rad
                // The wobble has an amplitude of 0.15 rad and a period of 11 moon orbits.
                final double wobble = 0.15 * Math.sin(2 * Math.PI * d / (period * 11) + seed * 3.7);
                final double separation = Math.hypot(relative, wobble);
                if (separation < reach) {
                    // Central passage covers the disc: total when the sun can't peek past the moon.
                    final boolean total = separation + SUN_RADIUS <= bodyR + 1e-9
                            || bodyR >= SUN_RADIUS && reach - separation > 1.6 * small;
                    if (best == null || t < best.inDays()) best = new Eclipse(t, moon.name(), total);
                    // Later times can't beat this moon's first passage. On a tie between moons,
                    // the earlier moon in the list wins.
                    break;
                }
            }
        }
        return best;
    }
}
