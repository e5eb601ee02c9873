/*
 * Draws a scaled console for one body's personal dimension and turns clicks on it into setting
 * changes or C2SPdimPacket requests to the server. Every frame, render rebuilds the panel and
 * refills rects with the id and area of each enabled button. mouseClicked maps the click through
 * the same scale, finds the button in rects and dispatches on its id, so a click can only hit
 * buttons drawn in the last frame. The setting getters read the client-side entry when one exists
 * and otherwise fall back to the pend fields. apply either stores new values in those fields or
 * sends them as an ADJUST packet.
 */
package net.miterix.continuum.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;
import net.miterix.continuum.client.ContinuumSounds;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.client.pdim.PdimClientState;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.network.C2SPdimPacket;
import net.miterix.continuum.pdim.PdimCosts;
import net.miterix.continuum.pdim.PdimData;
import net.miterix.continuum.pdim.PdimDimensions;

/**
 * Personal Dimension console for one body: set the void's gravity (from presets or with -/+),
 * its day speed or a locked time of day, and how the sky is drawn, then create/enter, leave or
 * forget it. Before the void exists the settings are kept here and sent along with ENTER; once it
 * exists every change is sent to the server right away.
 */
public class ContinuumPdimScreen extends Screen {

    /**
     * W and H are the panel size in unscaled units; render shrinks the whole panel so it fits the
     * window with a 20-unit margin on each side.
     */
    private static final int W = 320;
    private static final int H = 344;

    private final Screen parent;
    private final ContinuumBody body;
    /**
     * The list order matters: a button's index becomes its id suffix ("preset0", "preset1", …),
     * and mouseClicked parses that suffix back. Three buttons per row means six presets fill
     * exactly two rows.
     */
    private final List<Preset> presets = new ArrayList<>();

    private record Preset(String label, float gravity) {
    }

    /**
     * Each entry holds a String id and Integer x, y and width, all in unscaled panel space; the
     * height is always 18. The list is rebuilt on every render and holds only enabled buttons, so
     * disabled buttons never receive clicks.
     */
    private final List<Object[]> rects = new ArrayList<>(); // {id, x, y, w}
    /**
     * Set in render and reused by mouseClicked so that click coordinates match the last drawn
     * frame; it stays 1 until the first render.
     */
    private float scale = 1f;

    /** Pending values — only used while the player has no void yet. */
    private float pendGravity;
    private float pendSpeed = 1f;
    /**
     * Any negative value means the day clock runs; render and the lock buttons treat only values
     * of 0 or more as a locked tick.
     */
    private float pendLocked = -1f;
    private boolean pendOrbit;
    private boolean pendFixed;

    public ContinuumPdimScreen(Screen parent, ContinuumBody body) {
        super(ContinuumLang.tr("phoenix_continuum.continuum_pdim_screen.personal_dimension"));
        this.parent = parent;
        this.body = body;
        // Natural gravity is both the starting pending value and the first preset, so with no void
        // yet the "natural" preset opens highlighted.
        float natural = PdimDimensions.naturalGravity(body);
        this.pendGravity = natural;
        presets.add(new Preset(ContinuumText.str("phoenix_continuum.continuum_pdim_screen.natural"), natural));
        presets.add(new Preset(ContinuumText.str("phoenix_continuum.continuum_pdim_screen.moon"), 0.16f));
        presets.add(new Preset(ContinuumText.str("phoenix_continuum.continuum_pdim_screen.low"), 0.5f));
        presets.add(new Preset(ContinuumText.str("phoenix_continuum.continuum_pdim_screen.standard"), 1.0f));
        presets.add(new Preset(ContinuumText.str("phoenix_continuum.continuum_pdim_screen.heavy"), 1.5f));
        presets.add(new Preset(ContinuumText.str("phoenix_continuum.continuum_pdim_screen.crushing"), 2.5f));
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind the console.
        return false;
    }

    // --- current values: the real void once it exists, else the pending set --------------

    private PdimData.Entry existing() {
        // Looked up again on every call, so the getters below switch from pending values to the
        // server's entry as soon as PdimClientState holds one.
        return PdimClientState.entry(body.id());
    }

    private float gravity() {
        PdimData.Entry e = existing();
        return e != null ? e.gravity() : pendGravity;
    }

    private float speed() {
        PdimData.Entry e = existing();
        return e != null ? e.daySpeed() : pendSpeed;
    }

    private float locked() {
        PdimData.Entry e = existing();
        return e != null ? e.lockedTime() : pendLocked;
    }

    private boolean orbit() {
        PdimData.Entry e = existing();
        return e != null ? e.orbitView() : pendOrbit;
    }

    private boolean fixed() {
        PdimData.Entry e = existing();
        return e != null ? e.fixedSky() : pendFixed;
    }

    /** Names the four quarter-day ticks; any other tick is shown as a number. */
    private static String clock(float tick) {
        // The tick is rounded first, so 5999.6 rounds to 6000 and is shown as noon rather than as
        // a number.
        return switch (Math.round(tick)) {
            case 0 -> ContinuumText.str("phoenix_continuum.continuum_pdim_screen.clock_dawn");
            case 6000 -> ContinuumText.str("phoenix_continuum.continuum_pdim_screen.clock_noon");
            case 12000 -> ContinuumText.str("phoenix_continuum.continuum_pdim_screen.clock_dusk");
            case 18000 -> ContinuumText.str("phoenix_continuum.continuum_pdim_screen.clock_midnight");
            default -> ContinuumText.str("phoenix_continuum.continuum_pdim_screen.clock_tick", Math.round(tick));
        };
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // nothing: render draws its own translucent backdrop
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        MapUi.refreshTheme();
        g.fill(0, 0, width, height, 0xCC000000); // translucent backdrop, the world stays visible
        // The panel fits the window minus 40 units and is kept between 0.4 and 1. For a 400×300
        // window: min(360/320, 260/344) = 0.756.
        scale = Math.max(0.4f, Math.min(1f, Math.min((width - 40f) / W, (height - 40f) / H)));
        // Mouse and window sizes are divided by the scale so that hover tests and layout happen in
        // the same unscaled space as the drawing.
        int mx = Math.round(mouseX / scale);
        int my = Math.round(mouseY / scale);
        int vw = Math.round(width / scale);
        int vh = Math.round(height / scale);
        g.pose().pushPose();
        g.pose().scale(scale, scale, 1f);
        // This centers the panel in scaled space. With a 400-wide window at scale 0.756, vw = 529
        // and x = (529 − 320) / 2 = 104.
        int x = (vw - W) / 2;
        int y = (vh - H) / 2;
        g.fill(x, y, x + W, y + H, MapUi.PANEL_SOLID);
        g.renderOutline(x, y, W, H, MapUi.PANEL_LINE);
        // The list is cleared before any button is drawn, so it holds only this frame's buttons.
        rects.clear();
        boolean exists = existing() != null;

        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_pdim.personal_dimension", body.name()), x + 10, y + 9, MapUi.TITLE);
        int ty = y + 24;
        ty = wrapped(g, ContinuumText.str("phoenix_continuum.continuum_pdim_screen.empty_void", body.name())
                        + (exists ? ContinuumText.str("phoenix_continuum.continuum_pdim_screen.changes_apply_at_once_the_sky") : ""),
                x + 10, ty, W - 20, MapUi.DIM) + 4;

        // --- cost: charged when the void is created, or on every visit if the server says so ---
        PdimCosts.Cost cost = PdimClientState.cost(body.id());
        // A known, non-free cost applies when the void is being created, or on later entries only
        // if the server charges every visit.
        boolean charged = cost != null && !cost.free()
                && (!exists || PdimClientState.chargesEveryVisit());
        boolean creative = Minecraft.getInstance().player != null && Minecraft.getInstance().player.isCreative();
        int have = cost == null ? 0 : PdimCosts.count(Minecraft.getInstance().player, cost);
        // If no charge applies, or the player is in creative mode, the player can always pay.
        // Otherwise cost is non-null here and the count decides.
        boolean canPay = !charged || creative || have >= cost.count();

        // adjustRow appends "-" and "+" to the id "g", giving the ids "g-" and "g+" that
        // mouseClicked handles.
        ty = adjustRow(g, x, ty, String.format(Locale.ROOT, ContinuumText.label("phoenix_continuum.continuum_pdim_screen.gravity_x_2f"), gravity()), "g", mx, my);
        int bw = (W - 20 - 10) / 3;
        for (int i = 0; i < presets.size(); i++) {
            Preset p = presets.get(i);
            // bw = (320 − 30) / 3 = 96. Preset 4 sits in column 1 of row 1: bx = x + 10 + 101 and
            // by = ty + 21.
            int bx = x + 10 + (i % 3) * (bw + 5);
            int by = ty + (i / 3) * 21;
            // apply rounds gravity to hundredths, so a 0.005 tolerance highlights the preset whose
            // two-decimal value matches.
            button(g, bx, by, bw, p.label() + String.format(Locale.ROOT, " x%.2f", p.gravity()), "preset" + i, true,
                    Math.abs(gravity() - p.gravity()) < 0.005f, mx, my);
        }
        // The step covers two 21-unit preset rows plus a 2-unit gap.
        ty += 44;

        float lockedNow = locked();
        // A locked time shows its clock name in place of the speed. The same "s" buttons still
        // change the speed, and doing so unlocks the day.
        ty = adjustRow(g, x, ty,
                lockedNow >= 0f ? ContinuumText.str("phoenix_continuum.continuum_pdim_screen.day_locked_at", clock(lockedNow))
                        : String.format(Locale.ROOT, ContinuumText.label("phoenix_continuum.continuum_pdim_screen.day_speed_x_2f"), speed()),
                "s", mx, my);
        // (320 − 35) / 4 = 71 units per button, with three 5-unit gaps between the four.
        int quarter = (W - 20 - 15) / 4;
        String[] names = {"dawn", "noon", "dusk", "midnight"};
        float[] ticks = {0f, 6000f, 12000f, 18000f};
        for (int i = 0; i < 4; i++) {
            // A lock button is highlighted when the rounded locked tick equals its tick, and never
            // while the clock runs.
            button(g, x + 10 + i * (quarter + 5), ty, quarter, names[i], "lock" + i, true,
                    lockedNow >= 0f && Math.round(lockedNow) == (int) ticks[i], mx, my);
        }
        ty += 21;
        // The unlock button is enabled only while a time is locked. Otherwise it is drawn disabled
        // and never enters rects.
        button(g, x + 10, ty, W - 20,
                lockedNow >= 0f ? ContinuumText.str("phoenix_continuum.continuum_pdim_screen.let_the_sky_clock_run_again") : ContinuumText.str("phoenix_continuum.continuum_pdim_screen.sky_clock_running_lock_a_time"),
                "unlock", lockedNow >= 0f, false, mx, my);
        ty += 23;
        button(g, x + 10, ty, W - 20,
                orbit() ? ContinuumText.str("phoenix_continuum.continuum_pdim_screen.sky_seen_from_orbit_click_for")
                        : ContinuumText.str("phoenix_continuum.continuum_pdim_screen.sky_as_if_you_stand_on"),
                "sky", true, false, mx, my);
        ty += 22;

        // The fixed-sky toggle is disabled in orbit view, and its highlight shows the current
        // fixed setting.
        button(g, x + 10, ty, W - 20,
                orbit() ? ContinuumText.str("phoenix_continuum.continuum_pdim_screen.orbiting_worlds_not_shown_the_sky")
                        : fixed() ? ContinuumText.str("phoenix_continuum.continuum_pdim_screen.orbiting_worlds_always_in_the_sky")
                        : ContinuumText.str("phoenix_continuum.continuum_pdim_screen.orbiting_worlds_follow_the_day_click"),
                "fixed", !orbit(), fixed(), mx, my);

        // The cost line and the buttons below are anchored to the panel's bottom edge, not to ty,
        // so they stay in place however many lines the text wraps to.
        costLine(g, x + 10, y + H - 80, charged, cost, have, canPay);

        // ENTER is disabled while the cost cannot be paid
        button(g, x + 10, y + H - 66, W - 20,
                exists ? ContinuumText.str("phoenix_continuum.continuum_pdim_screen.enter") : ContinuumText.str("phoenix_continuum.continuum_pdim_screen.create_and_enter"),
                exists ? "enter" : "create", canPay, false, mx, my);

        // Leave appears only while the player is inside; it then shares the row with close, each
        // taking half the width.
        boolean inside = PdimClientState.inside();
        int half = (W - 20 - 6) / 2;
        if (inside) {
            button(g, x + 10, y + H - 44, half, ContinuumText.str("phoenix_continuum.continuum_pdim_screen.leave_this_dimension"), "leave", true, false, mx, my);
            button(g, x + 15 + half, y + H - 44, half, ContinuumText.str("phoenix_continuum.continuum_pdim_screen.close"), "close", true, false, mx, my);
        } else {
            button(g, x + 10, y + H - 44, W - 20, ContinuumText.str("phoenix_continuum.continuum_pdim_screen.close"), "close", true, false, mx, my);
        }

        // Forget is offered only for an existing void that the player is not currently in.
        if (exists && !inside) {
            button(g, x + 10, y + H - 22, W - 20, ContinuumText.str("phoenix_continuum.continuum_pdim_screen.forget_this_dimension"), "forget", true, false, mx, my);
        }
        // This pops the scaling pushed at the start of render, so later drawing is not scaled.
        g.pose().popPose();
    }

    /** Label on the left, "-" and "+" buttons at the right edge; returns the next row's y. */
    private int adjustRow(GuiGraphics g, int x, int y, String label, String id, int mx, int my) {
        g.drawString(font, label, x + 10, y + 5, MapUi.TEXT);
        // The "-" button sits at x + W − 58 and the "+" button at x + W − 32; each is 22 wide with
        // a 4-unit gap between them.
        button(g, x + W - 10 - 44 - 4, y, 22, "-", id + "-", true, false, mx, my);
        button(g, x + W - 10 - 22, y, 22, "+", id + "+", true, false, mx, my);
        return y + 22;
    }

    /** States that the trip is free, or its cost and how much the player has. */
    private void costLine(GuiGraphics g, int x, int y, boolean charged, PdimCosts.Cost cost,
                          int have, boolean canPay) {
        // Uncharged covers a null cost, a free cost and an existing void when visits are not
        // charged.
        if (!charged) {
            g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_pdim.this_trip_is_free"), x, y, MapUi.GOOD);
            return;
        }
        // The text turns red when the player holds fewer items than the cost needs and is not in
        // creative mode.
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_pdim.cost_you_have",
                        cost.describe().getString(), have),
                x, y, canPay ? MapUi.TEXT : 0xFFFF6B6B);
    }

    /** Word-wrapped text block returning the next free y. */
    private int wrapped(GuiGraphics g, String text, int x, int y, int w, int color) {
        // font.split breaks the text to fit width w, and each line takes 10 units of height.
        for (FormattedCharSequence line : font.split(FormattedText.of(text), w)) {
            g.drawString(font, line, x, y, color);
            y += 10;
        }
        return y;
    }

    private void button(GuiGraphics g, int x, int y, int w, String label, String id, boolean enabled, boolean selected, int mx, int my) {
        boolean hover = enabled && MapUi.inside(mx, my, x, y, w, 18);
        // Colour order: disabled wins, then selected, then hover, because hover is already false
        // for disabled buttons.
        g.fill(x, y, x + w, y + 18, !enabled ? MapUi.BUTTON_OFF
                : selected ? MapUi.BUTTON_ON
                : hover ? MapUi.BUTTON_HOVER : MapUi.BUTTON);
        g.renderOutline(x, y, w, 18, selected ? MapUi.FRAME : MapUi.PANEL_LINE);
        g.drawCenteredString(font, label, x + w / 2, y + 5, enabled ? MapUi.TITLE : MapUi.DIM);
        if (enabled) {
            // Only enabled buttons are recorded, so a disabled button is drawn but gives no hit
            // area.
            rects.add(new Object[]{id, x, y, w});
        }
    }

    /** Clamps the values, then keeps them as pending if there is no void yet, else sends them to the server. */
    private void apply(float gravity, float speed, float locked, boolean orbit, boolean fixed) {
        // Rounding to hundredths before clamping stops float drift from repeated steps; for
        // example, 1.0 + 0.1 is stored as 1.1, so the preset highlight test still matches.
        gravity = PdimDimensions.clampGravity(Math.round(gravity * 100f) / 100f);
        speed = PdimDimensions.clampDaySpeed(speed);
        // With no void yet, every value becomes pending and is sent later with ENTER. Otherwise
        // nothing is stored here, and the screen shows the change only once PdimClientState
        // reports it.
        if (existing() == null) {
            pendGravity = gravity;
            pendSpeed = speed;
            pendLocked = locked;
            pendOrbit = orbit;
            pendFixed = fixed;
        } else {
            PacketDistributor.sendToServer(new C2SPdimPacket(C2SPdimPacket.Action.ADJUST, body.id(),
                    gravity, speed, locked, orbit, fixed));
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The click is divided by the scale of the last render, matching the unscaled coordinates
        // stored in rects.
        double mx = mouseX / scale;
        double my = mouseY / scale;
        if (button == 0) {
            // The first matching area wins, and the return below ends the loop, so one click
            // triggers exactly one action.
            for (Object[] r : rects) {
                if (!MapUi.inside(mx, my, (Integer) r[1], (Integer) r[2], (Integer) r[3], 18)) {
                    continue;
                }
                ContinuumSounds.click();
                String id = (String) r[0];
                float gravity = gravity();
                float speed = speed();
                float locked = locked();
                boolean orbit = orbit();
                boolean fixed = fixed();
                // Shift gives a step of 0.5 and a factor of 2; Ctrl alone gives a step of 0.01.
                // With neither, a speed of 1 goes to 1.25 and then to 1.5625 after two "+" clicks.
                float step = hasShiftDown() ? 0.5f : hasControlDown() ? 0.01f : 0.1f;
                float factor = hasShiftDown() ? 2f : 1.25f;
                switch (id) {
                    case "g-" -> apply(gravity - step, speed, locked, orbit, fixed);
                    case "g+" -> apply(gravity + step, speed, locked, orbit, fixed);
                    // Any speed change also sends −1 as the locked time, so the clock runs at the
                    // new speed.
                    case "s-" -> apply(gravity, speed / factor, -1f, orbit, fixed); // slower day unlocks
                    case "s+" -> apply(gravity, speed * factor, -1f, orbit, fixed); // faster day unlocks
                    case "lock0" -> apply(gravity, speed, 0f, orbit, fixed);
                    case "lock1" -> apply(gravity, speed, 6000f, orbit, fixed);
                    case "lock2" -> apply(gravity, speed, 12000f, orbit, fixed);
                    case "lock3" -> apply(gravity, speed, 18000f, orbit, fixed);
                    case "unlock" -> apply(gravity, speed, -1f, orbit, fixed);
                    case "sky" -> apply(gravity, speed, locked, !orbit, fixed);
                    case "fixed" -> apply(gravity, speed, locked, orbit, !fixed);
                    case "create", "enter" -> {
                        // the current settings ride in with ENTER, so a new void is built as shown
                        PacketDistributor.sendToServer(new C2SPdimPacket(C2SPdimPacket.Action.ENTER, body.id(),
                                gravity, speed, locked, orbit, fixed));
                        // Entering closes every screen rather than returning to the parent.
                        Minecraft.getInstance().setScreen(null);
                    }
                    case "leave" -> {
                        PacketDistributor.sendToServer(new C2SPdimPacket(C2SPdimPacket.Action.LEAVE, body.id(), 1f, false));
                        Minecraft.getInstance().setScreen(null);
                    }
                    // Forget leaves the screen open. Later frames show or hide buttons based on
                    // whatever PdimClientState then reports.
                    case "forget" -> PacketDistributor.sendToServer(new C2SPdimPacket(C2SPdimPacket.Action.DELETE, body.id(), 1f, false));
                    case "close" -> onClose();
                    default -> {
                        if (id.startsWith("preset")) {
                            // substring(6) removes "preset" and leaves the preset index.
                            apply(presets.get(Integer.parseInt(id.substring(6))).gravity(), speed, locked, orbit, fixed);
                        } else {
                            // An unrecognized id closes the console.
                            onClose();
                        }
                    }
                }
                return true;
            }
        } else if (button == 1) {
            // A right click anywhere closes the console, even when it is not over a button.
            onClose();
            return true;
        }
        // Left clicks that miss every button, and buttons other than left and right, fall through
        // to the default Screen handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Key code 256 is GLFW's Escape key; it returns to the parent screen instead of closing
        // all screens.
        if (keyCode == 256) { // ESC
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one instead of closing every screen, as create,
        // enter and leave do.
        Minecraft.getInstance().setScreen(parent);
    }
}
