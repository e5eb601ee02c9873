/*
 * Builds and draws a client-side catalogue of observed star systems and bodies, with readings for
 * the one selected. init() flattens the discovered systems into one list of entries: a header row
 * per system, followed by its listable bodies. selected and scroll are indices into that list.
 * Each draw() rebuilds rowRects from the rows it actually painted, and mouseClicked() reads those
 * rectangles to change the selection. All drawing and hit testing happen in a fixed 470×300
 * virtual space, scaled by the factor render() computes. The eclipse forecast is cached per
 * selected index, and the preview receives mouse input and is closed when the screen goes away.
 */
package net.miterix.continuum.client.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.miterix.continuum.client.ContinuumClientState;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.client.render.PlanetParams;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.data.DiscoveryStage;
import org.lwjgl.glfw.GLFW;

/**
 * The Continuum Observatory screen. It lists only the bodies that have been
 * detected or surveyed, and shows the selected one's preview, its readings,
 * its spectrograph lines, an eclipse forecast and an orbit diagram of its
 * system.
 */
public class ContinuumObservatoryScreen extends Screen {

    /**
     * An entry with a null body is a system header row; any other entry is a selectable body row
     * belonging to that system.
     */
    private record Entry(ContinuumSystem system, ContinuumBody body) {}

    /**
     * Height of one catalogue row in virtual pixels.
     */
    private static final int ROW = 12;

    private final ScenePreview preview = new ScenePreview();
    private final List<Entry> entries = new ArrayList<>();
    /**
     * Each array holds x, y, width, height and entry index, in virtual coordinates, for body rows
     * only. The list is rebuilt every frame, so clicks can only land on rows that were drawn last
     * frame.
     */
    private final List<int[]> rowRects = new ArrayList<>();

    /**
     * Index into entries, or -1 when nothing is listed; it is only ever set to a body row.
     */
    private int selected;
    /**
     * Index of the first catalogue row shown; draw() clamps it to the list length.
     */
    private int scroll;
    /** Entry index the cached eclipse forecast belongs to; -2 forces a recompute. */
    private int forecastFor = -2;
    /**
     * Null for moons and central bodies, or when nextEclipse finds nothing.
     */
    private ObservatoryReadings.Eclipse eclipse;

    public ContinuumObservatoryScreen() {
        super(ContinuumLang.tr("block.phoenix_continuum.continuum_observatory"));
    }

    @Override
    protected void init() {
        entries.clear();
        // Sorting a copy orders the catalogue by system name and leaves the source collection
        // untouched.
        List<ContinuumSystem> systems = new ArrayList<>(ContinuumData.systems());
        systems.sort(Comparator.comparing(ContinuumSystem::name));
        for (ContinuumSystem system : systems) {
            // Undiscovered systems are not listed.
            if (ContinuumClientState.stage(system.id()) == DiscoveryStage.UNKNOWN) continue;
            List<ContinuumBody> found = new ArrayList<>();
            for (ContinuumBody body : ContinuumData.bodiesOf(system.id())) {
                if (ContinuumClientState.stage(body.id()) == DiscoveryStage.UNKNOWN) continue;
                // A transient object is listed only while its window is open.
                if (body.transientInfo() != null
                        && ContinuumClientState.transientWindow(body.id()) == null) continue;
                found.add(body);
            }
            // A discovered system with no listable bodies gets no header row either.
            if (found.isEmpty()) continue;
            entries.add(new Entry(system, null));
            entries.addAll(found.stream().map(b -> new Entry(system, b)).toList());
        }
        // Picks the first body row, since headers cannot be selected; -1 makes draw() show the
        // nothing-observed message instead.
        selected = -1;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).body() != null) { selected = i; break; }
        }
        // Entries were rebuilt, so an old cached index could now refer to a different body.
        forecastFor = -2;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // No default background; render() draws its own tint.
    }

    private static final int VW = 470;
    private static final int VH = 300;
    private float scale = 1f;

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        MapUi.refreshTheme();
        g.fill(0, 0, width, height, 0xCC000000);
        // Fit the whole layout to the screen, so nothing is ever cut off: scale
        // down when the window is smaller, drawing in a fixed virtual size.
        scale = Math.max(0.4f, Math.min(1f, Math.min((width - 16f) / VW, (height - 16f) / VH)));
        // Screen size in virtual pixels; it is used to centre the VW×VH panel.
        int vw = Math.round(width / scale);
        int vh = Math.round(height / scale);
        g.pose().pushPose();
        g.pose().scale(scale, scale, 1f);
        // The mouse position is divided by scale so that hover tests share the virtual coordinates
        // of the drawing.
        draw(g, Math.round(mouseX / scale), Math.round(mouseY / scale),
                (vw - VW) / 2, (vh - VH) / 2, VW, VH);
        g.pose().popPose();
    }

    private void draw(GuiGraphics g, int mouseX, int mouseY, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, MapUi.PANEL_SOLID);
        g.renderOutline(x, y, w, h, MapUi.PANEL_LINE);
        g.drawString(font, ContinuumText.str("block.phoenix_continuum.continuum_observatory"), x + 8, y + 7, MapUi.TITLE);

        // Cleared before the early return, so rows from an earlier frame never stay clickable.
        rowRects.clear();
        if (selected < 0) {
            g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_observatory.nothing_observed_yet_detect_a"),
                    x + 8, y + 26, MapUi.DIM);
            return;
        }

        // Left: a scrollable catalogue of what has been observed.
        final int listW = 132;
        int listTop = y + 22;
        // With h = 300 this gives 270 / 12 = 22 rows.
        int visible = (h - 30) / ROW;
        // Upper clamp that mouseScrolled leaves out: with 30 entries and 22 visible rows, scroll
        // stays within 0–8.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, entries.size() - visible)));
        // Scissor bounds are screen pixels that the pose scale does not transform, so the virtual
        // edges are multiplied by scale by hand.
        g.enableScissor(Math.round((x + 6) * scale), Math.round(listTop * scale), Math.round((x + 6 + listW) * scale), Math.round((y + h - 6) * scale));
        for (int i = scroll; i < Math.min(entries.size(), scroll + visible); i++) {
            Entry e = entries.get(i);
            int ry = listTop + (i - scroll) * ROW;
            if (e.body() == null) {
                g.drawString(font, font.plainSubstrByWidth(e.system().name(), listW - 4), x + 8, ry + 2, MapUi.TITLE);
            } else {
                boolean sel = i == selected;
                boolean hover = MapUi.inside(mouseX, mouseY, x + 6, ry, listW, ROW);
                if (sel || hover) g.fill(x + 6, ry, x + 6 + listW, ry + ROW, sel ? MapUi.BUTTON_ON : MapUi.BUTTON_HOVER);
                DiscoveryStage stage = ContinuumClientState.stage(e.body().id());
                // Moons get a two-space indent and planets one, nesting moons under their planet;
                // detected-only bodies are drawn dim.
                g.drawString(font, font.plainSubstrByWidth((e.body().isMoon() ? "  " : " ") + e.body().name(), listW - 4),
                        x + 8, ry + 2, stage == DiscoveryStage.SURVEYED ? MapUi.TEXT : MapUi.DIM);
                // The entry index goes last so that mouseClicked can read it back as r[4].
                rowRects.add(new int[]{x + 6, ry, listW, ROW, i});
            }
        }
        g.disableScissor();

        // Right: the selected body's live view.
        Entry current = entries.get(selected);
        // selected always names a body row here, so body is not null.
        ContinuumBody body = current.body();
        ContinuumSystem system = current.system();
        DiscoveryStage stage = ContinuumClientState.stage(body.id());
        boolean surveyed = stage == DiscoveryStage.SURVEYED;
        // The eclipse forecast is recomputed only when the selection changes.
        if (forecastFor != selected) {
            forecastFor = selected;
            ClientLevel level = Minecraft.getInstance().level;
            // Whole game days elapsed, at 24000 ticks per day; with no level loaded the forecast
            // starts from day 0.
            double days = level == null ? 0 : level.getGameTime() / 24000.0;
            eclipse = body.isMoon() || body.isCentral() ? null
                    : ObservatoryReadings.nextEclipse(body, days, 800);
        }
        int px = x + listW + 16;
        int size = 132;

        if (body.isCentral()) {
            // The central body shows its whole system instead of a globe.
            preview.drawSystem(g, system, px, y + 22, size);
        } else {
            // A ghost until it has been surveyed.
            PlanetParams p = surveyed ? body.params() : body.params().ghost();
            preview.drawPlanet(g, p, px, y + 22, size);
        }

        // Below the preview: an orbit diagram of the system, if there is room.
        int diagramTop = y + 22 + 8 + size;
        // Capped at the preview size and limited to the space left above the bottom margin. With h
        // = 300 the top sits 162 px down, leaving 130 px, which passes the 64 px minimum.
        int diagram = Math.min(size, y + h - 8 - diagramTop);
        if (diagram >= 64) {
            drawOrbits(g, system, body, px, diagramTop, diagram);
        }

        int tx = px + size + 10;
        // Width of the text column: 470 − 8 − (132 + 16 + 132 + 10) = 172 px at full layout.
        int tw = x + w - 8 - tx;
        int ty = y + 22;
        // Name, kind and stage, then the readings.
        g.drawString(font, body.name(), tx, ty, MapUi.TITLE); ty += 11;
        // Any stage other than SURVEYED shows the DETECTED label; UNKNOWN bodies never reach this
        // list.
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_map.kind_stage",
                body.kindLabel(), DiscoveryStage.valueOf(surveyed ? "SURVEYED" : "DETECTED").label()), tx, ty, surveyed ? MapUi.GOOD : MapUi.WARN); ty += 14;
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_observatory.readings"), tx, ty, MapUi.TITLE); ty += 11;

        if (!surveyed) {
            ty = wrapped(g, ContinuumText.str("phoenix_continuum.continuum_observatory_screen.only_a_scan_return_so_far"),
                    tx, ty, tw, MapUi.DIM);
        } else {
            ty = line(g, ContinuumText.str("phoenix_continuum.continuum_observatory_screen.gravity"), ObservatoryReadings.gravity(body), tx, ty, tw);
            String temp = ObservatoryReadings.temperature(body, system);
            if (temp != null) ty = line(g, ContinuumText.str("phoenix_continuum.continuum_observatory_screen.temp"), temp, tx, ty, tw);
            // A swatch of the atmosphere colour next to its description.
            int airY = ty;
            String air = ObservatoryReadings.atmosphere(body);
            ty = line(g, ContinuumText.str("phoenix_continuum.continuum_observatory_screen.air"), air, tx, ty, tw);
            if (body.params().atmoDensity() > 0f) {
                // line() puts values 56 px after the label, so the swatch starts 5 px past the end
                // of the value text.
                int sx = tx + 56 + font.width(air) + 5;
                // The stored colour's alpha is forced opaque for the swatch.
                g.fill(sx, airY, sx + 9, airY + 8, 0xFF000000 | body.params().atmoColor());
                g.renderOutline(sx - 1, airY - 1, 11, 10, MapUi.PANEL_LINE);
            }
        }

        // Spectrograph lines, shown as item icons.
        ty += 3;
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_observatory.spectrograph"), tx, ty, MapUi.TITLE); ty += 11;
        List<Item> lines = ObservatoryReadings.spectrum(body);
        if (!lines.isEmpty()) {
            int ix = tx;
            for (Item item : lines) {
                // Stops before any 16 px icon would overflow the column; icons step by 17 px,
                // leaving a 1 px gap.
                if (ix + 16 > tx + tw) break;
                g.renderItem(new ItemStack(item), ix, ty - 1);
                ix += 17;
            }
            // Advances past the 16 px icon row plus a small gap.
            ty += 19;
        } else {
            g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_observatory.no_lines"), tx, ty, MapUi.DIM); ty += 12;
        }

        // The sky: the eclipse forecast for a surveyed planet.
        if (!body.isMoon() && !body.isCentral() && surveyed) {
            g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_observatory.sky"), tx, ty, MapUi.TITLE); ty += 11;
            if (ContinuumData.moonsOf(body.id()).isEmpty()) {
                g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_observatory.no_moons_no_eclipses"),
                        tx, ty, MapUi.DIM); ty += 11;
            } else if (eclipse == null) {
                ty = wrapped(g, ContinuumText.str("phoenix_continuum.continuum_observatory_screen.no_eclipse_in_the_next_800"),
                        tx, ty, tw, MapUi.DIM);
            } else {
                // Any eclipse that is not total is described as annular or partial.
                String how = eclipse.total() ? "total" : "annular or partial";
                ty = line(g, ContinuumText.str("phoenix_continuum.continuum_observatory_screen.eclipse"), String.format(Locale.ROOT,
                        "%s, in %.1f days (about %s)", how, eclipse.inDays(),
                        MapUi.duration(Math.round(eclipse.inDays() * 1_200_000L))), tx, ty, tw);
                ty = wrapped(g, "by " + eclipse.moon(), tx, ty, tw, MapUi.DIM);
            }
        }

        String lore = body.lore(stage);
        if (!lore.isBlank()) {
            ty += 3;
            for (FormattedCharSequence l : font.split(FormattedText.of(lore), tw)) {
                // Stops once fewer than 12 px remain above the panel's bottom edge, so lore text
                // never spills out of the panel.
                if (ty > y + h - 12) break;
                g.drawString(font, l, tx, ty, MapUi.DIM);
                ty += 10;
            }
        }
    }

    /**
     * The system's orbital rings and each world's current position on them;
     * the selected world (or a moon's parent) is outlined. Ring radii scale
     * with the square root of the orbit in AU.
     */
    private void drawOrbits(GuiGraphics g, ContinuumSystem system,
                            ContinuumBody selectedBody, int x, int y, int size) {
        g.fill(x, y, x + size, y + size, 0xFF05060F);
        g.renderOutline(x, y, size, size, MapUi.PANEL_LINE);
        int cx = x + size / 2, cy = y + size / 2;
        List<ContinuumBody> worlds = new ArrayList<>();
        // Never below 0.5 AU, so a system with only close-in worlds is not stretched to the
        // diagram's edge.
        float maxAu = 0.5f;
        for (ContinuumBody b : ContinuumData.bodiesOf(system.id())) {
            // Only discovered planets are drawn: the central body, moons and transient objects are
            // all skipped.
            if (b.isCentral() || b.isMoon() || b.transientInfo() != null
                    || ContinuumClientState.stage(b.id()) == DiscoveryStage.UNKNOWN) continue;
            worlds.add(b);
            maxAu = Math.max(maxAu, b.orbitAu());
        }
        // Day length comes from the config in minutes, floored at half a minute. This clock is
        // separate from the game-time days the eclipse forecast uses.
        double dayMillis = Math.max(0.5, ContinuumConfigs.INSTANCE.launchWindowDayMinutes) * 60_000.0;
        double days = ContinuumClientState.now() / dayMillis;
        // Outermost ring radius, leaving a 5 px margin inside the box.
        int outer = size / 2 - 5;
        // The star at the centre, in its own colour.
        g.fill(cx - 2, cy - 2, cx + 3, cy + 3, 0xFF000000 | system.starColor());
        for (ContinuumBody b : worlds) {
            // Radii run from 7 px to outer, by square root of orbit over maxAu: with outer = 61, 1
            // AU of 4 AU gives 7 + 54 × 0.5 = 34 px.
            int r = 7 + (int) ((outer - 7) * Math.sqrt(b.orbitAu() / maxAu));
            // Each ring is approximated by 48 faint one-pixel dots.
            for (int i = 0; i < 48; i++) {
                double a = i * Math.PI * 2 / 48;
                g.fill(cx + (int) Math.round(Math.cos(a) * r), cy + (int) Math.round(Math.sin(a) * r),
                        cx + (int) Math.round(Math.cos(a) * r) + 1, cy + (int) Math.round(Math.sin(a) * r) + 1, 0x40FFFFFF);
            }
            // Phase is treated as a fraction of a turn, plus the elapsed fraction of the period;
            // the period is floored at 0.05 days to avoid dividing by zero.
            double angle = Math.PI * 2 * (b.phase() + days / Math.max(0.05, b.periodDays()));
            int bx = cx + (int) Math.round(Math.cos(angle) * r);
            int by = cy + (int) Math.round(Math.sin(angle) * r);
            // A moon's parent is matched by id, since only planets are drawn in the diagram.
            boolean sel = b == selectedBody || (selectedBody.isMoon() && b.id().equals(selectedBody.parent()));
            // The planet's own mid-tone, so different planets read
            // different in the little orbit diagram too.
            int color = 0xFF000000 | b.params().mid();
            g.fill(bx - 1, by - 1, bx + 2, by + 2, color);
            if (sel) g.renderOutline(bx - 3, by - 3, 7, 7, MapUi.TITLE);
        }
    }

    /**
     * Draws a dim label, then the value wrapped in a column 56 px to the right, at least 40 px
     * wide. Returns the y for the next line.
     */
    private int line(GuiGraphics g, String label, String value, int x, int y, int width) {
        g.drawString(font, label, x, y, MapUi.DIM);
        int vx = x + 56;
        for (FormattedCharSequence l : font.split(FormattedText.of(value), Math.max(40, width - 56))) {
            g.drawString(font, l, vx, y, MapUi.TEXT);
            y += 10;
        }
        return y + 1;
    }

    /**
     * Wraps text to the given width at 10 px per line and returns the y just below it.
     */
    private int wrapped(GuiGraphics g, String text, int x, int y, int width, int color) {
        for (FormattedCharSequence l : font.split(FormattedText.of(text), width)) {
            g.drawString(font, l, x, y, color);
            y += 10;
        }
        return y + 1;
    }

    @Override
    public boolean mouseClicked(double screenX, double screenY, int button) {
        // Converts to the virtual coordinates in which rowRects and the preview were laid out.
        double mouseX = screenX / scale, mouseY = screenY / scale;
        if (button == 0) {
            for (int[] r : rowRects) {
                // Catalogue rows are tested before the preview. The new index differs from
                // forecastFor, so the next draw recomputes the eclipse.
                if (MapUi.inside(mouseX, mouseY, r[0], r[1], r[2], r[3])) { selected = r[4]; return true; }
            }
            if (preview.mouseClicked(mouseX, mouseY)) return true;
        }
        return super.mouseClicked(screenX, screenY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        preview.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drag deltas are scaled into virtual pixels before the preview uses them.
        if (preview.mouseDragged(dragX / scale, dragY / scale)) return true;
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The preview gets the scroll first. Otherwise the list moves two rows per notch; only the
        // lower bound is applied here, and draw() clamps the upper bound.
        if (preview.mouseScrolled(mouseX / scale, mouseY / scale, scrollY)) return true;
        scroll = Math.max(0, scroll - (int) Math.signum(scrollY) * 2);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape is routed through onClose so that the preview is closed as well.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void onClose() {
        // Releases the preview before leaving; removed() does the same when the screen is taken
        // down by another route.
        preview.close();
        Minecraft.getInstance().setScreen(null);
    }

    @Override
    public void removed() {
        preview.close();
    }
}
