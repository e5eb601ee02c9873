package net.miterix.continuum.client.render;

/**
 * CPU bake of the black-hole shader's LUTs.
 *
 * <h3>Orbit table</h3>
 * One row per impact parameter rho (quadratic in the row index); each row
 * integrates the photon orbit u = 1/r over the azimuth with RK4 until it
 * crosses the horizon or escapes. Each texel stores (u, du/dphi).
 *
 * <h3>Disk noise</h3>
 * Azimuth-periodic value FBM (seamless around the disk), stored per texel
 * as (low octaves, filament band, fine grain, alpha=255).
 */
final class HoleBake {

    // ---- geometry / resolutions ----
    public static final float RS = 0.3849f;

    public static final int ORBIT_W = 512; // azimuth samples
    public static final int ORBIT_H = 1024; // impact parameter samples
    /** Azimuth span of the orbit table. */
    public static final float PHI_MAX = 9.724778f;
    public static final float RHO_MAX = 16.0f;

    public static final int NOISE_W = 512; // azimuth texels (periodic)
    public static final int NOISE_H = 2048; // radial texels
    public static final float NOISE_R0 = 1.0f; // radial range of the disk noise
    public static final float NOISE_R1 = 13.5f;

    private HoleBake() {}

    private static float fract(float x) { return x - (float) Math.floor(x); }

    // ===================================================================
    // Orbit table
    // ===================================================================

    /** Photon orbits u(phi) per impact parameter; texel = (u, du/dphi). */
    static float[] orbit() {
        float[] out = new float[ORBIT_W * ORBIT_H * 2]; // RG32F texel = (u, du/dphi)
        final int substeps = 8;
        // Worked numbers: dphi = 9.724778 / 512 ≈ 0.0190 rad per column, h ≈ 0.00237 rad per RK4
        // step.
        final double dphi = (double) PHI_MAX / ORBIT_W;
        final double h = dphi / substeps;
        // u is 1/r, so the horizon r = RS sits at u = 1 / 0.3849 ≈ 2.598.
        final double horizon = 1.0 / RS;

        for (int j = 0; j < ORBIT_H; j++) {
            double y = (j + 0.5) / ORBIT_H;
            // Quadratic rows pack samples toward small rho: row 0 gives about 3.8e-6, clamped to
            // 0.01 so 1/rho stays finite; the last row gives about 15.98.
            double rho = Math.max(RHO_MAX * y * y, 0.01);

            // Starts at infinity (u = 0) with slope 1/rho, the incoming photon.
            double u = 0.0;
            double v = 1.0 / rho;
            int status = 0; // 0 = running, 1 = horizon, 2 = escaped
            for (int i = 0; i < ORBIT_W; i++) {
                // Half 0 runs the first four substeps, half 1 stores and then runs the last four,
                // so each texel samples phi at the column centre (i + 0.5) * dphi.
                for (int half = 0; half < 2; half++) {
                    // store at the column centre, halfway through the column's steps
                    if (half == 1) {
                        int o = (j * ORBIT_W + i) * 2;
                        if (status == 1) { // captured
                            // Captured texels store a u beyond the horizon value.
                            out[o] = (float) (horizon * 1.2);
                            out[o + 1] = 0.0f;
                        } else if (status == 2) { // escaped
                            out[o] = 0.0f;
                            // Escaped texels store u = 0 with slope -1.
                            out[o + 1] = -1.0f;
                        } else {
                            out[o] = (float) u;
                            out[o + 1] = (float) v;
                        }
                    }
                    // Integration stops once status leaves 0; all later columns in the row repeat
                    // the same sentinel.
                    for (int s = 0; s < substeps / 2 && status == 0; s++) {
                        // u'' = -u + 1.5 * RS * u^2
                        double k1u = v;
                        double k1v = -u + 1.5 * RS * u * u;
                        double u2 = u + 0.5 * h * k1u, v2 = v + 0.5 * h * k1v;
                        double k2u = v2, k2v = -u2 + 1.5 * RS * u2 * u2;
                        double u3 = u + 0.5 * h * k2u, v3 = v + 0.5 * h * k2v;
                        double k3u = v3, k3v = -u3 + 1.5 * RS * u3 * u3;
                        double u4 = u + h * k3u, v4 = v + h * k3v;
                        double k4u = v4, k4v = -u4 + 1.5 * RS * u4 * u4;
                        u += h / 6.0 * (k1u + 2 * k2u + 2 * k3u + k4u);
                        v += h / 6.0 * (k1v + 2 * k2v + 2 * k3v + k4v);
                        // Checked after each full RK4 step, so u may overshoot either bound by up
                        // to one step.
                        if (u > horizon) status = 1;
                        else if (u < 0.0) status = 2;
                    }
                }
            }
        }
        return out;
    }

    // ===================================================================
    // Disk noise bake
    // ===================================================================

    private static float hash(float x, float y) {
        float px = fract(x * 123.34f);
        float py = fract(y * 456.21f);
        float d = px * (px + 45.32f) + py * (py + 45.32f);
        px += d;
        py += d;
        return fract(px * py);
    }

    private static float mod(float x, float p) {
        // Floor-based modulo: the result lies in [0, p) for negative x as well.
        return x - p * (float) Math.floor(x / p);
    }

    /** Value noise, periodic in x with period px (seamless azimuth wrap). */
    private static float pnoise(float x, float y, float px) {
        float ix = (float) Math.floor(x), iy = (float) Math.floor(y);
        float fx = x - ix, fy = y - iy;
        fx = fx * fx * (3.0f - 2.0f * fx);
        fy = fy * fy * (3.0f - 2.0f * fy);
        // Lattice x wraps by px, so the last cell blends into cell 0; the seam only closes when px
        // is a whole number, as 5, 13 and 37 are.
        float x0 = mod(ix, px), x1 = mod(ix + 1.0f, px);
        float a = hash(x0, iy) + (hash(x1, iy) - hash(x0, iy)) * fx;
        float b = hash(x0, iy + 1.0f) + (hash(x1, iy + 1.0f) - hash(x0, iy + 1.0f)) * fx;
        return a + (b - a) * fy;
    }

    /** 4-octave FBM, periodic in x. */
    private static float pfbm(float ang, float r, float period) {
        // Maps 0..2pi onto period lattice cells; doubling period with px each octave keeps every
        // octave seamless.
        float px = ang * period / 6.2831853f;
        float py = r;
        float v = 0.0f, a = 0.5f, total = 0.0f;
        for (int i = 0; i < 4; i++) {
            v += a * pnoise(px, py, period);
            total += a;
            px *= 2.0f;
            // The offset shifts each octave's radial lattice.
            py = py * 2.0f + 11.7f;
            period *= 2.0f;
            a *= 0.5f;
        }
        // Octave weights sum to 0.9375, so v / total is a weighted mean of the octaves, then
        // scaled back down by that sum.
        return v / total * 0.9375f;
    }

    /** Per texel (low, filaments, fine, 255). */
    static byte[] diskNoise() {
        byte[] out = new byte[NOISE_W * NOISE_H * 4];
        float twoPi = 6.2831853f;
        for (int j = 0; j < NOISE_H; j++) {
            float r = NOISE_R0 + (NOISE_R1 - NOISE_R0) * (j + 0.5f) / NOISE_H;
            for (int i = 0; i < NOISE_W; i++) {
                float ang = twoPi * (i + 0.5f) / NOISE_W;
                float coarse = pfbm(ang, r * 2.6f, 5.0f);
                float filaments = pnoise(ang * 13.0f / twoPi, r * 24.0f, 13.0f);
                float fine = pnoise(ang * 37.0f / twoPi, r * 58.0f, 37.0f);
                int o = (j * NOISE_W + i) * 4;
                // Clamped to [0, 1] and rounded to 0..255; values above 127 become negative Java
                // bytes but carry the same bits GL reads as unsigned.
                out[o] = (byte) Math.round(Math.max(0.0f, Math.min(1.0f, coarse)) * 255);
                out[o + 1] = (byte) Math.round(Math.max(0.0f, Math.min(1.0f, filaments)) * 255);
                out[o + 2] = (byte) Math.round(Math.max(0.0f, Math.min(1.0f, fine)) * 255);
                out[o + 3] = (byte) 255;
            }
        }
        return out;
    }

}
