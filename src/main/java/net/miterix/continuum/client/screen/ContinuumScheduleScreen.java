/*
 * A client screen that sets up a repeating launch for one pad and destination, and lists that
 * pad's existing schedules with pause/start and delete buttons. On its first init it asks the
 * server once for the pad's schedules. Each tick it compares the cached client list with the shown
 * one and rebuilds the widgets when they differ. The option buttons cycle indexes into the preset
 * arrays and rebuild so their labels update. Create sends every choice, plus the expedition
 * draft's name and a copy of its crew, in one packet. Init and render share the same layout
 * offsets, which grow with wrapped header lines and listed schedules.
 */
package net.miterix.continuum.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;
import net.miterix.continuum.client.ContinuumClientState;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.client.ExpeditionDraft;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.ContinuumMissions;
import net.miterix.continuum.common.Mission;
import net.miterix.continuum.common.ScheduleService;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.network.C2SScheduleActionPacket;

/** Set up launching a mission again and again. */
public class ContinuumScheduleScreen extends ContinuumFitScreen {
    private static final String K = "phoenix_continuum.continuum_schedule.";

    /**
     * Panel width in pixels; ROW is the height given to each listed schedule.
     */
    private static final int W = 332;
    private static final int ROW = 30;

    /**
     * Vertical step per wrapped text line; each line past a block's first adds this much to the
     * panel.
     */
    private static final int LINE = 10;

    /** Preset first delays, in seconds. */
    private static final int[] DELAYS = {0, 60, 300, 900, 3600, 14400};

    /** Preset gaps between runs, in seconds; 0 means run once only. */
    private static final int[] INTERVALS = {0, 60, 300, 900, 1800, 3600, 14400, 43200, 86400};

    /** Preset repeat caps (0 = never stop). */
    private static final int[] CAPS = {1, 2, 3, 5, 10, 25, 100, 0};

    private final Screen parent;
    private final ResourceLocation destination;
    private final BlockPos pad;
    private final Mission.Type type;
    private final int probes;
    private final int count;

    /**
     * Starts at 1, so the default first run is DELAYS[1] = 60 seconds, not at once; intervalIndex
     * 0 means run once and capIndex 0 means a cap of 1.
     */
    private int delayIndex = 1;
    private int intervalIndex;
    private int capIndex;
    private boolean autoCollect = true;
    /**
     * Keeps the list request to one send, since rebuildWidgets and resizes call init again.
     */
    private boolean requested;
    /**
     * Last schedule list taken from client state; empty until the server's reply lands there.
     */
    private List<ScheduleService.View> shown = List.of();

    /** Wrapped text for the header; rewrapped on init. */
    private List<FormattedCharSequence> destLines = List.of();
    private List<FormattedCharSequence> descLines = List.of();
    private List<FormattedCharSequence> noteLines = List.of();

    public ContinuumScheduleScreen(Screen parent, ResourceLocation destination, BlockPos pad,
                                   Mission.Type type, int probes, int count) {
        super(ContinuumLang.tr("phoenix_continuum.continuum_schedule_screen.schedule"));
        this.parent = parent;
        this.destination = destination;
        this.pad = pad;
        this.type = type;
        this.probes = probes;
        this.count = count;
    }

    /** Short human text for a number of seconds: now, minutes, hours, or hours and minutes. */
    static String time(int seconds) {
        // Whole minutes are truncated, e.g. 90 gives 1 minute; 14400 is an exact 4 hours; 5400
        // gives 1 hour 30 minutes.
        if (seconds <= 0) return ContinuumText.str(K + "time_now");
        if (seconds < 3600) return ContinuumText.str(K + "time_min", seconds / 60);
        if (seconds % 3600 == 0) return ContinuumText.str(K + "time_h", seconds / 3600);
        return ContinuumText.str(K + "time_h_min", seconds / 3600, (seconds % 3600) / 60);
    }

    private static String capText(int cap) {
        // A cap of 0 reads as no limit.
        if (cap == 0) return ContinuumText.str(K + "cap_none");
        return ContinuumText.str(cap == 1 ? K + "cap_one" : K + "cap_many", cap);
    }

    /** The mission being scheduled, in words, with its run count and probes. */
    private String destinationText() {
        ContinuumBody body = ContinuumData.body(destination);
        String text = ContinuumText.str(K + "type_to",
                type.label(), body != null ? body.name() : destination.getPath());
        // Run count and probe suffixes are appended only when count is above 1 or probes above 0.
        if (count > 1) text += ContinuumText.str(K + "times", count);
        if (probes > 0) text += ContinuumText.str(K + "probes", probes);
        return text;
    }

    /** Rewrap the long lines so they land on whole-word lines at this size. */
    private void wrapText() {
        // Same width as the buttons, leaving a 10 pixel margin on each side.
        int w = W - 20;
        destLines = font.split(FormattedText.of( destinationText()), w);
        descLines = font.split(FormattedText.of(ContinuumText.str( K + "each_run_spends_a_rocket")),
                w);
        noteLines = font.split(FormattedText.of(ContinuumText.str( K + "waits_and_tells_you_once")),
                w);
    }

    private int headExtra() {
        // The base layout already holds one line per block; e.g. 2 destination lines and 3
        // description lines add (1 + 2) * 10 = 30. The max keeps an empty list from going
        // negative.
        return (Math.max(1, destLines.size()) - 1) * LINE + (Math.max(1, descLines.size()) - 1) * LINE;
    }

    private int noteExtra() {
        return (Math.max(1, noteLines.size()) - 1) * LINE;
    }

    private int panelX() {
        return (width - W) / 2;
    }

    private int panelH() {
        // The list always counts at least one row so the none-yet text has room.
        return 246 + headExtra() + noteExtra()
                + Math.max(1, shown.size()) * ROW;
    }

    private int panelY() {
        // Clamped to 8 so a tall panel never starts above the top of the screen; it can run past
        // the bottom instead.
        return Math.max(8, (height - panelH()) / 2);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        wrapText();
        if (!requested) {
            requested = true;
            PacketDistributor.sendToServer(C2SScheduleActionPacket.list(pad));
        }
        int x = panelX() + 10;
        // Option buttons start below the title and the wrapped header text.
        int y = panelY() + 46 + headExtra();
        int w = W - 20;

        addRenderableWidget(MapButton.of( x, y, w, 16,
                ContinuumText.str(K + "first_run", delayIndex == 0 ? ContinuumText.str(K + "at_once")
                        : ContinuumText.str(K + "in_time", time(DELAYS[delayIndex]))),
                b-> {
                    // The modulo wraps back to the first preset after the last.
                    delayIndex = (delayIndex + 1) % DELAYS.length;
                    rebuildWidgets();
                }));

        addRenderableWidget(MapButton.of( x, y + 20, w, 16,
                INTERVALS[intervalIndex] == 0 ? ContinuumText.str(K + "repeat_never")
                        : ContinuumText.str(K + "repeat_every", time(INTERVALS[intervalIndex])),
                b-> {
                    intervalIndex = (intervalIndex + 1) % INTERVALS.length;
                    rebuildWidgets();
                }));

        addRenderableWidget(MapButton.of( x, y + 40, w, 16,
                ContinuumText.str(K + "stop_after", INTERVALS[intervalIndex] == 0 ? capText(1) : capText(CAPS[capIndex])),
                b-> {
                    capIndex = (capIndex + 1) % CAPS.length;
                    rebuildWidgets();
                })
                .enabled(INTERVALS[intervalIndex] != 0));

        addRenderableWidget(MapButton.of( x, y + 60, w, 16,
                ContinuumText.str(K + "take_cargo", ContinuumText.str(autoCollect ? K + "yes" : K + "no")),
                b-> {
                    autoCollect = !autoCollect;
                    rebuildWidgets();
                })
                .selected(autoCollect));

        addRenderableWidget(MapButton.of( x, y + 80, w, 16,
                ContinuumText.str(K + "name_and_crew", ExpeditionDraft.summary()),
                b-> Minecraft.getInstance().setScreen(new ContinuumExpeditionScreen(this))));

        addRenderableWidget(MapButton.of( x, y + 106, (w - 6) / 2, 18, ContinuumText.str(K + "create"),
                b-> {
                    int interval = INTERVALS[intervalIndex];
                    // The crew is copied into a new list, and the cap is forced to 1 when the
                    // interval is 0, matching the label. The new schedule shows up through tick
                    // once client state changes.
                    PacketDistributor.sendToServer(C2SScheduleActionPacket.create(pad, destination, type,
                            probes, count, ExpeditionDraft.name, new ArrayList<>(ExpeditionDraft.crew),
                            DELAYS[delayIndex], interval, interval == 0 ? 1 : CAPS[capIndex], autoCollect));
                }));
        addRenderableWidget(MapButton.of( x + (w - 6) / 2 + 6, y + 106, (w - 6) / 2, 18,
                ContinuumText.str(K + "back"), b-> onClose()));

        // Button rows share listY and ROW with render, so they sit on their schedule boxes; delete
        // is at the far right and pause/start 52 pixels to its left.
        int ry = listY();
        for (ScheduleService.View view : shown) {
            addRenderableWidget(MapButton.of( panelX() + W - 10 - 100, ry + 2, 48, 14,
                    ContinuumText.str(view.enabled() ? K + "pause" : K + "start"),
                    b-> PacketDistributor.sendToServer(C2SScheduleActionPacket.toggle(pad, view.id()))));
            addRenderableWidget(MapButton.of( panelX() + W - 10 - 48, ry + 2, 48, 14, ContinuumText.str(K + "delete"),
                    b-> PacketDistributor.sendToServer(C2SScheduleActionPacket.delete(pad, view.id()))));
            ry += ROW;
        }
    }

    private int listY() {
        // The note sits at 176 + headExtra in render, and its extra lines push the list down.
        return panelY() + 206 + headExtra() + noteExtra();
    }

    @Override
    public void tick() {
        List<ScheduleService.View> now = ContinuumClientState.schedules(pad);
        // Rebuilding only on a change avoids recreating every button each tick; List.equals
        // compares the views element by element.
        if (!now.equals(shown)) {
            shown = now;
            rebuildWidgets();
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // A flat fill of the theme colour replaces the default background.
        g.fill(0, 0, width, height, MapUi.SCREEN_BG);
    }

    private int drawLines(GuiGraphics g, List<FormattedCharSequence> lines, int x, int y, int color) {
        for (FormattedCharSequence line : lines) {
            g.drawString(font, line, x, y, color, false);
            y += LINE;
        }
        // Returns the y after the last line so the next block can follow it.
        return y;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        MapUi.refreshTheme();
        renderBackground(g, mouseX, mouseY, partialTick);
        int x = panelX();
        int y = panelY();
        MapUi.panel(g, x, y, W, panelH());
        g.drawString(font, ContinuumText.str(K + "schedule_a_launch"), x + 10, y + 9, MapUi.TITLE);

        int ty = drawLines(g, destLines, x + 10, y + 24, MapUi.DIM);
        // The description follows the destination text with a 2 pixel gap.
        drawLines(g, descLines, x + 10, ty + 2, MapUi.DIM);
        int noteY = y + 176 + headExtra();
        drawLines(g, noteLines, x + 10, noteY, MapUi.DIM);

        int ry = listY();
        // A one pixel divider 16 pixels above the list, with its heading below it.
        g.fill(x + 6, ry - 16, x + W - 6, ry - 15, MapUi.PANEL_LINE);
        g.drawString(font, ContinuumText.str(K + "this_pad_s_schedules"), x + 10, ry - 12, MapUi.TITLE);
        if (shown.isEmpty()) {
            g.drawString(font, ContinuumText.str(K + "none_yet"), x + 10, ry + 4, MapUi.DIM);
        }
        for (ScheduleService.View view : shown) {
            // Each box is ROW - 4 tall, leaving a 4 pixel gap between rows.
            g.fill(x + 6, ry, x + W - 6, ry + ROW - 4, MapUi.PANEL_SOLID);
            g.renderOutline(x + 6, ry, W - 12, ROW - 4, MapUi.BUTTON_LINE);
            ContinuumBody to = ContinuumData.body(view.destination());
            String what = ContinuumText.str(K + "type_to",
                    view.type().label(), to != null ? to.name() : view.destination().getPath());
            // W - 130 trims the line short of the two buttons on the right.
            g.drawString(font, font.plainSubstrByWidth(what, W - 130), x + 10, ry + 3, MapUi.TEXT);
            String when = view.interval() <= 0 ? ContinuumText.str(K + "single_run")
                    : ContinuumText.str(K + "every_done", time(
                    (int) (view.interval() / 1000)),
                    view.runs() + (view.cap() > 0 ? "/" + view.cap() : ""));
            // Paused wins over a failure, and a failure over the countdown; the countdown is
            // clamped at 0 so an overdue run never shows a negative time.
            String state = !view.enabled() ? ContinuumText.str(K + "paused")
                    : !view.failure().isEmpty() ? ContinuumText.str(K + "waiting", ContinuumLang.plain(view.failure()))
                    : ContinuumText.str(K + "next_in", ContinuumMissions.durationText(
                    Math.max(0, view.nextFire() - ContinuumClientState.now())));
            g.drawString(font, font.plainSubstrByWidth(when + "  -  " + state, W - 124), x + 10, ry + 14,
                    view.failure().isEmpty() ? MapUi.DIM : MapUi.WARN);
            ry += ROW;
        }
        // Widgets are drawn last so they sit above the panel and rows.
        for (Renderable widget : this.renderables) {
            widget.render(g, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public void onClose() {
        // Goes back to the screen that opened this one instead of closing all screens.
        Minecraft.getInstance().setScreen(parent);
    }
}
