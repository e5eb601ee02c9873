/*
 * Shows a live readout of one receiver, built from the SwarmReport it was opened with. While open,
 * tick() asks the server for a fresh report about once a second, and update() swaps in each new
 * report and records a reading. Readings are rate-limited to one per 700 ms and capped at SAMPLES
 * entries, oldest first. render() stacks the header, the storage bar, the graph, the entry rows
 * and the note downward on a running y. panelHeight() gives the same panel size to render() and
 * mouseClicked(), so the click-outside-to-close test matches what is drawn.
 */
package net.miterix.continuum.client.screen;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.SwarmReport;
import net.miterix.continuum.common.Swarms;
import net.miterix.continuum.network.C2SReceiverRefreshPacket;

/**
 * Receiver readout — title, what the swarms and shells make, stored charge and how much this
 * receiver passes on, a graph of recent readings, and the list of swarms and shells with each
 * one's contribution. Renders off the {@link SwarmReport} the server last sent; any click outside
 * the panel closes it.
 */
public class ContinuumPowerScreen extends ContinuumFitScreen {

    /**
     * Panel width in GUI pixels; the graph and every row are laid out inside it with 10 px
     * margins.
     */
    private static final int W = 360;
    private static final int GRAPH_H = 70;
    /**
     * Both the history cap and the number of x slots in the graph, so a full history fills the
     * graph's width exactly.
     */
    private static final int SAMPLES = 60;

    private SwarmReport report;
    private final BlockPos pos;
    /**
     * Oldest reading first; index 0 is the stored charge and index 1 is the team output per tick.
     */
    private final Deque<long[]> history = new ArrayDeque<>(); // {stored, teamPerTick}
    /**
     * Starts at open time, so the first refresh request goes out about a second after the screen
     * appears rather than at once.
     */
    private long lastAsk = Util.getMillis();
    /**
     * Starts at 0, so the constructor's first sample() always passes the 700 ms gate.
     */
    private long lastSample;

    public ContinuumPowerScreen(SwarmReport report, BlockPos pos) {
        super(ContinuumLang.component(report.title()));
        this.report = report;
        this.pos = pos;
        sample();
    }

    /** The receiver this screen is reporting on. */
    public BlockPos at() {
        return pos;
    }

    /** Fresh numbers from the server. */
    public void update(SwarmReport next) {
        report = next;
        sample();
    }

    /**
     * A report that arrives within 700 ms of the last recorded reading still replaces the shown
     * numbers but adds no graph point; with refreshes about 1000 ms apart, each one is recorded.
     */
    private void sample() {
        long now = Util.getMillis();
        if (now - lastSample < 700) return;
        lastSample = now;
        history.addLast(new long[] { report.stored(), report.teamPerTick() });
        while (history.size() > SAMPLES) history.removeFirst();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void tick() {
        long now = Util.getMillis();
        // Strictly more than 1000 ms, checked once per tick, so requests go out no faster than
        // about one a second whatever the tick timing.
        if (now - lastAsk > 1000) {
            lastAsk = now;
            PacketDistributor.sendToServer(new C2SReceiverRefreshPacket(pos));
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xB0000000);
    }

    private String per(long value) {
        // Groups digits with commas under the ROOT locale: 12345 becomes "12,345 <unit>/t".
        return String.format(Locale.ROOT, "%,d %s/t", value, report.unit());
    }

    private int panelHeight() {
        // Counts at least one row because an empty list still draws the "nothing yet" line; 3
        // entries and a note give 212 + 66 + 24 = 302.
        int rows = Math.max(1, report.entries().size());
        return 212 + rows * 22 + (report.note().isEmpty() ? 0 : 24);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        MapUi.refreshTheme();
        renderBackground(g, mouseX, mouseY, partialTick);

        final int h = panelHeight();
        final int x = (width - W) / 2;
        // Clamped to 8 so a panel taller than the window starts near the top edge instead of above
        // it; any overflow runs off the bottom.
        final int y = Math.max(8, (height - h) / 2);
        MapUi.panel(g, x, y, W, h);

        // Header: title, the throughput verdict, and the network's own output.
        g.drawString(font, ContinuumLang.plain(report.title()).toUpperCase(Locale.ROOT),
                x + 10, y + 9, MapUi.TITLE);
        // Positive team output selects the receiving label and the good colour for both the status
        // and the total; zero or less shows idle in warn colour.
        final boolean live = report.teamPerTick() > 0;
        final String status = live ? ContinuumText.str("phoenix_continuum.continuum_power_screen.receiving")
                : ContinuumText.str("phoenix_continuum.continuum_power_screen.idle");
        g.drawString(font, status, x + W - 10 - font.width(status), y + 9,
                live ? MapUi.GOOD : MapUi.WARN);

        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_power.your_swarms_and_shells_make"),
                x + 10, y + 26, MapUi.DIM);
        final String total = per(report.teamPerTick());
        g.drawString(font, total, x + W - 10 - font.width(total), y + 26,
                live ? MapUi.GOOD : MapUi.WARN);

        int ty = y + 42;
        // The storage line and bar appear only when there is capacity; max(1, …) keeps the
        // fraction finite if that check is ever bypassed.
        if (report.capacity() > 0) {
            g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_power.stored_here"), x + 10, ty, MapUi.DIM);
            final String stored = String.format(Locale.ROOT, "%,d / %,d %s", report.stored(), report.capacity(), report.unit());
            // Clips to 260 px and right-aligns by the clipped width, so a long figure cannot run
            // into the label on the left.
            g.drawString(font, font.plainSubstrByWidth(stored, 260), x + W - 10
                    - Math.min(font.width(stored), 260), ty, MapUi.TEXT);
            MapUi.bar(g, x + 10, ty + 12, W - 20, 6, (float) (report.stored()
                    / (double) Math.max(1, report.capacity())), MapUi.GOOD);
            ty += 26;
        }
        if (report.maxOut() > 0) {
            g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_power.passes_on_up_to",
                    per(report.maxOut())), x + 10, ty, MapUi.DIM);
            ty += 12;
        }
        graph(g, x + 10, ty + 4, W - 20, GRAPH_H);
        // Moves past the graph's 4 px top gap, its height and a 14 px gap before the list heading.
        ty += 4 + GRAPH_H + 14;

        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_power.built"), x + 10, ty, MapUi.TITLE);
        ty += 13;
        if (report.entries().isEmpty()) {
            g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_power.nothing_yet_build_swarms_and"),
                    x + 10, ty, MapUi.DIM);
            ty += 13;
        }
        for (Swarms.Entry e : report.entries()) {
            // Each card is 20 px tall with a 22 px pitch, matching the per-row height in
            // panelHeight().
            g.fill(x + 6, ty - 2, x + W - 6, ty + 18, MapUi.PANEL_SOLID);
            g.renderOutline(x + 6, ty - 2, W - 12, 20, MapUi.BUTTON_LINE);

            // An entry named Alpha, not a shell, at level 2 of 5 reads "Alpha  -  swarm 2/5".
            final String who = e.name() + "  -  " + (e.shell() ? "shell" : "swarm") + " " + e.level() + "/" + e.max();
            g.drawString(font, font.plainSubstrByWidth(who, 210), x + 10, ty, MapUi.TEXT);
            final String out = per(e.perTick());
            g.drawString(font, out, x + W - 10 - font.width(out), ty,
                    e.perTick() > 0 ? MapUi.GOOD : MapUi.WARN);

            // Fill is level over max, with max(1, …) guarding a zero max; shells use the warn
            // colour so they stand apart from swarms.
            MapUi.bar(g, x + 10, ty + 10, W - 20, 3,
                    (float) e.level() / Math.max(1, e.max()),
                    e.shell() ? MapUi.WARN : MapUi.GOOD);
            ty += 22;
        }

        if (!report.note().isEmpty()) {
            ty += 4;
            // The note wraps to the panel's inner width at 10 px per line.
            for (FormattedCharSequence line : font.split(ContinuumLang.component(report.note()), W - 20)) {
                g.drawString(font, line, x + 10, ty, MapUi.DIM, false);
                ty += 10;
            }
        }

        for (Renderable r : renderables) r.render(g, mouseX, mouseY, partialTick);
    }

    /** The recent-readings graph: output as bars from the floor, stored charge as a line. */
    private void graph(GuiGraphics g, int x, int y, int w, int h) {
        // Inner-framed box with faint guide lines at one, two and three quarters of its height.
        g.fill(x, y, x + w, y + h, MapUi.PANEL_SOLID);
        g.renderOutline(x, y, w, h, MapUi.BUTTON_LINE);
        for (int i = 1; i < 4; i++) {
            final int gy = y + h * i / 4;
            g.fill(x + 1, gy, x + w - 1, gy + 1, 0x22FFFFFF);
        }
        // A line needs two points, so with fewer readings only a placeholder is drawn.
        if (history.size() < 2) {
            g.drawCenteredString(font, ContinuumText.str("phoenix_continuum.continuum_power.gathering_readings"),
                    x + w / 2, y + h / 2 - 4, MapUi.DIM);
            return;
        }

        // Output bars scale to the highest output in the history (at least 1); the stored line
        // scales to the current capacity, and readings above it are clamped to the top.
        long maxOut = 1;
        long maxStored = Math.max(1, report.capacity());
        for (long[] s : history) maxOut = Math.max(maxOut, s[1]);

        final int n = history.size();
        // Slots are spread over the inner width and filled from the right: at w = 340 the step is
        // 338 / 59 ≈ 5.73, and with 10 readings the first sits in slot 50.
        final float step = (w - 2) / (float) (SAMPLES - 1);
        int i = 0;
        int prevStoredY = -1;
        for (long[] s : history) {
            final int px = x + 1 + Math.round((SAMPLES - n + i) * step);
            // Bar height is the output's share of the peak: with h = 70, output 50 and peak 200,
            // it is 68 × 50 / 200 = 17 px.
            final int outH = Math.round((float) ((h - 2) * s[1]) / maxOut);
            if (outH > 0) {
                // The bar ends at its point, as the stored line's segment does, and its left edge
                // is clamped inside the frame's inner border.
                g.fill(Math.max(x + 1, px - Math.max(1, Math.round(step))), y + h - 1 - outH, px,
                        y + h - 1, 0x666AFFB0);
            }
            // Stored charge as a y inside the inner frame, measured up from the bottom border.
            final int sy = y + h - 1 - Math.round((h - 2) * Math.min(1f, (float) s[0] / maxStored));
            if (prevStoredY >= 0) {
                // A vertical strip one step wide joins the previous y to this one, so rises and
                // falls stay connected.
                g.fill(px - Math.max(1, Math.round(step)), Math.min(sy, prevStoredY),
                        px, Math.max(sy, prevStoredY) + 1, 0xFFFFD27A);
            }
            prevStoredY = sy;
            i++;
        }

        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_power.output"), x + 4, y + 3, 0xFF6AFFB0);
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_power.stored"),
                x + 4 + font.width(ContinuumText.str("phoenix_continuum.continuum_power.output")) + 8, y + 3, 0xFFFFD27A);
        // The label on the right shows the peak output that the bars are scaled to.
        final String peak = per(maxOut);
        g.drawString(font, peak, x + w - 4 - font.width(peak), y + 3, MapUi.DIM);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Repeats render()'s panel geometry so the hit test uses the same rectangle that is on
        // screen.
        final int h = panelHeight();
        final int x = (width - W) / 2;
        final int y = Math.max(8, (height - h) / 2);
        if (!MapUi.inside(mouseX, mouseY, x, y, W, h)) {
            onClose();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
