package net.miterix.continuum.client.render;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.miterix.continuum.data.ContinuumBody;

/**
 * Per-body cache of baked surface maps: a small longitude-by-latitude colour map made on the CPU
 * from the body's surface params, drawn as the flat planet style.
 */
public final class SurfaceMap {
    private SurfaceMap() {}

    private static final int W = 64;
    private static final int H = 32;
    private static final Map<ResourceLocation, int[]> maps = new HashMap<>();

    /** Drops the cached surface so the preview re-renders. */
    public static void invalidate(ResourceLocation bodyId) {
        maps.remove(bodyId);
    }

    /**
     * Draws the body as a lit disc of its surface map, centred at (cx, cy) with radius r, its
     * surface turned by {@code spinDeg}.
     */
    public static void draw(GuiGraphics g, ContinuumBody body, int cx, int cy, int r, float spinDeg) {
        int[] map = maps.computeIfAbsent(body.id(), id -> bake(body.params()));
        // Cells of a few pixels keep a large disc to a few thousand fills.
        int cell = Math.max(1, r / 32);
        for (int y = -r; y < r; y += cell) {
            for (int x = -r; x < r; x += cell) {
                float nx = (x + cell * 0.5f) / r, ny = (y + cell * 0.5f) / r;
                float d = nx * nx + ny * ny;
                if (d > 1f) continue;
                float nz = (float) Math.sqrt(1f - d);
                double lon = Math.atan2(nx, nz) + Math.toRadians(spinDeg);
                int u = Math.floorMod((int) Math.floor((lon / (Math.PI * 2.0) + 0.5) * W), W);
                int v = Math.min(H - 1, (int) ((Math.asin(ny) / Math.PI + 0.5) * H));
                // Lit from the upper left, never fully dark.
                float light = 0.3f + 0.7f * Math.max(0f, -0.45f * nx - 0.35f * ny + 0.82f * nz);
                g.fill(cx + x, cy + y, cx + x + cell, cy + y + cell, 0xFF000000 | scale(map[v * W + u], light));
            }
        }
    }

    /** The colour map: bands for a gas giant; otherwise ocean below its level, land by height, ice at the poles. */
    private static int[] bake(PlanetParams p) {
        int[] out = new int[W * H];
        for (int v = 0; v < H; v++) {
            float lat = (v + 0.5f) / H * 2f - 1f;
            for (int u = 0; u < W; u++) {
                double a = (u + 0.5) / W * Math.PI * 2.0;
                // Sampled on the unit sphere, so the map wraps with no seam.
                float h = noise(p.seed(), p.scale(), Math.cos(a) * Math.sqrt(1 - lat * lat), lat, Math.sin(a) * Math.sqrt(1 - lat * lat));
                int c;
                if (p.gasGiant()) {
                    float band = 0.5f + 0.5f * (float) Math.sin(lat * 9.0 + h * 3.0);
                    c = band < 0.5f ? mix(p.low(), p.mid(), band * 2f) : mix(p.mid(), p.high(), band * 2f - 1f);
                } else if (h < p.oceanLevel()) {
                    c = mix(p.oceanDeep(), p.oceanShallow(), h / Math.max(0.01f, p.oceanLevel()));
                } else {
                    float t = (h - p.oceanLevel()) / Math.max(0.01f, 1f - p.oceanLevel());
                    c = t < 0.5f ? mix(p.low(), p.mid(), t * 2f) : mix(p.mid(), p.high(), t * 2f - 1f);
                }
                if (Math.abs(lat) > 1f - p.polarIce()) c = 0xEEF4FF;
                out[v * W + u] = c;
            }
        }
        return out;
    }

    /** Three octaves of smooth trigonometric noise, in 0..1. */
    private static float noise(float seed, float scale, double x, double y, double z) {
        double sum = 0, amp = 0.5, f = Math.max(0.1, scale);
        for (int o = 0; o < 3; o++) {
            sum += amp * Math.sin(x * f * 2.1 + seed * 1.7 + Math.sin(y * f * 1.3 + seed))
                    * Math.cos(z * f * 1.9 - seed * 0.9 + Math.sin(x * f * 0.7));
            amp *= 0.5;
            f *= 2.0;
        }
        return (float) Math.max(0.0, Math.min(1.0, 0.5 + sum));
    }

    private static int mix(int a, int b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        int r = Math.round(((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int g = Math.round(((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = Math.round((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return r << 16 | g << 8 | bl;
    }

    private static int scale(int rgb, float k) {
        return mix(0, rgb, k);
    }
}
