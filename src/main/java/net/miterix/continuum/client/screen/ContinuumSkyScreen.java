/*
 * Shows a free-look sky view from one body of a star system, drawing the 3D scene into an
 * off-screen target each frame and laying a control panel over it. The viewer's clock is held as
 * `day` plus `timeOfDay`. It moves forward with wall-clock time at the chosen speed and feeds the
 * sky view, the orbit diagram and the eclipse search through gameTicks(). Each render rebuilds the
 * `hits` list of clickable rectangles, and mouseClicked reads that list. Clicks therefore act on
 * the layout of the last drawn frame. Dragging, scrolling and the H key change the camera or the
 * panel state that the next render uses.
 */
package net.miterix.continuum.client.screen;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.client.pdim.PdimSkyBodies;
import net.miterix.continuum.client.pdim.PdimSkyEffects;
import net.miterix.continuum.client.pdim.PdimSkyModel;
import net.miterix.continuum.client.pdim.PdimSkyView;
import net.miterix.continuum.client.render.ContinuumShaders;
import net.miterix.continuum.client.render.SceneRenderer;
import net.miterix.continuum.client.render.SceneTarget;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
public final class ContinuumSkyScreen extends ContinuumFitScreen {

    /**
     * Width in pixels of the side panel. The time bar, the text trimming and setTimeFromMouse all
     * use this width.
     */
    private static final int PANEL_W = 236;
    private static final float TICKS_PER_DAY = 24000F;
    /**
     * Ticks advanced per real second for each speed step, so 20 is normal game speed ("1x").
     * Indexed by `speed` alongside SPEED_LABELS.
     */
    private static final float[] SPEEDS = { 0F, 20F, 200F, 2000F };
    private static final String[] SPEED_LABELS = { "paused", "1x", "10x", "100x" };

    private final Screen parent;

    @Nullable
    private final ContinuumSystem systemOverride;
    /**
     * Bodies that can be stepped through with the prev/next arrows: the non-central, non-transient
     * bodies of the starting body's system.
     */
    private final List<ContinuumBody> bodies = new ArrayList<>();
    /**
     * Unbounded cursor into `bodies`. It can go negative or past the end because body() wraps it
     * with floorMod.
     */
    private int index;

    /**
     * Off-screen render target for the sky scene. It is created lazily through ensure() and
     * released in removed().
     */
    private final SceneTarget target = new SceneTarget();
    // each entry: { action, argument, x, y, w, h }
    private final List<Object[]> hits = new ArrayList<>();

    /**
     * Camera direction in degrees. Pitch is clamped to ±89 when changed by dragging or a "look"
     * click, and fov is kept within 20..110 by scrolling.
     */
    private float yaw;
    private float pitch = 20F;
    private float fov = 70F;

    /**
     * Viewer clock, kept separately from the world: whole days plus ticks into the current day.
     * timeOfDay stays below TICKS_PER_DAY.
     */
    private long day;
    private float timeOfDay = 6000F;
    /**
     * Index into SPEEDS. It starts at 1, which is the "1x" step.
     */
    private int speed = 1;
    private boolean orbit;
    private boolean fixed;
    private boolean showAll = true;
    private boolean panelOpen = true;

    /**
     * Set on mouse press and cleared on release. mouseDragged uses them to decide whether a drag
     * moves the camera or scrubs the time bar.
     */
    private boolean draggingSky;
    private boolean draggingTime;
    /**
     * Time of the previous frame in milliseconds, used to measure how long each frame took in
     * render.
     */
    private long lastMs = Util.getMillis();
    /**
     * Status or error line shown in the panel. An empty string means nothing is shown.
     */
    private String message = "";

    public ContinuumSkyScreen(Screen parent, ContinuumBody start) {
        this(parent, start, null);
    }

    /**
     * Builds the body list from the start body's system. If that list would be empty, it falls
     * back to the start body alone. The cursor lands on the last entry whose id matches the start
     * body, or stays at 0 if none matches. The day counter begins at the world's current day when
     * a level is loaded.
     */
    public ContinuumSkyScreen(Screen parent, ContinuumBody start, @Nullable ContinuumSystem systemOverride) {
        super(ContinuumLang.tr("phoenix_continuum.continuum_sky_screen.sky_view"));
        this.parent = parent;
        this.systemOverride = systemOverride;
        for (ContinuumBody b : ContinuumData.bodiesOf(start.system())) {
            if (!b.isCentral() && b.transientInfo() == null) bodies.add(b);
        }
        if (bodies.isEmpty()) bodies.add(start);
        for (int i = 0; i < bodies.size(); i++) {
            if (bodies.get(i).id().equals(start.id())) index = i;
        }
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null) day = level.getGameTime() / (long) TICKS_PER_DAY;
    }

    /**
     * Uses the override system only when its id matches the body's system id. Otherwise it looks
     * the system up from ContinuumData, which may give null.
     */
    @Nullable
    private ContinuumSystem systemOf(ContinuumBody body) {
        return systemOverride != null && systemOverride.id().equals(body.system())
                ? systemOverride
                : ContinuumData.system(body.system());
    }

    /**
     * Wraps the cursor, e.g. with 3 bodies an index of -1 gives entry 2. It then refetches the
     * body by id so the latest data is shown, falling back to the listed copy if the lookup
     * returns null.
     */
    private ContinuumBody body() {
        ContinuumBody listed = bodies.get(Math.floorMod(index, bodies.size()));
        ContinuumBody current = ContinuumData.body(listed.id());
        return current != null ? current : listed;
    }

    /**
     * Absolute viewer time in ticks. For example, day 3 at 6000 ticks gives 78000.
     */
    private double gameTicks() {
        return day * (double) TICKS_PER_DAY + timeOfDay;
    }

    /**
     * The same tick value is passed for both time arguments. The view flags come straight from the
     * panel toggles.
     */
    private PdimSkyView sky() {
        double ticks = gameTicks();
        return new PdimSkyView(ticks, ticks, -1F, 1F, orbit, fixed, showAll);
    }

    /**
     * When the panel is folded, the x position is pushed past the right edge. Any on-screen click
     * then counts as a sky drag, and time scrubbing maps from an off-screen origin.
     */
    private int panelX() {
        return panelOpen ? width - PANEL_W - 8 : width + 8;
    }

    /**
     * Left empty so the default screen background is not drawn around the full-screen sky scene.
     */
    @Override
    protected void renderBlurredBackground(float partialTick) {
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partialTick) {
    }

    /**
     * The frame time is capped at 0.1 s, so a stall advances at most 200 ticks even at 100x. Time
     * stands still while the bar is being dragged. The wrap loop carries whole days into `day`.
     * Rendering problems are reported in `message` instead of crashing the screen. When nothing
     * could be drawn, `sample` stays null, so the panel omits the sky list.
     */
    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        long now = Util.getMillis();
        float dt = Math.min((now - lastMs) / 1000F, 0.1F);
        lastMs = now;
        if (SPEEDS[speed] > 0F && !draggingTime) {
            timeOfDay += dt * SPEEDS[speed];
            while (timeOfDay >= TICKS_PER_DAY) {
                timeOfDay -= TICKS_PER_DAY;
                day++;
            }
        }
        // Cleared before any panel drawing, because every button and hit call below appends the
        // rectangles for this frame.
        hits.clear();

        ContinuumBody body = body();
        ContinuumSystem system = systemOf(body);
        PdimSkyView skyView = sky();
        PdimSkyModel.Sample sample = null;

        boolean drawn = false;
        if (ContinuumShaders.ready() && system != null) {
            try {
                RenderTarget rt = target.ensure();
                if (rt != null) {
                    SceneRenderer.begin(rt, yaw);
                    Matrix4f projection = SceneRenderer.projection(rt.width, rt.height, fov);
                    Matrix4f view = new Matrix4f()
                            .rotateX((float) Math.toRadians(-pitch))
                            .rotateY((float) Math.toRadians(yaw));
                    // Shader time in seconds, wrapping every 10,000 s so the float stays small.
                    float time = System.currentTimeMillis() % 10_000_000L / 1000F;
                    sample = PdimSkyEffects.drawScene(view, projection, skyView, body, system, time);
                    drawn = true;
                }
            } catch (RuntimeException e) {
                message = ContinuumText.str("phoenix_continuum.continuum_sky_screen.could_not_draw", e.getMessage());
            } finally {
                // Runs in the finally block so the scene renderer is ended even when drawing
                // throws.
                SceneRenderer.end();
            }
        }
        if (drawn) {
            target.blit(g, width, height);
        } else {
            g.fill(0, 0, width, height, 0xFF05060F);
            g.drawCenteredString(font, ContinuumShaders.ready()
                    ? ContinuumText.str("phoenix_continuum.continuum_sky.the_sky_is_unavailable")
                    : ContinuumText.str("phoenix_continuum.continuum_sky.shaders_not_loaded"), width / 2, height / 2, 0xFFFF6B6B);
        }

        if (panelOpen) drawPanel(g, mx, my, body, system, skyView, sample);
        else drawFoldedPanel(g, mx, my, body, skyView, sample);

        // Called last so the screen's own widgets draw over the scene and panel.
        super.render(g, mx, my, partialTick);
    }

    /**
     * Lays out the panel from top to bottom with a running `y`, registering a hit rectangle for
     * each control as it goes. The orbit diagram is anchored near the bottom, and the close button
     * and hint sit on the bottom edge.
     */
    private void drawPanel(GuiGraphics g, int mx, int my, ContinuumBody body, ContinuumSystem system,
            PdimSkyView skyView, PdimSkyModel.Sample sample) {
        int x = panelX();
        int y = 8;
        int bottom = height - 8;
        g.fill(x - 4, y - 4, x + PANEL_W + 4, bottom + 4, 0xC00A0E14);
        g.renderOutline(x - 4, y - 4, PANEL_W + 8, bottom - y + 8, 0xFF3A4452);

        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_sky_screen.sky_view"), x, y, 0xFFFFFFFF, false);
        button(g, mx, my, x + PANEL_W - 54, y - 2, 54, ContinuumText.str("phoenix_continuum.continuum_sky_screen.hide_h"), "panel");
        y += 12;

        String title = "<  " + font.plainSubstrByWidth(body.name(), PANEL_W - 40) + "  >";
        g.drawString(font, title, x, y, 0xFFC8D4E8, false);
        hit(x, y - 2, font.width("<  ") + 6, 12, "prev", null);
        hit(x + PANEL_W - 14, y - 2, 18, 12, "next", null);
        y += 14;
        g.drawString(font, font.plainSubstrByWidth(system == null ? "" : system.name(), PANEL_W), x, y, 0xFF7F8A99, false);
        y += 14;

        // Converts ticks to a clock with tick 0 at 06:00. For example, 6000 shows 12:00, and 18500
        // gives hour (18.5+6)=24 → 0 and minute 500/1000·60=30, so 00:30.
        g.drawString(font, String.format(Locale.ROOT,
                ContinuumText.label("phoenix_continuum.continuum_sky_screen.time_of_day_02d_02d"),
                (int) (timeOfDay / 1000F * 1F + 6F) % 24, (int) (timeOfDay % 1000F / 1000F * 60F)),
                x, y, 0xFFAEBBCF, false);
        y += 12;
        int barW = PANEL_W;
        g.fill(x, y + 3, x + barW, y + 7, 0xFF2A3340);
        // The fill and knob scale by timeOfDay / TICKS_PER_DAY, so 12000 ticks puts the knob 118
        // px into the 236 px bar. The hit area is taller than the bar to make grabbing easier.
        g.fill(x, y + 3, x + (int) (barW * timeOfDay / TICKS_PER_DAY), y + 7, 0xFF4F8FCF);
        int knob = x + (int) (barW * timeOfDay / TICKS_PER_DAY);
        g.fill(knob - 2, y, knob + 2, y + 10, 0xFFFFFFFF);
        hit(x, y - 2, barW, 14, "timebar", null);
        y += 16;

        button(g, mx, my, x, y, 76, ContinuumText.str("phoenix_continuum.continuum_sky_screen.speed_is", SPEED_LABELS[speed]), "speed");
        button(g, mx, my, x + 82, y, 12, "-", "daydec");
        // The day number is centred in the gap between the 12 px "-" button at x+82 and the "+"
        // button at x+162.
        g.drawCenteredString(font, ContinuumText.str("phoenix_continuum.continuum_sky.day", day), x + 82 + 12 + 34, y + 3, 0xFFFFFFFF);
        button(g, mx, my, x + 82 + 12 + 68, y, 12, "+", "dayinc");
        y += 18;

        button(g, mx, my, x, y, 114, orbit
                ? ContinuumText.str("phoenix_continuum.continuum_sky_screen.from_orbit")
                : ContinuumText.str("phoenix_continuum.continuum_sky_screen.from_the_surface"), "orbit");
        button(g, mx, my, x + 120, y, 116, fixed
                ? ContinuumText.str("phoenix_continuum.continuum_sky_screen.fixed_sky_on")
                : ContinuumText.str("phoenix_continuum.continuum_sky_screen.fixed_sky_off"), "fixed");
        y += 16;
        button(g, mx, my, x, y, 114, showAll
                ? ContinuumText.str("phoenix_continuum.continuum_sky_screen.undiscovered_shown")
                : ContinuumText.str("phoenix_continuum.continuum_sky_screen.undiscovered_hidden"), "showall");
        // The eclipse search runs every frame only to choose the button label. jumpToEclipse
        // repeats the search when clicked.
        ObservatoryReadings.Eclipse eclipse = eclipseTarget(body);
        button(g, mx, my, x + 120, y, 116, eclipse == null
                ? ContinuumText.str("phoenix_continuum.continuum_sky_screen.no_eclipse_soon")
                : ContinuumText.str("phoenix_continuum.continuum_sky_screen.next_eclipse"), "eclipse");
        y += 18;

        g.fill(x, y, x + PANEL_W, y + 1, 0xFF404040);
        y += 5;
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_sky.in_the_sky"), x, y, 0xFFFFD080, false);
        y += 12;

        if (sample != null) {
            // Elevation is asin of the direction's y, clamped to [-1,1]. Azimuth is atan2(x, -z)
            // shifted into 0..360. For example, (0,0,-1) gives 0° and (1,0,0) gives elevation 0°,
            // azimuth 90°.
            float sunElevation = (float) Math.toDegrees(Math.asin(Math.max(-1F, Math.min(1F, sample.sunDir().y))));
            float sunAzimuth = (float) Math.toDegrees(Math.atan2(sample.sunDir().x, -sample.sunDir().z));
            if (sunAzimuth < 0F) sunAzimuth += 360F;
            if (sample.hasSun()) {
                String sun = (system != null ? system.name() : ContinuumText.str("phoenix_continuum.continuum_sky_screen.star"))
                        + "  " + angles(sunElevation, sunAzimuth, 0F);
                g.drawString(font, font.plainSubstrByWidth(sun, PANEL_W), x, y,
                        system == null ? 0xFFFFFFFF : 0xFF000000 | system.starColor(), false);
                // "look" hits carry {azimuth, elevation}, which mouseClicked copies into yaw and
                // clamped pitch to aim the camera at the entry.
                hit(x, y - 1, PANEL_W, 10, "look", new float[] { sunAzimuth, sunElevation });
                y += 11;
            } else {
                g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_sky.no_star_in_this_sky"), x, y, 0xFF7F8A99, false);
                y += 11;
            }

            for (PdimSkyBodies.SkyBody item : PdimSkyBodies.describe(skyView, body, sample)) {
                String line = (item.moon() ? ContinuumText.str("phoenix_continuum.continuum_sky_screen.moon_prefix") : "")
                        + item.body().name() + "  " + angles(item.elevationDeg(), item.azimuthDeg(), item.apparentDeg());
                g.drawString(font, font.plainSubstrByWidth(line, PANEL_W), x, y,
                        0xFF000000 | item.body().params().mid(), false);
                hit(x, y - 1, PANEL_W, 10, "look", new float[] { item.azimuthDeg(), item.elevationDeg() });
                y += 11;
                // Stops listing once the rows reach within 190 px of the bottom, leaving room for
                // the 160 px diagram.
                if (y > bottom - 190) break;
            }
            // Shown only above 1% coverage. For example, 0.456 is printed as 46.
            if (sample.eclipse() > 0.01F) {
                g.drawString(font, String.format(Locale.ROOT,
                        ContinuumText.label("phoenix_continuum.continuum_sky_screen.eclipse_d_of_the_star_covered"),
                        Math.round(sample.eclipse() * 100F)), x, y, 0xFFFFB040, false);
                y += 11;
            }
        }

        // Placed 170 px above the bottom unless the list above runs lower, in which case it is
        // pushed down below the list.
        drawDiagram(g, x, Math.max(y + 8, bottom - 170), PANEL_W, 160, body, system);

        if (!message.isEmpty()) {
            g.drawString(font, font.plainSubstrByWidth(message, PANEL_W), x, bottom - 8, 0xFFFF6B6B, false);
        }
        button(g, mx, my, x, bottom - 16, 60, ContinuumText.str("phoenix_continuum.continuum_sky_screen.close"), "close");
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_sky.drag_look_scroll_zoom"), x + 66, bottom - 12,
                0xFF7F8A99, false);
    }

    /**
     * Collapsed strip showing only the body name and day, with a button to reopen the panel. The
     * message moves to the bottom-left corner of the screen.
     */
    private void drawFoldedPanel(GuiGraphics g, int mx, int my, ContinuumBody body, PdimSkyView skyView, PdimSkyModel.Sample sample) {
        String text = ContinuumText.str("phoenix_continuum.continuum_sky_screen.name_day", body.name(), day);
        int w = font.width(text) + 70;
        int x = width - w - 8;
        g.fill(x, 8, x + w, 24, 0xC00A0E14);
        g.renderOutline(x, 8, w, 16, 0xFF3A4452);
        g.drawString(font, text, x + 6, 12, 0xFFC8D4E8, false);
        button(g, mx, my, x + w - 58, 9, 54, ContinuumText.str("phoenix_continuum.continuum_sky_screen.info_h"), "panel");
        if (!message.isEmpty()) {
            g.drawString(font, font.plainSubstrByWidth(message, width - 20), 10, height - 14, 0xFFFF6B6B, false);
        }
    }

    /**
     * The apparent width is appended only when it is positive. The star row passes 0, so it never
     * shows a width.
     */
    private static String angles(float elevation, float azimuth, float apparent) {
        String base = ContinuumText.str("phoenix_continuum.continuum_sky_screen.angles", elevation, azimuth);
        return apparent > 0F ? base + ContinuumText.str("phoenix_continuum.continuum_sky_screen.wide", apparent) : base;
    }

    /**
     * Top-down map of the viewer's system: one dotted ring per planet (moons, central and
     * transient bodies left out) and the star in the middle. Each planet sits on its ring at its
     * current orbital angle, and the viewer's home planet is enlarged and outlined.
     */
    private void drawDiagram(GuiGraphics g, int x, int y, int w, int h, ContinuumBody viewer, ContinuumSystem system) {
        g.fill(x, y, x + w, y + h, 0xFF05070C);
        g.renderOutline(x, y, w, h, 0xFF3A4452);
        if (system == null) return;
        int cx = x + w / 2;
        int cy = y + h / 2;
        double radius = Math.min(w, h) / 2.0 - 8;

        // Starting at 0.1 AU means the division below never uses zero and keeps tiny systems from
        // filling the whole diagram.
        double maxAu = 0.1;
        List<ContinuumBody> planets = new ArrayList<>();
        for (ContinuumBody b : ContinuumData.bodiesOf(system.id())) {
            if (!b.isMoon() && !b.isCentral() && b.transientInfo() == null) {
                planets.add(b);
                maxAu = Math.max(maxAu, b.orbitAu());
            }
        }
        ContinuumBody home = viewer.isMoon() && viewer.parent() != null
                ? ContinuumData.body(viewer.parent()) : viewer;
        double days = gameTicks() / TICKS_PER_DAY;

        for (ContinuumBody b : planets) {
            // Square-root scaling spreads out the inner orbits. For example, with radius 72 and an
            // outermost orbit of 4 AU, a 1 AU planet is drawn at 72·√0.25 = 36 px.
            double r = radius * Math.sqrt(b.orbitAu() / maxAu);
            for (int i = 0; i < 48; i++) {
                double a = Math.PI * 2 * i / 48;
                g.fill(cx + (int) Math.round(Math.cos(a) * r), cy + (int) Math.round(Math.sin(a) * r),
                        cx + (int) Math.round(Math.cos(a) * r) + 1, cy + (int) Math.round(Math.sin(a) * r) + 1, 0x44FFFFFF);
            }
        }
        g.fill(cx - 3, cy - 3, cx + 3, cy + 3, 0xFF000000 | system.starColor());
        for (ContinuumBody b : planets) {
            double[] p = PdimSkyBodies.orbitPosition(b, days);
            // Only the angle of the computed position is used. The distance comes from orbitAu so
            // the dot sits exactly on its drawn ring.
            double angle = Math.atan2(p[1], p[0]);
            double r = radius * Math.sqrt(b.orbitAu() / maxAu);
            int px = cx + (int) Math.round(Math.cos(angle) * r);
            int py = cy + (int) Math.round(Math.sin(angle) * r);
            boolean viewing = home != null && b.id().equals(home.id());
            int size = viewing ? 3 : 2;
            g.fill(px - size, py - size, px + size + 1, py + size + 1, 0xFF000000 | b.params().mid());
            if (viewing) g.renderOutline(px - 4, py - 4, 9, 9, 0xFFFFFFFF);
        }
    }

    /**
     * A moon searches for eclipses from its parent planet. It looks up to 400 days ahead from the
     * current fractional day, and returns null if the parent cannot be found.
     */
    @Nullable
    private ObservatoryReadings.Eclipse eclipseTarget(ContinuumBody body) {
        ContinuumBody world = body.isMoon() && body.parent() != null ? ContinuumData.body(body.parent()) : body;
        return world == null ? null : ObservatoryReadings.nextEclipse(world, gameTicks() / TICKS_PER_DAY, 400D);
    }

    /**
     * Buttons are always 13 px tall and highlight while hovered. Their hit entry carries no
     * argument.
     */
    private void button(GuiGraphics g, int mx, int my, int x, int y, int w, String label, String act) {
        boolean hover = mx >= x && mx < x + w && my >= y && my < y + 13;
        g.fill(x, y, x + w, y + 13, hover ? 0xFF35507A : 0xFF263040);
        g.drawCenteredString(font, label, x + w / 2, y + 3, 0xFFFFFFFF);
        hits.add(new Object[] { act, null, x, y, w, 13 });
    }

    private void hit(int x, int y, int w, int h, String act, Object arg) {
        hits.add(new Object[] { act, arg, x, y, w, h });
    }

    /**
     * Maps the pointer position across the panel width onto a day. For example, 59 px into the 236
     * px bar gives 59/236·24000 = 6000. The result is clamped to 0..23999.
     */
    private void setTimeFromMouse(double mx) {
        int x = panelX();
        timeOfDay = (float) Math.max(0D, Math.min(TICKS_PER_DAY - 1D, (mx - x) / PANEL_W * TICKS_PER_DAY));
    }

    /**
     * Hits are scanned newest first, so a rectangle registered later wins where two overlap, and
     * the first match consumes the click. Any action except "eclipse" clears the message, so the
     * eclipse result stays visible. Clicks that hit nothing, left of the panel, start a sky drag
     * with any mouse button.
     */
    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        for (int i = hits.size() - 1; i >= 0; i--) {
            Object[] h = hits.get(i);
            int x = (int) h[2];
            int y = (int) h[3];
            if (mx < x || mx >= x + (int) h[4] || my < y || my >= y + (int) h[5]) continue;
            switch ((String) h[0]) {
                case "prev" -> index--;
                case "next" -> index++;
                case "timebar" -> {
                    draggingTime = true;
                    setTimeFromMouse(mx);
                }
                case "speed" -> speed = (speed + 1) % SPEEDS.length;
                // Holding Shift steps by ten days. The day never goes below 0.
                case "daydec" -> day = Math.max(0L, day - (hasShiftDown() ? 10L : 1L));
                case "dayinc" -> day = day + (hasShiftDown() ? 10L : 1L);
                case "orbit" -> orbit = !orbit;
                case "fixed" -> fixed = !fixed;
                case "showall" -> showAll = !showAll;
                case "eclipse" -> jumpToEclipse();
                case "look" -> {
                    float[] at = (float[]) h[1];
                    yaw = at[0];
                    pitch = Math.max(-89F, Math.min(89F, at[1]));
                }
                case "panel" -> panelOpen = !panelOpen;
                case "close" -> onClose();
                default -> { }
            }
            if (!"eclipse".equals(h[0])) message = "";
            return true;
        }
        if (mx < panelX() - 4) {
            draggingSky = true;
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    /**
     * Moves the clock to the eclipse moment, pauses time so that moment stays put, and aims the
     * camera at the star. The star's position comes from a fresh model sample at the new time,
     * using the same angle formulas as the panel. For example, at day 10, 6000 ticks (10.25) with
     * the eclipse 2.5 days away, the target 12.75 becomes day 12, 18000 ticks.
     */
    private void jumpToEclipse() {
        ContinuumBody body = body();
        ObservatoryReadings.Eclipse eclipse = eclipseTarget(body);
        if (eclipse == null) {
            message = ContinuumText.str("phoenix_continuum.continuum_sky_screen.no_eclipse_in_the_next_400");
            return;
        }
        double target = gameTicks() / TICKS_PER_DAY + eclipse.inDays();
        day = (long) Math.floor(target);
        timeOfDay = (float) ((target - Math.floor(target)) * TICKS_PER_DAY);
        speed = 0;
        ContinuumSystem system = systemOf(body);
        if (system != null) {
            PdimSkyModel.Sample sample = PdimSkyModel.sample(sky(), body, system);
            yaw = (float) Math.toDegrees(Math.atan2(sample.sunDir().x, -sample.sunDir().z));
            pitch = (float) Math.toDegrees(Math.asin(Math.max(-1F, Math.min(1F, sample.sunDir().y))));
        }
        message = (eclipse.total()
                ? ContinuumText.str("phoenix_continuum.continuum_sky_screen.total_eclipse_by")
                : ContinuumText.str("phoenix_continuum.continuum_sky_screen.eclipse_by")) + eclipse.moon();
    }

    /**
     * Time scrubbing takes precedence over camera drag. Camera speed scales with fov, at 0.3° per
     * pixel at 70° and 0.15° at 35°, so zoomed-in views turn more finely.
     */
    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (draggingTime) {
            setTimeFromMouse(mx);
            return true;
        }
        if (draggingSky) {
            float scale = fov / 70F * 0.3F;
            yaw += (float) dx * scale;
            pitch = Math.max(-89F, Math.min(89F, pitch + (float) dy * scale));
            return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        draggingSky = false;
        draggingTime = false;
        return super.mouseReleased(mx, my, button);
    }

    /**
     * Each scroll notch changes fov by 4°, with scrolling up zooming in. The event is always
     * consumed.
     */
    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        fov = Math.max(20F, Math.min(110F, fov - (float) scrollY * 4F));
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // H toggles the panel the same way the Hide/Info buttons do.
        if (key == GLFW.GLFW_KEY_H) {
            panelOpen = !panelOpen;
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    /**
     * Releases the off-screen render target when the screen goes away.
     */
    @Override
    public void removed() {
        target.close();
        super.removed();
    }

    /**
     * Returns to the screen that opened this view instead of closing to the game.
     */
    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    /**
     * Returns false so the game keeps running, and the world clock keeps advancing, while the
     * screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
