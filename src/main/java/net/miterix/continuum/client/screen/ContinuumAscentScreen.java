/*
 * Plays a nine-second launch animation toward a body, then hands the screen back to the parent. A
 * progress t, taken from the time since construction, drives everything render draws: the sky
 * darkening, the stars fading in, the ground falling away, the rocket rising and shrinking with a
 * flickering flame, the stage label and the altitude. tick closes the screen as soon as t reaches
 * 1. The static stars and mix helpers are package-level because the arrival screen draws its scene
 * with them too.
 */
package net.miterix.continuum.client.screen;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;

import org.jetbrains.annotations.Nullable;

/** The ascent cinematic: a rocket climbing away, bound for a body. */
public class ContinuumAscentScreen extends Screen {
    private static final long DURATION = 9000L;
    private static final String P = "phoenix_continuum.flight_profiles.";
    /**
     * Each of these stages covers 0.2 of t, so the four of them end at t=0.8; lastStage fills the
     * final fifth.
     */
    private static final String[] CLIMB = { "lift_off", "max_q", "stage_separation", "orbit_insertion" };

    private final ResourceLocation body;
    private final @Nullable Screen parent;
    private final long start = Util.getMillis();

    public ContinuumAscentScreen(ResourceLocation body, @Nullable Screen parent) {
        super(ContinuumLang.tr("phoenix_continuum.continuum_ascent_screen.ascent"));
        this.body = body;
        this.parent = parent;
    }

    /** The last stage hangs on where it is bound: a star needs its sun-shield, a hole a shield check. */
    private String lastStage(@Nullable ContinuumBody b) {
        // An unknown body gets the generic transfer burn.
        if (b == null) return "transfer_burn";
        return switch (b.type()) {
            case STAR -> "sun_shield_deploy";
            case BLACK_HOLE -> "shield_check";
            default -> b.params().gasGiant() ? "slingshot_burn" : "transfer_burn";
        };
    }

    /** 0 at lift-off, 1 when the cinematic is over. */
    private float progress() {
        // Clamped to 1, so render holds the final frame and tick's check stays true.
        return Math.min(1f, (Util.getMillis() - start) / (float) DURATION);
    }

    @Override
    public void tick() {
        // The screen closes itself; the parent comes back when the time runs out.
        if (progress() >= 1f) onClose();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        MapUi.refreshTheme();
        float t = progress();
        // The sky darkens from a day blue to space as the rocket climbs.
        g.fill(0, 0, width, height, mix(0xFF3A6EA8, 0xFF02030A, Math.min(1f, t * 1.6f)));
        // The stars reach full alpha at t=0.5 and drift down by up to 40 px.
        stars(g, width, height, t * 40f, Math.min(1f, t * 2f));
        // The ground falls away below.
        int ground = Math.round(height * (0.82f + t * t * 1.2f));
        if (ground < height) g.fill(0, ground, width, height, 0xFF2E3A24);

        float cx = width / 2f;
        // The square root makes the climb fast at first: the tail goes from 0.8 to 0.45 of the
        // height.
        float tail = height * (0.8f - 0.35f * (float) Math.sqrt(t));
        // The rocket shrinks to half its starting size as it climbs, but never below 16 px.
        float h = Math.max(16f, height * 0.22f * (1f - 0.5f * t));
        // The flame is 0.25 to 0.45 of the rocket's height. The sine of millis/40 gives a flicker
        // of about a quarter-second period.
        int flame = Math.round(h * (0.35f + 0.1f * (float) Math.sin(Util.getMillis() / 40.0)));
        g.fill(Math.round(cx - h * 0.08f), Math.round(tail), Math.round(cx + h * 0.08f), Math.round(tail) + flame, 0xFFFFB347);
        RocketSprite.draw(g, cx, tail, h, 1f);

        ContinuumBody b = ContinuumData.body(body);
        // While t < 0.8, the index t/0.2 stays within 0–3: t=0.45 gives 2, stage separation.
        String stage = t < 0.8f ? CLIMB[(int) (t / 0.2f)] : lastStage(b);
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_ascent.ascent"), 12, 12, MapUi.TITLE);
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_ascent.bound_for", b != null ? b.name() : body.toString()),
                12, 26, MapUi.TEXT);
        g.drawString(font, ContinuumText.str(P + stage), 12, 40, MapUi.WARN);
        // The altitude grows as t² × 2000 km: 500 at t=0.5 and 2000 at the end.
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_ascent_screen.alt_d_km", Math.round(t * t * 2000f)),
                12, 54, MapUi.TEXT);
        g.drawCenteredString(font, ContinuumText.str("phoenix_continuum.continuum_arrival.esc_to_skip"), width / 2, height - 14, MapUi.DIM);
    }

    /** A fixed field of stars, drifting down by {@code drift} pixels and faded by {@code alpha}. */
    static void stars(GuiGraphics g, int width, int height, float drift, float alpha) {
        int a = Math.round(alpha * 255f);
        // Returning here also keeps the modulo below from dividing by zero.
        if (a <= 0 || width <= 0 || height <= 0) return;
        // Positions come only from the index, so the same 90 stars land in the same places every
        // frame.
        for (int i = 0; i < 90; i++) {
            int x = (i * 7919) % width;
            // The drift is scaled by 1, 2 or 3 with i % 3, for parallax. floorMod wraps stars
            // pushed off either edge, including by a negative drift, back onto the screen.
            int y = Math.floorMod(Math.round((i * 104729) % height + drift * (1 + i % 3)), height);
            // Every fifth star gets a warm tint; the rest are pale blue.
            g.fill(x, y, x + 1, y + 1, (a << 24) | (i % 5 == 0 ? 0xFFE9B0 : 0xDDE6FF));
        }
    }

    /** Packed ARGB mixed from {@code a} toward {@code b} by {@code t}. */
    static int mix(int a, int b, float t) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = (a >>> shift) & 0xFF, cb = (b >>> shift) & 0xFF;
            // Each byte, alpha included, is mixed on its own. For t in 0–1 the result stays within
            // 0–255: 0x00 toward 0xFF at t=0.5 gives round(127.5) = 128.
            out |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return out;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
