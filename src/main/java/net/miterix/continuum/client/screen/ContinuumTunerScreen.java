/*
 * Lets an operator edit one celestial body's definition at a time and preview the result.
 * rebuildFields turns the body's type and its merged JSON into a flat list of typed rows.
 * renderContent draws those rows in a scaled UI space and records a hit box for every control, and
 * mouseClicked, mouseDragged and keyPressed act on the boxes recorded in the last frame. Every
 * value is read from ContinuumTuner.merged through read(). Every change goes through set(), which
 * sends gold server rows as C2STunePacket edits and stores the other rows as local overrides, then
 * schedules a delayed preview refresh. An inline EditBox, a modal HSV picker and child screens
 * collect input, and export writes the merged JSON to the config folder and the clipboard.
 */
package net.miterix.continuum.client.screen;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.data.ContinuumTuner;
import net.miterix.continuum.network.C2STunePacket;

/**
 * The tuning screen (server operators and singleplayer only). Each field's value
 * is read from the merged JSON ({@link ContinuumTuner#merged}). Visual edits write
 * one leaf into the local override and re-render the preview; gold rows are sent
 * to the server. Export writes the whole merged definition to a file and copies
 * it to the clipboard.
 */
@OnlyIn(Dist.CLIENT)
public final class ContinuumTunerScreen extends Screen {

    /**
     * Height of one list row in UI pixels; rows() divides the free height by it, and renderContent
     * uses it for both row spacing and the hover band.
     */
    private static final int ROW = 15;
    /**
     * Vertical advance per wrapped line in wrap(), so the y it returns is the start y plus LINE
     * times the number of lines.
     */
    private static final int LINE = 10;
    /**
     * Width of the field list column; headers wrap to LIST_W - 8, the body selector is fitted to
     * it, and left() centres it together with the preview panel.
     */
    private static final int LIST_W = 330;
    /**
     * render scales the GUI by min(1, width / MIN_W, height / MIN_H); for an 840x360 window that
     * is min(1, 1.5, 0.837) = 0.837, giving a layout space of about 1003x430.
     */
    private static final int MIN_W = 560;    // smallest comfortable layout
    private static final int MIN_H = 430;

    /** UI scale for this window (≤ 1): the whole GUI draws at this fraction so
     *  editing stays usable in a small window. Mouse is divided back into UI space. */
    private float uiScale = 1f;
    /** Window size in UI space (after scaling) — the layout's coordinate system. */
    private int vw, vh;
    /** String leaves editable as a multi-line text box rather than one line. */
    private static final java.util.Set<String> LONG_TEXT =
            java.util.Set.of("name", "description", "lore.detected", "lore.surveyed");

    /**
     * Picker geometry; openPicker, renderPicker and clickPicker each recompute the box as 8 + 100
     * + 6 + 14 + 8 = 136 wide and 8 + 100 + 20 + 8 = 136 high, so these four constants must stay
     * consistent across all three.
     */
    private static final int SV_SIZE = 100;     // saturation/value square, px
    private static final int HUE_W = 14;
    private static final int HUE_GAP = 6;
    private static final int PICKER_PAD = 8;
    /** Field whose swatch opened the picker; null when closed. */
    private Field pickerField;
    /**
     * Hue of the picker cursor in 0..1, seeded by openPicker from the field's colour, moved by
     * dragPicker and turned back into a hex string by applyPicker.
     */
    private float pickerHue;
    /**
     * Saturation and value of the picker cursor, also 0..1; x in the square maps to saturation and
     * y maps to value inverted.
     */
    private float pickerSat = 1f, pickerVal = 1f;
    /**
     * Top-left corner of the picker in UI space, clamped by openPicker so the whole box stays at
     * least 4 px inside the window.
     */
    private int pickerX, pickerY;
    /**
     * Set by clickPicker when a press lands in the square or the hue strip, and cleared by
     * mouseReleased and closePicker; while either is set, mouseDragged feeds every drag to
     * dragPicker.
     */
    private boolean draggingSV, draggingHue;

    /**
     * Chooses which cells renderContent draws and which hit actions it records; HEADER and BUTTON
     * rows carry no value and are never read through read().
     */
    private enum Kind { NUMBER, COLOR, BOOL, TEXT, CHOICE, HEADER, BUTTON }

    /** One editable field. {@code path} is the dot path into the merged JSON.
     *  {@code server} fields sync to/from the server (body identity + yields);
     *  the rest are this session's client-only visual edits. */
    private record Field(String path, String label, Kind kind, double min, double max,
                         double step, Object fallback, boolean server, List<String> choices) {
        /**
         * Shorthand for a client-only visual row: not server-bound and with no choice list.
         */
        Field(String path, String label, Kind kind, double min, double max, double step, Object fallback) {
            this(path, label, kind, min, max, step, fallback, false, List.of());
        }

        /**
         * Server-bound row; set() sends these to the server instead of writing a local override,
         * and render draws their labels in gold.
         */
        static Field server(String path, String label, Kind kind, double min, double max,
                            double step, Object fallback) {
            return new Field(path, label, kind, min, max, step, fallback, true, List.of());
        }

        /**
         * min, max and step stay zero because a choice row is only cycled, never stepped or slid;
         * the fallback is shown while the JSON has no value.
         */
        static Field choice(String path, String label, String fallback, String... options) {
            return new Field(path, label, Kind.CHOICE, 0, 0, 0, fallback, true, List.of(options));
        }

        /**
         * Empty path and empty fallback; renderContent skips HEADER rows before any value is read.
         */
        static Field header(String label) {
            return new Field("", label, Kind.HEADER, 0, 0, 0, "", false, List.of());
        }

        /**
         * The path slot holds the action id that mouseClicked's "button" case switches on, such as
         * "push" or "yield+".
         */
        static Field button(String id, String label) {
            return new Field(id, label, Kind.BUTTON, 0, 0, 0, "", false, List.of());
        }
    }

    /**
     * Screen restored by onClose, including when the close action is used.
     */
    private final Screen parent;

    /** Snapshot of bodies; refreshed when {@link ContinuumData#version()} bumps
     *  so bodies that arrive while the screen is open show up. */
    private final List<ContinuumBody> bodies = new ArrayList<>();
    /**
     * Version seen at the last snapshot; refresh compares it each frame against
     * ContinuumData.version().
     */
    private int dataVersion = ContinuumData.version();
    /**
     * May step outside the list when the selector edges decrement or increment it; body() wraps it
     * with floorMod, so -1 with 5 bodies selects index 4.
     */
    private int bodyIndex;
    /**
     * Rows in display order; wrapped header lines, buttons and value rows each take one entry, so
     * scroll counts every one of them.
     */
    private final List<Field> fields = new ArrayList<>();
    /**
     * Index of the first visible row; renderContent clamps it to 0..fields.size() - rows each
     * frame.
     */
    private int scroll;
    /**
     * Single EditBox shared by every inline edit; beginEdit moves, resizes and refills it for the
     * clicked field.
     */
    private EditBox editor;
    /**
     * Row the editor is bound to; commitEdit writes to this field, and rebuildFields and Esc clear
     * it without writing.
     */
    private Field editing;
    /**
     * Message drawn under the preview panel; send, pushVisual, export and runAction overwrite it.
     */
    private String status = "";
    /**
     * Rebuilt in every renderContent call, and drawn by render at window scale only while the
     * picker is closed.
     */
    private List<FormattedCharSequence> tooltip;

    /** The body re-renders ~0.12 s after the last edit so a fast run of clicks re-renders once. */
    private long previewDueAt = -1;
    /**
     * Draws the planet or system view and takes mouse input before the field list does.
     */
    private final ScenePreview preview = new ScenePreview();
    // (target, action, x, y, w, h) hit boxes rebuilt in render, resolved on click.
    private final List<Object[]> hits = new ArrayList<>();

    /**
     * When start matches no body, bodyIndex stays 0 and the first body in sorted order is shown.
     */
    public ContinuumTunerScreen(Screen parent, ResourceLocation start) {
        super(ContinuumLang.tr("phoenix_continuum.continuum_tuner_screen.continuum_tuner"));
        this.parent = parent;
        // The list may be empty until the server sends data; refresh() picks it up later.
        this.bodies.addAll(ContinuumData.allBodies());
        // Sorting by system id and then name keeps each system's bodies together; refresh sorts
        // the same way, so the indices stay comparable.
        bodies.sort(java.util.Comparator.comparing((ContinuumBody b) -> b.system().toString())
                .thenComparing(ContinuumBody::name));
        for (int i = 0; i < bodies.size(); i++) {
            if (bodies.get(i).id().equals(start)) bodyIndex = i;
        }
        // Runs before init, so row building relies only on the global client font that addHeader
        // uses.
        rebuildFields();
    }

    /** Re-snapshot the bodies list when data changed while the screen is open,
     *  keeping the current body selected where possible. */
    private void refresh() {
        // Called every frame from render, so this early return is the common path.
        if (dataVersion == ContinuumData.version()) return;
        dataVersion = ContinuumData.version();
        // The selected id is remembered before the list is cleared; null when there was nothing
        // selected.
        ResourceLocation keep = bodies.isEmpty() ? null : body().id();
        bodies.clear();
        bodies.addAll(ContinuumData.allBodies());
        bodies.sort(java.util.Comparator.comparing((ContinuumBody b) -> b.system().toString())
                .thenComparing(ContinuumBody::name));
        for (int i = 0; i < bodies.size(); i++) {
            // When the kept body has vanished, bodyIndex keeps its old number and the floorMod
            // below pulls it back into range.
            if (bodies.get(i).id().equals(keep)) bodyIndex = i;
        }
        // floorMod by zero would throw, so an empty list skips the wrap.
        if (!bodies.isEmpty()) bodyIndex = Math.floorMod(bodyIndex, bodies.size());
        // Rebuild the rows for the synced data, keeping the scroll position (render clamps it).
        int keepScroll = scroll;
        // rebuildFields drops the binding without committing, so the editor is hidden here and any
        // half-typed value is discarded.
        if (editing != null) editor.setVisible(false);
        // rebuildFields resets scroll to 0; the saved value is put back, and the next frame clamps
        // it if the list got shorter.
        rebuildFields();
        scroll = keepScroll;
    }

    /** Operators and singleplayer hosts only — vanilla's op-level-2 check.
     *  Singleplayer always allows (the player owns the world) even at level 0. */
    public static boolean allowed() {
        // mc.player is null outside a world, so the screen is refused there.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        return mc.player != null
                && (mc.hasSingleplayerServer() || mc.player.hasPermissions(2));
    }

    private ContinuumBody body() {
        // Precondition: bodies is not empty; rebuildFields and renderContent return before calling
        // this when it is, since floorMod by zero would throw.
        ContinuumBody b = bodies.get(Math.floorMod(bodyIndex, bodies.size()));
        // The list holds snapshots; resolve the live body by id, falling back
        // to the snapshot when it is no longer registered.
        ContinuumBody live = ContinuumData.body(b.id());
        return live != null ? live : b;
    }

    /**
     * Callback for the body picker; an id not in the list leaves the selection and rows unchanged.
     */
    private void selectBody(ResourceLocation id) {
        for (int i = 0; i < bodies.size(); i++) {
            if (bodies.get(i).id().equals(id)) { bodyIndex = i; rebuildFields(); return; }
        }
    }

    /** Body layout: black holes get their disk fields, the central star only the
     *  server block, every other body the full visual sections. */
    private void rebuildFields() {
        // Clearing editing here does not hide the editor; refresh hides it before calling this.
        fields.clear();
        scroll = 0;
        editing = null;
        if (bodies.isEmpty()) return;
        ContinuumBody body = body();
        // The merged JSON decides which optional rows exist (rings, pdim_cost) and how many yield
        // rows are built.
        JsonObject json = ContinuumTuner.merged(body.id());
        // Black holes get only three disk-angle rows plus the server block; their preview is
        // handled by the system screen.
        if (body.type() == ContinuumBody.Type.BLACK_HOLE) {
            fields.add(new Field("hole_tilt", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.disk_tilt_map_view_0_edge"), Kind.NUMBER, 0.0, 1.0, 0.1, 0.075));
            fields.add(new Field("sky_hole_inclination", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.disk_inclination_sky_degrees"), Kind.NUMBER, 0, 90, 5, 45.0));
            fields.add(new Field("sky_hole_lean", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.disk_lean_sky_degrees"), Kind.NUMBER, -90, 90, 5, 15.0));
            addHeader(ContinuumText.str("phoenix_continuum.continuum_tuner_screen.a_black_hole_s_look_and"));
            addServerFields(json);
            return;
        }
        // A central star returns after the note and server block, so it gets no surface,
        // atmosphere or ring rows.
        if (body.type() == ContinuumBody.Type.STAR && body.isCentral()) {
            // The central star's own look is tuned at system level; only a
            // note and the server fields show here.
            addHeader(ContinuumText.str("phoenix_continuum.continuum_tuner_screen.this_is_the_system_s_own"));
            addServerFields(json);
            return;
        }
        // Geometry & rotation
        fields.add(new Field("radius", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.radius_earth_1"), Kind.NUMBER, 0.1, 200.0, 0.1, 1.0));
        fields.add(new Field("gas_giant", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.gas_giant"), Kind.BOOL, 0, 1, 1, false));
        fields.add(new Field("axial_tilt", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.axial_tilt"), Kind.NUMBER, -180, 180, 5, 0.0));
        fields.add(new Field("spin_deg_per_sec", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.spin"), Kind.NUMBER, -360, 360, 1, 4.0));
        fields.add(new Field("cloud_spin_deg_per_sec", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.cloud_spin"), Kind.NUMBER, -360, 360, 1, 6.0));
        // Surface
        fields.add(new Field("surface.seed", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.seed"), Kind.NUMBER, 0, 999999, 1, 1.0));
        fields.add(new Field("surface.scale", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.terrain_scale"), Kind.NUMBER, 0.1, 60.0, 0.25, 2.5));
        fields.add(new Field("surface.bump", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.bumpiness"), Kind.NUMBER, 0.0, 6.0, 0.1, 0.7));
        fields.add(new Field("surface.ocean_level", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.ocean_level"), Kind.NUMBER, 0.0, 1.0, 0.05, 0.0));
        fields.add(new Field("surface.polar_ice", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.polar_ice"), Kind.NUMBER, 0.0, 1.0, 0.05, 0.0));
        fields.add(new Field("surface.cloud_cover", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.cloud_cover"), Kind.NUMBER, 0.0, 1.0, 0.05, 0.0));
        fields.add(new Field("surface.low", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.low_ground_colour"), Kind.COLOR, 0, 0, 0, "#444444"));
        fields.add(new Field("surface.mid", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.mid_ground_colour"), Kind.COLOR, 0, 0, 0, "#888888"));
        fields.add(new Field("surface.high", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.high_ground_colour"), Kind.COLOR, 0, 0, 0, "#cccccc"));
        fields.add(new Field("surface.ocean_deep", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.deep_ocean_colour"), Kind.COLOR, 0, 0, 0, "#03123a"));
        fields.add(new Field("surface.ocean_shallow", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.shallow_ocean_colour"), Kind.COLOR, 0, 0, 0, "#1a6f8f"));
        // Atmosphere
        fields.add(new Field("atmosphere.color", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.atmosphere_colour"), Kind.COLOR, 0, 0, 0, "#6aa8ff"));
        fields.add(new Field("atmosphere.density", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.atmosphere_density"), Kind.NUMBER, 0.0, 4.0, 0.05, 0.0));
        // Rings (only when the body already has them)
        if (json.has("rings")) {
            fields.add(new Field("rings.inner", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.ring_inner_radius"), Kind.NUMBER, 1.0, 30.0, 0.1, 1.4));
            fields.add(new Field("rings.outer", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.ring_outer_radius"), Kind.NUMBER, 1.0, 60.0, 0.1, 2.4));
            fields.add(new Field("rings.tilt", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.ring_tilt"), Kind.NUMBER, -90, 90, 5, 0.0));
            fields.add(new Field("rings.opacity", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.ring_opacity"), Kind.NUMBER, 0.0, 1.0, 0.1, 0.85));
            fields.add(new Field("rings.color", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.ring_colour"), Kind.COLOR, 0, 0, 0, "#d8c8a0"));
            fields.add(new Field("rings.color2", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.ring_colour_2"), Kind.COLOR, 0, 0, 0, "#8a7a60"));
        }
        // The server block always comes last, so local rows sit above the push buttons that send
        // them.
        addServerFields(json);
    }

    /** Add a section heading, wrapped to the panel width (one header row per line). */
    private void addHeader(String text) {
        // Each wrapped line becomes its own HEADER row at LIST_W - 8 = 322 px, so a long note
        // takes several scroll steps.
        for (FormattedText line : Minecraft.getInstance().font.getSplitter()
                .splitLines(text, LIST_W - 8, Style.EMPTY)) {
            fields.add(Field.header(line.getString()));
        }
    }

    /** The server-bound block — body-doc identity (name/description/lore), the
     *  routing metadata and gate, and the yields — synced to every client. Plus
     *  push/new-body buttons to move visual edits to the server. */
    private void addServerFields(JsonObject json) {
        // This note and the four buttons sit above the gold rows so that push applies to the
        // visual rows shown above it.
        addHeader(ContinuumText.str("phoenix_continuum.continuum_tuner_screen.visual_edits_above_are_local_push"));
        fields.add(Field.button("push", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.push_visual_edits_to_the_server")));
        fields.add(Field.button("newbody", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.new_body_in_this_system")));
        fields.add(Field.button("tunesystem", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.tune_this_system")));
        fields.add(Field.button("newsystem", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.new_system")));
        addHeader(ContinuumText.str("phoenix_continuum.continuum_tuner_screen.server_applies_for_everyone_saved_in"));
        // Free-form text.
        fields.add(Field.server("name", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.name"), Kind.TEXT, 0, 0, 0, ""));
        fields.add(Field.server("description", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.description"), Kind.TEXT, 0, 0, 0, ""));
        fields.add(Field.server("lore.detected", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.lore_detected"), Kind.TEXT, 0, 0, 0, ""));
        fields.add(Field.server("lore.surveyed", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.lore_surveyed"), Kind.TEXT, 0, 0, 0, ""));
        // Travel time in whole seconds; when unset, the value shown falls back
        // to the legacy `trip_minutes` key (see number()).
        fields.add(Field.server("trip_seconds", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.trip_seconds"), Kind.NUMBER, 1, 600000, 1, 600.0));
        // Cycles unknown → detected → surveyed → unknown; a stored value outside the list restarts
        // at the first option.
        fields.add(Field.choice("initial_stage", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.starting_stage"), "unknown", "unknown", "detected", "surveyed"));
        fields.add(Field.choice("gate.min_tier", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.rocket_tier_needed"), "start", "start", "mid", "late", "endgame"));
        fields.add(Field.server("orbit.radius_au", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.orbit_radius_au"), Kind.NUMBER, 0, 1000, 0.1, 1.0));
        fields.add(Field.server("orbit.period_days", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.orbit_period_days"), Kind.NUMBER, 1, 200000, 5, 100.0));
        fields.add(Field.server("orbit.phase", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.orbit_phase"), Kind.NUMBER, 0, 1, 0.05, 0.0));
        // Cost rows are offered only when the body already defines pdim_cost; this screen cannot
        // add the block.
        if (json.has("pdim_cost")) {
            fields.add(Field.server("pdim_cost.item", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.personal_dimension_cost_item"), Kind.TEXT, 0, 0, 0, "minecraft:ender_pearl"));
            fields.add(Field.server("pdim_cost.count", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.personal_dimension_cost_count"), Kind.NUMBER, 0, 4096, 1, 2.0));
        }
        addHeader(ContinuumText.str("phoenix_continuum.continuum_tuner_screen.yields"));
        // A missing or non-array "yields" gives zero rows, yet yield+ still works because
        // editYields starts from an empty array.
        int count = json.has("yields") && json.get("yields").isJsonArray()
                ? json.getAsJsonArray("yields").size() : 0;
        for (int i = 0; i < count; i++) {
            // Paths take the form yields.N.sub, which sendServer recognises by its three parts and
            // turns into a whole-array send.
            fields.add(Field.server("yields." + i + ".item", "  #" + (i + 1) + " item",
                    Kind.TEXT, 0, 0, 0, "minecraft:stone"));
            fields.add(Field.server("yields." + i + ".min", "  #" + (i + 1) + " min",
                    Kind.NUMBER, 1, 4096, 1, 1.0));
            fields.add(Field.server("yields." + i + ".max", "  #" + (i + 1) + " max",
                    Kind.NUMBER, 1, 4096, 1, 1.0));
            fields.add(Field.server("yields." + i + ".chance", "  #" + (i + 1) + " chance",
                    Kind.NUMBER, 0.0, 1.0, 0.1, 1.0));
        }
        fields.add(Field.button("yield+", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.add_a_yield")));
        // The remove button appears only when at least one entry exists.
        if (count > 0) fields.add(Field.button("yield-", ContinuumText.str("phoenix_continuum.continuum_tuner_screen.remove_the_last_yield")));
    }

    // ------------------------------------------------------------------ data

    /** Walk a dot path through the merged JSON. */
    private JsonElement read(Field field) {
        JsonElement cur = ContinuumTuner.merged(body().id());
        for (String part : field.path().split("[.]")) {
            if (cur == null) return null;
            if (cur.isJsonObject()) {
                // A missing key gives null, which the next iteration returns at the null check.
                cur = cur.getAsJsonObject().get(part);
            } else if (cur.isJsonArray()) {
                try {
                    int i = Integer.parseInt(part);
                    cur = (i >= 0 && i < cur.getAsJsonArray().size()) ? cur.getAsJsonArray().get(i) : null;
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                return null;
            }
        }
        return cur;
    }

    private String text(Field f) {
        JsonElement e = read(f);
        // Objects, arrays and missing values all fall back to the field's default text.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : String.valueOf(f.fallback());
    }

    private double number(Field f) {
        JsonElement e = read(f);
        if (e != null && e.isJsonPrimitive()) {
            // A string that cannot be parsed as a number throws here and falls through to the
            // trip_minutes case or the default.
            try { return e.getAsDouble(); } catch (RuntimeException ignored) { }
        }
        // When `trip_seconds` is unset but the legacy `trip_minutes` is present,
        // show that value (×60) rather than the UI fallback.
        if ("trip_seconds".equals(f.path())) {
            JsonElement minutes = ContinuumTuner.merged(body().id()).get("trip_minutes");
            if (minutes != null && minutes.isJsonPrimitive()) {
                // A legacy value of 2.5 minutes is shown as 150 seconds; the key itself is not
                // rewritten until the row is edited.
                try { return minutes.getAsDouble() * 60.0; } catch (RuntimeException ignored) { }
            }
        }
        // Number rows are built with double literals, so the fallback unboxes as a Double here.
        return ((Number) f.fallback()).doubleValue();
    }

    private String color(Field f) {
        JsonElement e = read(f);
        // The value is not validated; parseColor turns anything that is not hex into mid grey for
        // the swatch.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : (String) f.fallback();
    }

    private boolean bool(Field f) {
        JsonElement e = read(f);
        // For a non-boolean primitive Gson parses its string text, so a number such as 1 reads as
        // false.
        return e != null && e.isJsonPrimitive() ? e.getAsBoolean() : (boolean) f.fallback();
    }

    /**
     * Server rows are never written locally; the value shown comes from the merged JSON and
     * changes only once that reflects the server's update.
     */
    private void set(Field field, JsonElement value) {
        if (field.server()) {
            sendServer(field, value);
            return;
        }
        ContinuumTuner.set(body().id(), field.path(), value);
        // Every edit pushes the deadline 120 ms further out, so ten slider updates in 100 ms cause
        // one surface invalidation 120 ms after the last one.
        previewDueAt = System.currentTimeMillis() + 120;
    }

    /** Ask the server to apply one field. */
    private void send(String path, JsonElement value) {
        // JsonElement.toString produces JSON text, so a string is sent with its quotes (abc
        // becomes "abc"); a null value goes out as an empty string.
        PacketDistributor.sendToServer(new C2STunePacket(body().id(), path,
                value == null ? "" : value.toString()));
        status = ContinuumText.str("phoenix_continuum.continuum_tuner_screen.sent_to_the_server");
    }

    /** Turn a server-block dot path into a C2S edit. Plain paths are sent as they
     *  are; {@code yields.N.sub} sends the WHOLE yields array with that entry changed. */
    private void sendServer(Field field, JsonElement value) {
        // A plain path such as "orbit.phase" splits into two parts and is sent unchanged below.
        String[] parts = field.path().split("[.]");
        if (parts[0].equals("yields") && parts.length == 3) {
            JsonObject json = ContinuumTuner.merged(body().id());
            JsonArray yields = json.has("yields") && json.get("yields").isJsonArray()
                    ? json.getAsJsonArray("yields").deepCopy() : new JsonArray();
            int i = Integer.parseInt(parts[1]);
            // An index past the current array, or an entry that is not an object, sends nothing.
            if (i < yields.size() && yields.get(i).isJsonObject()) {
                yields.get(i).getAsJsonObject().add(parts[2], value);
                // The whole array goes out: setting yields.0.max to 8 with two entries sends both
                // entries, with only the first changed.
                send("yields", yields);
            }
            return;
        }
        send(field.path(), value);
    }

    /** Append/remove a whole yields entry and send the resulting array whole. */
    private void editYields(boolean add) {
        // Works on a copy of the merged array, so the shown rows update only after the server's
        // data comes back and refresh rebuilds them.
        JsonObject json = ContinuumTuner.merged(body().id());
        JsonArray yields = json.has("yields") && json.get("yields").isJsonArray()
                ? json.getAsJsonArray("yields").deepCopy() : new JsonArray();
        if (add) {
            JsonObject entry = new JsonObject();
            // These defaults (iron ingot, 1 to 4, chance 1.0) differ from the row fallbacks, which
            // only show when a key is missing.
            entry.addProperty("item", "minecraft:iron_ingot");
            entry.addProperty("min", 1);
            entry.addProperty("max", 4);
            entry.addProperty("chance", 1.0);
            yields.add(entry);
        } else if (yields.size() > 0) {
            // Removing from an empty array leaves it empty and still sends it.
            yields.remove(yields.size() - 1);
        }
        send("yields", yields);
    }

    /** Push every local visual edit to the server at once, flagging them pushed. */
    private void pushVisual() {
        // Map of dot path to value for this body's local overrides.
        java.util.Map<String, JsonElement> leaves = ContinuumTuner.leaves(body().id());
        if (leaves.isEmpty()) {
            status = ContinuumText.str("phoenix_continuum.continuum_tuner_screen.no_visual_edits_to_push");
            return;
        }
        // The sends and the pushed() call both use this new map, so the set marked as pushed is
        // exactly the set that was sent.
        java.util.Map<String, JsonElement> sent = new java.util.LinkedHashMap<>(leaves);
        // One packet goes out per leaf; each send overwrites status, so the count message is set
        // afterwards.
        sent.forEach(this::send);
        ContinuumTuner.pushed(body().id(), sent);
        status = ContinuumText.str("phoenix_continuum.continuum_tuner_screen.pushed_n_edits", sent.size());
    }

    private void setNumber(Field field, double value) {
        // Clamp, snap to the step grid counted from min, round to four decimals, then clamp again.
        // With min 0.1 and step 0.1, 3.14159 snaps to 0.1 + 30 × 0.1 = 3.1000000000000005 and
        // rounds to 3.1.
        double clamped = Math.max(field.min(), Math.min(field.max(), value));
        // Snapping counts from min, so orbit.period_days (min 1, step 5) lands on 1, 6, 11 and so
        // on.
        clamped = field.min() + Math.round((clamped - field.min()) / field.step()) * field.step();
        // The second clamp catches snaps past max: for period days (200000 - 1) / 5 rounds up to
        // 40000 steps, which gives 200001, and that is pulled back to 200000. When step is at
        // least 1 the result is stored as a whole Long (612.6 seconds becomes 613); otherwise it
        // is stored as a double.
        clamped = Math.max(field.min(), Math.min(field.max(), Math.round(clamped * 10000.0) / 10000.0));
        set(field, new JsonPrimitive(field.step() >= 1.0 ? (Number) Long.valueOf(Math.round(clamped)) : clamped));
    }

    // --------------------------------------------------------------- drawing

    private String fit(String text, int maxWidth) {
        // Returns the text unchanged when it fits; otherwise it cuts the text so that the cut part
        // plus "..." stays within maxWidth.
        if (font.width(text) <= maxWidth) return text;
        return font.plainSubstrByWidth(text, Math.max(0, maxWidth - font.width("..."))) + "...";
    }

    /** Draw {@code text} wrapped to {@code width} px (word-breaks long strings) and
     *  return the y one line below the last — so panel text never overflows. */
    private int wrap(GuiGraphics g, String text, int x, int y, int width, int color, boolean centered) {
        // font.split breaks on words and splits single words that are wider than the line, so each
        // returned line fits the width.
        for (FormattedCharSequence line : font.split(Component.literal(text), width)) {
            if (centered) g.drawCenteredString(font, line, x + width / 2, y, color);
            else g.drawString(font, line, x, y, color, false);
            y += LINE;
        }
        return y;
    }

    /** Centre the field list plus the preview panel to its right. */
    private int left() {
        // Reserves LIST_W plus 210 px for the 12 px gap and the 200 px preview; a 1003 px layout
        // gives (1003 - 330 - 210) / 2 = 231, and the left edge never goes below 8.
        return Math.max(8, (vw - LIST_W - 210) / 2);
    }

    /** Below the title + body-selector rows. */
    private int top() {
        // The title sits at y 8 and the body selector at y 22, so the list starts at 44.
        return 44;
    }

    private int rows() {
        // Reserves 40 px at the bottom; a 430 px layout height gives (430 - 44 - 40) / 15 = 23
        // rows, and the list never shows fewer than 4.
        return Math.max(4, (vh - top() - 40) / ROW);
    }

    @Override
    protected void init() {
        // Starts hidden at the number size; beginEdit sets the position, width and length limit
        // for each edit.
        editor = new EditBox(font, 0, 0, 90, 13, Component.empty());
        editor.setBordered(true);
        editor.setVisible(false);
        editor.setMaxLength(12);
        // Registered as a widget so super.render draws it inside the scaled pose, at the UI
        // coordinates beginEdit gives it.
        addRenderableWidget(editor);
    }

    @Override
    protected void renderBlurredBackground(float partialTick) {
        // No blur; the backdrop is drawn per-frame in {@link #renderContent}.
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Likewise no vanilla background.
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Runs first so the scale, layout and hit boxes of this frame all use the current body
        // list.
        refresh();
        // Downscale the whole window on small screens so every control stays
        // reachable and editable.
        uiScale = Math.min(1f, Math.min(width / (float) MIN_W, height / (float) MIN_H));
        // The layout space is the window divided by the scale, so the scaled drawing fills the
        // window exactly.
        vw = Math.round(width / uiScale);
        vh = Math.round(height / uiScale);
        g.pose().pushPose();
        g.pose().scale(uiScale, uiScale, 1f);
        // The mouse is converted into the same UI space, so the hover tests in renderContent match
        // the scaled drawing.
        renderContent(g, (int) (mouseX / uiScale), (int) (mouseY / uiScale), partialTick);
        g.pose().popPose();
        // Tooltips draw at screen scale (not UI scale) so they stay readable.
        if (tooltip != null && pickerField == null) g.renderTooltip(font, tooltip, mouseX, mouseY);
    }

    private void renderContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, vw, vh, 0xF00A0E14);     // page backdrop
        // Hit boxes are rebuilt on every draw, so input handlers always act on the layout of the
        // last frame drawn.
        hits.clear();
        tooltip = null;
        if (bodies.isEmpty()) {
            g.drawCenteredString(font, ContinuumText.str("phoenix_continuum.continuum_tuner.no_bodies_loaded"), vw / 2, vh / 2, 0xFFFFFFFF);
            return;
        }
        // Once the edit burst settles, drop the cached surface so the preview re-renders.
        if (previewDueAt > 0 && System.currentTimeMillis() >= previewDueAt) {
            previewDueAt = -1;
            // Only the cached surface is dropped; the preview rebuilds it from the current params
            // on a later draw.
            net.miterix.continuum.client.render.SurfaceMap.invalidate(body().id());
        }
        ContinuumBody body = body();
        int x = left();
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_tuner_screen.continuum_tuner"), x, 8, 0xFFFFFFFF, false);
        // Left/right EDGES switch bodies (the centre name opens the picker).
        String tail = "  (" + body.id() + ")  >";
        String head = "<  ";
        // Leaves at least 40 px for the name, even when the id is so long that the row overflows.
        int room = Math.max(40, LIST_W - font.width(head) - font.width(tail));
        String name = fit(body.name(), room);
        String selector = head + name + tail;
        if (font.width(selector) > LIST_W) {
            // Drops the trailing "  >" (three characters), fits the rest into the width left after
            // it, and appends the arrow again so the right edge stays clickable.
            selector = fit(selector.substring(0, selector.length() - 3), LIST_W - font.width("  >")) + "  >";
        }
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_tuner.click_the_name_to_pick"), x + 90, 8, 0xFF7F8A99, false);
        g.drawString(font, selector, x, 22, 0xFFC8D4E8, false);
        // The action slot here is false; mouseClicked treats the box by its "body" target and
        // splits it into left edge, middle and right edge.
        hit(g, mouseX, mouseY, x, 20, font.width(selector) + 4, 12, "body", false);
        if (ContinuumTuner.isTuned(body.id())) {
            g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_tuner.tuned"), x + LIST_W - 30, 8, 0xFFFFB040, false);
        }

        int rows = rows();
        // Also corrects an out-of-range scroll left by mouseScrolled or by a shorter list after a
        // rebuild.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, fields.size() - rows)));
        for (int i = 0; i < rows && i + scroll < fields.size(); i++) {
            Field field = fields.get(i + scroll);
            int y = top() + i * ROW;
            boolean hovered = mouseX >= x && mouseX < x + LIST_W && mouseY >= y && mouseY < y + ROW;
            if (hovered) g.fill(x, y, x + LIST_W, y + ROW, 0x20FFFFFF);
            if (field.kind() == Kind.HEADER) {
                // Section heading: a tinted band with warm text (no value column).
                g.fill(x, y, x + LIST_W, y + ROW, 0x30406080);
                g.drawString(font, fit(field.label(), LIST_W - 8), x + 4, y + 4, 0xFFFFD080, false);
                continue;
            }
            if (field.kind() == Kind.BUTTON) {
                // Full-width action button (operator actions like push).
                button(g, mouseX, mouseY, x + 4, y + 1, LIST_W - 8, field.label(), field, "button");
                continue;
            }
            // Label column; server-bound labels are gold (synced), visual ones are light.
            g.drawString(font, fit(field.label(), 150), x + 4, y + 4,
                    field.server() ? 0xFFD8C890 : 0xFFAEBBCF, false);
            // A tooltip is shown only when the label is actually clipped, i.e. wider than the 150
            // px label column.
            if (hovered && mouseX < x + 160 && font.width(field.label()) > 150) {
                tooltip = font.split(Component.literal(field.label().trim()), 220);
            }
            int vx = x + 160;             // value column

            // Text shows clipped here; hover the value column for the full string.
            if (field.kind() == Kind.TEXT) {
                String value = text(field);
                g.drawString(font, fit(value, 160), vx, y + 4, 0xFFFFFFFF, false);
                if (hovered && mouseX >= vx && font.width(value) > 160) {
                    tooltip = font.split(Component.literal(value), 260);
                }
                // The box is 166 px wide, matching the inline text editor width that beginEdit
                // uses for TEXT rows.
                hit(g, mouseX, mouseY, vx, y + 1, 166, 13, field, "edit");
                continue;
            }
            if (field.kind() == Kind.CHOICE) {
                // Click to cycle through the choices.
                g.fill(vx, y + 2, vx + 90, y + 13, 0xFF263040);
                g.drawCenteredString(font, text(field), vx + 45, y + 4, 0xFFFFFFFF);
                hit(g, mouseX, mouseY, vx, y + 1, 90, 13, field, "cycle");
                continue;
            }

            // Value cells.
            switch (field.kind()) {
                case NUMBER -> {
                    double value = number(field);
                    // Locale.ROOT keeps the decimal separator a period whatever the client locale,
                    // so beginEdit and commitEdit read the same format.
                    String text = field.step() >= 1.0 ? String.valueOf(Math.round(value))
                            : String.format(Locale.ROOT, "%.3f", value);
                    // Layout: a 12 px "-" button, then a 72 px value cell that opens the editor,
                    // then a 12 px "+" button at vx + 84.
                    button(g, mouseX, mouseY, vx, y + 1, 12, "-", field, "dec");
                    g.drawCenteredString(font, text, vx + 12 + 36, y + 4, 0xFFFFFFFF);
                    hit(g, mouseX, mouseY, vx + 12, y + 1, 72, 13, field, "edit");
                    button(g, mouseX, mouseY, vx + 84, y + 1, 12, "+", field, "inc");
                }
                case COLOR -> {
                    String hex = color(field);
                    // Non-hex text shows a grey swatch but its raw text stays visible beside it.
                    int rgb = parseColor(hex);
                    g.fill(vx, y + 2, vx + 22, y + 13, 0xFF000000 | rgb);
                    g.renderOutline(vx, y + 2, 22, 11, 0xFF3A4452);
                    g.drawString(font, hex, vx + 28, y + 4, 0xFFFFFFFF, false);
                    hit(g, mouseX, mouseY, vx, y + 1, 100, 13, field, "edit");   // type the hex
                    // Recorded after the edit box so that it takes precedence when mouseClicked
                    // scans from the end.
                    hit(g, mouseX, mouseY, vx, y + 1, 22, 13, field, "swatch");  // open the picker
                }
                case BOOL -> {
                    boolean on = bool(field);
                    g.fill(vx, y + 2, vx + 28, y + 13, on ? 0xFF2F8F5F : 0xFF3A4452);
                    // The "on" label is a plain literal while "off" goes through the translation
                    // table.
                    g.drawCenteredString(font, on ? "on" : ContinuumText.str("phoenix_continuum.continuum_tuner.off"), vx + 14, y + 4, 0xFFFFFFFF);
                    hit(g, mouseX, mouseY, vx, y + 1, 28, 13, field, "toggle");
                }
                default -> { }
            }
            switch (field.kind()) {
                case NUMBER -> {
                    // Slider track filling the rest of the row.
                    int barX = vx + 100;
                    // barX is x + 260, so the track is 320 - 260 = 60 px wide for every number
                    // row.
                    int barW = 320 - (barX - x);
                    double value = number(field);
                    g.fill(barX, y + 6, barX + barW, y + 9, 0xFF2A3340);
                    double t = (value - field.min()) / (field.max() - field.min());
                    // The fill is clamped to 0..1, so a stored value outside the field range shows
                    // as an empty or full bar.
                    g.fill(barX, y + 6, barX + (int) (barW * Math.max(0, Math.min(1, t))), y + 9, 0xFF4F8FCF);
                    // The box is also used by mouseDragged, which looks for "bar" entries to
                    // follow a drag.
                    hit(g, mouseX, mouseY, barX, y + 1, barW, 13, field, "bar");
                }
                default -> { }
            }
        }

        // Live preview panel right of the field list (200 px square).
        int px = x + LIST_W + 12;
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_system.preview"), px, top() - 12, 0xFFAEBBCF, false);
        // Only central bodies have an owner here; for any other body owner is null and the system
        // view is skipped.
        ContinuumSystem owner = body.isCentral() ? ContinuumData.system(body.system()) : null;
        // Central stars and central black holes show the whole system, other non-hole bodies show
        // their planet, and remaining black holes show a note.
        if (owner != null && (body.type() == ContinuumBody.Type.STAR
                || body.type() == ContinuumBody.Type.BLACK_HOLE)) {
            preview.drawSystem(g, owner, px, top(), 200);
            g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_system.drag_to_turn_scroll_to"),
                    px, top() + 204, 0xFF7F8A99, false);
        } else if (body.type() != ContinuumBody.Type.BLACK_HOLE) {
            preview.drawPlanet(g, body.params(), px, top(), 200);
            g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_system.drag_to_turn_scroll_to"),
                    px, top() + 204, 0xFF7F8A99, false);
        } else {
            g.fill(px, top(), px + 200, top() + 200, 0xFF05070C);
            wrap(g, "Tune black holes in the system screen", px + 10, top() + 92, 180, 0xFF7F8A99, true);
        }
        int ay = top() + 218;
        // The buttons are 20 px apart; their labels double as the action ids runAction switches
        // on.
        action(g, mouseX, mouseY, px, ay, 200, ContinuumText.str("phoenix_continuum.continuum_tuner_screen.export_definition"), "export");
        action(g, mouseX, mouseY, px, ay + 20, 200, ContinuumText.str("phoenix_continuum.continuum_tuner_screen.reset_local_edits"), "reset");
        action(g, mouseX, mouseY, px, ay + 40, 200, ContinuumText.str("phoenix_continuum.continuum_tuner_screen.reset_server_edits"), "resetServer");
        action(g, mouseX, mouseY, px, ay + 60, 200, ContinuumText.str("phoenix_continuum.continuum_tuner_screen.sky_view"), "sky");
        action(g, mouseX, mouseY, px, ay + 80, 200, ContinuumText.str("phoenix_continuum.continuum_tuner_screen.close"), "close");
        // The note's bottom y is returned so the status text starts below it however the note
        // wraps.
        int noteEnd = wrap(g, "Visual edits: this client only until pushed. Gold rows go to the server and are saved as patches.", px, ay + 104, 200, 0xFF7F8A99, false);
        if (!status.isEmpty()) wrap(g, status, px, noteEnd + 6, 200, 0xFF66DDFF, false);

        // Draws the registered EditBox inside the scaled pose, on top of the rows.
        super.render(g, mouseX, mouseY, partialTick);
        // Picker last so it draws (and takes clicks) over the field list.
        if (pickerField != null) renderPicker(g);
    }

    // ------------------------------------------------------------- colour picker

    private void openPicker(Field field, int clickX, int clickY) {
        // An open inline edit is saved first, so typed text is not lost when the picker takes over
        // input.
        commitEdit();
        pickerField = field;
        // Seed the HSV cursor from the current colour.
        int rgb = parseColor(color(field));
        // RGBtoHSB returns hue, saturation and brightness, each in 0..1, which map directly to the
        // picker cursor.
        float[] hsv = java.awt.Color.RGBtoHSB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, null);
        pickerHue = hsv[0]; pickerSat = hsv[1]; pickerVal = hsv[2];
        int totalW = PICKER_PAD + SV_SIZE + HUE_GAP + HUE_W + PICKER_PAD;
        int totalH = PICKER_PAD + SV_SIZE + 20 + PICKER_PAD;   // square + preview bar + hex
        // Opens 16 px below the clicked row and is pushed up or left to fit; with a layout height
        // of 430, a click at y 400 opens at min(416, 430 - 136 - 4) = 290.
        pickerX = Math.max(4, Math.min(clickX, vw - totalW - 4));
        pickerY = Math.max(4, Math.min(clickY + 16, vh - totalH - 4));
    }

    /**
     * Only the drag flags are cleared; the colour last applied stays in the field.
     */
    private void closePicker() { pickerField = null; draggingSV = false; draggingHue = false; }

    /** Write the picker's current HSV back to its field, live. */
    private void applyPicker() {
        if (pickerField == null) return;
        // HSBtoRGB returns opaque ARGB; the alpha byte is masked off, and the colour is stored in
        // lowercase hex like commitEdit does.
        int rgb = java.awt.Color.HSBtoRGB(pickerHue, pickerSat, pickerVal) & 0xFFFFFF;
        set(pickerField, new JsonPrimitive(String.format(Locale.ROOT, "#%06x", rgb)));
    }

    private void renderPicker(GuiGraphics g) {
        // Raise the picker above the field rows so it isn't painted over.
        g.pose().pushPose();
        // Together with the flushes, lifting the picker 400 units in depth keeps it drawn over the
        // rows, the editor and the preview.
        g.pose().translate(0f, 0f, 400f);
        g.flush();   // seal everything queued so far so the picker draws on top of it
        int totalW = PICKER_PAD + SV_SIZE + HUE_GAP + HUE_W + PICKER_PAD;
        int totalH = PICKER_PAD + SV_SIZE + 20 + PICKER_PAD;
        g.fill(pickerX, pickerY, pickerX + totalW, pickerY + totalH, 0xF00A0A0E);
        g.renderOutline(pickerX, pickerY, totalW, totalH, 0xFF3A4452);

        int svX = pickerX + PICKER_PAD, svY = pickerY + PICKER_PAD;
        // Two-pixel cells mean 50 × 50 = 2500 fills per frame instead of 10000.
        int cell = 2;   // sample every 2 px — half the fills, still smooth
        for (int px = 0; px < SV_SIZE; px += cell) {
            // Divides by SV_SIZE - 1 so pixel 99 would map to 1; with 2 px cells the last sample
            // is 98 / 99.
            float s = px / (float) (SV_SIZE - 1);
            for (int py = 0; py < SV_SIZE; py += cell) {
                // Value is 1 at the top row and falls towards 0 at the bottom, so dark colours sit
                // low in the square.
                float v = 1f - py / (float) (SV_SIZE - 1);
                int rgb = java.awt.Color.HSBtoRGB(pickerHue, s, v);
                g.fill(svX + px, svY + py, svX + px + cell, svY + py + cell, 0xFF000000 | (rgb & 0xFFFFFF));
            }
        }
        g.renderOutline(svX, svY, SV_SIZE, SV_SIZE, 0xFF3A4452);
        // SV cursor: black on bright values, white on dark ones.
        int cx = svX + Math.round(pickerSat * (SV_SIZE - 1));
        int cy = svY + Math.round((1f - pickerVal) * (SV_SIZE - 1));
        g.renderOutline(cx - 3, cy - 3, 6, 6, pickerVal > 0.5f ? 0xFF000000 : 0xFFFFFFFF);

        // Hue strip (top hue → bottom) with a marker at the current hue.
        int hueX = svX + SV_SIZE + HUE_GAP;
        for (int py = 0; py < SV_SIZE; py++) {
            // One fill per pixel row, sweeping hue 0 at the top to 1 at the bottom.
            int rgb = java.awt.Color.HSBtoRGB(py / (float) (SV_SIZE - 1), 1f, 1f);
            g.fill(hueX, svY + py, hueX + HUE_W, svY + py + 1, 0xFF000000 | (rgb & 0xFFFFFF));
        }
        g.renderOutline(hueX, svY, HUE_W, SV_SIZE, 0xFF3A4452);
        // A white line over a black line keeps the marker visible on any hue.
        int hy = svY + Math.round(pickerHue * (SV_SIZE - 1));
        g.fill(hueX - 2, hy - 1, hueX + HUE_W + 2, hy, 0xFFFFFFFF);
        g.fill(hueX - 2, hy, hueX + HUE_W + 2, hy + 1, 0xFF000000);

        // Preview bar + hex readout.
        int previewY = svY + SV_SIZE + 4;
        int rgb = java.awt.Color.HSBtoRGB(pickerHue, pickerSat, pickerVal);
        int previewW = totalW - PICKER_PAD * 2;
        g.fill(svX, previewY, svX + previewW, previewY + 12, 0xFF000000 | (rgb & 0xFFFFFF));
        g.renderOutline(svX, previewY, previewW, 12, 0xFF3A4452);
        // Text colour for contrast against the preview swatch.
        float lum = 0.299f * ((rgb >> 16) & 0xFF) + 0.587f * ((rgb >> 8) & 0xFF)
                + 0.114f * (rgb & 0xFF);
        int textColor = lum > 140f ? 0xFF000000 : 0xFFFFFFFF;
        // The readout is uppercase, while the stored value written by applyPicker is lowercase.
        g.drawCenteredString(font, String.format(Locale.ROOT, "#%06X", rgb & 0xFFFFFF),
                svX + previewW / 2, previewY + 2, textColor);
        // Flush the picker's geometry before un-translating.
        g.flush();
        g.pose().popPose();
    }

    /** Handles a click while the picker is open; always consumed, a click outside closes it. */
    private boolean clickPicker(double mx, double my) {
        int totalW = PICKER_PAD + SV_SIZE + HUE_GAP + HUE_W + PICKER_PAD;
        int totalH = PICKER_PAD + SV_SIZE + 20 + PICKER_PAD;
        // A press outside the box closes the picker; the colour already applied is kept.
        if (mx < pickerX || mx >= pickerX + totalW || my < pickerY || my >= pickerY + totalH) {
            closePicker();   // click-away closes
            return true;
        }
        int svX = pickerX + PICKER_PAD, svY = pickerY + PICKER_PAD;
        int hueX = svX + SV_SIZE + HUE_GAP;
        // A press in the square or strip starts a drag and applies the colour at once, so a single
        // click also sets the value.
        if (mx >= svX && mx < svX + SV_SIZE && my >= svY && my < svY + SV_SIZE) {
            draggingSV = true; dragPicker(mx, my);
        } else if (mx >= hueX && mx < hueX + HUE_W && my >= svY && my < svY + SV_SIZE) {
            draggingHue = true; dragPicker(mx, my);
        }
        // Presses inside the box but outside both regions, such as on the preview bar, are
        // swallowed too.
        return true;
    }

    private void dragPicker(double mx, double my) {
        int svX = pickerX + PICKER_PAD, svY = pickerY + PICKER_PAD;
        if (draggingSV) {
            // Clamped to 0..1, so dragging past the square pins to its edge; at svX + 33 and svY +
            // 66 this gives a saturation of 0.333 and a value of 1 - 0.667 = 0.333.
            pickerSat = Math.max(0, Math.min(1, (float) (mx - svX) / (SV_SIZE - 1)));
            pickerVal = 1f - Math.max(0, Math.min(1, (float) (my - svY) / (SV_SIZE - 1)));
            applyPicker();
        } else if (draggingHue) {
            // Uses the same vertical mapping as the strip drawing, top to bottom for hue 0 to 1.
            pickerHue = Math.max(0, Math.min(1, (float) (my - svY) / (SV_SIZE - 1)));
            applyPicker();
        }
    }

    /**
     * Draws a 13 px high button and records its box with the given target and action for
     * mouseClicked.
     */
    private void button(GuiGraphics g, int mx, int my, int x, int y, int w, String label, Object target, String act) {
        boolean hot = mx >= x && mx < x + w && my >= y && my < y + 13;
        g.fill(x, y, x + w, y + 13, hot ? 0xFF35507A : 0xFF263040);
        g.drawCenteredString(font, label, x + w / 2, y + 3, 0xFFFFFFFF);
        hits.add(new Object[]{target, act, x, y, w, 13});
    }

    /**
     * Records the label id as the target and "action" as the action, which mouseClicked checks
     * first and sends to runAction.
     */
    private void action(GuiGraphics g, int mx, int my, int x, int y, int w, String label, String act) {
        boolean hot = mx >= x && mx < x + w && my >= y && my < y + 16;
        g.fill(x, y, x + w, y + 16, hot ? 0xFF35507A : 0xFF263040);
        g.renderOutline(x, y, w, 16, 0xFF3A4452);
        g.drawCenteredString(font, label, x + w / 2, y + 4, 0xFFFFFFFF);
        hits.add(new Object[]{act, "action", x, y, w, 16});
    }

    /**
     * Records a box without drawing anything; the caller has already drawn what it covers.
     */
    private void hit(GuiGraphics g, int mx, int my, int x, int y, int w, int h, Object target, Object act) {
        hits.add(new Object[]{target, act, x, y, w, h});
    }

    private static int parseColor(String hex) {
        try {
            // Accepts the value with or without a leading #, so "#ff8800" and "ff8800" both give
            // 0xFF8800.
            String s = hex.startsWith("#") ? hex.substring(1) : hex;
            return Integer.parseInt(s, 16) & 0xFFFFFF;
        } catch (NumberFormatException ignored) {
            // Text that is not hex, or that is too long for an int, shows as mid grey.
            return 0x808080;
        }
    }

    // ------------------------------------------------------------- input

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Hit boxes were recorded in UI coordinates, so the press is converted back before any
        // test.
        mouseX /= uiScale;     // window → UI space (everything hit-tests below is UI coords)
        mouseY /= uiScale;
        // While the picker is open it takes every click, so nothing behind it reacts.
        if (pickerField != null) return clickPicker(mouseX, mouseY);
        // The preview gets the press before the rows, so drag-to-turn starts there.
        if (preview.mouseClicked(mouseX, mouseY)) return true;
        // A click inside the open editor moves its caret and keeps the edit open.
        if (editor.isVisible() && editor.mouseClicked(mouseX, mouseY, button)) return true;
        // Any other click saves the pending edit first, so pressing "+" on another row stores the
        // typed value before stepping.
        commitEdit();
        // Scanning from the newest box lets controls recorded later win where boxes overlap.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Object[] h = hits.get(i);
            int x = (int) h[2], y = (int) h[3];
            if (mouseX < x || mouseX >= x + (int) h[4] || mouseY < y || mouseY >= y + (int) h[5]) continue;
            Object target = h[0];
            Object act = h[1];
            if (act.equals("action")) { runAction((String) target); return true; }
            if (target.equals("body")) {
                // Edges step; the middle opens the body browser.
                int leftEdge = x + font.width("<  ") + 6;
                int rightEdge = x + (int) h[4] - font.width("  >") - 8;
                // Changing body rebuilds the rows, which resets scroll and drops any edit binding.
                if (mouseX < leftEdge) { bodyIndex--; rebuildFields(); }
                else if (mouseX >= rightEdge) { bodyIndex++; rebuildFields(); }
                else minecraft.setScreen(new ContinuumBodyPickerScreen(this, bodies,
                        body().id(), this::selectBody,
                        id -> minecraft.setScreen(new ContinuumSystemScreen(this, id))));
                return true;
            }
            Field field = (Field) target;
            switch ((String) act) {
                // Holding Shift steps ten times as far; setNumber still clamps and snaps the
                // result.
                case "dec" -> setNumber(field, number(field) - field.step() * (hasShiftDown() ? 10 : 1));
                case "inc" -> setNumber(field, number(field) + field.step() * (hasShiftDown() ? 10 : 1));
                // Maps the press position across the track: on the 60 px track of spin (range -360
                // to 360), 15 px in gives -360 + 15 / 60 × 720 = -180.
                case "bar" -> setNumber(field, field.min()
                        + (mouseX - x) / (int) h[4] * (field.max() - field.min()));
                case "toggle" -> set(field, new JsonPrimitive(!bool(field)));
                case "cycle" -> {
                    // indexOf returns -1 for a value missing from the list, so the next choice is
                    // the first option.
                    int next = (field.choices().indexOf(text(field)) + 1) % field.choices().size();
                    set(field, new JsonPrimitive(field.choices().get(next)));
                }
                case "button" -> {
                    switch (field.path()) {
                        case "push" -> pushVisual();
                        case "yield+" -> editYields(true);
                        case "yield-" -> editYields(false);
                        case "newbody" -> minecraft.setScreen(
                                new ContinuumCreateScreen(this, body().system()));
                        case "newsystem" -> minecraft.setScreen(new ContinuumSystemScreen(this, null));
                        case "tunesystem" -> minecraft.setScreen(
                                new ContinuumSystemScreen(this, body().system()));
                        default -> { }
                    }
                }
                // The picker opens at the swatch box origin rather than at the mouse.
                case "swatch" -> openPicker(field, x, y);
                case "edit" -> {
                    // The four long text paths edit in a separate screen whose callback sends the
                    // result through set.
                    if (field.kind() == Kind.TEXT && LONG_TEXT.contains(field.path())) {
                        minecraft.setScreen(new ContinuumTextScreen(this,
                                field.label().trim(), text(field), v -> set(field, new JsonPrimitive(v))));
                    } else {
                        // The inline editor opens over the clicked box, at its origin.
                        beginEdit(field, x, y);
                    }
                }
                default -> { }
            }
            // Any box hit consumes the click, even if its action turns out to do nothing.
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy) {
        // The deltas are scaled too, so preview rotation speed matches the mouse at any UI scale.
        mouseX /= uiScale; mouseY /= uiScale; dx /= uiScale; dy /= uiScale;
        // An active picker drag wins over the preview and the slider bars.
        if (draggingSV || draggingHue) { dragPicker(mouseX, mouseY); return true; }
        // The preview drags first, before a field bar can take the drag.
        if (preview.mouseDragged(dx, dy)) return true;
        for (Object[] h : hits) {
            if (!"bar".equals(h[1])) continue;
            int x = (int) h[2], y = (int) h[3];
            if (mouseY < y || mouseY >= y + (int) h[5]) continue;
            // Allows 4 px of slack on each side, so dragging a little past either end still pins
            // to min or max through setNumber's clamp.
            if (mouseX < x - 4 || mouseX > x + (int) h[4] + 4) continue;
            Field field = (Field) h[0];
            // Uses the same mapping as a press on the bar, so the value follows the pointer while
            // it is held.
            setNumber(field, field.min() + (mouseX - x) / (int) h[4] * (field.max() - field.min()));
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any release ends both picker drags, even when it happens outside the picker.
        draggingSV = false; draggingHue = false;
        preview.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public void removed() {
        preview.close();      // release the preview's resources
        super.removed();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        mouseX /= uiScale; mouseY /= uiScale;
        // Scrolling over the preview goes to the preview; anywhere else it scrolls the row list.
        if (preview.mouseScrolled(mouseX, mouseY, scrollY)) return true;
        // Moves two rows per notch; a scroll past either end is corrected by the clamp in the next
        // frame.
        scroll -= (int) Math.signum(scrollY) * 2;
        return true;
    }

    // ------------------------------------------------------------- inline edit

    private void beginEdit(Field field, int x, int y) {
        editing = field;
        editor.setX(x);
        editor.setY(y);
        // Text allows 120 characters in a 166 px box; numbers and colours allow 12 in 90 px.
        editor.setMaxLength(field.kind() == Kind.TEXT ? 120 : 12);
        editor.setWidth(field.kind() == Kind.TEXT ? 166 : 90);
        editor.setValue(field.kind() == Kind.COLOR ? color(field)
                : field.kind() == Kind.TEXT ? text(field) : String.valueOf(number(field)));
        editor.setVisible(true);
        // Both the screen focus and the widget's own focus flag are set so typed keys reach the
        // box.
        setFocused(editor);
        editor.setFocused(true);
    }

    private void commitEdit() {
        // Does nothing when no edit is open, so callers may call it unconditionally.
        if (editing == null || !editor.isVisible()) return;
        String raw = editor.getValue().trim();
        try {
            if (editing.kind() == Kind.TEXT) {
                set(editing, new JsonPrimitive(raw));
            } else if (editing.kind() == Kind.COLOR) {
                // A colour must be exactly six hex digits, with or without a leading #; anything
                // else is ignored without a message.
                String s = raw.startsWith("#") ? raw.substring(1) : raw;
                if (s.length() == 6) {
                    // The parse only validates the digits; the result is discarded and the string
                    // is stored in lowercase.
                    Integer.parseInt(s, 16);
                    set(editing, new JsonPrimitive("#" + s.toLowerCase(Locale.ROOT)));
                }
            } else {
                // Numbers go through setNumber, so typed values are clamped and snapped like
                // button steps.
                setNumber(editing, Double.parseDouble(raw));
            }
        } catch (NumberFormatException ignored) {
            // bad input: leave the value alone
        }
        // The editor closes whether or not the value was accepted.
        editor.setVisible(false);
        editing = null;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the picker is open it owns the keyboard: Esc closes it (not the screen).
        if (pickerField != null) {
            if (keyCode == 256) closePicker();
            return true;
        }
        if (editor.isVisible()) {
            // Both the main Enter key and the keypad Enter commit the edit.
            if (keyCode == 257 || keyCode == 335) { commitEdit(); return true; }   // enter
            // Esc cancels the edit without writing it and leaves the screen open.
            if (keyCode == 256) { editor.setVisible(false); editing = null; return true; }
            if (editor.keyPressed(keyCode, scanCode, modifiers)) return true;
            return true; // swallow keys so "e" doesn't close the screen mid-edit
        }
        // With no picker and no edit open, keys follow the normal screen handling, including Esc
        // calling onClose.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void runAction(String action) {
        switch (action) {
            case "reset" -> {
                // Clears this body's local overrides, drops its cached surface and rebuilds the
                // rows from the now-unpatched merged JSON.
                ContinuumTuner.reset(body().id());
                net.miterix.continuum.client.render.SurfaceMap.invalidate(body().id());
                rebuildFields();
                status = ContinuumText.str("phoenix_continuum.continuum_tuner_screen.reset");
            }
            case "resetServer" -> {
                // Only a request is sent; the rows change once the server's reply updates the
                // shared data.
                PacketDistributor.sendToServer(C2STunePacket.reset(body().id()));
                status = ContinuumText.str("phoenix_continuum.continuum_tuner_screen.asked_the_server_to_remove_its");
            }
            // The sky screen gets this screen as parent, so closing it returns here.
            case "sky" -> minecraft.setScreen(new ContinuumSkyScreen(this, body()));
            case "export" -> export();
            case "close" -> onClose();
            default     -> { }
        }
    }

    private void export() {
        ResourceLocation id = body().id();
        JsonObject json = ContinuumTuner.merged(id);
        // The export is the merged view, so it contains base data plus both server and local
        // edits.
        String text = new GsonBuilder().setPrettyPrinting().create().toJson(json);
        // Written to config/phoenix_continuum/tuner_export/<namespace>/<path>.json; an earlier
        // export for the same body is overwritten.
        Path file = FMLPaths.CONFIGDIR.get().resolve("phoenix_continuum")
                .resolve("tuner_export").resolve(id.getNamespace()).resolve(id.getPath() + ".json");
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
            // The clipboard is set only after the file write succeeds; on IOException the status
            // shows the error message instead.
            minecraft.keyboardHandler.setClipboard(text);
            status = ContinuumText.str("phoenix_continuum.continuum_tuner_screen.saved_and_copied", id.getPath() + ".json");
        } catch (IOException ex) {
            status = ContinuumText.str("phoenix_continuum.continuum_tuner_screen.could_not_write", ex.getMessage());
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer world running while the tuner is open.
        return false;
    }

    @Override
    public void onClose() {
        // Goes back to the screen that opened the tuner instead of closing to the game.
        minecraft.setScreen(parent);
    }
}
