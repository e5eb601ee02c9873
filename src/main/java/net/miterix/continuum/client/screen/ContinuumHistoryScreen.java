/*
 * Shows the client-side mission log as a scrollable, filterable list and keeps it current by
 * asking the server for history. init and tick send C2SRequestHistoryPacket, while render reads
 * whatever ContinuumClientState.history() holds at that moment, so new data appears on the first
 * frame after it arrives without this screen handling replies. The filter and scroll fields are
 * shared between the input handlers and render: clicks and wheel input only change them, and
 * render clamps scroll against the filtered list each frame. The hit boxes in mouseClicked repeat
 * the coordinates used to draw the back button and tabs, so the two must change together.
 */
package net.miterix.continuum.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.network.PacketDistributor;
import net.miterix.continuum.client.ContinuumClientState;
import net.miterix.continuum.client.ContinuumSounds;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.MissionLog;
import net.miterix.continuum.network.C2SRequestHistoryPacket;

/**
 * Full-screen log of mission events, newest first, with filter tabs.
 * {@link #init()} asks the server for the log and it is re-requested
 * periodically while this screen is open. Esc, right click or the corner
 * back button returns to the parent screen.
 */
public class ContinuumHistoryScreen extends ContinuumFitScreen {
    /**
     * Row pitch in pixels, used both to lay out rows and to size each row's hover box.
     */
    private static final int ROW = 14;

    /**
     * Tab order here is draw and hit-test order, because both loops index Filter.values() and
     * place tab i at filterX(i).
     */
    private enum Filter {
        ALL(ContinuumText.str("phoenix_continuum.continuum_history_screen.all")),
        LANDINGS(ContinuumText.str("phoenix_continuum.continuum_history_screen.landings")),
        PROBLEMS(ContinuumText.str("phoenix_continuum.continuum_history_screen.problems"));
        final String label;
        Filter(String label) { this.label = label; }
    }

    private final Screen parent;
    private Filter filter = Filter.ALL;
    private int scroll;
    /** Ticks since the last history request; the log is re-requested every 100 ticks. */
    private int refresh;

    public ContinuumHistoryScreen(Screen parent) {
        super(ContinuumLang.tr("phoenix_continuum.continuum_history_screen.history"));
        this.parent = parent;
    }

    /** Background is drawn in {@link #render}. */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    @Override
    protected void init() {
        super.init();
        super.init();
        // Asks for the log as soon as the screen opens; until the reply lands, render works from
        // whatever history the client already holds.
        PacketDistributor.sendToServer(new C2SRequestHistoryPacket());
    }

    @Override
    public void tick() {
        super.tick();
        // The counter starts at zero for each new screen, so the first periodic request goes out
        // 100 ticks after the one sent by init.
        refresh++;
        if (refresh >= 100) {
            refresh = 0;
            PacketDistributor.sendToServer(new C2SRequestHistoryPacket());
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game ticking behind the screen, which is also what drives the
        // periodic refresh in tick.
        return false;
    }

    /**
     * Success-like kinds share the theme's good colour, while FAILED and LOST use a fixed ARGB red
     * that ignores the theme.
     */
    private static int color(MissionLog.Kind kind) {
        return switch (kind) {
            case LANDED, RESCUED, STATION, COMET, ANOMALY -> MapUi.GOOD;
            case LAUNCH -> MapUi.TEXT;
            case COLLECTED -> MapUi.DIM;
            case STRANDED -> MapUi.WARN;
            case FAILED, LOST -> 0xFFFF6B6B;
        };
    }

    private static String tag(MissionLog.Kind kind) {
        return switch (kind) {
            case LAUNCH -> ContinuumText.str("phoenix_continuum.continuum_history_screen.tag_launch");
            case LANDED -> ContinuumText.str("phoenix_continuum.continuum_history_screen.tag_landed");
            case RESCUED -> ContinuumText.str("phoenix_continuum.continuum_history_screen.tag_rescued");
            case STATION -> ContinuumText.str("phoenix_continuum.continuum_history_screen.tag_station");
            case COMET -> ContinuumText.str("phoenix_continuum.continuum_history_screen.tag_comet");
            case ANOMALY -> ContinuumText.str("phoenix_continuum.continuum_history_screen.tag_anomaly");
            case COLLECTED -> ContinuumText.str("phoenix_continuum.continuum_history_screen.tag_collected");
            case STRANDED -> ContinuumText.str("phoenix_continuum.continuum_history_screen.tag_stranded");
            case FAILED -> ContinuumText.str("phoenix_continuum.continuum_history_screen.tag_failed");
            case LOST -> ContinuumText.str("phoenix_continuum.continuum_history_screen.tag_lost");
        };
    }

    /** Newest first, filtered. */
    private java.util.List<MissionLog.Entry> visible() {
        // The client's stored order is walked backwards, so the last stored entry is shown first.
        List<MissionLog.Entry> all = ContinuumClientState.history();
        List<MissionLog.Entry> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            MissionLog.Entry e = all.get(i);
            boolean keep = switch (filter) {
                case ALL -> true;
                // The landings tab also counts COLLECTED, even though those rows are drawn in the
                // dim colour.
                case LANDINGS -> e.kind() == MissionLog.Kind.LANDED || e.kind() == MissionLog.Kind.RESCUED
                        || e.kind() == MissionLog.Kind.STATION || e.kind() == MissionLog.Kind.COLLECTED;
                // Which kinds count as problems is decided by Kind.problem(), not by this screen.
                case PROBLEMS -> e.kind().problem();
            };
            if (keep) out.add(e);
        }
        return out;
    }

    private static String ago(long millis) {
        // A negative age, such as an entry stamped after the client's clock, is clamped to zero
        // seconds.
        long s = Math.max(0, millis / 1000);
        // Each unit is used up to 90 before switching to the next, and hours up to 48; for example
        // 125000 ms gives 125 s, then 2 minutes, and 259200000 ms gives 72 hours, then 3 days.
        if (s < 90) return ContinuumText.str("phoenix_continuum.continuum_history_screen.seconds_ago", s);
        long m = s / 60;
        if (m < 90) return ContinuumText.str("phoenix_continuum.continuum_history_screen.minutes_ago", m);
        long h = m / 60;
        if (h < 48) return ContinuumText.str("phoenix_continuum.continuum_history_screen.hours_ago", h);
        return ContinuumText.str("phoenix_continuum.continuum_history_screen.days_ago", h / 24);
    }

    /**
     * Tabs are 72 pixels wide with a 6 pixel gap, so they start at x = 10, 88 and 166.
     */
    private int filterX(int i) { return 10 + i * 78; }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The theme is re-read every frame, so MapUi colour constants must not be cached across
        // frames.
        MapUi.refreshTheme();
        graphics.fill(0, 0, width, height, MapUi.SCREEN_BG);
        graphics.renderOutline(1, 1, width - 2, height - 2, MapUi.FRAME);

        graphics.drawString(font, ContinuumText.str("phoenix_continuum.continuum_history.history"), 10, 8, MapUi.TITLE);
        graphics.drawString(font, ContinuumText.str("phoenix_continuum.continuum_history.every_launch_landing_and_rescue"), 10, 19, MapUi.DIM);
        // Back button.
        graphics.fill(width - 62, 8, width - 10, 22, MapUi.CHROME);
        graphics.renderOutline(width - 62, 8, 52, 14, MapUi.PANEL_LINE);
        graphics.drawCenteredString(font, ContinuumText.str("phoenix_continuum.continuum_archive.back"), width - 36, 11, MapUi.TEXT);

        // Filter tabs.
        Filter[] filters = Filter.values();
        for (int i = 0; i < filters.length; i++) {
            boolean on = filters[i] == filter;
            int x = filterX(i);
            graphics.fill(x, 32, x + 72, 46, on ? MapUi.BUTTON_ON : MapUi.BUTTON);
            graphics.renderOutline(x, 32, 72, 14, on ? MapUi.FRAME : MapUi.PANEL_LINE);
            graphics.drawCenteredString(font, filters[i].label, x + 36, 35, on ? MapUi.TITLE : MapUi.TEXT);
        }

        int top = 54;
        MapUi.panel(graphics, 10, top, width - 20, height - top - 10);

        List<MissionLog.Entry> entries = visible();
        if (entries.isEmpty()) {
            graphics.drawString(font, ContinuumText.str("phoenix_continuum.continuum_archive.nothing_recorded_yet"), 20, top + 8, MapUi.DIM);
            // Even with nothing to list, the superclass render still runs so its widgets are
            // drawn.
            super.render(graphics, mouseX, mouseY, partialTick);
            return;
        }
        // For example a height of 240 gives (240 - 54 - 16) / 14 = 12 rows, and at least one row
        // is kept on very small windows.
        int rows = Math.max(1, (height - top - 16) / ROW);
        // Scroll changes by wheel input are clamped only here: with 20 entries and 12 rows the
        // largest offset is 8, so the last page stays full.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, entries.size() - rows)));
        long now = ContinuumClientState.now();
        MissionLog.Entry hovered = null;
        // Clipping to the panel interior keeps rows and their hover fill from painting over the
        // frame.
        graphics.enableScissor(11, top + 1, width - 11, height - 11);
        for (int i = 0; i < rows && scroll + i < entries.size(); i++) {
            MissionLog.Entry e = entries.get(scroll + i);
            int y = top + 6 + i * ROW;
            boolean hover = MapUi.inside(mouseX, mouseY, 12, y - 2, width - 24, ROW);
            if (hover) {
                graphics.fill(12, y - 2, width - 12, y - 2 + ROW, 0x33FFFFFF);
                hovered = e;
            }
            // Relative timestamp.
            String when = ago(now - e.time());
            graphics.drawString(font, when, 18, y, MapUi.DIM);
            graphics.drawString(font, tag(e.kind()), 76, y, color(e.kind()));
            int x = 142;
            // Text starts at x = 142 and is cut to the remaining width, with a floor of 20 pixels
            // so very narrow windows still show a fragment.
            String text = font.plainSubstrByWidth(ContinuumLang.plain(e.text()), Math.max(20, width - 24 - x));
            graphics.drawString(font, text, x, y, MapUi.TEXT);
        }
        graphics.disableScissor();

        // Full text on hover when the row is truncated.
        if (hovered != null && font.width(ContinuumLang.plain(hovered.text())) > width - 24 - 142) {
            // The tooltip uses the styled component rather than the plain string and wraps at no
            // more than 320 pixels.
            graphics.renderTooltip(font, font.split(ContinuumLang.component(hovered.text()), Math.min(320, width - 40)), mouseX, mouseY);
        }

        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A right click closes from anywhere on the screen, before any hit test runs.
        if (button == 1) {
            onClose();
            return true;
        }
        if (button == 0) {
            if (MapUi.inside(mouseX, mouseY, width - 62, 8, 52, 14)) {
                ContinuumSounds.click();
                onClose();
                return true;
            }
            Filter[] filters = Filter.values();
            for (int i = 0; i < filters.length; i++) {
                if (MapUi.inside(mouseX, mouseY, filterX(i), 32, 72, 14)) {
                    ContinuumSounds.click();
                    filter = filters[i];
                    // Switching filters changes the list length, so the offset restarts at the
                    // top.
                    scroll = 0;
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double delta) {
        // Each notch moves three rows; only the lower bound is enforced here, and render caps the
        // upper end.
        scroll = Math.max(0, scroll - (int) Math.signum(delta) * 3);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW code for Escape.
        if (keyCode == 256) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(this.parent);
    }
}
