/*
 * Shows one Continuum body at a time, taken from the loaded data and sorted so that each system's
 * bodies sit together. The two arrow buttons and step() move an index that wraps at both ends.
 * Each frame, render picks one of three drawings: the whole system for a central body, the
 * spinning surface map when the flat style is on, or the shaded planet. Key presses cycle the
 * shared quality setting or toggle the style. Mouse presses, drags and scrolls go to the preview,
 * which is closed when the screen is removed.
 */
package net.miterix.continuum.client.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.miterix.continuum.client.ContinuumKeys;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.client.ContinuumVisuals;
import net.miterix.continuum.client.render.SurfaceMap;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;

/** A sandbox that draws the shared scene renderers: every body in turn, at the chosen quality and style. */
public class ContinuumTestScreen extends Screen {
    /**
     * Draws the system and planet scenes and takes the mouse input. It is closed in removed(), so
     * nothing should use it after the screen leaves.
     */
    private final ScenePreview preview = new ScenePreview();
    private final List<ContinuumBody> bodies = new ArrayList<>();
    /**
     * Position of the shown body in bodies. It is changed only through step(), which keeps it in
     * the range 0..size-1.
     */
    private int index;
    /** The flat planet style, from the surface map, instead of the shaded scene. */
    private boolean flat;

    public ContinuumTestScreen() {
        super(ContinuumLang.tr("phoenix_continuum.continuum_test_screen.continuum_renderer_prototype"));
    }

    @Override
    protected void init() {
        bodies.clear();
        bodies.addAll(ContinuumData.allBodies());
        // Sorts by the system id's text first and then by the body name, so each system's bodies
        // stay together as the arrows step through them.
        bodies.sort(Comparator.comparing((ContinuumBody b) -> b.system().toString()).thenComparing(ContinuumBody::name));
        // The buttons are 18 px tall and sit 28 px above the bottom edge. The body label at height
        // - 23 falls inside the same row.
        int y = height - 28;
        // The two buttons are 20 px wide, at centre -110 and centre +90. They leave a 180 px gap,
        // centred on the screen, where the label is drawn.
        addRenderableWidget(MapButton.of(width / 2 - 110, y, 20, 18, "<", b -> step(-1)));
        addRenderableWidget(MapButton.of(width / 2 + 90, y, 20, 18, ">", b -> step(1)));
    }

    private void step(int by) {
        // floorMod wraps both ways. With 5 bodies, stepping back from index 0 gives 4, and
        // stepping forward from 4 gives 0. The empty check is needed because floorMod by a size of
        // zero throws.
        if (!bodies.isEmpty()) index = Math.floorMod(index + by, bodies.size());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        MapUi.refreshTheme();
        g.fill(0, 0, width, height, MapUi.SCREEN_BG);
        g.drawCenteredString(font, title, width / 2, 8, MapUi.TITLE);
        if (bodies.isEmpty()) {
            g.drawCenteredString(font, ContinuumText.str("phoenix_continuum.continuum_map.no_continuum_data_loaded"),
                    width / 2, height / 2, MapUi.WARN);
        } else {
            ContinuumBody body = bodies.get(index);
            // The preview is a square that fits the width less 40 and the height less 70, which
            // leaves room for the title and the button row. It is never smaller than 32 px. For
            // example, a 427×240 screen gives min(387, 170) = 170.
            int size = Math.max(32, Math.min(width - 40, height - 70));
            // Centres the square horizontally. Its top is fixed at y = 24, under the title.
            int x = (width - size) / 2;
            ContinuumSystem system = ContinuumData.system(body.system());
            // A central star or hole is drawn as its whole system; everything else as a planet.
            if (body.isCentral() && system != null) preview.drawSystem(g, system, x, 24, size);
            else if (flat) SurfaceMap.draw(g, body, width / 2, 24 + size / 2, size / 2, (float) (Util.getMillis() / 1000.0 * body.params().spinDegPerSec() % 360.0));
            else preview.drawPlanet(g, body.params(), x, 24, size);
            g.drawCenteredString(font, body.name() + "  -  " + ContinuumVisuals.quality(), width / 2, height - 23, MapUi.TEXT);
        }
        // Called after the scene is drawn, so the arrow buttons are painted on top of it.
        super.render(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Drawn in render, under the preview.
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // The quality binding is checked first, so if both bindings share a key, that key cycles
        // quality and the style never toggles.
        if (ContinuumKeys.pressed(ContinuumKeys.CYCLE_QUALITY, key, scan)) {
            ContinuumVisuals.cycleQuality();
            return true;
        }
        if (ContinuumKeys.pressed(ContinuumKeys.TOGGLE_STYLE, key, scan)) {
            flat = !flat;
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Buttons get the click first. The preview only sees clicks that no widget consumed.
        return super.mouseClicked(mx, my, button) || preview.mouseClicked(mx, my);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Forwarded whether or not a widget handled the release, so the preview's press or drag
        // state always ends.
        preview.mouseReleased();
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        // The preview gets drags and scrolls before the screen's widgets. If it reports them
        // handled, the widgets never see them.
        return preview.mouseDragged(dx, dy) || super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        return preview.mouseScrolled(mx, my, sy) || super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public void removed() {
        preview.close();
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        // Returns false, so in singleplayer the game keeps running while the sandbox is open.
        return false;
    }
}
