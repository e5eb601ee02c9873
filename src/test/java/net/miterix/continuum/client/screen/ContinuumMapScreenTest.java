/*
 * Tests the mission map screen by pressing its buttons by label and reading what it sends and
 * draws. The one-time setup loads the English language file, the config and a system with two
 * bodies from the shipped data. Before each test, payloads to the server are routed into the sent
 * list, the pad gets a default stock, anomalies are cleared, and a state is set with Home surveyed
 * and Ferra and Oriel detected. Tests then open a map, bound to PAD or view-only, press buttons
 * through click, and decode sent payloads with bytes in the order their encode wrote them.
 */
package net.miterix.continuum.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.ImmediateContext;
import net.miterix.continuum.client.ContinuumClientState;
import net.miterix.continuum.client.ContinuumVisuals;
import net.miterix.continuum.common.ContinuumMissions;
import net.miterix.continuum.common.ContinuumStateSnapshot;
import net.miterix.continuum.common.Mission;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.DiscoveryStage;
import net.miterix.continuum.network.C2SCollectAllPacket;
import net.miterix.continuum.network.C2SCollectMissionPacket;
import net.miterix.continuum.network.C2SInvestigatePacket;
import net.miterix.continuum.network.C2SLaunchMissionPacket;
import net.miterix.continuum.network.C2SRequestPadStockPacket;
import net.miterix.continuum.network.C2SRequestStatePacket;
import net.miterix.continuum.network.S2COpenMapPacket;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ContinuumMapScreenTest {
    private static final ResourceLocation HOME = ResourceLocation.parse("phoenix_continuum:home");
    private static final ResourceLocation FERRA = ResourceLocation.parse("phoenix_continuum:ferra");
    private static final ResourceLocation ORIEL = ResourceLocation.parse("phoenix_continuum:oriel");
    private static final BlockPos PAD = new BlockPos(2, 64, 0);
    /**
     * The same immediate, player-less context the client side uses.
     */
    private static final IPayloadContext CLIENT = ImmediateContext.of(null);

    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<CustomPacketPayload> sent = new ArrayList<>();

    @BeforeAll
    static void data() throws Exception {
        try (InputStream lang = ContinuumMapScreenTest.class.getResourceAsStream("/assets/phoenix_continuum/lang/en_us.json")) {
            Language.inject(Language.fromMap(new Gson().fromJson(new InputStreamReader(lang, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType())));
        }
        // Guarded so an existing config is kept rather than rebuilt.
        if (ContinuumConfigs.INSTANCE == null) ContinuumConfigs.init();
        // The game's items, as the host registers them: an anomaly's cost names one.
        Items.ENDER_PEARL.getDescriptionId();
        // Home is the system, and Ferra and Oriel are its bodies, each read as raw JSON from the
        // data folder.
        ContinuumData.acceptSync(new ContinuumData.Snapshot(Map.of(HOME, json("systems/home.json")),
                Map.of(FERRA, json("bodies/ferra.json"), ORIEL, json("bodies/oriel.json"))));
    }

    private static String json(String path) throws Exception {
        // Paths are relative to the continuum data folder, for example bodies/oriel.json.
        try (InputStream in = ContinuumMapScreenTest.class.getResourceAsStream("/data/phoenix_continuum/continuum/" + path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @BeforeEach
    void routes() {
        // Payloads to the server land in sent; payloads addressed to a player are dropped.
        PacketDistributor.setRoutes(sent::add, (player, payload) -> { });
        // This default stock is enough to launch a survey, as
        // aSurveyPlannedFromThePadLaunchesFromIt relies on.
        ContinuumClientState.acceptPadStock(PAD, new ContinuumMissions.PadStockView(1, 0, 0, 0, 0, 0, 0));
        ContinuumClientState.acceptAnomalies(Set.of());
        // Oriel detected, with no missions and no outposts.
        state(DiscoveryStage.DETECTED);
    }

    /**
     * Only Oriel's stage varies between tests; Home stays surveyed and Ferra detected.
     */
    private static void state(DiscoveryStage oriel, ContinuumStateSnapshot.MissionView... missions) {
        state(oriel, Map.of(), missions);
    }

    private static void state(DiscoveryStage oriel, Map<ResourceLocation, ContinuumStateSnapshot.OutpostView> outposts,
            ContinuumStateSnapshot.MissionView... missions) {
        // The server time is the local clock, so mission times built from currentTimeMillis read
        // as the present.
        ContinuumClientState.accept(new ContinuumStateSnapshot(System.currentTimeMillis(),
                Map.of(HOME, DiscoveryStage.SURVEYED, FERRA, DiscoveryStage.DETECTED, ORIEL, oriel),
                Map.of(), List.of(missions), Map.of(), Map.of(), outposts));
    }

    /**
     * Returns the same map so the test keeps a handle on it after it is shown.
     */
    private static ContinuumMapScreen open(ContinuumMapScreen map) {
        Minecraft.getInstance().setScreen(map);
        return map;
    }

    /**
     * Only Button children are searched; the first exact label match wins, and null means there is
     * none.
     */
    private static Button widget(Screen screen, String label) {
        for (var child : screen.children())
            if (child instanceof Button b && b.getMessage().getString().equals(label)) return b;
        return null;
    }

    private static void click(Screen screen, String... labels) {
        for (String label : labels) {
            Button b = widget(screen, label);
            // A missing or disabled button fails here under its own label instead of silently
            // pressing nothing.
            assertTrue(b != null && b.active, label + " is there to click");
            // Pressed in turn, so each label is looked up on the screen as the previous press left
            // it.
            b.onPress();
        }
    }

    /**
     * Re-encodes a sent payload so the test can read its fields back in wire order; any other
     * payload type gives an empty buffer.
     */
    private static FriendlyByteBuf bytes(CustomPacketPayload payload) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        if (payload instanceof C2SLaunchMissionPacket p) p.encode(buf);
        else if (payload instanceof C2SCollectMissionPacket p) p.encode(buf);
        else if (payload instanceof C2SCollectAllPacket p) p.encode(buf);
        else if (payload instanceof C2SInvestigatePacket p) p.encode(buf);
        else if (payload instanceof C2SRequestPadStockPacket p) p.encode(buf);
        return buf;
    }

    /** The texts the map draws now. */
    private static List<String> drawn(ContinuumMapScreen map) {
        // A GuiGraphics backed by an 854 by 480 image, which records each drawn text.
        GuiGraphics g = new GuiGraphics(Minecraft.getInstance(), new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB));
        map.render(g, 0, 0, 0f);
        return g.drawnTexts().stream().map(GuiGraphics.DrawnText::text).toList();
    }

    /**
     * Throws when nothing has been sent yet.
     */
    private CustomPacketPayload last() {
        return sent.get(sent.size() - 1);
    }

    @Test
    void aLaunchPadOpensTheMapWithItAndItAsksForTheStateAndThePadStock() {
        // Handled as if it came from the server, so the map opens bound to PAD.
        S2COpenMapPacket.handle(new S2COpenMapPacket(PAD), CLIENT);
        ContinuumMapScreen map = assertInstanceOf(ContinuumMapScreen.class, Minecraft.getInstance().screen);
        // The state request goes first, then the pad-stock request that carries PAD.
        assertInstanceOf(C2SRequestStatePacket.class, sent.get(0));
        assertEquals(PAD, bytes(sent.get(1)).readBlockPos());
        // Shaders are not loaded here, so the scene shows why instead.
        GuiGraphics g = new GuiGraphics(Minecraft.getInstance(), new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB));
        map.render(g, 0, 0, 0f);
        assertTrue(g.drawnTexts().stream().anyMatch(t -> t.text().equals("Continuum shaders not loaded")));
    }

    @Test
    void aSurveyPlannedFromThePadLaunchesFromIt() {
        ContinuumMapScreen map = open(new ContinuumMapScreen(PAD));
        // One press each: Home, Ferra, plan, survey type, launch.
        click(map, "Home", "Ferra", "Plan mission", "Survey", "Launch");
        FriendlyByteBuf buf = bytes(last());
        assertEquals(PAD, buf.readBlockPos());
        assertEquals(FERRA, buf.readResourceLocation());
        assertEquals(Mission.Type.SURVEY.ordinal(), buf.readByte());
        // The varint between the type and the final value is not checked here.
        buf.readVarInt();
        // The second varint of this survey launch must be 1.
        assertEquals(1, buf.readVarInt());
        // The map moves on to the fleet, where the launched rocket shows.
        assertSame(null, widget(map, "Launch"));
        assertTrue(widget(map, "< Back") != null);
    }

    @Test
    void thePlannersChecksKeepLaunchOff() {
        // Oriel is now surveyed, and the pad stock's second value is raised to 5.
        state(DiscoveryStage.SURVEYED);
        ContinuumClientState.acceptPadStock(PAD, new ContinuumMissions.PadStockView(1, 5, 0, 0, 0, 0, 0));
        ContinuumMapScreen map = open(new ContinuumMapScreen(PAD));
        click(map, "Home", "Oriel", "Plan mission", "Survey");
        assertFalse(widget(map, "Launch").active, "a surveyed body is fully surveyed");
        // Switching the type to Extract turns Launch on for the same surveyed body.
        click(map, "Extract resources");
        assertTrue(widget(map, "Launch").active);
        // With EMPTY stock, the next type switch (Survey, then Extract again) turns Launch off.
        ContinuumClientState.acceptPadStock(PAD, ContinuumMissions.PadStockView.EMPTY);
        click(map, "Survey", "Extract resources");
        assertFalse(widget(map, "Launch").active, "no rocket at the pad");
    }

    @Test
    void theFleetCollectsLandedMissions() {
        UUID landed = UUID.randomUUID();
        long now = System.currentTimeMillis();
        // One landed survey of Ferra and one extract to Oriel that is still in flight.
        state(DiscoveryStage.DETECTED,
                new ContinuumStateSnapshot.MissionView(landed, FERRA, Mission.Type.SURVEY, 0, now - 9000L, 1000L,
                        Mission.State.SUCCESS, 0.1f, "", List.of(), 0L, false),
                new ContinuumStateSnapshot.MissionView(UUID.randomUUID(), ORIEL, Mission.Type.EXTRACT, 2, now, 60_000L,
                        Mission.State.IN_FLIGHT, 0.1f, "", List.of(), 0L, false));
        ContinuumMapScreen map = open(new ContinuumMapScreen(PAD));
        // A landed row opens the arrival screen; its Back returns to the map, its Collect collects to the pad.
        click(map, "Fleet", "Landed - collect");
        ContinuumArrivalScreen arrival = assertInstanceOf(ContinuumArrivalScreen.class, Minecraft.getInstance().screen);
        // The result buttons are looked up only after Esc has moved the arrival screen to its
        // result.
        arrival.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        click(arrival, "Back to map");
        assertSame(map, Minecraft.getInstance().screen);
        // The landed row is opened a second time, now to collect.
        click(map, "Landed - collect");
        // This second arrival screen is read from Minecraft, since no handle to it was kept.
        Minecraft.getInstance().screen.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        click(Minecraft.getInstance().screen, "Collect rocket");
        assertSame(map, Minecraft.getInstance().screen);
        // The first collect payload holds the mission id, a true flag, then PAD as the target.
        FriendlyByteBuf buf = bytes(sent.stream().filter(p -> p instanceof C2SCollectMissionPacket).findFirst().orElseThrow());
        assertEquals(landed, buf.readUUID());
        assertTrue(buf.readBoolean());
        assertEquals(PAD, buf.readBlockPos());
        // Collect all must be the last payload sent; none of its fields are checked.
        click(map, "Collect all");
        assertInstanceOf(C2SCollectAllPacket.class, last());
        // Only the landed row ends in "- collect"; the in-flight row does not.
        assertEquals(1, map.children().stream().filter(c -> c instanceof AbstractWidget w
                && w.getMessage().getString().endsWith("- collect")).count(), "the flying one has nothing to collect");
    }

    @Test
    void thePlannerRefusesWhatTheOutpostDoesNotAllow() {
        // A stock under which Haul output can launch once the outpost has something ready, as the
        // last check shows.
        ContinuumClientState.acceptPadStock(PAD, new ContinuumMissions.PadStockView(1, 8, 0, 0, 0, 0, 1));
        // An outpost built with this config value in its first slot is reported full.
        int full = ContinuumConfigs.INSTANCE.maxProbesPerMission;
        // Each row holds the outpost for Oriel (null for none), the mission type to pick, and the
        // reason the planner must draw while Launch stays off.
        Object[][] cases = {
                {null, "Haul output", "No outpost here yet. Deploy one first."},
                {new ContinuumStateSnapshot.OutpostView(full, 1, false), "Deploy outpost", "This outpost is already full."},
                {new ContinuumStateSnapshot.OutpostView(2, 0, false), "Haul output", "Nothing is ready to haul yet."},
                {new ContinuumStateSnapshot.OutpostView(2, 1, false), "Repair outpost", "This outpost is not damaged."}};
        for (Object[] c : cases) {
            // Only Oriel gets the outpost.
            state(DiscoveryStage.SURVEYED, c[0] == null ? Map.of() : Map.of(ORIEL, (ContinuumStateSnapshot.OutpostView) c[0]));
            // A new map for each row, so no selection carries over from the previous case.
            ContinuumMapScreen map = open(new ContinuumMapScreen(PAD));
            click(map, "Home", "Oriel", "Plan mission", (String) c[1]);
            assertFalse(widget(map, "Launch").active, (String) c[2]);
            // The reason must be drawn as one exact text line.
            assertTrue(drawn(map).contains(c[2]), (String) c[2]);
        }
        // Still on the last row's map, whose outpost (2, 1, false) differs from the (2, 0, false)
        // row that had nothing to haul.
        click(Minecraft.getInstance().screen, "Haul output");
        assertTrue(widget(Minecraft.getInstance().screen, "Launch").active, "an outpost with a cycle ready is hauled");
    }

    @Test
    void deployWithTooFewProbesAndRepairWithNoKitAreRefused() {
        // A damaged outpost on Oriel; its true flag shows as (DAMAGED) on the repair button.
        state(DiscoveryStage.SURVEYED, Map.of(ORIEL, new ContinuumStateSnapshot.OutpostView(2, 0, true)));
        ContinuumClientState.acceptPadStock(PAD, new ContinuumMissions.PadStockView(1, 1, 0, 0, 0, 0, 0));
        ContinuumMapScreen map = open(new ContinuumMapScreen(PAD));
        // The "+" press raises the probe count to 2 while the stock holds one, so Launch stays
        // off.
        click(map, "Home", "Oriel", "Plan mission", "Deploy outpost", "+");
        assertFalse(widget(map, "Launch").active);
        assertTrue(drawn(map).contains("1 of 2 probes"));
        click(map, "Repair outpost  (DAMAGED)");
        assertFalse(widget(map, "Launch").active);
        assertTrue(drawn(map).contains("You need 1 repair kit in your inventory to repair an outpost."));
        // With this stock both the repair check and the two-probe deploy pass.
        ContinuumClientState.acceptPadStock(PAD, new ContinuumMissions.PadStockView(1, 2, 0, 0, 0, 0, 1));
        click(map, "Repair outpost  (DAMAGED)");
        assertTrue(widget(map, "Launch").active, "a kit at the pad");
        // Back to deploy, with the probe count still at 2 from the earlier "+", and launched.
        click(map, "Deploy outpost", "Launch");
        FriendlyByteBuf buf = bytes(last());
        buf.readBlockPos();
        buf.readResourceLocation();
        assertEquals(Mission.Type.DEPLOY.ordinal(), buf.readByte());
        assertEquals(2, buf.readVarInt(), "the probes shown go with it");
    }

    @Test
    void aRevealedAnomalyIsInvestigatedOnce() {
        // No pad is given, so the map opens view-only.
        ContinuumMapScreen map = open(new ContinuumMapScreen());
        click(map, "Home", "Oriel");
        // Oriel is only detected at this point.
        assertSame(null, widget(map, "Investigate"), "hidden until surveyed");
        state(DiscoveryStage.SURVEYED);
        // Going back and reselecting Oriel rebuilds its view from the surveyed state.
        click(map, "< Back", "Oriel", "Investigate");
        FriendlyByteBuf buf = bytes(last());
        assertEquals(ORIEL, buf.readResourceLocation());
        // The anomaly id is read with a 64-character limit.
        assertEquals("signal", buf.readUtf(64));
        // Investigated anomalies are keyed as body|anomaly, here phoenix_continuum:oriel|signal.
        ContinuumClientState.acceptAnomalies(Set.of(ORIEL + "|signal"));
        click(map, "< Back", "Oriel");
        // Once its key is in the set, the Investigate button still shows but is disabled.
        assertFalse(widget(map, "Investigate").active);
    }

    @Test
    void viewOnlyTheMapNeitherAsksForAPadNorLaunches() {
        ContinuumMapScreen map = open(new ContinuumMapScreen());
        // Without a pad, no pad-stock request is sent.
        assertTrue(sent.stream().noneMatch(p -> p instanceof C2SRequestPadStockPacket));
        // The plan button's label carries the view-only note.
        click(map, "Home", "Ferra", "Plan mission  (view only)", "Survey");
        assertFalse(widget(map, "Launch").active);
        assertFalse(widget(map, "Schedule").active);
        GuiGraphics g = new GuiGraphics(Minecraft.getInstance(), new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB));
        map.render(g, 0, 0, 0f);
        assertTrue(g.drawnTexts().stream().filter(t -> t.text().startsWith("View only")).count() >= 2, "the note, in the checks too");
    }

    @Test
    void theKeysCycleQualityHoldOrbitsAndOpenHistory() {
        ContinuumMapScreen map = open(new ContinuumMapScreen());
        var quality = ContinuumVisuals.quality();
        // Each key reports that it was handled; Q changes the shared quality setting.
        assertTrue(map.keyPressed(GLFW.GLFW_KEY_Q, 0, 0));
        assertNotEquals(quality, ContinuumVisuals.quality());
        // P holds the orbits, and the toggle button's label shows it.
        assertTrue(map.keyPressed(GLFW.GLFW_KEY_P, 0, 0));
        assertTrue(widget(map, "Orbits: held") != null);
        // H opens history over the map, and closing history returns to the same map instance.
        assertTrue(map.keyPressed(GLFW.GLFW_KEY_H, 0, 0));
        ContinuumHistoryScreen history = assertInstanceOf(ContinuumHistoryScreen.class, Minecraft.getInstance().screen);
        history.onClose();
        assertSame(map, Minecraft.getInstance().screen);
    }
}
