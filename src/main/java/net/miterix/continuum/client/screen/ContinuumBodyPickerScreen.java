/*
 * Groups the candidate bodies by star system and sorts them, then draws a systems rail and a body
 * pane every frame from that grouping, the current selection and the search text. Each render call
 * clears and refills the hits list with the click rectangles of the rows it drew, and mouseClicked
 * tests clicks against those rectangles, so a click always resolves against the last drawn layout.
 * A system row changes the selection and clears the search. A star or body row returns to the
 * parent screen and then hands the id to onPickSystem or onPick. mouseScrolled stores scroll
 * offsets without bounds, and render clamps them to the row budget.
 */
package net.miterix.continuum.client.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.data.ContinuumTuner;

/**
 * Full-screen body picker. A left rail lists the star systems; the right pane shows the selected
 * system's star and its bodies (planets, then their moons), or the matches of a search across
 * every system. The rail and body list are row-budgeted down to the screen height (never past
 * the footer) and adapt column widths to the available width.
 */
@OnlyIn(Dist.CLIENT)
public final class ContinuumBodyPickerScreen extends ContinuumFitScreen {
    /**
     * Shared by drawing and by the hit rectangles, so rows and click targets stay aligned.
     */
    private static final int ROW = 13;              // row pitch
    /**
     * Also sets the x split that mouseScrolled uses to decide which pane scrolls.
     */
    private static final int SYSTEM_W = 190;        // systems rail width
    private static final int LINE = 10;             // footer line pitch
    /**
     * Resolved once when the class initializes, not on every frame.
     */
    private static final String FOOTER = ContinuumText.str("phoenix_continuum.continuum_body_picker_screen.hint");

    private final Screen parent;
    private final Consumer<ResourceLocation> onPick;
    private final Consumer<ResourceLocation> onPickSystem;
    /**
     * Holds only systems that have at least one candidate, so the rail never shows an empty
     * system; each list is sorted in the constructor.
     */
    private final Map<ResourceLocation, List<ContinuumBody>> bySystem = new LinkedHashMap<>();
    private final List<ResourceLocation> systemOrder = new ArrayList<>();
    /**
     * Null only when there are no candidates at all; bodyRows then returns no rows in browse mode.
     */
    private ResourceLocation selectedSystem;
    /**
     * The rows whose body id equals this get the selection highlight.
     */
    private final ResourceLocation current;

    /**
     * Counted in rows. mouseScrolled can push these offsets out of range, and render clamps them
     * before use.
     */
    private int systemScroll;
    private int bodyScroll;

    /**
     * Null until init runs, which is why bodyRows and render test for null before reading it.
     */
    private EditBox search;

    // Hit rects for clicks: {kind, target id, x, y, w, h}
    private final List<Object[]> hits = new ArrayList<>();

    public ContinuumBodyPickerScreen(Screen parent, List<ContinuumBody> candidates,
                                      ResourceLocation current,
                                      Consumer<ResourceLocation> onPick,
                                      Consumer<ResourceLocation> onPickSystem) {
        super(ContinuumLang.tr("phoenix_continuum.continuum_body_picker_screen.pick_a_body"));
        this.parent = parent;
        this.onPick = onPick;
        this.onPickSystem = onPickSystem;
        this.current = current;
        // Groups in first-seen order; the rail order comes from the sort below, not from this
        // insertion order.
        for (ContinuumBody body : candidates) {
            bySystem.computeIfAbsent(body.system(), k -> new ArrayList<>()).add(body);
        }
        systemOrder.addAll(bySystem.keySet());
        // Compares names ignoring case, then breaks ties by the full id string so that two systems
        // with the same name still get a stable order.
        systemOrder.sort(Comparator.comparing((ResourceLocation id) ->
                systemName(id).toLowerCase(Locale.ROOT)).thenComparing(ResourceLocation::toString));
        // The key !isCentral is false for central bodies, and false sorts before true, so the
        // central body comes first; the rest follow by ascending orbitAu.
        for (List<ContinuumBody> list : bySystem.values()) {
            list.sort(Comparator.comparing((ContinuumBody b) -> !b.isCentral())
                    .thenComparing(ContinuumBody::orbitAu));
        }
        ContinuumBody currentBody = current == null ? null : ContinuumData.body(current);
        // Picks current's system when current is a known body whose system has candidates,
        // otherwise current itself when it is a system id with candidates, otherwise the first
        // rail entry.
        selectedSystem = currentBody != null && bySystem.containsKey(currentBody.system())
                ? currentBody.system()
                : current != null && bySystem.containsKey(current) ? current
                        : systemOrder.isEmpty() ? null : systemOrder.get(0);
    }

    private static String systemName(ResourceLocation id) {
        ContinuumSystem system = ContinuumData.system(id);
        // Falls back to the raw id when the system is unknown, so sorting and labels still get a
        // string.
        return system == null ? id.toString() : system.name();
    }

    @Override
    protected void init() {
        super.init();
        // Width is capped at 360; on a screen 300 wide the box is 268 pixels.
        search = new EditBox(font, 16, 22, Math.min(width - 32, 360), 14,
                ContinuumLang.tr("phoenix_continuum.continuum_body_picker_screen.search"));
        search.setMaxLength(48);
        search.setHint(ContinuumLang.tr("phoenix_continuum.continuum_body_picker_screen.search_every_system_and_body"));
        // A new query builds a new result list, so the body scroll returns to its top.
        search.setResponder(text -> bodyScroll = 0);
        addRenderableWidget(search);
        setInitialFocus(search);
    }

    /** No blur; the screen paints its own translucent backdrop in {@link #render}. */
    @Override
    protected void renderBlurredBackground(float partialTick) {
    }

    /**
     * Left empty because render paints the backdrop itself.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partialTick) {
    }

    /** Top of the two-column region under the fixed title/search header. */
    private int top() {
        return 56;
    }

    private List<FormattedCharSequence> footerLines() {
        // Wrap width is at least 60 pixels, so very narrow screens still split into lines.
        return font.split(Component.literal(FOOTER), Math.max(60, width - 32));
    }

    /** Body rows that fit between {@link #top()} and the footer. */
    private int rows() {
        int footer = footerLines().size() * LINE + 8;
        // With height 240 and two footer lines, the footer takes 28 and the count is
        // (240-56-28)/13 = 12; it never drops below 3.
        return Math.max(3, (height - top() - footer) / ROW);
    }

    /** Ellipsizes {@code text} to {@code maxWidth} pixels (minecraft-font truncation). */
    private String fit(String text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        // Reserves room for the ellipsis before cutting; when maxWidth is under that width, only
        // "..." remains.
        return font.plainSubstrByWidth(text, Math.max(0, maxWidth - font.width("...")))
                + "...";
    }

    /**
     * Each row's first element is either a system id, drawn as the star row, or a ContinuumBody;
     * the second element is the indent level.
     */
    private List<Object[]> bodyRows() {
        // {body or system id, indent level}
        List<Object[]> out = new ArrayList<>();
        String query = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) {
            if (selectedSystem == null) {
                return out;
            }
            out.add(new Object[]{selectedSystem, 0}); // the star row (carries the system id)
            List<ContinuumBody> list = bySystem.get(selectedSystem);
            List<ContinuumBody> planets = new ArrayList<>();
            // Every non-moon body counts as a planet here, including the central body, which keeps
            // its first place from the constructor's sort.
            for (ContinuumBody b : list) {
                if (!b.isMoon()) {
                    planets.add(b);
                }
            }
            for (ContinuumBody planet : planets) {
                out.add(new Object[]{planet, 0});
                for (ContinuumBody moon : ContinuumData.moonsOf(planet.id())) {
                    // Moons come from ContinuumData but appear only if they are also candidates of
                    // this system.
                    if (list.contains(moon)) {
                        out.add(new Object[]{moon, 1});
                    }
                }
            }
            // Moons without a parent, or whose parent is not a candidate here, are added at the
            // end with indent 1 so they are not dropped.
            for (ContinuumBody b : list) {
                if (b.isMoon() && (b.parent() == null
                        || !bySystem.get(selectedSystem).stream().anyMatch(
                                p -> p.id().equals(b.parent())))) {
                    out.add(new Object[]{b, 1});
                }
            }
        } else {
            for (ResourceLocation system : systemOrder) {
                // The literal word star is part of the searched text, so the query "star" lists
                // every system's star row.
                if ((systemName(system) + " " + system + " star")
                        .toLowerCase(Locale.ROOT).contains(query)) {
                    out.add(new Object[]{system, 0});
                }
                for (ContinuumBody b : bySystem.get(system)) {
                    // The system name is part of each body's searched text, so typing a system
                    // name lists all of its bodies; every match is flat at indent 0.
                    String hay = (b.name() + " " + b.id() + " " + systemName(system))
                            .toLowerCase(Locale.ROOT);
                    if (hay.contains(query)) {
                        out.add(new Object[]{b, 0});
                    }
                }
            }
        }
        return out;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        g.fill(0, 0, width, height, 0xF00A0E14);
        // Cleared every frame so that clicks cannot land on rows that scrolled away or changed.
        hits.clear();
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_body_picker.pick_a_body_to_tune"),
                16, 10, 0xFFFFFFFF, false);

        int rows = rows();
        int top = top();
        // Works out to 216: the rail's left margin, plus its width, plus a 10-pixel gap.
        int bodiesX = 16 + SYSTEM_W + 10;

        // Left rail: systems.
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_body_picker.systems", systemOrder.size()),
                16, top - 11, 0xFFFFD080, false);
        // With 30 systems and 12 rows, the offset is held between 0 and 18.
        systemScroll = Math.max(0, Math.min(systemScroll,
                Math.max(0, systemOrder.size() - rows)));
        for (int i = 0; i < rows && i + systemScroll < systemOrder.size(); i++) {
            ResourceLocation id = systemOrder.get(i + systemScroll);
            int y = top + i * ROW;
            boolean selected = id.equals(selectedSystem);
            boolean hover = mx >= 16 && mx < 16 + SYSTEM_W && my >= y && my < y + ROW;
            if (selected) {
                g.fill(16, y, 16 + SYSTEM_W, y + ROW, 0x40406080);
            } else if (hover) {
                g.fill(16, y, 16 + SYSTEM_W, y + ROW, 0x20FFFFFF);
            }
            String label = systemName(id) + "  (" + bySystem.get(id).size() + ")";
            g.drawString(font, fit(label, SYSTEM_W - 6), 19, y + 3,
                    selected ? 0xFFFFFFFF : 0xFFAEBBCF, false);
            hits.add(new Object[]{"system", id, 16, y, SYSTEM_W, ROW});
        }

        // Right pane: the selected system's bodies, or global matches.
        List<Object[]> bodyRows = bodyRows();
        // The same trimmed-empty test that bodyRows uses, so the heading agrees with the rows
        // listed.
        boolean searching = search != null && !search.getValue().trim().isEmpty();
        String heading = searching ? "Matches (" + bodyRows.size() + ")"
                : selectedSystem == null ? "" : systemName(selectedSystem);
        g.drawString(font, fit(heading, width - bodiesX - 16), bodiesX, top - 11,
                0xFFFFD080, false);
        // Clamped against this frame's rows, since the list shrinks or grows with the query.
        bodyScroll = Math.max(0, Math.min(bodyScroll, Math.max(0, bodyRows.size() - rows)));
        int bodiesW = width - bodiesX - 16;
        for (int i = 0; i < rows && i + bodyScroll < bodyRows.size(); i++) {
            Object[] row = bodyRows.get(i + bodyScroll);
            int y = top + i * ROW;
            // A system id in a row marks the star row, which picks the system rather than a body.
            if (row[0] instanceof ResourceLocation systemId) {
                boolean hover = mx >= bodiesX && mx < bodiesX + bodiesW && my >= y && my < y + ROW;
                if (hover) {
                    g.fill(bodiesX, y, bodiesX + bodiesW, y + ROW, 0x20FFFFFF);
                }
                ContinuumSystem system = ContinuumData.system(systemId);
                // The alpha bits are ORed in below so the swatch is opaque; the fixed value is
                // used when the system is unknown.
                int starColor = system == null ? 0xFFD9A0 : system.starColor();
                g.fill(bodiesX + 3, y + 3, bodiesX + 9, y + 9, 0xFF000000 | starColor);
                // Leaves 150 pixels for the right-hand label, which starts 140 pixels from the
                // pane's right edge.
                g.drawString(font, fit(systemName(systemId) + " (the star)",
                                Math.max(40, bodiesW - 150)), bodiesX + 14, y + 3,
                        0xFFFFE8B0, false);
                g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_body_picker.system"),
                        bodiesX + bodiesW - 140, y + 3, 0xFF7F8A99, false);
                hits.add(new Object[]{"star", systemId, bodiesX, y, bodiesW, ROW});
            } else {
                ContinuumBody body = (ContinuumBody) row[0];
                // 14 pixels per level, applied to both the swatch and the name.
                int indent = ((int) row[1]) * 14;
                boolean isCurrent = body.id().equals(current);
                boolean hover = mx >= bodiesX && mx < bodiesX + bodiesW && my >= y && my < y + ROW;
                if (isCurrent) {
                    g.fill(bodiesX, y, bodiesX + bodiesW, y + ROW, 0x40406080);
                } else if (hover) {
                    g.fill(bodiesX, y, bodiesX + bodiesW, y + ROW, 0x20FFFFFF);
                }
                int swatch = 0xFF000000 | body.params().mid();
                g.fill(bodiesX + 3 + indent, y + 3, bodiesX + 9 + indent, y + 9, swatch);
                // Tuned bodies get a trailing asterisk after their name.
                String name = body.name() + (ContinuumTuner.isTuned(body.id()) ? "  *" : "");
                g.drawString(font, fit(name, Math.max(40, bodiesW - 150 - indent)),
                        bodiesX + 14 + indent, y + 3, isCurrent ? 0xFFFFFFFF : 0xFFC8D4E8, false);
                // Search results span several systems, so their detail column names each body's
                // system first.
                String detail = (searching ? systemName(body.system()) + "  " : "")
                        + body.kindLabel();
                g.drawString(font, fit(detail, 136), bodiesX + bodiesW - 140, y + 3,
                        0xFF7F8A99, false);
                hits.add(new Object[]{"body", body.id(), bodiesX, y, bodiesW, ROW});
            }
        }

        // Footer (wraps to any width).
        List<FormattedCharSequence> footer = footerLines();
        // Anchored 4 pixels above the bottom edge, growing upward as lines are added.
        int footerY = height - 4 - footer.size() * LINE;
        for (int i = 0; i < footer.size(); i++) {
            g.drawString(font, footer.get(i), 16, footerY + i * LINE, 0xFF7F8A99, false);
        }
        // Called last, so the widgets, including the search box, are drawn over the backdrop.
        super.render(g, mx, my, partialTick);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Widgets get the click first, so clicking the search box focuses it without picking a
        // row.
        if (super.mouseClicked(mx, my, button)) {
            return true;
        }
        // Walks the rectangles from last drawn to first and acts on the first one that contains
        // the point.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Object[] h = hits.get(i);
            int x = (int) h[2];
            int y = (int) h[3];
            if (mx < x || mx >= x + (int) h[4] || my < y || my >= y + (int) h[5]) {
                continue;
            }
            if (h[0].equals("system")) {
                selectedSystem = (ResourceLocation) h[1];
                bodyScroll = 0;
                // Clearing the search puts the pane back in browse mode for the newly chosen
                // system.
                search.setValue("");
            } else if (h[0].equals("star")) {
                // The parent screen is restored before the callback runs, so the callback acts
                // with the parent shown.
                minecraft.setScreen(parent);
                onPickSystem.accept((ResourceLocation) h[1]);
            } else {
                minecraft.setScreen(parent);
                onPick.accept((ResourceLocation) h[1]);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        // Three rows per wheel notch; scrolling up gives a positive scrollY and so moves the
        // offset back by 3.
        int step = -(int) Math.signum(scrollY) * 3;
        // The split falls at x 211, inside the gap between the rail and the body pane.
        if (mx < 16 + SYSTEM_W + 5) {
            systemScroll += step;
        } else {
            bodyScroll += step;
        }
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // 256 is GLFW's Escape key code.
        if (key == 256) {
            onClose();
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public void onClose() {
        // Closing returns to the parent without calling either pick callback.
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game from pausing while the picker is open.
        return false;
    }
}
