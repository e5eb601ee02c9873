/*
 * Plays a timed descent for one mission, then shows how the mission ended, with buttons to collect
 * the rocket or go back to the map. Each init looks the mission up in the client state and works
 * out its phase keys from the mission and its destination body. Buttons are added only once
 * `result` is set. After DURATION, tick sets it; Esc sets it at once. In both cases rebuildWidgets
 * runs init again, which now adds the buttons. render turns the time since `start` into a progress
 * t that drives the sky colour, the stars, the rising surface, the altitude and the current phase.
 * Collect sends the mission id and the optional launch site to the server, then returns to the
 * map.
 */
package net.miterix.continuum.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;
import net.miterix.continuum.client.ContinuumClientState;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.client.render.PlanetParams;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.ContinuumStateSnapshot;
import net.miterix.continuum.common.Mission;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.network.C2SCollectMissionPacket;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/** The landing cinematic and a mission's result, with its collect buttons. */
public class ContinuumArrivalScreen extends Screen {
    /**
     * Milliseconds of descent before the result shows by itself.
     */
    private static final long DURATION = 7000L;
    /**
     * Prefix for this screen's own text keys; P below is for the flight-phase names shared with
     * other screens.
     */
    private static final String K = "phoenix_continuum.continuum_arrival_screen.";
    private static final String P = "phoenix_continuum.flight_profiles.";

    private final UUID missionId;
    private final @Nullable Screen parent;
    /** The launch site Collect takes the rocket home to; null for the player's inventory. */
    private final @Nullable BlockPos pad;
    /**
     * Taken once at construction, so the rebuild that shows the result does not restart the
     * animation; tick and render both count from it.
     */
    private final long start = Util.getMillis();
    /**
     * Read again on every init, so a rebuild picks up the client state's latest view of the
     * mission.
     */
    private @Nullable ContinuumStateSnapshot.MissionView mission;
    /**
     * Stays empty until init finds the mission; render returns before reading it while `mission`
     * is null.
     */
    private List<String> phases = List.of();
    /** Set once the descent has played or was skipped: the result and its buttons show. */
    private boolean result;

    /**
     * With no launch site, Collect sends a null pad.
     */
    public ContinuumArrivalScreen(UUID missionId, @Nullable Screen parent) {
        this(missionId, parent, null);
    }

    /** Opened from the map's fleet: Collect brings the rocket to the map's launch site. */
    public ContinuumArrivalScreen(UUID missionId, @Nullable Screen parent, @Nullable BlockPos pad) {
        super(ContinuumLang.tr("phoenix_continuum.continuum_arrival_screen.arrival"));
        this.missionId = missionId;
        this.parent = parent;
        this.pad = pad;
    }

    @Override
    protected void init() {
        // Previews are found too; a mission the client does not know closes the screen.
        mission = ContinuumClientState.mission(missionId);
        if (mission == null) {
            // Queued with tell rather than called here, so the screen switch happens after init
            // has returned.
            minecraft.tell(this::onClose);
            return;
        }
        phases = phases(mission, ContinuumData.body(mission.destination()));
        // During the descent the screen has no widgets at all; showResult's rebuild gets past this
        // line.
        if (!result) return;
        // Both buttons sit on one row, 40 px above the bottom edge.
        int y = height - 40;
        Mission.State state = mission.state();
        // A mission still here to show was not taken into its pad, so it is collected as any other.
        boolean collect = state == Mission.State.SUCCESS || state == Mission.State.FAILED;
        if (collect) {
            // Only a successful EXTRACT or HAUL gets the haul wording; a failed one uses the plain
            // collect label.
            boolean haul = state == Mission.State.SUCCESS
                    && (mission.type() == Mission.Type.EXTRACT || mission.type() == Mission.Type.HAUL);
            addRenderableWidget(MapButton.of(width / 2 - 124, y, 120, 18,
                    ContinuumText.str(K + (haul ? "collect_rocket_haul" : "collect_rocket")), b -> {
                        // The screen returns to the map at once, without waiting for the server to
                        // answer.
                        PacketDistributor.sendToServer(new C2SCollectMissionPacket(missionId, pad));
                        backToMap();
                    }));
        }
        // With Collect at width/2-124 to width/2-4, Back starts 8 px to its right at width/2+4;
        // without Collect, Back is centred alone at width/2-60 for its 120 px width.
        addRenderableWidget(MapButton.of(collect ? width / 2 + 4 : width / 2 - 60, y, 120, 18,
                ContinuumText.str(K + "back_to_map"), b -> backToMap()));
    }

    /** The calls of the descent, ending where it ends: on the ground, or in orbit of what has no ground. */
    private static List<String> phases(ContinuumStateSnapshot.MissionView m, @Nullable ContinuumBody body) {
        // Always starts with "descent" and ends with "touchdown" or "orbit_achieved", so the list
        // has at least two entries, which render's size()-2 index depends on.
        List<String> out = new ArrayList<>();
        out.add("descent");
        // An unknown destination gets only the two end points.
        if (body == null) {
            out.add("touchdown");
            return out;
        }
        PlanetParams p = body.params();
        // Station and shell runs end in orbit whatever the body.
        boolean orbit = m.type() == Mission.Type.STATION || m.type() == Mission.Type.SHELL;
        switch (body.type()) {
            case STAR -> out.add("solar_approach");
            case BLACK_HOLE -> out.add("horizon_approach");
            default -> {
                // Only an atmosphere denser than 0.1 adds aerobraking.
                if (p.atmoDensity() > 0.1f) out.add("aerobraking");
                // A gas giant has no landing: capture replaces it and the run ends in orbit.
                if (p.gasGiant()) {
                    out.add("aerocapture_complete");
                    orbit = true;
                } else if (!orbit) {
                    // A moon gets the low-gravity landing, else an ocean level of 0.5 or more a
                    // splashdown, else a powered descent. For example, a rocky planet with
                    // atmosphere 0.3 and ocean 0.6 on a survey gives descent, aerobraking,
                    // splashdown, touchdown.
                    out.add(body.isMoon() ? "low_gravity_landing" : p.oceanLevel() >= 0.5f ? "splashdown" : "powered_descent");
                }
            }
        }
        // Stars and black holes only add an approach in the switch; this forces them to end in
        // orbit.
        orbit |= body.type() == ContinuumBody.Type.STAR || body.type() == ContinuumBody.Type.BLACK_HOLE;
        out.add(orbit ? "orbit_achieved" : "touchdown");
        return out;
    }

    /** The result line for how the mission ended. */
    private static String outcome(ContinuumStateSnapshot.MissionView m) {
        // SUCCESS is keyed by type and STRANDED has its own line. Every other state, including
        // FAILED and LOST, falls to the failure keys, where EXTRACT and DEPLOY share the default.
        return switch (m.state()) {
            case SUCCESS -> switch (m.type()) {
                case SURVEY -> "survey_complete_the_surface_data_is";
                case EXTRACT -> "the_probes_are_back_resources_are";
                case DEPLOY -> "the_outpost_is_down_and_producing";
                case HAUL -> "the_stockpile_is_loaded_ready_to";
                case REPAIR -> "the_outpost_is_repaired_and_producing";
                case RESCUE -> "the_stranded_rocket_is_recovered";
                case STATION -> "the_orbital_station_is_built";
                case SHELL -> "another_section_of_the_shell_is";
            };
            case STRANDED -> "the_rocket_is_stranded_a_distress";
            default -> switch (m.type()) {
                case SURVEY -> "the_rocket_came_back_damaged_nothing";
                case REPAIR -> "the_repair_kits_were_lost_and";
                case RESCUE -> "the_repair_kits_were_lost_and_2";
                case HAUL -> "the_haul_was_lost_and_the";
                case STATION -> "the_station_crew_s_probes_were";
                case SHELL -> "the_shell_crew_s_probes_were";
                default -> "the_probes_were_lost_and_the";
            };
        };
    }

    @Override
    public void tick() {
        // Ticks come about 20 times a second, so the result appears within one tick of the 7 s
        // mark.
        if (!result && Util.getMillis() - start >= DURATION) showResult();
    }

    private void showResult() {
        result = true;
        // rebuildWidgets clears the widgets and calls init again, which now adds the buttons
        // because `result` is true.
        rebuildWidgets();
    }

    private void backToMap() {
        // Opened with no parent, Back opens a fresh view-only map.
        minecraft.setScreen(parent != null ? parent : new ContinuumMapScreen());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        MapUi.refreshTheme();
        ContinuumStateSnapshot.MissionView m = mission;
        if (m == null) return;
        // t runs from 0 at opening to 1 at 7 s. It is pinned to 1 once the result shows, even when
        // Esc skipped the descent early.
        float t = result ? 1f : Math.min(1f, (Util.getMillis() - start) / (float) DURATION);
        // The sky brightens from near black to a dark blue as t rises.
        g.fill(0, 0, width, height, ContinuumAscentScreen.mix(0xFF02030A, 0xFF1B2438, t));
        // A negative drift moves the stars upward by up to 30 px while they fade to 0.4 alpha.
        ContinuumAscentScreen.stars(g, width, height, -t * 30f, 1f - 0.6f * t);
        ContinuumBody body = ContinuumData.body(m.destination());
        // The destination's surface rises to meet the rocket.
        int surface = Math.round(height * (1.3f - 0.45f * t));
        // The surface edge goes from 1.3 × height at t=0, off screen, to 0.85 × height at t=1, so
        // the fill is skipped early on. An unknown body is drawn grey.
        if (surface < height) g.fill(0, surface, width, height, 0xFF000000 | (body != null ? body.params().mid() : 0x555555));

        // LOST counts as failed here: the rocket is drawn with 0.5 instead of 1 and the heading
        // shows the landing failure.
        boolean failed = m.state() == Mission.State.FAILED || m.state() == Mission.State.LOST;
        String name = body != null ? body.name() : m.destination().toString();
        g.drawString(font, name, 12, 12, MapUi.TITLE);
        if (!result) {
            // During the descent the rocket's tail moves down from 0.2 to 0.7 of the height.
            float tail = height * (0.2f + 0.5f * t);
            RocketSprite.draw(g, width / 2f, tail, Math.max(16f, height * 0.16f), 1f);
            // The index is floor(t × (n−1)) capped at n−2, so the last phase is only ever the
            // result heading. With four phases, t=0.5 gives 1 and t near 1 gives 3, capped to 2.
            g.drawString(font, ContinuumText.str(P + phases.get(Math.min(phases.size() - 2, (int) (t * (phases.size() - 1))))),
                    12, 26, MapUi.WARN);
            // The altitude falls as (1−t)² × 400 km: 400 at the start, 100 at t=0.5, 0 at the end.
            g.drawString(font, ContinuumText.str(K + "alt_d_km", Math.round((1f - t) * (1f - t) * 400f)), 12, 40, MapUi.TEXT);
            g.drawCenteredString(font, ContinuumText.str("phoenix_continuum.continuum_arrival.esc_to_skip"), width / 2, height - 14, MapUi.DIM);
            return;
        }
        RocketSprite.draw(g, width / 2f, surface, Math.max(16f, height * 0.16f), failed ? 0.5f : 1f);
        int cy = height / 3;
        // The heading is the failure text, or else the last phase, either touchdown or orbit
        // achieved.
        g.drawCenteredString(font, failed ? ContinuumText.str(K + "landing_failed") : ContinuumText.str(P + phases.get(phases.size() - 1)),
                width / 2, cy, failed ? 0xFFFF6B6B : MapUi.GOOD);
        // A mission still IN_FLIGHT shows no outcome line.
        if (m.state() != Mission.State.IN_FLIGHT)
            g.drawCenteredString(font, ContinuumText.str(K + outcome(m)), width / 2, cy + 16, MapUi.TEXT);
        // Wear is a fraction shown as a percentage: 0.37 becomes 37.
        g.drawCenteredString(font, ContinuumText.str(K + "rocket_wear_after_this_trip_d", Math.round(m.wear() * 100f)),
                width / 2, cy + 30, MapUi.wearColor(m.wear()));
        // Widgets are drawn last, over the scene.
        super.render(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The scene above is the background.
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Esc skips the descent first; once the result shows it leaves.
        if (key == GLFW.GLFW_KEY_ESCAPE && !result) {
            showResult();
            return true;
        }
        // Once the result shows, Esc takes the default path, which leads to onClose.
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public void onClose() {
        // Unlike Back, this goes to the parent even when it is null, which closes the screen to
        // the game.
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
