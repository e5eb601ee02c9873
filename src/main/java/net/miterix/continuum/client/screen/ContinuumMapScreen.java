/*
 * Shows the map in six views: the galaxy of found systems, one system's bodies, a body's page, the
 * mission planner, the fleet and the archive. Navigation sets `view` and calls build, which clears
 * every widget and refills the `lines` and `bars` lists from the client state and ContinuumData.
 * render then draws those lists each frame, beside a scene panel on the left for every view but
 * the fleet and the archive. tick rebuilds once a second and asks the server for the state again
 * once a minute. The planner repeats the server's checks to gather refusal messages and enables
 * Launch only when none are left. Launching, collecting and investigating only send packets; the
 * results arrive through the client state.
 */
package net.miterix.continuum.client.screen;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;
import net.miterix.continuum.client.ContinuumAmbience;
import net.miterix.continuum.client.ContinuumClientState;
import net.miterix.continuum.client.ContinuumKeys;
import net.miterix.continuum.client.ContinuumNodeNotes;
import net.miterix.continuum.client.ContinuumProfiler;
import net.miterix.continuum.client.ContinuumScreenLog;
import net.miterix.continuum.client.ContinuumSounds;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.client.ContinuumVisuals;
import net.miterix.continuum.client.ExpeditionDraft;
import net.miterix.continuum.client.render.ContinuumShaders;
import net.miterix.continuum.client.render.NebulaBake;
import net.miterix.continuum.client.render.PlanetBake;
import net.miterix.continuum.client.render.PlanetRenderer;
import net.miterix.continuum.client.render.SceneRenderer;
import net.miterix.continuum.client.render.SceneTarget;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.ContinuumMissions;
import net.miterix.continuum.common.ContinuumStateSnapshot.MissionView;
import net.miterix.continuum.common.ContinuumStateSnapshot.OutpostView;
import net.miterix.continuum.common.LaunchWindows;
import net.miterix.continuum.common.Mission;
import net.miterix.continuum.common.RocketStats;
import net.miterix.continuum.common.Swarms;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.data.DiscoveryStage;
import net.miterix.continuum.machine.PadTiers;
import net.miterix.continuum.network.C2SCollectAllPacket;
import net.miterix.continuum.network.C2SConfluxTravelPacket;
import net.miterix.continuum.network.C2SInvestigatePacket;
import net.miterix.continuum.network.C2SLaunchMissionPacket;
import net.miterix.continuum.network.C2SRequestPadStockPacket;
import net.miterix.continuum.network.C2SRequestStatePacket;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The map: the galaxy of the systems the team has found, a system's bodies, a body's page, the
 * mission planner, the fleet and the archive. Opened from a launch site it launches from there;
 * opened from the command or the suite's bar it only views.
 */
public class ContinuumMapScreen extends ContinuumFitScreen {
    private static final String K = "phoenix_continuum.continuum_map.";
    private static final String S = "phoenix_continuum.continuum_map_screen.";
    private static final String P = "phoenix_continuum.mission_planner_panel.";
    private static final String F = "phoenix_continuum.continuum_fleet_screen.";
    private static final String FLEET = "phoenix_continuum.continuum_fleet.";
    private static final String A = "phoenix_continuum.continuum_archive.";
    /**
     * Colour for errors and refusals.
     */
    private static final int RED = 0xFFFF6B6B;
    /** Below the header bar. */
    private static final int TOP = 28;
    /** Button rows are 16 high on a 20 pitch. */
    private static final int PITCH = 20;
    /** The galaxy backdrop's nebula tints. */
    private static final float[] NEBULA_A = {0.42f, 0.30f, 0.85f};
    private static final float[] NEBULA_B = {0.15f, 0.35f, 0.70f};

    private enum View { GALAXY, SYSTEM, BODY, PLANNER, FLEET, ARCHIVE }

    private record Line(String text, int x, int y, int color) {}

    private record Bar(int x, int y, int w, float fraction, int color) {}

    /** The launch site the map was opened from; null when it only views. */
    private final @Nullable BlockPos pad;
    /**
     * Only go and build's fallback to the galaxy change this.
     */
    private View view = View.GALAXY;
    /** Where the fleet and the archive go back to. */
    private View previous = View.GALAXY;
    /**
     * Kept across views, so going back from a body or the planner still finds its system.
     */
    private @Nullable ResourceLocation systemId;
    private @Nullable ResourceLocation bodyId;
    /**
     * The planner's choices live on the screen, so they survive a trip to another view and back.
     */
    private Mission.Type type = Mission.Type.SURVEY;
    private int probes = 1;
    private int rockets = 1;
    /** Planets drawn as flat discs instead of rendered. */
    private boolean flat;
    /** Server millis the orbits are held at; -1 while they move. */
    private long heldAt = -1;
    /**
     * Counts client ticks for the one-second and one-minute periods in tick.
     */
    private int ticks;
    /** The view's text, laid out with its buttons and redrawn each frame. */
    private final List<Line> lines = new ArrayList<>();
    /**
     * Progress bars for missions in flight, drawn before the text lines.
     */
    private final List<Bar> bars = new ArrayList<>();
    /**
     * Off-screen target for the 3D scene, closed in removed.
     */
    private final SceneTarget scene = new SceneTarget();
    private final ContinuumAmbience ambience = new ContinuumAmbience();

    /** View only: the map cannot launch. */
    public ContinuumMapScreen() {
        this(null);
    }

    /** Bound to the launch site at pad (a pad or a Launch Complex controller), which it launches from. */
    public ContinuumMapScreen(@Nullable BlockPos pad) {
        super(ContinuumLang.tr(S + "continuum"));
        this.pad = pad;
    }

    @Override
    protected void init() {
        super.init();
        // This first build uses whatever the client already holds; the reply shows up at the next
        // once-a-second rebuild.
        PacketDistributor.sendToServer(new C2SRequestStatePacket());
        askStock();
        // Bakes run unrationed until the first refresh, so the scene fills in quickly.
        PlanetBake.burst(true);
        build();
    }

    @Override
    public void tick() {
        // The system goes to the ambience only in the system view, the body only on the body page
        // or in the planner; other views pass null for both.
        ambience.update(view == View.SYSTEM ? system() : null,
                view == View.BODY || view == View.PLANNER ? body() : null, 1f);
        // Once a second the view is laid out again from the client state, which payloads update;
        // once a minute the state is asked for again, for the outposts' cycles the server counts by time.
        if (++ticks % 20 == 0) {
            // At 20 ticks a second, 1200 ticks is one minute. It only ever lands inside this block
            // because 1200 is a multiple of 20.
            if (ticks % 1200 == 0) PacketDistributor.sendToServer(new C2SRequestStatePacket());
            // In the planner, the site's stock is asked for every second, so the counts follow
            // what is put in.
            if (view == View.PLANNER) askStock();
            PlanetBake.burst(false);
            build();
        }
    }

    /** Asks what the launch site holds, for the planner's counts. */
    private void askStock() {
        if (pad != null) PacketDistributor.sendToServer(new C2SRequestPadStockPacket(pad));
    }

    @Override
    public void removed() {
        // Opening another screen also calls removed. Coming back runs init again, which asks for
        // the state again and rebuilds.
        ambience.stop();
        scene.close();
        PlanetBake.burst(false);
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** The background is drawn in {@link #render}. */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    // ---- navigation -------------------------------------------------------------------------

    private void go(View next) {
        ContinuumSounds.click();
        // `previous` is recorded only when entering the fleet or the archive from a scene view.
        // Hopping between those two keeps the original place to return to.
        boolean side = view == View.FLEET || view == View.ARCHIVE;
        if ((next == View.FLEET || next == View.ARCHIVE) && !side) previous = view;
        view = next;
        if (next == View.PLANNER) askStock();
        PlanetBake.burst(true);
        build();
    }

    private void back() {
        // There is no path back from the galaxy; keyPressed does not call back there.
        go(switch (view) {
            case SYSTEM, GALAXY -> View.GALAXY;
            case BODY -> View.SYSTEM;
            case PLANNER -> View.BODY;
            case FLEET, ARCHIVE -> previous;
        });
    }

    /**
     * Setting the system too lets Back from the body page land on that body's system.
     */
    private void open(ContinuumBody body, View next) {
        bodyId = body.id();
        systemId = body.system();
        go(next);
    }

    private void toggleOrbits() {
        // Freezes the orbits at the current server time, or releases them; angle reads heldAt.
        heldAt = heldAt < 0 ? ContinuumClientState.now() : -1;
        build();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Esc steps back in every view but the galaxy. There it falls through to the key bindings
        // and then to super.
        if (keyCode == InputConstants.KEY_ESCAPE && view != View.GALAXY) back();
        else if (ContinuumKeys.pressed(ContinuumKeys.CYCLE_QUALITY, keyCode, scanCode)) ContinuumVisuals.cycleQuality();
        else if (ContinuumKeys.pressed(ContinuumKeys.TOGGLE_STYLE, keyCode, scanCode)) flat = !flat;
        else if (ContinuumKeys.pressed(ContinuumKeys.TOGGLE_ORBITS, keyCode, scanCode)) toggleOrbits();
        else if (ContinuumKeys.pressed(ContinuumKeys.OPEN_HISTORY, keyCode, scanCode))
            minecraft.setScreen(new ContinuumHistoryScreen(this));
        else return super.keyPressed(keyCode, scanCode, modifiers);
        // Every key handled above consumes the event.
        return true;
    }

    // ---- layout -----------------------------------------------------------------------------

    private @Nullable ContinuumBody body() {
        // Looked up in the data each time; only the id is kept on the screen.
        return bodyId == null ? null : ContinuumData.body(bodyId);
    }

    private @Nullable ContinuumSystem system() {
        return systemId == null ? null : ContinuumData.system(systemId);
    }

    private boolean hasScene() {
        // Fleet and archive have no scene and use the whole width.
        return view != View.FLEET && view != View.ARCHIVE;
    }

    /** Lays the view out: its buttons, its text and its bars. */
    private void build() {
        // Header buttons are removed and added again too, so every button's lambda sees the state
        // as it is at this rebuild.
        clearWidgets();
        lines.clear();
        bars.clear();
        int right = width - 8;
        // The header buttons are right-aligned: orbits 84 px, then archive and fleet at 62 px
        // each, with 4 px gaps.
        button(right - 84, 6, 84, str(K + (heldAt < 0 ? "button_orbits_moving" : "button_orbits_held")), this::toggleOrbits);
        button(right - 150, 6, 62, str(K + "button_archive"), () -> go(View.ARCHIVE)).selected(view == View.ARCHIVE);
        button(right - 216, 6, 62, str(K + "button_fleet"), () -> go(View.FLEET)).selected(view == View.FLEET);
        if (view != View.GALAXY) button(80, 6, 56, str(K + "button_back"), this::back);

        ContinuumBody body = body();
        // && binds tighter than ||. Either a system view with no system, or a body or planner view
        // with no body, falls back to the galaxy before any layout.
        if (view == View.SYSTEM && system() == null || (view == View.BODY || view == View.PLANNER) && body == null)
            view = View.GALAXY;
        // With a scene, the text takes the right half of the screen.
        int x = hasScene() ? width / 2 + 8 : 16;
        int w = right - x;
        // With no systems loaded, only the header buttons and this message show.
        if (ContinuumData.systems().isEmpty()) {
            line(str(K + "no_continuum_data_loaded"), x, TOP + 6, RED);
            return;
        }
        switch (view) {
            case GALAXY -> galaxy(x);
            case SYSTEM -> system(x);
            case BODY -> body(body, x, w);
            case PLANNER -> planner(body, x, w);
            case FLEET -> fleet(x, w);
            case ARCHIVE -> archive(x, w);
        }
    }

    private void galaxy(int x) {
        int y = TOP + 6;
        line(str(K + "galaxy"), x, y, MapUi.TITLE);
        y += 16;
        for (ContinuumSystem s : found()) {
            DiscoveryStage stage = ContinuumClientState.stage(s.id());
            button(x, y, 160, s.name(), () -> {
                systemId = s.id();
                go(View.SYSTEM);
            });
            // The discovery stage is drawn 168 px right of the button column, past the 160 px
            // button.
            line(stage.label(), x + 168, y + 4, stageColor(stage));
            y += PITCH;
        }
    }

    private void system(int x) {
        // Never null here: build has already sent a missing system back to the galaxy.
        ContinuumSystem system = system();
        int y = TOP + 6;
        line(system.name(), x, y, MapUi.TITLE);
        y += 16;
        long now = ContinuumClientState.now();
        for (ContinuumBody b : visibleBodies(system.id())) {
            // Moons are indented 14 px and made 14 px narrower, so the right edges of all the
            // buttons line up.
            int indent = b.isMoon() ? 14 : 0;
            button(x + indent, y, 160 - indent, b.name(), () -> open(b, View.BODY));
            // When present, element 1 is the millis at which the visitor leaves; the row shows how
            // long is left.
            long[] window = ContinuumClientState.transientWindow(b.id());
            DiscoveryStage stage = ContinuumClientState.stage(b.id());
            OutpostView outpost = ContinuumClientState.outpost(b.id());
            line(text(K + "kind_stage", b.kindLabel(), stage.label())
                    + (window == null ? "" : text(S + "comet_leaves_in", MapUi.duration(window[1] - now)))
                    + (outpost == null ? "" : str(S + (outpost.damaged() ? "outpost_damaged" : "outpost"))),
                    x + 168, y + 4, stageColor(stage));
            y += PITCH;
        }
    }

    private void body(ContinuumBody body, int x, int w) {
        DiscoveryStage stage = ContinuumClientState.stage(body.id());
        // Until the body is surveyed, atmosphere, tilt and the deposit count stay hidden.
        boolean surveyed = stage.atLeast(DiscoveryStage.SURVEYED);
        int y = TOP + 6;
        line(body.name(), x, y, MapUi.TITLE);
        line(text(K + "kind_stage", body.kindLabel(), stage.label()), x + font.width(body.name()) + 10, y, stageColor(stage));
        y += 14;
        if (!surveyed) y = wrap(str(S + "unsurveyed_a_scan_return_only_fly"), x, y, w, MapUi.WARN);
        // The central body has no orbit or period to show.
        if (!body.isCentral()) {
            // Locale.ROOT keeps a dot as the decimal mark whatever the player's language.
            y = row(S + "orbit", String.format(Locale.ROOT, "%.2f AU", body.orbitAu()), x, y);
            y = row(S + "period", String.format(Locale.ROOT, "%.0f d", body.periodDays()), x, y);
        }
        y = row(S + "radius", text(S + "radius_earth", body.radius()), x, y);
        if (surveyed) {
            y = row(S + "atmosphere", ObservatoryReadings.atmosphere(body), x, y);
            y = row(S + "axial_tilt", String.format(Locale.ROOT, "%.0f°", body.params().axialTiltDeg()), x, y);
        }
        y = row(S + "deposits", surveyed ? String.valueOf(body.yields().size()) : str(P + "unmapped"), x, y);
        y = row(S + "pad_tier", PadTiers.name(PadTiers.required(body)), x, y);
        LaunchWindows.Window window = LaunchWindows.of(body, ContinuumClientState.now());
        if (window.applies()) {
            // The window's effect is shown as (factor − 1) × 100, rounded: a factor of 0.85 shows
            // -15.
            y = row(K + "window", window.label() + "  " + str(S + (window.openNow() ? "closes_in" : "opens_in")) + " "
                    + MapUi.duration(window.changesInMillis())
                    + text(S + "window_percent", Math.round((window.factor() - 1f) * 100f)), x, y);
        }
        List<String> moons = new ArrayList<>();
        for (ContinuumBody moon : ContinuumData.moonsOf(body.id()))
            if (ContinuumClientState.stage(moon.id()) != DiscoveryStage.UNKNOWN) moons.add(moon.name());
        if (!moons.isEmpty()) y = row(S + "moons", String.join(", ", moons), x, y);
        OutpostView outpost = ContinuumClientState.outpost(body.id());
        if (outpost != null) {
            y = row(S + "outpost_2", probeCount(outpost.probes()), x, y);
            y = row(S + "ready", text(S + "cycles_ready", outpost.cycles(), ContinuumMissions.OUTPOST_CYCLES), x, y);
            if (outpost.damaged()) y = row(K + "status", str(K + "damaged"), x, y, RED);
        }
        int level = ContinuumClientState.station(body.id());
        if (level > 0) {
            // A Penrose swarm is checked first, then any other swarm; everything else is a
            // station.
            String kind = Swarms.isPenrose(body) ? "penrose_swarm" : Swarms.isSwarm(body) ? "dyson_swarm" : "station";
            y = row(S + kind, text(S + "level_of", level, Swarms.maxLevel(body)), x, y);
        }
        int flying = 0;
        // Counts every mission to this body in the client's list, whatever its state.
        for (MissionView m : ContinuumClientState.missions()) if (m.destination().equals(body.id())) flying++;
        line(text(K + "missions", flying), x, y, MapUi.TEXT);
        y += 14;

        if (!body.anomalies().isEmpty()) {
            line(str(K + "anomalies"), x, y + 2, MapUi.TITLE);
            y += 14;
            for (ContinuumBody.Anomaly a : body.anomalies()) {
                // An anomaly stays an unknown signal until the body's stage reaches the anomaly's
                // reveal stage.
                if (!stage.atLeast(a.reveal())) {
                    line(str(S + "unknown_signal_more_research_is_needed"), x, y + 4, MapUi.DIM);
                } else {
                    String label = a.cost() == null ? a.name() : text(S + "anomaly_costs", a.name(), a.cost().count(),
                            BuiltInRegistries.ITEM.get(a.cost().item()).getDescription().getString());
                    // The label is cut to leave room for the 86 px button and its gap.
                    line(font.plainSubstrByWidth(label, w - 92), x, y + 4, MapUi.TEXT);
                    button(x + w - 86, y, 86, str(K + "investigate"),
                            () -> PacketDistributor.sendToServer(new C2SInvestigatePacket(body.id(), a.id())))
                            .enabled(!ContinuumClientState.anomalyFound(body.id() + "|" + a.id()));
                }
                y += PITCH;
            }
        }

        // The body's actions along the bottom.
        int by = height - 44;
        int bx = x;
        // The planner opens even in view-only mode; there its refusals keep Launch off.
        button(bx, by, 150, str(K + (pad != null ? "plan_mission" : "plan_mission_view_only")), () -> open(body, View.PLANNER));
        bx += 154;
        // The central body gets no personal-dimension button, and bx moves on only when the button
        // is added.
        if (!body.isCentral()) {
            button(bx, by, 84, str(K + "personal_dim"), () -> minecraft.setScreen(new ContinuumPdimScreen(this, body)));
            bx += 88;
        }
        if (ContinuumTunerScreen.allowed()) button(bx, by, 50, str(K + "button_tune"),
                () -> minecraft.setScreen(new ContinuumTunerScreen(this, body.id())));
        // Travel and return sit one row above the actions, only for a body with a discipline.
        if (body.discipline() != null) {
            button(x, by - PITCH, 100, str(K + "travel_there"),
                    () -> PacketDistributor.sendToServer(C2SConfluxTravelPacket.travel(body.id())));
            button(x + 104, by - PITCH, 60, str(K + "return"), () -> PacketDistributor.sendToServer(C2SConfluxTravelPacket.back()));
        }
    }

    private void planner(ContinuumBody body, int x, int w) {
        boolean surveyed = ContinuumClientState.stage(body.id()).atLeast(DiscoveryStage.SURVEYED);
        int y = TOP + 6;
        line(text(P + "plan_mission", body.name()), x, y, MapUi.TITLE);
        y += 16;
        // A passing visitor offers only EXTRACT. A swarm offers SURVEY, EXTRACT and RESCUE. Any
        // other body offers seven types; SHELL is never offered here.
        List<Mission.Type> types = body.transientInfo() != null ? List.of(Mission.Type.EXTRACT)
                : Swarms.isSwarm(body) ? List.of(Mission.Type.SURVEY, Mission.Type.EXTRACT, Mission.Type.RESCUE)
                : List.of(Mission.Type.SURVEY, Mission.Type.EXTRACT, Mission.Type.DEPLOY, Mission.Type.HAUL,
                        Mission.Type.REPAIR, Mission.Type.RESCUE, Mission.Type.STATION);
        // A choice the body does not offer falls back to the first allowed type; a DEPLOY picked
        // on a planet becomes EXTRACT on a visitor.
        if (!types.contains(type)) type = types.get(0);
        int half = (w - 4) / 2;
        for (int i = 0; i < types.size(); i++) {
            Mission.Type t = types.get(i);
            // A two-column grid: i % 2 picks the column, i / 2 the row.
            button(x + i % 2 * (half + 4), y + i / 2 * PITCH, half, typeLabel(t, body), () -> {
                type = t;
                build();
            }).selected(t == type);
        }
        // The grid's rows are (n+1)/2: seven types take 4 rows, so y moves 4 × 20 + 2 px.
        y += (types.size() + 1) / 2 * PITCH + 2;
        if (Swarms.isSwarm(body)) y = wrap(str(P + "swarms_and_shells_use_a_swarm"), x, y, w, MapUi.DIM);

        // View-only mode reads the empty stock; the refusal checks below skip the stock for it.
        ContinuumMissions.PadStockView stock = pad == null ? ContinuumMissions.PadStockView.EMPTY : ContinuumClientState.padStock(pad);
        // && binds tighter than ||. A station on a swarm carries no probes.
        boolean carriesProbes = type == Mission.Type.EXTRACT || type == Mission.Type.DEPLOY
                || type == Mission.Type.STATION && !Swarms.isSwarm(body);
        ContinuumConfigs cfg = ContinuumConfigs.INSTANCE;
        if (carriesProbes) y = counter(x, y, P + "probes", probes, stock.probes(),
                d -> probes = Math.max(1, Math.min(cfg.maxProbesPerMission, probes + d)));
        // Non-convoy types reset to one rocket on every rebuild.
        if (!type.convoy()) rockets = 1;
        else y = counter(x, y, P + "rockets", rockets, stock.rockets(),
                d -> rockets = Math.max(1, Math.min(cfg.maxRocketsPerLaunch, rockets + d)));

        // What the flight looks like; the rocket's own upgrades shorten it further at launch.
        long now = ContinuumClientState.now();
        LaunchWindows.Window window = LaunchWindows.of(body, now);
        boolean station = !Swarms.isSwarm(body) && ContinuumClientState.station(body.id()) > 0;
        // The trip time is the body's minutes scaled by the window factor, and by 0.9 when a
        // non-swarm station is there: 40 × 1.2 × 0.9 = 43.2 minutes.
        double minutes = body.tripMinutes() * window.factor() * (station ? 0.9 : 1.0);
        y = row(P + "trip_time", text(P + "minutes_fmt", minutes)
                + (window.applies() ? text(P + "window", window.label()) : "") + (station ? str(P + "station") : ""), x, y);
        y = row(P + "rocket_hull", text(P + "hull_needs", RocketStats.tierName(RocketStats.requiredTier(body))).strip(), x, y);
        List<String> refusals = new ArrayList<>();
        // The arrival estimate is used to decide whether a visitor or a distress signal is still
        // there when the rocket lands.
        long arrival = now + Math.round(minutes * 60_000.0);
        long[] passing = ContinuumClientState.transientWindow(body.id());
        if (passing != null) {
            // Arriving at or after the visitor's leave time is refused.
            boolean gone = arrival >= passing[1];
            y = row(P + "leaves_in", MapUi.duration(passing[1] - now) + (gone ? str(P + "gone_before_you_arrive") : ""), x, y);
            if (gone) refusals.add(str(P + "gone_before_you_arrive").strip());
        }
        MissionView stranded = stranded(body.id());
        if (type == Mission.Type.RESCUE && stranded != null) {
            // A rescue arriving after the distress signal ends is refused as too late.
            boolean late = arrival > stranded.distressUntilMillis();
            y = row(P + "signal_fades_in", MapUi.duration(stranded.distressUntilMillis() - now)
                    + (late ? str(P + "too_late") : ""), x, y);
            if (late) refusals.add(str(P + "too_late").strip());
        }
        OutpostView outpost = ContinuumClientState.outpost(body.id());
        if (type == Mission.Type.DEPLOY || type == Mission.Type.HAUL || type == Mission.Type.REPAIR) {
            y = row(P + "outpost", outpost == null ? str(P + "no_outpost_here_yet")
                    : text(P + "outpost_status", outpost.probes(), outpost.cycles(), ContinuumMissions.OUTPOST_CYCLES), x, y);
            if (type == Mission.Type.DEPLOY)
                y = row(P + "outpost_after", probeCount(after(body.id())), x, y);
            if (outpost != null && outpost.damaged()) y = wrap(str(P + "this_outpost_is_damaged_and_is"), x, y, w, MapUi.WARN);
        }
        // Repair and rescue runs take repair kits, as many in each rocket.
        int kits = type == Mission.Type.REPAIR ? ContinuumMissions.REPAIR_KITS
                : type == Mission.Type.RESCUE ? ContinuumMissions.RESCUE_KITS : 0;
        // Kits are per rocket: 2 kits and 3 rockets need 6.
        int needKits = kits * rockets;
        if (kits > 0) {
            y = row(P + "repair_kits", pad == null ? String.valueOf(needKits)
                    : text(P + "count_owned", needKits, stock.repairKits(), place()), x, y);
            y = wrap(text(P + (type == Mission.Type.REPAIR ? (kits == 1 ? "note_repair_one" : "note_repair_many")
                    : kits == 1 ? "note_rescue_one" : "note_rescue_many"), kits), x, y + 2, w, MapUi.DIM);
            // Too few is refused as the server words it.
            if (pad != null && stock.repairKits() < needKits)
                refusals.add(text("phoenix_continuum.continuum_missions." + (type == Mission.Type.REPAIR
                        ? (needKits == 1 ? "repair_kits_one" : "repair_kits_many")
                        : needKits == 1 ? "rescue_kits_one" : "rescue_kits_many"), needKits, place()));
        }
        String note = switch (type) {
            case SURVEY -> "resolves_this_body_s_surface_and";
            case EXTRACT -> "a_failed_run_loses_the_probes";
            case HAUL -> "note_haul";
            case REPAIR -> "a_failed_run_loses_the_repair";
            default -> null;
        };
        // Only survey, extract, haul and repair have a note.
        if (note != null) y = wrap(str(P + note), x, y + 2, w, MapUi.DIM);

        // The checks: the first that fails keeps Launch off.
        String typeRefusal = typeRefusal(body, surveyed);
        // Put first, so the type's own refusal is printed above the stock refusals.
        if (typeRefusal != null) refusals.add(0, str(P + typeRefusal));
        if (pad == null) {
            refusals.add(str(P + "view_only"));
        } else {
            if (stock.rockets() < rockets) refusals.add(text(P + "no_rocket", place()));
            // Each rocket carries `probes`, so the site must hold probes × rockets.
            if (carriesProbes && stock.probes() < probes * rockets)
                refusals.add(text(P + "probes_of", stock.probes(), probes * rockets));
        }
        // Every refusal is printed, not just the first.
        for (String refusal : refusals) y = wrap(refusal, x, y + 2, w, RED);

        int by = height - 44;
        BlockPos site = pad;
        button(x, by, 70, str(P + "launch"), () -> {
            // The launch sends the planner's current choices, plus the expedition draft's name and
            // a copy of its crew.
            PacketDistributor.sendToServer(new C2SLaunchMissionPacket(site, body.id(), type, probes, rockets,
                    ExpeditionDraft.name, List.copyOf(ExpeditionDraft.crew)));
            // The launched rockets show up in the fleet.
            go(View.FLEET);
        }).enabled(refusals.isEmpty());
        button(x + 74, by, 70, str(P + "schedule"),
                () -> minecraft.setScreen(new ContinuumScheduleScreen(this, body.id(), site, type, probes, rockets)))
                .enabled(site != null);
        button(x + 148, by, 100, ExpeditionDraft.isSet() ? ExpeditionDraft.summary() : str(P + "name_and_crew"),
                () -> minecraft.setScreen(new ContinuumExpeditionScreen(this)));
        button(x + 252, by, 60, str(P + "cancel"), this::back);
    }

    private void fleet(int x, int w) {
        int y = TOP + 6;
        line(str(FLEET + "fleet"), x, y, MapUi.TITLE);
        List<MissionView> missions = ContinuumClientState.missions();
        int inFlight = 0;
        int landed = 0;
        int stranded = 0;
        for (MissionView m : missions) {
            // SUCCESS and FAILED count as landed. LOST is counted in none of the three but still
            // adds to the total.
            if (m.state() == Mission.State.IN_FLIGHT) inFlight++;
            else if (m.state() == Mission.State.SUCCESS || m.state() == Mission.State.FAILED) landed++;
            else if (m.state() == Mission.State.STRANDED) stranded++;
        }
        List<ContinuumBody> stations = new ArrayList<>();
        for (ContinuumBody b : ContinuumData.allBodies())
            if (!Swarms.isSwarm(b) && ContinuumClientState.station(b.id()) > 0) stations.add(b);
        // Slots are the base count plus one for each non-swarm body with a station.
        line(text(FLEET + "of_slots_in_flight_landed", missions.size(), ContinuumMissions.BASE_SLOTS + stations.size(),
                inFlight, landed, stranded), x, y + 14, MapUi.TEXT);
        // Shown only when something has landed; the pad may be null.
        if (landed > 0) button(x + w - 90, y, 90, str(FLEET + "collect_all"),
                () -> PacketDistributor.sendToServer(new C2SCollectAllPacket(pad)));
        y += 32;
        if (missions.isEmpty()) {
            line(str(FLEET + "no_rockets_are_out_launch"), x, y, MapUi.DIM);
            y += 14;
        }
        long now = ContinuumClientState.now();
        for (MissionView m : missions) {
            ContinuumBody dest = ContinuumData.body(m.destination());
            String name = dest == null ? m.destination().toString() : dest.name();
            line(font.plainSubstrByWidth(fleetLabel(m, name), 190), x, y + 4, MapUi.TEXT);
            line(text(F + "wear_after", Math.round(m.wear() * 100f)), x + 196, y + 4, MapUi.wearColor(m.wear()));
            int sx = x + 260;
            switch (m.state()) {
                case IN_FLIGHT -> {
                    long left = m.startMillis() + m.durationMillis() - now;
                    // The bar shows the share of the flight already gone: a 10-minute flight with
                    // 4 left gives 0.6. max(1, …) avoids dividing by zero.
                    bars.add(new Bar(sx, y + 5, 90, 1f - left / (float) Math.max(1L, m.durationMillis()), MapUi.FRAME));
                    line(text("phoenix_continuum.continuum_transit_screen.remaining", MapUi.duration(left)), sx + 96, y + 4, MapUi.DIM);
                }
                case SUCCESS, FAILED -> button(sx, y, 170, str(S + (m.state() == Mission.State.SUCCESS
                        ? "landed_collect" : "failed_collect")),
                        () -> minecraft.setScreen(new ContinuumArrivalScreen(m.id(), this, pad)));
                case STRANDED -> {
                    // A rescue already in flight takes precedence. Without a site or a known body,
                    // only a hint shows; otherwise a button leads to the rescue planner.
                    if (rescueFlying(m.destination())) {
                        line(str(F + "stranded_rescue_en_route"), sx, y + 4, MapUi.WARN);
                    } else if (pad == null || dest == null) {
                        line(str(S + "open_the_map_from_a_launch"), sx, y + 4, MapUi.WARN);
                    } else {
                        button(sx, y, 200, text(F + "stranded_click_to_rescue", MapUi.duration(m.distressUntilMillis() - now)), () -> {
                            // Set before opening, but the planner still falls back if the body
                            // does not offer RESCUE.
                            type = Mission.Type.RESCUE;
                            open(dest, View.PLANNER);
                        });
                    }
                }
                // A lost mission shows only its label and wear.
                case LOST -> { }
            }
            y += PITCH;
        }

        y += 10;
        line(str(FLEET + "orbital_stations"), x, y, MapUi.TITLE);
        line(str(FLEET + "each_adds_a_mission_slot"), x + font.width(str(FLEET + "orbital_stations")) + 8, y, MapUi.DIM);
        y += 14;
        if (stations.isEmpty()) {
            line(str(FLEET + "none_built_yet_plan_a") + " " + str(FLEET + "station_run_from_a_body"), x, y, MapUi.DIM);
        }
        for (ContinuumBody b : stations) {
            line(b.name() + "  " + text(F + "station_level", ContinuumClientState.station(b.id()), Swarms.maxLevel(b)), x, y, MapUi.TEXT);
            y += 12;
        }
    }

    private void archive(int x, int w) {
        int y = TOP + 6;
        line(str(A + "archive"), x, y, MapUi.TITLE);
        line(str(A + "entries_are_written_as_bodies"), x, y + 12, MapUi.DIM);
        y += 30;
        int listY = y;
        ContinuumBody selected = null;
        for (ContinuumSystem s : found()) {
            for (ContinuumBody b : visibleBodies(s.id())) {
                // The list stops 40 px above the bottom. The break leaves only the inner loop, but
                // each later system breaks on its first body, so nothing more is added.
                if (y > height - 40) break;
                button(x, y, 140, b.name(), () -> {
                    bodyId = b.id();
                    systemId = b.system();
                    // Selecting stays in the archive and also sets the system.
                    build();
                }).selected(b.id().equals(bodyId));
                if (b.id().equals(bodyId)) selected = b;
                y += PITCH;
            }
        }
        int tx = x + 152;
        int tw = w - 152;
        // y has not moved only when no body button was added.
        if (y == listY) {
            line(str(A + "nothing_recorded_yet"), x, listY, MapUi.DIM);
            return;
        }
        if (selected == null) {
            line(str(A + "select_a_body"), tx, listY, MapUi.DIM);
            return;
        }
        DiscoveryStage stage = ContinuumClientState.stage(selected.id());
        boolean surveyed = stage.atLeast(DiscoveryStage.SURVEYED);
        line(selected.name(), tx, listY, MapUi.TITLE);
        line(str("phoenix_continuum.continuum_archive_screen." + (surveyed ? "surveyed" : "detected")),
                tx + font.width(selected.name()) + 10, listY, stageColor(stage));
        // The lore shown depends on the stage reached.
        y = wrap(selected.lore(stage), tx, listY + 16, tw, MapUi.TEXT);
        if (!surveyed) y = wrap(str(A + "survey_this_body_to_write"), tx, y + 4, tw, MapUi.WARN);
        // The research the body's archive entries grant, and what else grants it.
        for (ResourceLocation node : new ResourceLocation[] {selected.detectedResearch(), selected.surveyedResearch()}) {
            if (node == null) continue;
            for (String note : ContinuumNodeNotes.notes(node)) y = wrap(note, tx, y + 4, tw, MapUi.TEXT);
        }
    }

    // ---- the planner's rules ----------------------------------------------------------------

    private String typeLabel(Mission.Type t, ContinuumBody body) {
        int level = ContinuumClientState.station(body.id());
        return switch (t) {
            case SURVEY -> str(P + "survey");
            case EXTRACT -> str(P + "extract_resources");
            case DEPLOY -> str(P + "deploy_outpost");
            case HAUL -> str(P + "haul_output");
            case REPAIR -> {
                OutpostView outpost = ContinuumClientState.outpost(body.id());
                yield str(P + (outpost != null && outpost.damaged() ? "repair_outpost_damaged" : "repair_outpost"));
            }
            case RESCUE -> str(P + (stranded(body.id()) != null ? "rescue_stranded_rocket_distress" : "rescue_stranded_rocket"));
            // With a station already there, the label offers the next level out of the maximum.
            case STATION -> level > 0 ? text(P + "upgrade_station", level, Swarms.maxLevel(body)) : str(P + "build_orbital_station");
            case SHELL -> t.label();
        };
    }

    /** Why the chosen type cannot go to this body, as the server would judge it; a planner key or null. */
    private @Nullable String typeRefusal(ContinuumBody body, boolean surveyed) {
        OutpostView outpost = ContinuumClientState.outpost(body.id());
        return switch (type) {
            // Survey is refused once the body is surveyed.
            case SURVEY -> surveyed ? "fully_surveyed_every_deposit_here_is" : null;
            // A passing visitor may be mined without a survey; anything with no yields is refused.
            case EXTRACT -> !surveyed && body.transientInfo() == null ? "survey_this_body_first"
                    : body.yields().isEmpty() ? "there_is_nothing_to_extract_here" : null;
            case DEPLOY -> !surveyed ? "survey_this_body_first"
                    : body.yields().isEmpty() ? "nothing_can_be_built_here"
                    : after(body.id()) > ContinuumConfigs.INSTANCE.maxProbesPerMission ? "this_outpost_is_already_full" : null;
            case HAUL -> outpost == null ? "no_outpost_here_yet_deploy_one"
                    : outpost.cycles() > 0 ? null : "nothing_is_ready_to_haul_yet";
            case REPAIR -> outpost == null ? "no_outpost_here_yet_deploy_one"
                    : outpost.damaged() ? null : "this_outpost_is_not_damaged";
            case STATION -> !surveyed ? "survey_this_body_first"
                    : ContinuumClientState.station(body.id()) >= Swarms.maxLevel(body) ? "the_station_here_is_fully_built" : null;
            case RESCUE -> stranded(body.id()) == null ? "no_distress_signal_here_a_failed" : null;
            // SHELL is refused here in every case.
            case SHELL -> "build_swarms_and_shells_from_a";
        };
    }

    /** The probes a body's outpost has once the planned deploy lands: those there, those on their way, and every rocket of it. */
    private int after(ResourceLocation body) {
        OutpostView outpost = ContinuumClientState.outpost(body);
        int n = (outpost == null ? 0 : outpost.probes()) + probes * rockets;
        for (MissionView m : ContinuumClientState.missions())
            if (m.state() == Mission.State.IN_FLIGHT && m.type() == Mission.Type.DEPLOY && m.destination().equals(body)) n += m.probes();
        return n;
    }

    private static @Nullable MissionView stranded(ResourceLocation body) {
        for (MissionView m : ContinuumClientState.missions())
            if (m.state() == Mission.State.STRANDED && m.destination().equals(body)) return m;
        return null;
    }

    private static boolean rescueFlying(ResourceLocation body) {
        for (MissionView m : ContinuumClientState.missions())
            if (m.state() == Mission.State.IN_FLIGHT && m.type() == Mission.Type.RESCUE && m.destination().equals(body)) return true;
        return false;
    }

    /** Where a launch draws its rocket from: a pad takes it from the inventory, a complex from its buses. */
    private static String place() {
        // PadTiers.basic() chooses the wording, not the site this map was opened from.
        return str(P + (PadTiers.basic() ? "loaded_inventory" : "loaded_buses"));
    }

    private static String fleetLabel(MissionView m, String name) {
        return switch (m.type()) {
            case SURVEY -> text(F + "label_survey", name);
            case EXTRACT -> text(F + "label_extract", m.probes(), name);
            case DEPLOY -> text(F + "label_outpost", m.probes(), name);
            case HAUL -> text(F + "label_haul", name);
            case REPAIR -> text(F + "label_repair", name);
            case RESCUE -> text(F + "label_rescue", name);
            case STATION -> text(F + "label_station", name);
            case SHELL -> text(F + "label_shell", name);
        };
    }

    // ---- what the team has found ------------------------------------------------------------

    private static List<ContinuumSystem> found() {
        List<ContinuumSystem> out = new ArrayList<>();
        for (ContinuumSystem s : ContinuumData.systems())
            if (ContinuumClientState.stage(s.id()) != DiscoveryStage.UNKNOWN) out.add(s);
        return out;
    }

    /**
     * The bodies of a system the team knows, central first, then by orbit, each planet followed
     * by its moons; a visitor only while its window is open.
     */
    private static List<ContinuumBody> visibleBodies(ResourceLocation system) {
        List<ContinuumBody> planets = new ArrayList<>();
        for (ContinuumBody b : ContinuumData.bodiesOf(system)) if (!b.isMoon()) planets.add(b);
        // false sorts before true, so the central body comes first, then the others by orbit in
        // AU.
        planets.sort(Comparator.comparing((ContinuumBody b) -> !b.isCentral()).thenComparingDouble(ContinuumBody::orbitAu));
        List<ContinuumBody> out = new ArrayList<>();
        for (ContinuumBody p : planets) {
            out.add(p);
            out.addAll(ContinuumData.moonsOf(p.id()));
        }
        // Removal is per body: unknown bodies go, and so do visitors with no open window. A known
        // moon stays even when its planet is removed.
        out.removeIf(b -> ContinuumClientState.stage(b.id()) == DiscoveryStage.UNKNOWN
                || b.transientInfo() != null && ContinuumClientState.transientWindow(b.id()) == null);
        return out;
    }

    private static int stageColor(DiscoveryStage stage) {
        // Only SURVEYED is green; every other stage uses the warning colour.
        return stage == DiscoveryStage.SURVEYED ? MapUi.GOOD : MapUi.WARN;
    }

    // ---- small layout helpers ---------------------------------------------------------------

    private static String str(String key) {
        return ContinuumText.str(key);
    }

    private static String text(String key, Object... args) {
        return ContinuumText.str(key, args);
    }

    private MapButton button(int x, int y, int w, String label, Runnable action) {
        // Every map button is 16 px high.
        return addRenderableWidget(MapButton.of(x, y, w, 16, label, b -> action.run()));
    }

    private void line(String text, int x, int y, int color) {
        lines.add(new Line(text, x, y, color));
    }

    /** "Label: value" on one line; returns the next line's y. */
    private int row(String labelKey, String value, int x, int y) {
        return row(labelKey, value, x, y, MapUi.TEXT);
    }

    /** As above, the value in its own colour. */
    private int row(String labelKey, String value, int x, int y, int color) {
        String label = str(labelKey);
        line(label, x, y, MapUi.DIM);
        // The value column starts at least 80 px from x, further out when the label is wider.
        line(value, x + Math.max(80, font.width(label) + 8), y, color);
        return y + 12;
    }

    /** "1 probe", "3 probes". */
    private static String probeCount(int n) {
        return text(S + (n == 1 ? "probes_one" : "probes_many"), n);
    }

    /** A count with - and + and what the site holds; returns the next row's y. */
    private int counter(int x, int y, String labelKey, int value, int have, IntConsumer step) {
        line(str(labelKey), x, y + 4, MapUi.DIM);
        button(x + 80, y, 16, "-", () -> {
            step.accept(-1);
            build();
        });
        button(x + 100, y, 16, "+", () -> {
            step.accept(1);
            build();
        });
        // With a site, the count shows beside what the site holds and where it is drawn from.
        line(pad == null ? String.valueOf(value) : text(P + "count_owned", value, have, place()), x + 122, y + 4, MapUi.TITLE);
        return y + PITCH;
    }

    /** Word-wrapped text; returns the y under it. */
    private int wrap(String text, int x, int y, int w, int color) {
        StringBuilder lineText = new StringBuilder();
        // Splits on single spaces. A word wider than w still gets a line of its own, since the
        // check only breaks before a non-empty line.
        for (String word : text.split(" ")) {
            if (lineText.length() > 0 && font.width(lineText + " " + word) > w) {
                line(lineText.toString(), x, y, color);
                // Wrapped lines are 11 px apart, one less than row's 12.
                y += 11;
                lineText.setLength(0);
            }
            if (lineText.length() > 0) lineText.append(' ');
            lineText.append(word);
        }
        if (lineText.length() > 0) {
            line(lineText.toString(), x, y, color);
            y += 11;
        }
        return y;
    }

    // ---- drawing ----------------------------------------------------------------------------

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        MapUi.refreshTheme();
        g.fill(0, 0, width, height, MapUi.SCREEN_BG);
        // The scene is drawn first, so the header, the text and the widgets all land over it.
        if (hasScene()) drawScene(g, 8, TOP, width / 2 - 8, height - TOP - 22);
        g.fill(0, 0, width, 24, MapUi.CHROME);
        g.hLine(0, width, 24, MapUi.PANEL_LINE);
        g.drawString(font, str(K + "continuum"), 10, 10, MapUi.TITLE);
        for (Bar b : bars) MapUi.bar(g, b.x(), b.y(), b.w(), 4, b.fraction(), b.color());
        for (Line l : lines) g.drawString(font, l.text(), l.x(), l.y(), l.color());
        // The footer names the site kind and position, cut to half the width.
        String site = pad == null ? str(P + "view_only")
                : str(P + (PadTiers.basic() ? "launch_pad" : "launch_complex")) + "  " + pad.toShortString();
        g.drawString(font, font.plainSubstrByWidth(site, width / 2), 8, height - 14, MapUi.DIM);
        String quality = text(S + "quality", ContinuumVisuals.quality().name().toLowerCase(Locale.ROOT));
        g.drawString(font, quality, width - 8 - font.width(quality), height - 14, MapUi.DIM);
        super.render(g, mouseX, mouseY, partialTick);
        // Logs a short state tag for the frame, such as "body <id> flat held", with PlanetBake's
        // denied count.
        ContinuumScreenLog.frame(this, view.name().toLowerCase(Locale.ROOT)
                + (bodyId != null && (view == View.BODY || view == View.PLANNER) ? " " + bodyId : "")
                + (flat ? " flat" : "") + (heldAt >= 0 ? " held" : "") + " denied " + PlanetBake.takeDenied());
    }

    /** The scene beside the view's text: the galaxy's systems, a system's orbits, a body. */
    private void drawScene(GuiGraphics g, int x, int y, int w, int h) {
        g.renderOutline(x, y, w, h, MapUi.PANEL_LINE);
        int cx = x + w / 2;
        int cy = y + h / 2;
        String why = null;
        if (view == View.GALAXY) {
            RenderTarget nebula = ContinuumShaders.ready()
                    ? NebulaBake.get(NEBULA_A, NEBULA_B, 3 + ContinuumVisuals.quality().ordinal()) : null;
            if (nebula != null) blit(g, nebula, x, y, w, h);
            else if (!ContinuumShaders.ready()) why = "continuum_shaders_not_loaded";
            List<ContinuumSystem> systems = found();
            float reach = 1f;
            // reach starts at 1, so the scale stays finite. The furthest system on either axis
            // lands at min(w,h)/2 − 24: for 300×200 and a furthest |x| of 50, scale = 76/50 =
            // 1.52.
            for (ContinuumSystem s : systems) reach = Math.max(reach, Math.max(Math.abs(s.galaxyX()), Math.abs(s.galaxyZ())));
            float scale = (Math.min(w, h) / 2f - 24f) / reach;
            for (ContinuumSystem s : systems) {
                int sx = cx + Math.round(s.galaxyX() * scale);
                int sy = cy + Math.round(s.galaxyZ() * scale);
                disc(g, sx, sy, 3, s.starColor() | 0xFF000000);
                g.drawString(font, s.name(), sx + 6, sy - 4, MapUi.TEXT);
            }
        } else if (flat) {
            drawFlat(g, cx, cy, Math.min(w, h) / 2 - 12);
        } else {
            why = render3d(g);
        }
        // A reason is shown only when the scene could not be drawn.
        if (why != null) g.drawCenteredString(font, str(S + why), cx, y + h - 20, RED);
    }

    /** Flat style: a system's orbits as dots round its star, or a body as a disc. */
    private void drawFlat(GuiGraphics g, int cx, int cy, int r) {
        ContinuumSystem system = system();
        ContinuumBody body = body();
        if (view == View.SYSTEM && system != null) {
            disc(g, cx, cy, 6, system.starColor() | 0xFF000000);
            float far = 0.1f;
            List<ContinuumBody> planets = visibleBodies(system.id());
            // Only planets are plotted; moons and the central body are dropped.
            planets.removeIf(b -> b.isMoon() || b.isCentral());
            for (ContinuumBody b : planets) far = Math.max(far, b.orbitAu());
            for (ContinuumBody b : planets) {
                // Square-root spacing: r=100, far=4 AU and a body at 1 AU give 14 + 86 × 0.5 = 57
                // px.
                double d = 14 + (r - 14) * Math.sqrt(b.orbitAu() / far);
                double a = angle(b);
                int px = cx + (int) Math.round(Math.cos(a) * d);
                int py = cy + (int) Math.round(Math.sin(a) * d);
                disc(g, px, py, 3, b.params().mid() | 0xFF000000);
                g.drawString(font, b.name(), px + 5, py - 4, MapUi.DIM);
            }
        } else if (body != null) {
            // A central body is drawn in its system's star colour.
            int color = body.isCentral() && system != null ? system.starColor() : body.params().mid();
            disc(g, cx, cy, r / 2, color | 0xFF000000);
        }
    }

    /** The 3D scene into the window-sized target; the reason when it cannot be drawn. */
    private @Nullable String render3d(GuiGraphics g) {
        if (!ContinuumShaders.ready()) return "continuum_shaders_not_loaded";
        RenderTarget target = scene.ensure();
        if (target == null) return "render_target_unavailable";
        ContinuumSystem system = system();
        ContinuumBody body = body();
        PlanetRenderer.Quality quality = ContinuumVisuals.quality();
        // Bounded to 0–3600 s, so spin angles stay modest floats; the spin jumps back once an
        // hour.
        float seconds = (System.currentTimeMillis() % 3_600_000L) / 1000f;
        try (ContinuumProfiler.Scope scope = ContinuumProfiler.scope("map")) {
            // end sits in finally, so it runs even when drawing throws.
            SceneRenderer.begin(target, 0f);
            Matrix4f projection = SceneRenderer.projection(target.width, target.height, 40f);
            // The camera looks down a little, with the scene moved left of the text.
            Matrix4f camera = new Matrix4f().translate(-1.6f, 0f, -6f).rotateX(0.35f);
            Vector3f centre = new Vector3f();
            if (view == View.SYSTEM && system != null) {
                star(system, camera, projection, centre, 0.45f, quality);
                float far = 0.1f;
                List<ContinuumBody> planets = visibleBodies(system.id());
                planets.removeIf(b -> b.isMoon() || b.isCentral());
                for (ContinuumBody b : planets) far = Math.max(far, b.orbitAu());
                for (ContinuumBody b : planets) {
                    // Planets sit 0.8 to 2.6 units out, with the same square-root spacing as the
                    // flat style.
                    double d = 0.8 + 1.8 * Math.sqrt(b.orbitAu() / far);
                    Vector3f at = new Vector3f((float) (Math.cos(angle(b)) * d), 0f, (float) (Math.sin(angle(b)) * d));
                    SceneRenderer.drawPlanet(b.params(), camera, projection, at, 0.12f, centre,
                            seconds * b.params().spinDegPerSec(), seconds * b.params().cloudSpinDegPerSec(), quality, true);
                }
            } else if (body != null && body.isCentral() && system != null) {
                star(system, camera, projection, centre, 1.2f, quality);
            } else if (body != null) {
                // The argument that the system view fills with the star's centre gets a fixed
                // point here.
                SceneRenderer.drawPlanet(body.params(), camera, projection, centre, 1.3f, new Vector3f(6f, 2f, 4f),
                        seconds * body.params().spinDegPerSec(), seconds * body.params().cloudSpinDegPerSec(), quality, true);
            }
        } finally {
            SceneRenderer.end();
        }
        // The target is window-sized and blitted over the whole window.
        scene.blit(g, width, height);
        return null;
    }

    private static void star(ContinuumSystem system, Matrix4f camera, Matrix4f projection, Vector3f at, float radius,
            PlanetRenderer.Quality quality) {
        if (system.hasHole()) SceneRenderer.drawHole(system, camera, projection, at, radius, quality, false);
        else SceneRenderer.drawSystemStar(system, system.starColor(), camera, projection, at, radius, quality, false);
    }

    /** Where a body is on its orbit, in radians: its phase moved on by the days gone, unless the orbits are held. */
    private double angle(ContinuumBody b) {
        double dayMillis = Math.max(0.1, ContinuumConfigs.INSTANCE.launchWindowDayMinutes) * 60_000.0;
        // While orbits are held, every body's angle is taken at the held time.
        long now = heldAt >= 0 ? heldAt : ContinuumClientState.now();
        // A day lasts the configured minutes, at least 0.1. With 20-minute days, a 10-day period
        // and now = 6,000,000 ms, that is 5 days, or half an orbit past the phase.
        return 2.0 * Math.PI * (b.phase() + (b.periodDays() > 0f ? now / dayMillis / b.periodDays() : 0.0));
    }

    private static void disc(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // Each row's half-width comes from the circle equation: for r=3, dy=0 gives 3 and
            // dy=±2 gives round(√5) = 2.
            int half = (int) Math.round(Math.sqrt(r * r - dy * dy));
            g.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
        }
    }

    /** Draws a target's colour texture into a rectangle; its origin is the bottom-left corner. */
    private static void blit(GuiGraphics g, RenderTarget target, int x, int y, int w, int h) {
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, target.getColorTextureId());
        Matrix4f pose = g.pose().last().pose();
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        // V is flipped: the rectangle's top gets v=1, because the target's origin is bottom-left.
        bb.addVertex(pose, x, y + h, 0).setUv(0, 0);
        bb.addVertex(pose, x + w, y + h, 0).setUv(1, 0);
        bb.addVertex(pose, x + w, y, 0).setUv(1, 1);
        bb.addVertex(pose, x, y, 0).setUv(0, 1);
        BufferUploader.drawWithShader(bb.buildOrThrow());
    }
}
