/*
 * Runs a client-side editor that keeps one system as a JSON draft, shows it as a scrolling list of
 * rows bound to dotted paths into that draft, and previews the parsed draft beside the list. Each
 * frame, renderContent redraws the rows and buttons and records their rectangles in hits.
 * mouseClicked and mouseDragged then search hits to turn a click or drag into a change of the
 * draft through set or setNumber. In tune mode the draft starts as a copy of the server's raw
 * system, and apply sends one tune packet for each listed top-level key that differs from
 * original; in create mode apply sends the whole draft in one create packet. A single EditBox is
 * reused for typed values: beginEdit places it over a row, and commitEdit writes its text back
 * before the next click is handled.
 */
package net.miterix.continuum.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.data.TuningPatches;
import net.miterix.continuum.network.C2SCreatePacket;
import net.miterix.continuum.network.C2STunePacket;

import org.jetbrains.annotations.Nullable;

/**
 * Two jobs in one screen.
 *
 * Edit a system (when a start system is given): pick it with the bar at the
 * top and every field of its star - kind, size, colour, starting stage,
 * position in the galaxy - shows as its own row you change with the bar or
 * a click into the box, with a preview of the system on the right.
 * Apply diffs against what is saved and sends only the changed fields.
 * Reset asks the server to drop its edits of this system.
 *
 * Create a system: the same rows on a blank draft. The id is derived from
 * the name; Create hands the JSON to the server.
 */
@OnlyIn(Dist.CLIENT)
public final class ContinuumSystemScreen extends Screen {

    /**
     * HEADER rows have no path and are drawn as section titles; the other kinds decide how
     * renderContent draws the value and which hit actions it records.
     */
    private enum Kind { NUMBER, COLOR, TEXT, CHOICE, HEADER }

    /** One settings row, bound to a dotted path into the draft JSON. */
    private record Row(String path, String label, Kind kind, double min, double max, double step, Object fallback, List<String> choices) {
        /**
         * min, max and step are used only by NUMBER rows; fallback is shown when the path is
         * missing and must be a Number here, because number() casts it.
         */
        static Row number(String path, String label, double min, double max, double step, double fallback) {
            return new Row(path, label, Kind.NUMBER, min, max, step, fallback, List.of());
        }
        static Row color(String path, String label, String fallback) {
            return new Row(path, label, Kind.COLOR, 0, 0, 0, fallback, List.of());
        }
        static Row text(String path, String label, String fallback) {
            return new Row(path, label, Kind.TEXT, 0, 0, 0, fallback, List.of());
        }
        /**
         * Needs at least one option, because the cycle click takes the next index modulo the
         * option count.
         */
        static Row choice(String path, String label, String fallback, String... options) {
            return new Row(path, label, Kind.CHOICE, 0, 0, 0, fallback, List.of(options));
        }
        /**
         * Empty path and fallback: headers are only labelled, never read or written.
         */
        static Row header(String label) {
            return new Row("", label, Kind.HEADER, 0, 0, 0, "", List.of());
        }
    }

    /**
     * Array order is the cycle order of the kind row; black_hole, quasar and binary_black_hole are
     * the values rebuild gives accretion-disk rows.
     */
    private static final String[] STAR_KINDS = {
            "star", "red_giant", "brown_dwarf", "rapid_rotator", "wolf_rayet",
            "pulsar", "protostar", "planetary_nebula",
            "black_hole", "quasar", "binary_black_hole", "dyson_swarm", "dyson_sphere"
    };
    /**
     * Clicking the stage row steps through these in order and wraps from the last back to the
     * first.
     */
    private static final String[] STAGES = {"unknown", "detected", "surveyed"};

    /**
     * Height in virtual units of each list row; visibleRows and each row's y position are derived
     * from it.
     */
    private static final int ROW = 15;
    /**
     * Width of the row list; the preview column starts 14 units to its right.
     */
    private static final int LIST_W = 340;
    /** Virtual size the layout is drawn for; on smaller windows the whole content shrinks. */
    private static final int MIN_W = 570;
    /**
     * With MIN_W, any window of 570x430 or larger draws at scale 1; a 285-wide window gives
     * uiScale 0.5.
     */
    private static final int MIN_H = 430;
    /**
     * Recomputed each render and reused by the mouse handlers to turn raw pointer coordinates into
     * layout space.
     */
    private float uiScale = 1f;
    /**
     * Window width and height divided by uiScale, the space all layout maths uses.
     */
    private int vw, vh;

    private final Screen parent;
    /**
     * Sorted by name; index points into this list and is read through floorMod, so stepping past
     * either end wraps around.
     */
    private final List<ContinuumSystem> systems = new ArrayList<>();
    /**
     * Data version the list was last built from; listAgainIfChanged compares against it each
     * frame.
     */
    private int dataVersion = ContinuumData.version();
    private int index;

    /**
     * True while drafting a new system; it selects create packets, a different set of action
     * buttons, and deriving the id from the name.
     */
    private boolean creating;
    /**
     * Id under which the draft is parsed for the preview and sent to the server.
     */
    private ResourceLocation draftId;
    private JsonObject draft = new JsonObject();
    /**
     * Baseline that apply diffs against; empty when creating, and replaced by a copy of draft
     * after changes are sent.
     */
    private JsonObject original = new JsonObject();
    private final List<Row> rows = new ArrayList<>();
    /**
     * Index of the first row shown; renderContent clamps it to between 0 and the row count minus
     * the visible rows.
     */
    private int scroll;
    private EditBox editor;
    /**
     * Row the editor box is bound to, or null while no edit is open.
     */
    private Row editing;
    private String status = "";

    private final ScenePreview preview = new ScenePreview();
    /** Cache of the parsed draft so the preview doesn't re-parse every frame. */
    @Nullable private ContinuumSystem previewSystem;

    /**
     * Clickable rectangles from the last frame, each stored as {action, row or null, x, y, width,
     * height}; rebuilt every render, so clicks land on what was last drawn.
     */
    private final List<Object[]> hits = new ArrayList<>();

    /**
     * A start id selects the matching system (index stays 0 if none matches) and opens it for
     * tuning; with no start id, or no systems, a blank create draft opens.
     */
    public ContinuumSystemScreen(Screen parent, @Nullable ResourceLocation start) {
        super(ContinuumLang.tr("phoenix_continuum.continuum_system_screen.continuum_systems"));
        this.parent = parent;
        systems.addAll(ContinuumData.systems());
        systems.sort(Comparator.comparing(ContinuumSystem::name));
        if (start != null && !systems.isEmpty()) {
            for (int i = 0; i < systems.size(); i++) {
                if (systems.get(i).id().equals(start)) index = i;
            }
            beginTune();
        } else {
            beginCreate();
        }
    }

    /** Re-fetch the system list when the data version changed, keeping the shown system selected. */
    private void listAgainIfChanged() {
        // Cheap check each frame; the list is rebuilt only when the data version has moved.
        if (dataVersion == ContinuumData.version()) return;
        dataVersion = ContinuumData.version();
        // The shown system is remembered by id because re-sorting can move it; if it is gone,
        // index keeps its old value and floorMod wraps it into the new size.
        ResourceLocation current = systems.isEmpty() ? null : systems.get(Math.floorMod(index, systems.size())).id();
        systems.clear();
        systems.addAll(ContinuumData.systems());
        systems.sort(Comparator.comparing(ContinuumSystem::name));
        for (int i = 0; i < systems.size(); i++) {
            if (systems.get(i).id().equals(current)) index = i;
        }
    }

    /** Open the searchable picker, starting on the system shown now. */
    private void openPicker() {
        ResourceLocation current = systems.isEmpty() ? null
                : systems.get(Math.floorMod(index, systems.size())).id();
        // The picker gets a copy of all bodies, the current system to start on, and two callbacks:
        // a picked body opens the tuner, a picked system comes back to selectSystem.
        minecraft.setScreen(new ContinuumBodyPickerScreen(this,
                new ArrayList<>(ContinuumData.allBodies()), current,
                // A picked body opens the tuner; a picked system is shown here.
                id -> minecraft.setScreen(new ContinuumTunerScreen(this, id)),
                this::selectSystem));
    }

    /** A system was picked - show it, ready to tune. */
    private void selectSystem(ResourceLocation id) {
        // An id not in the list leaves the screen as it was.
        for (int i = 0; i < systems.size(); i++) {
            if (systems.get(i).id().equals(id)) { index = i; beginTune(); return; }
        }
    }

    /** Edit system #index: show the server's current state as the diff baseline. */
    private void beginTune() {
        // Leaves create mode and reloads from the server's raw JSON, so this also serves as undo
        // for edits not yet sent.
        creating = false;
        ContinuumSystem system = systems.get(Math.floorMod(index, systems.size()));
        JsonObject raw = ContinuumData.rawSystem(system.id());
        // Deep copies keep draft edits away from both the stored object and the baseline; a system
        // with no raw JSON starts empty, so every row shows its fallback.
        original = raw == null ? new JsonObject() : raw.deepCopy();
        draft = original.deepCopy();
        draftId = system.id();
        status = "";
        rebuild();
    }

    /** A blank draft to create from. */
    private void beginCreate() {
        creating = true;
        draft = new JsonObject();
        // The draft starts with these keys filled, so the preview can parse a full system before
        // any edit.
        draft.addProperty("format", 1);
        draft.addProperty("name", "New system");
        draft.addProperty("description", "Created in game.");
        // Start at a free spot in the galaxy.
        double[] at = ContinuumCreateScreen.freeSpot();
        JsonArray galaxy = new JsonArray();
        // For example, 12.347 times 10 is 123.47, which rounds to 123, giving 12.3.
        for (double v : at) galaxy.add(Math.round(v * 10) / 10.0);   // 0.1 is ample precision here
        draft.add("galaxy", galaxy);
        draft.addProperty("star_color", "#ffe9b0");
        draft.addProperty("star_radius", 1.0);
        draft.addProperty("star_kind", "star");
        draft.addProperty("initial_stage", "detected");
        original = new JsonObject();       // nothing on the server to diff against
        // The id comes from the translated default name, not the draft's name field; typing a name
        // later re-derives it in commitEdit.
        draftId = freshId(ContinuumText.str("phoenix_continuum.continuum_system_screen.new_system"));
        status = "";
        rebuild();
    }

    /** A free id from any name - lowercase, underscores, but never an id that exists. */
    private ResourceLocation freshId(String display) {
        // Lowercases, turns each run of characters outside a-z and 0-9 into one underscore, then
        // trims underscores at both ends; "My Star!" becomes my_star.
        String slug = display.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
        if (slug.isEmpty()) slug = "new_system";
        String candidate = slug;
        int n = 2;
        // Appends _2, _3 and so on until no known system has the id; if my_star is taken this
        // tries my_star_2, then my_star_3.
        while (ContinuumData.system(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", candidate)) != null) {
            candidate = slug + "_" + n++;
        }
        return ResourceLocation.fromNamespaceAndPath("phoenix_continuum", candidate);
    }

    /**
     * The rows for the current draft; black-hole kinds get their accretion
     * disk settings as well.
     */
    private void rebuild() {
        // Row indices and the draft's shape may change, so scroll, the edit binding and the cached
        // preview are all reset here.
        rows.clear();
        scroll = 0;
        editing = null;
        previewSystem = null;
        rows.add(Row.header(ContinuumText.str("phoenix_continuum.continuum_system_screen.star")));
        rows.add(Row.text("name", ContinuumText.str("phoenix_continuum.continuum_system_screen.name"), "System"));
        rows.add(Row.text("description", ContinuumText.str("phoenix_continuum.continuum_system_screen.description"), ""));
        rows.add(Row.choice("star_kind", ContinuumText.str("phoenix_continuum.continuum_system_screen.kind"), "star", STAR_KINDS));
        rows.add(Row.color("star_color", ContinuumText.str("phoenix_continuum.continuum_system_screen.colour"), "#ffd9a0"));
        rows.add(Row.number("star_radius", ContinuumText.str("phoenix_continuum.continuum_system_screen.size"), 0.3, 4.0, 0.05, 1.0));
        rows.add(Row.choice("initial_stage", ContinuumText.str("phoenix_continuum.continuum_system_screen.starting_stage"), "unknown", STAGES));
        rows.add(Row.header(ContinuumText.str("phoenix_continuum.continuum_system_screen.position_in_the_galaxy")));
        // galaxy.N paths address the three entries of the galaxy array by index; read walks into
        // arrays by number, and set handles this key as a special case.
        rows.add(Row.number("galaxy.0", "x", -80, 80, 0.5, 0.0));
        rows.add(Row.number("galaxy.1", "y (height)", -20, 20, 0.1, 0.0));
        rows.add(Row.number("galaxy.2", "z", -80, 80, 0.5, 0.0));
        // Hole kinds carry their accretion disk settings in a "hole" block.
        String kind = kind();
        // A kind missing from the draft reads as star, so only an explicit hole kind adds these
        // rows.
        if (kind.equals("black_hole") || kind.equals("quasar") || kind.equals("binary_black_hole")) {
            rows.add(Row.header(ContinuumText.str("phoenix_continuum.continuum_system_screen.accretion_disk")));
            rows.add(Row.number("hole.disk_size", ContinuumText.str("phoenix_continuum.continuum_system_screen.disk_size"), 0.2, 4.0, 0.05, 1.0));
            rows.add(Row.number("hole.disk_intensity", ContinuumText.str("phoenix_continuum.continuum_system_screen.disk_brightness"), 0.0, 4.0, 0.05, 1.0));
            rows.add(Row.number("hole.feeding", ContinuumText.str("phoenix_continuum.continuum_system_screen.feeding"), 0.0, 1.0, 0.02, 0.0));
            rows.add(Row.number("hole.tilt", ContinuumText.str("phoenix_continuum.continuum_system_screen.tilt_map_view"), 0.0, 1.0, 0.025, 0.075));
            rows.add(Row.color("hole.hot_color", ContinuumText.str("phoenix_continuum.continuum_system_screen.hot_colour"), "#ffc060"));
            rows.add(Row.color("hole.cool_color", ContinuumText.str("phoenix_continuum.continuum_system_screen.cool_colour"), "#c04020"));
            // How the disk sits in the sky view.
            rows.add(Row.number("hole.sky_inclination", ContinuumText.str("phoenix_continuum.continuum_system_screen.inclination_sky"), 0.0, 90.0, 1.0, 45.0));
            rows.add(Row.number("hole.sky_lean", ContinuumText.str("phoenix_continuum.continuum_system_screen.lean_sky"), -90.0, 90.0, 1.0, 15.0));
            if (kind.equals("binary_black_hole")) {
                // The pair's orbit.
                rows.add(Row.number("hole.separation", ContinuumText.str("phoenix_continuum.continuum_system_screen.separation"), 2.2, 8.0, 0.1, 3.2));
                rows.add(Row.number("hole.mass_ratio", ContinuumText.str("phoenix_continuum.continuum_system_screen.mass_ratio"), 0.10, 1.0, 0.05, 0.6));
                rows.add(Row.number("hole.period_seconds", ContinuumText.str("phoenix_continuum.continuum_system_screen.orbit_period_s"), 2.0, 120.0, 1.0, 24.0));
            }
        }
    }

    /**
     * Falls back to star when the key is missing or not a primitive, so an odd draft still gets
     * the basic rows.
     */
    private String kind() {
        JsonElement e = draft.get("star_kind");
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "star";
    }

    @Nullable
    private JsonElement read(Row row) {
        // Walks the dotted path one segment at a time, objects by key and arrays by numeric index;
        // a missing key, an index out of range or not a number, or a primitive midway all yield
        // null. For example, galaxy.1 on [3, 0.5, -2] gives 0.5.
        JsonElement cursor = draft;
        for (String part : row.path().split("[.]")) {
            if (cursor == null) return null;
            if (cursor.isJsonObject()) cursor = cursor.getAsJsonObject().get(part);
            else if (cursor.isJsonArray()) {
                try {
                    int i = Integer.parseInt(part);
                    cursor = i >= 0 && i < cursor.getAsJsonArray().size() ? cursor.getAsJsonArray().get(i) : null;
                } catch (NumberFormatException e) { return null; }
            } else return null;
        }
        return cursor;
    }

    private String text(Row row) {
        JsonElement v = read(row);
        // A missing or non-primitive value shows the row's fallback instead.
        return v != null && v.isJsonPrimitive() ? v.getAsString() : String.valueOf(row.fallback());
    }

    private double number(Row row) {
        JsonElement v = read(row);
        if (v != null && v.isJsonPrimitive()) {
            // getAsDouble throws on a string like "abc"; that case falls through to the fallback.
            try { return v.getAsDouble(); } catch (RuntimeException ignored) {}
        }
        return ((Number) row.fallback()).doubleValue();
    }

    private void set(Row row, JsonElement value) {
        // Missing or non-object intermediate keys are replaced by new empty objects, so setting
        // hole.tilt on a draft without hole first adds an empty hole object.
        String[] parts = row.path().split("[.]");
        JsonObject cursor = draft;
        for (int i = 0; i < parts.length - 1; i++) {
            String part = parts[i];
            // "galaxy" is an array of three - index it like one.
            if (part.equals("galaxy")) {
                // A missing or non-array galaxy becomes a new array, padded with zeros to three
                // entries, so indices 0 to 2 are in range for the set below.
                JsonArray galaxy = cursor.has("galaxy") && cursor.get("galaxy").isJsonArray()
                        ? cursor.getAsJsonArray("galaxy") : new JsonArray();
                while (galaxy.size() < 3) galaxy.add(0);
                // The galaxy branch consumes the final path segment itself and returns, so the
                // general write below is skipped.
                galaxy.set(Integer.parseInt(parts[i + 1]), value);
                cursor.add("galaxy", galaxy);
                afterEdit(row);
                return;
            }
            JsonElement next = cursor.get(part);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                cursor.add(part, next);
            }
            cursor = next.getAsJsonObject();
        }
        cursor.add(parts[parts.length - 1], value);
        afterEdit(row);
    }

    private void afterEdit(Row row) {
        // Every edit drops the preview cache, so the next frame parses the draft again.
        previewSystem = null;
        if (row.path().equals("star_kind")) {
            // Changing the kind adds or removes the hole rows; scroll is saved because rebuild
            // resets it to 0, and renderContent clamps it if the list got shorter.
            int keep = scroll;
            rebuild();   // the row shape changes with the kind
            scroll = keep;
        }
    }

    private void setNumber(Row row, double value) {
        // Clamps to the row range, snaps to a multiple of step, then rounds to four decimals to
        // drop float noise. With step 0.05, 1.23 gives 24.6, which rounds to 25, times 0.05 about
        // 1.25, then 1.25; a size of 4.37 clamps to 4.0 first.
        double clamped = Math.max(row.min(), Math.min(row.max(), value));
        clamped = Math.round(clamped / row.step()) * row.step();
        clamped = Math.round(clamped * 10000) / 10000.0;
        set(row, new JsonPrimitive(clamped));
    }

    @Nullable
    private ContinuumSystem draftSystem() {
        // Parses only when the cache is empty; if parsing throws, the cache stays null, so a draft
        // that will not parse is tried again each frame and the preview box stays blank.
        if (previewSystem == null) {
            try { previewSystem = ContinuumData.parseSystem(draftId, draft); }
            catch (RuntimeException broken) { previewSystem = null; }
        }
        return previewSystem;
    }

    private void apply() {
        if (creating) {
            // Send the whole system file, as built so far.
            PacketDistributor.sendToServer(new C2SCreatePacket(true, draftId, draft.toString()));
            // Status is set as soon as the packet is sent; no reply is waited for here.
            status = ContinuumText.str("phoenix_continuum.continuum_system_screen.asked_to_create", draftId.getPath());
            return;
        }
        int sent = 0;
        // Only top-level keys in TuningPatches.EDITABLE_SYSTEM are compared, so a change inside an
        // object or array such as galaxy goes out as that key's whole value, if the key is listed;
        // a key absent from the draft is skipped because now is null.
        for (String key : TuningPatches.EDITABLE_SYSTEM) {
            JsonElement now = draft.get(key);
            JsonElement before = original.get(key);
            // JsonElement.equals compares structure, so a field edited and then set back to its
            // saved value counts as unchanged.
            if (now != null && !now.equals(before)) {
                PacketDistributor.sendToServer(C2STunePacket.forSystem(draftId, key, now.toString()));
                sent++;
            }
        }
        status = sent == 0 ? ContinuumText.str("phoenix_continuum.continuum_system_screen.nothing_changed")
                : ContinuumText.str("phoenix_continuum.continuum_system_screen.sent_changes", sent);
        // The baseline moves up to the draft, so pressing Apply again with no new edits reports
        // nothing changed.
        if (sent > 0) original = draft.deepCopy();
    }

    private void resetServer() {
        // Does nothing in create mode; the draft is not reloaded, so rows keep their local values
        // until undo or a new selection reloads them.
        if (creating) return;
        PacketDistributor.sendToServer(C2STunePacket.resetSystem(draftId));
        status = ContinuumText.str("phoenix_continuum.continuum_system_screen.asked_the_server_to_drop_its");
    }

    @Override
    protected void init() {
        // Created hidden at 90x13; beginEdit moves, resizes and shows it over the clicked row.
        editor = new EditBox(font, 0, 0, 90, 13, Component.empty());
        editor.setVisible(false);
        editor.setMaxLength(12);
        addRenderableWidget(editor);
    }

    /**
     * Centres the list plus a 230-unit preview column in the virtual width, never closer than 8 to
     * the left edge; vw 800 gives (800 - 340 - 230) / 2 = 115.
     */
    private int left() { return Math.max(8, (vw - LIST_W - 230) / 2); }
    private int top() { return 44; }
    /**
     * Rows that fit between top and a 24-unit bottom margin, at least 4; vh 430 gives (430 - 44 -
     * 24) / 15 = 24.
     */
    private int visibleRows() { return Math.max(4, (vh - top() - 24) / ROW); }

    /**
     * Left empty so no default backdrop is drawn; renderContent fills the whole virtual area
     * itself.
     */
    protected void renderBlurredBackground(float partialTick) {}

    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void render(GuiGraphics g, int rawMx, int rawMy, float partialTick) {
        // Refreshes first so this frame draws the current list.
        listAgainIfChanged();
        // Fit the 570x430 layout below: shrink with the window, never grow past 1x.
        uiScale = Math.min(1f, Math.min(width / (float) MIN_W, height / (float) MIN_H));
        // A 428x320 window gives scale min(0.751, 0.744) = 0.744, so vw is 575 and vh is 430.
        vw = Math.round(width / uiScale);
        vh = Math.round(height / uiScale);
        g.pose().pushPose();
        g.pose().scale(uiScale, uiScale, 1f);
        // Pointer coordinates are divided by the same scale, so hover checks match the scaled
        // drawing.
        renderContent(g, (int) (rawMx / uiScale), (int) (rawMy / uiScale), partialTick);
        g.pose().popPose();
    }

    private void renderContent(GuiGraphics g, int mx, int my, float partialTick) {
        g.fill(0, 0, vw, vh, 0xF00A0E14);
        // hits is rebuilt from scratch each frame, in drawing order.
        hits.clear();
        int x = left();

        g.drawString(font, creating ? ContinuumText.str("phoenix_continuum.continuum_system.new_system") : ContinuumText.str("phoenix_continuum.continuum_system.tune_a_system"), x, 8, 0xFFFFFFFF, false);
        if (creating) {
            g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_system.will_be_created_as", draftId), x, 22, 0xFFC8D4E8, false);
        } else {
            ContinuumSystem system = systems.get(Math.floorMod(index, systems.size()));
            // The arrows are plain text; mouseClicked splits this single hit rectangle by x into
            // left arrow, name and right arrow.
            String title = "<  " + system.name() + "  (" + system.id() + ")  >";
            g.drawString(font, title, x, 22, 0xFFC8D4E8, false);
            hit(x, 20, font.width(title) + 4, 12, "system", null);
        }

        int rowsShown = visibleRows();
        // Clamps scroll after a wheel change or rebuild so the last page stays full; 20 rows with
        // 24 visible forces scroll to 0.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, rows.size() - rowsShown)));
        for (int i = 0; i < rowsShown && i + scroll < rows.size(); i++) {
            Row row = rows.get(i + scroll);
            int y = top() + i * ROW;
            if (row.kind() == Kind.HEADER) {
                g.fill(x, y, x + LIST_W, y + ROW, 0x30406080);
                g.drawString(font, row.label(), x + 4, y + 4, 0xFFFFD080, false);
                continue;
            }
            if (mx >= x && mx < x + LIST_W && my >= y && my < y + ROW) {
                g.fill(x, y, x + LIST_W, y + ROW, 0x20FFFFFF);
            }
            g.drawString(font, font.plainSubstrByWidth(row.label(), 150), x + 4, y + 4, 0xFFAEBBCF, false);
            // Values start 160 units in; labels are cut at 150 so they never reach into the value
            // column.
            int vx = x + 160;
            switch (row.kind()) {
                case NUMBER -> {
                    double value = number(row);
                    // Layout from vx: a 12-wide minus button, a 72-wide edit area holding the
                    // value, a plus button at 84, and a 76-wide bar from 104.
                    button(g, mx, my, vx, y + 1, 12, "-", "dec", row);
                    g.drawCenteredString(font, String.format(Locale.ROOT, "%.2f", value), vx + 48, y + 4, 0xFFFFFFFF);
                    hit(vx + 12, y + 1, 72, 13, "edit", row);
                    button(g, mx, my, vx + 84, y + 1, 12, "+", "inc", row);
                    int barX = vx + 104;
                    int barW = 76;
                    g.fill(barX, y + 6, barX + barW, y + 9, 0xFF2A3340);
                    // Fraction of the range: size 1.0 on 0.3 to 4.0 gives 0.7 / 3.7, about 0.19 of
                    // the bar; it is clamped to 0..1 in case the draft holds a value outside the
                    // range.
                    double t = (value - row.min()) / (row.max() - row.min());
                    g.fill(barX, y + 6, barX + (int) (barW * Math.max(0, Math.min(1, t))), y + 9, 0xFF4F8FCF);
                    hit(barX, y + 1, barW, 13, "bar", row);
                }
                case COLOR -> {
                    String hex = text(row);
                    // Alpha is forced opaque because parseColor keeps only the low 24 bits.
                    g.fill(vx, y + 2, vx + 22, y + 13, 0xFF000000 | parseColor(hex));
                    g.renderOutline(vx, y + 2, 22, 11, 0xFF3A4452);
                    g.drawString(font, hex, vx + 28, y + 4, 0xFFFFFFFF, false);
                    hit(vx, y + 1, 100, 13, "edit", row);
                }
                case TEXT -> {
                    g.drawString(font, font.plainSubstrByWidth(text(row), 170), vx, y + 4, 0xFFFFFFFF, false);
                    hit(vx, y + 1, 176, 13, "edit", row);
                }
                case CHOICE -> {
                    g.fill(vx, y + 2, vx + 110, y + 13, 0xFF263040);
                    g.drawCenteredString(font, text(row), vx + 55, y + 4, 0xFFFFFFFF);
                    // One click advances to the next option; there is no dropdown.
                    hit(vx, y + 1, 110, 13, "cycle", row);
                }
            }
        }

        // Preview + actions, right of the list.
        int px = x + LIST_W + 14;
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_system.preview"), px, top() - 12, 0xFFAEBBCF, false);
        // A null result means the draft did not parse, and a dark box is drawn instead.
        ContinuumSystem shown = draftSystem();
        if (shown != null) preview.drawSystem(g, shown, px, top(), 200);
        else g.fill(px, top(), px + 200, top() + 200, 0xFF050B0C);
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_system.drag_to_turn_scroll_to"), px, top() + 204, 0xFF7F8A99, false);

        // Action buttons stack 20 units apart below the preview; in tune mode the extra sky button
        // pushes Back down by another 20.
        int ay = top() + 220;
        if (creating) {
            action(g, mx, my, px, ay, 200, ContinuumText.str("phoenix_continuum.continuum_system_screen.create_system"), "apply");
            action(g, mx, my, px, ay + 20, 200, ContinuumText.str("phoenix_continuum.continuum_system_screen.free_space_for_it"), "place");
        } else {
            action(g, mx, my, px, ay, 200, ContinuumText.str("phoenix_continuum.continuum_system_screen.apply_to_the_server"), "apply");
            action(g, mx, my, px, ay + 20, 200, ContinuumText.str("phoenix_continuum.continuum_system_screen.undo_my_changes"), "undo");
            action(g, mx, my, px, ay + 40, 200, ContinuumText.str("phoenix_continuum.continuum_system_screen.reset_server_edits"), "resetServer");
        }
        action(g, mx, my, px, ay + 60, 200, creating ? ContinuumText.str("phoenix_continuum.continuum_system_screen.tune_an_existing_system") : ContinuumText.str("phoenix_continuum.continuum_system_screen.new_system_2"), "mode");
        int backY = ay + 80;
        if (!creating) { action(g, mx, my, px, ay + 80, 200, ContinuumText.str("phoenix_continuum.continuum_system_screen.sky_view"), "sky"); backY = ay + 100; }
        action(g, mx, my, px, backY, 200, ContinuumText.str("phoenix_continuum.continuum_system_screen.back"), "close");
        // Status text goes below Back, cut to 220 units of width.
        if (!status.isEmpty()) g.drawString(font, font.plainSubstrByWidth(status, 220), px, backY + 24, 0xFF66DDFF, false);

        // Draws the widgets, here only the editor box, inside the scaled pose with the mouse
        // already in virtual units.
        super.render(g, mx, my, partialTick);
    }

    private static int parseColor(String hex) {
        // Accepts colours with or without #, so #ffe9b0 gives 0xFFE9B0; text that is not hex shows
        // a fixed fallback colour.
        try { return Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16) & 0xFFFFFF; }
        catch (NumberFormatException e) { return 0x888888; }
    }

    private void hit(int x, int y, int w, int h, String act, @Nullable Row row) {
        // Readers index these slots by position: 0 is the action name, 1 the row, 2 to 5 the x, y,
        // width and height.
        hits.add(new Object[]{act, row, x, y, w, h});
    }

    private void button(GuiGraphics g, int mx, int my, int x, int y, int w, String label, String act, Row row) {
        boolean over = mx >= x && mx < x + w && my >= y && my < y + 13;
        g.fill(x, y, x + w, y + 13, over ? 0xFF3A4A60 : 0xFF263040);
        g.drawCenteredString(font, label, x + w / 2, y + 3, 0xFFFFFFFF);
        hit(x, y, w, 13, act, row);
    }

    private void action(GuiGraphics g, int mx, int my, int x, int y, int w, String label, String act) {
        boolean over = mx >= x && mx < x + w && my >= y && my < y + 16;
        g.fill(x, y, x + w, y + 16, over ? 0xFF3A4A60 : 0xFF263040);
        g.renderOutline(x, y, w, 16, 0xFF3A4452);
        g.drawCenteredString(font, label, x + w / 2, y + 4, 0xFFFFFFFF);
        // The action: prefix makes mouseClicked route this to runAction instead of a row action.
        hits.add(new Object[]{"action:" + act, null, x, y, w, 16});
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        mx /= uiScale;
        my /= uiScale;   // scaled-UI space, same reason as in mouseDragged
        // The preview is offered the click first; if it takes the click, nothing else happens.
        if (preview.mouseClicked(mx, my)) return true;
        // A click inside the open editor stays with it; any other click commits the edit first, so
        // a value typed and then left by clicking elsewhere is kept.
        if (editor.isVisible() && editor.mouseClicked(mx, my, button)) return true;
        commitEdit();
        // Scanning backwards gives later-drawn rectangles priority where they overlap.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Object[] h = hits.get(i);
            int x = (int) h[2];
            int y = (int) h[3];
            if (mx < x || mx >= x + (int) h[4] || my < y || my >= y + (int) h[5]) continue;
            String act = (String) h[0];
            Row row = (Row) h[1];
            if (act.startsWith("action:")) { runAction(act.substring("action:".length())); return true; }
            switch (act) {
                case "system" -> {
                    // The left zone is the width of "<  " plus 6, the right zone the width of "
                    // >" plus 8 from the right edge; stepping wraps via floorMod and drops unsent
                    // edits because beginTune reloads.
                    if (mx < x + font.width("<  ") + 6) { index--; beginTune(); }
                    else if (mx >= x + (int) h[4] - font.width("  >") - 8) { index++; beginTune(); }
                    else openPicker();   // click the name for a searchable list
                }
                // Shift multiplies the step by ten, so size 1.0 minus ten steps of 0.05 gives 0.5.
                case "dec" -> setNumber(row, number(row) - row.step() * (hasShiftDown() ? 10 : 1));
                case "inc" -> setNumber(row, number(row) + row.step() * (hasShiftDown() ? 10 : 1));
                // Maps the click's x across the bar onto the range: 38 units into a 76-wide bar on
                // a 0 to 4 range sets 2.0.
                case "bar" -> setNumber(row, row.min() + (mx - x) / (int) h[4] * (row.max() - row.min()));
                case "cycle" -> {
                    // indexOf returns -1 for a value not in the list, so an unknown value cycles
                    // to the first option, and the last option wraps to the first.
                    int next = (row.choices().indexOf(text(row)) + 1) % row.choices().size();
                    set(row, new JsonPrimitive(row.choices().get(next)));
                }
                case "edit" -> beginEdit(row, x, y);
            }
            // Any hit consumes the click, even one whose action has no case below.
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    /** Open the sky view of this system, seen from its first world that is not central, transient or a moon. */
    private void openSky() {
        // Uses the parsed draft, so the sky view shows unsent edits; it is only offered while
        // tuning.
        ContinuumSystem system = draftSystem();
        if (system == null || creating) return;
        ContinuumBody from = null;
        for (ContinuumBody b : ContinuumData.bodiesOf(system.id())) {
            // The first body in ContinuumData's order that passes all three tests becomes the
            // viewpoint.
            if (!b.isCentral() && b.transientInfo() == null && !b.isMoon()) {
                from = b;
                break;
            }
        }
        if (from == null) {
            status = ContinuumText.str("phoenix_continuum.continuum_system_screen.this_system_has_no_worlds_to");
            return;
        }
        minecraft.setScreen(new ContinuumSkyScreen(this, from, system));
    }

    private void runAction(String id) {
        switch (id) {
            case "apply" -> apply();
            // Undo reloads from the server's raw JSON, dropping every unsent change.
            case "undo" -> beginTune();
            case "resetServer" -> resetServer();
            // Roll a fresh free spot in the galaxy.
            case "place" -> {
                // Replaces only galaxy; no rebuild is needed because the position rows read the
                // array by index each frame.
                double[] at = ContinuumCreateScreen.freeSpot();
                JsonArray galaxy = new JsonArray();
                for (double v : at) galaxy.add(Math.round(v * 10) / 10.0);
                draft.add("galaxy", galaxy);
                previewSystem = null;
            }
            // Switching to tune needs at least one system; otherwise, and whenever already tuning,
            // a fresh create draft replaces the current one.
            case "mode" -> { if (creating && !systems.isEmpty()) beginTune(); else beginCreate(); }
            case "sky" -> openSky();
            case "close" -> onClose();
        }
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        // Mouse coords arrive in raw window pixels; convert everything to
        // UI space up front once, then the rest is consistent.
        mx /= uiScale;
        my /= uiScale;
        dx /= uiScale;
        dy /= uiScale;
        if (preview.mouseDragged(dx, dy)) return true;
        // Dragging along a slider row edits it too.
        for (Object[] h : hits) {
            if (!"bar".equals(h[0])) continue;
            int x = (int) h[2];
            int y = (int) h[3];
            if (my >= y && my < y + (int) h[5] && mx >= x - 4 && mx <= x + (int) h[4] + 4) {
                Row row = (Row) h[1];
                // Same mapping from x to value as a click on the bar.
                setNumber(row, row.min() + (mx - x) / (int) h[4] * (row.max() - row.min()));
                return true;
            }
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // The preview is told of every release, whatever handled the press.
        preview.mouseReleased();
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double delta) {
        mx /= uiScale;
        my /= uiScale;   // preview.mouseScrolled hit-tests the preview rect in UI-space coords
        if (preview.mouseScrolled(mx, my, delta)) return true;
        // Each wheel notch moves two rows; renderContent clamps the result on the next frame, so
        // scroll can briefly go out of range.
        scroll -= (int) Math.signum(delta) * 2;
        return true;
    }

    private void beginEdit(Row row, int x, int y) {
        editing = row;
        editor.setX(x);
        editor.setY(y);
        // Text rows allow 120 characters in a 176-wide box; numbers and colours allow 12 in a
        // 90-wide box.
        editor.setMaxLength(row.kind() == Kind.TEXT ? 120 : 12);
        editor.setWidth(row.kind() == Kind.TEXT ? 176 : 90);
        // Numbers appear unformatted here, such as 1.0 rather than the list's 1.00.
        editor.setValue(row.kind() == Kind.NUMBER ? String.valueOf(number(row)) : text(row));
        editor.setVisible(true);
        // Both the screen focus and the box's own focus are set so typed keys reach the box.
        setFocused(editor);
        editor.setFocused(true);
    }

    private void commitEdit() {
        if (editing == null || !editor.isVisible()) return;
        String text = editor.getValue().trim();
        try {
            if (editing.kind() == Kind.TEXT) {
                set(editing, new JsonPrimitive(text));
                // Renaming a new system re-derives its id, so "Red Dwarf 2" gives red_dwarf_2
                // unless that id is taken.
                if (creating && editing.path().equals("name")) draftId = freshId(text);
            } else if (editing.kind() == Kind.COLOR) {
                String clean = text.startsWith("#") ? text.substring(1) : text;
                // Only six hex digits are stored; other characters make parseInt throw and the
                // catch drops the edit, so #12GG34 is ignored while #ABCDEF is stored as #abcdef.
                if (clean.length() == 6) {
                    Integer.parseInt(clean, 16);
                    set(editing, new JsonPrimitive("#" + clean.toLowerCase(Locale.ROOT)));
                }
            } else {
                // A typed number is clamped and snapped like a button press; text that is not a
                // number leaves the value unchanged.
                setNumber(editing, Double.parseDouble(text));
            }
        } catch (NumberFormatException ignored) {}
        // The box closes whether or not the value was accepted.
        editor.setVisible(false);
        editor.setFocused(false);
        editing = null;
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        if (editor.isVisible()) {
            // Enter and keypad Enter commit, Escape cancels without writing; every other key goes
            // to the box, so Escape cannot close the screen while an edit is open.
            if (key == 257 || key == 335) { commitEdit(); return true; }
            if (key == 256) { editor.setVisible(false); editing = null; return true; }
            return editor.keyPressed(key, scan, modifiers);
        }
        return super.keyPressed(key, scan, modifiers);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (editor.isVisible() && editor.charTyped(c, modifiers)) return true;
        return super.charTyped(c, modifiers);
    }

    /**
     * Returning false keeps the game from pausing while this screen is open.
     */
    public boolean isPauseScreen() { return false; }

    @Override
    public void removed() {
        // Closes the preview when the screen is removed.
        preview.close();
        super.removed();
    }

    @Override
    public void onClose() {
        // Goes back to the screen that opened this one instead of closing to the game.
        Minecraft.getInstance().setScreen(parent);
    }
}
