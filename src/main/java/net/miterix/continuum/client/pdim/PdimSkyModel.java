package net.miterix.continuum.client.pdim;

import net.minecraft.client.multiplayer.ClientLevel;
import net.miterix.continuum.client.render.PlanetParams;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumSystem;

import org.joml.Vector3f;

/**
 * Client-side sky simulation: the pure functions the sky shaders consume. All palette
 * choices derive from the current planet's surface params and the system's star; the
 * day/night phase comes from the day clock (scaled by the sky day speed) or a locked
 * time-of-day.
 *
 * <p>Atmosphere exists where a body actually has it ({@code atmoDensity}); stars and
 * black holes get no sky gradient and no sun.
 */
public final class PdimSkyModel {
    private PdimSkyModel() {}

    /** Default latitude, used as the base for tilted planets and when there is no body. */
    private static final float BASE_LATITUDE = 0.3f;

    /** The sun's latitude band for this planet, from its axial tilt, or
     *  {@link #BASE_LATITUDE} when there is no body. */
    public static float latitude(ContinuumBody current) {
        if (current == null) return BASE_LATITUDE;
        // Tilt sign is ignored and about 0.8 rad is added per radian of tilt. A 23.4° tilt gives
        // 0.3 + 0.408 * 0.8 ≈ 0.63. The result stays within [0.1, 1.1].
        return clamp(BASE_LATITUDE
                + (float) Math.toRadians(Math.abs(current.params().axialTiltDeg())) * 0.8f, 0.1f, 1.1f);
    }

    /** One frame of sky inputs: the unit body-to-sun direction; whether a sun and sky
     *  are drawn; the climate-derived palette; the polar-light terms (activity, band
     *  color); the storm overcast; the lensing knob; and the eclipse cover fraction
     *  (set via {@code withEclipse}). */
    public record Sample(Vector3f sunDir, boolean hasSun, float atmo, float[] zenith,
                         float[] horizon, float[] dusk, float[] sunColor,
                         float aurora, float[] auroraColor, float storm,
                         float lens, float eclipse) {

        /** Sample with default (zero) aurora, storm, lens and eclipse terms and the
         *  default green aurora color. */
        public Sample(Vector3f sunDir, boolean hasSun, float atmo, float[] zenith,
                      float[] horizon, float[] dusk, float[] sunColor) {
            this(sunDir, hasSun, atmo, zenith, horizon, dusk, sunColor,
                    0f, new float[]{0.2f, 1.0f, 0.5f}, 0f, 0f, 0f);
        }

        /** This sample with the given eclipse cover. */
        public Sample withEclipse(float cover) {
            return new Sample(sunDir, hasSun, atmo, zenith, horizon, dusk, sunColor,
                    aurora, auroraColor, storm, lens, cover);
        }

        /** This frame's horizon color: a blend of the night floor, the lit horizon
         *  gradient and the sunset tint, driven by the sun's elevation. */
        public float[] horizonNow() {
            float e = sunDir.y;
            // Day weight rises from 0 at elevation -0.14 to 1 at 0.18. The twilight weight peaks
            // at 1 with the sun on the horizon and falls to about 0.37 at ±0.2. With atmo 0 only
            // the night floor remains.
            float day = smooth(-0.14f, 0.18f, e) * atmo;
            float twi = (float) Math.exp(-Math.pow(e / 0.2f, 2)) * atmo;
            float[] out = new float[3];
            float[] night = {0.012f, 0.014f, 0.034f};
            for (int i = 0; i < 3; i++)
                out[i] = night[i] * (1 - day) + horizon[i] * 0.85f * day
                        + dusk[i] * 0.35f * twi;
            return out;
        }
    }

    /** Build a full sky sample for the frame (live game clock) from the planet and its
     *  system's star. */
    public static Sample sample(ClientLevel level, float partialTick,
                                ContinuumBody current, ContinuumSystem system) {
        return sample(PdimSkyView.live(level, partialTick), current, system);
    }

    /** Build a sky sample from an explicit view. */
    public static Sample sample(PdimSkyView view, ContinuumBody current,
                                ContinuumSystem system) {
        int starRgb = system != null ? system.starColor() : 0xFFF1CF;
        boolean isHole = system != null && system.hasHole();
        // A negative hole color keeps the star's color.
        if (isHole && system.hole().hotColor() >= 0) starRgb = system.hole().hotColor();
        float[] sun = rgb(starRgb);

        // Stars / black holes get no gradient; every surface world gets an atmosphere
        // and a sun.
        boolean hasSun = current != null
                && system != null
                && current.type() != ContinuumBody.Type.STAR
                && current.type() != ContinuumBody.Type.BLACK_HOLE;

        // Sun position from the day clock scaled by the day speed, or from the locked
        // time when one is set (negative means unlocked).
        float lockedTime = view.lockedTime();
        float dayFrac;
        if (lockedTime >= 0f) {
            // Only non-negative values lock the time. A locked 30000 wraps to 6000, which gives
            // dayFrac 0.25.
            dayFrac = (lockedTime % 24000f) / 24000f;
        } else {
            // The product is taken in double before wrapping, so the fractional partial tick
            // survives on large clocks.
            double dayPhase = (view.dayTicks() * view.daySpeed()) % 24000.0;
            dayFrac = (float) (dayPhase / 24000.0);
        }
        float lat = latitude(current);
        double ang = 2.0 * Math.PI * dayFrac;
        // dayFrac 0 puts the sun on the horizon along +x, and 0.25 raises it to its peak height
        // cos(lat). The components already have unit length, so normalize only absorbs rounding.
        Vector3f sunDir = new Vector3f(
                (float) Math.cos(ang),
                (float) (Math.sin(ang) * Math.cos(lat)),
                (float) (-Math.sin(ang) * Math.sin(lat))).normalize();
        // Bodies without a sun still carry the direction and star color, but with zero atmosphere
        // and black palettes.
        if (!hasSun) {
            return new Sample(sunDir, false, 0f, new float[3], new float[3], new float[3], sun);
        }

        // Atmosphere strength from the body's density: airless bodies get 0 and the
        // shaders paint no gradient.
        float atmo = clamp(current.params().atmoDensity() * 2.2f, 0f, 1.0f);
        float[] atmoColor = rgb(current.params().atmoColor());
        float[] zenith = new float[3], horizon = new float[3], dusk = new float[3];
        float[] warmSunset = {1.00f, 0.42f, 0.18f};
        for (int i = 0; i < 3; i++) {
            zenith[i] = atmoColor[i] * 0.55f;
            // Atmosphere color 0 gives 0.52 and 1 gives 0.95, so the horizon is always lighter
            // than a dark zenith.
            horizon[i] = clamp(atmoColor[i] * 0.45f + 0.55f, 0f, 1f) * 0.95f;
            // Sunset band blends the star's hue into warm air.
            dusk[i] = sun[i] * 0.45f + warmSunset[i] * 0.55f;
            // Black-hole primaries bleed accretion light into the sky.
            if (isHole) {
                zenith[i]  = zenith[i]  * 0.8f + sun[i] * 0.1f;
                horizon[i] = horizon[i] * 0.8f + sun[i] * 0.2f;
            }
        }

        PlanetParams pp = current.params();
        // Aurora from the surface params: polar ice drives it when the atmosphere is
        // thick enough; the aurora style always shows it. Color is the emissive when set, else
        // the default green.
        float aurora = pp.style() == PlanetParams.STYLE_AURORA ? 1.0f
                : clamp(pp.polarIce() * 1.4f, 0f, 0.55f)
                  * (atmo > 0.15f ? 1f : 0f);
        float[] auroraColor = pp.emissiveAmount() > 0f
                ? rgb(pp.emissive()) : new float[]{0.2f, 1.0f, 0.5f};
        // Storm overcast from heavy cloud cover, only in a thick enough atmosphere.
        float storm = atmo > 0.25f
                ? clamp((pp.cloudCover() - 0.5f) * 2.2f, 0f, 1f) : 0f;
        // Lensing only in systems with a black hole.
        float lens = isHole ? 0.11f : 0f;
        return new Sample(sunDir, true, atmo, zenith, horizon, dusk, sun,
                aurora, auroraColor, storm, lens, 0f);
    }

    private static float[] rgb(int c) {
        // Bits above the low 24 are ignored, so any alpha byte is dropped.
        return new float[]{((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f};
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static float smooth(float a, float b, float x) {
        // This requires a != b, otherwise the division is by zero.
        float t = clamp((x - a) / (b - a), 0f, 1f);
        return t * t * (3f - 2f * t);
    }
}
