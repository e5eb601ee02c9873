/*
 * Drives the mod's client side directly. A static setup loads the English language file into the
 * game's Language. Each test then feeds payloads or hook calls into the client and reads the
 * result back from ContinuumClientState, the open Minecraft screen or ContinuumVisuals. Payloads
 * are handled through a context that runs queued work at once with no player, so their effects are
 * visible on the very next line. The tests share static client state and the single Minecraft
 * instance, so the screen tests end with no screen open and the quality test ends on its starting
 * level.
 */
package net.miterix.continuum.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.CommandDispatcher;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.ImmediateContext;
import net.miterix.continuum.client.render.PlanetRenderer;
import net.miterix.continuum.client.screen.ContinuumArrivalScreen;
import net.miterix.continuum.client.screen.ContinuumSwarmControlScreen;
import net.miterix.continuum.common.ContinuumMissions;
import net.miterix.continuum.common.ContinuumStateSnapshot;
import net.miterix.continuum.common.Mission;
import net.miterix.continuum.common.SwarmControlView;
import net.miterix.continuum.data.DiscoveryStage;
import net.miterix.continuum.network.S2CContinuumStatePacket;
import net.miterix.continuum.network.S2CPadStockPacket;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ContinuumClientTest {
    private static final ResourceLocation FERRA = ResourceLocation.parse("phoenix_continuum:ferra");
    private static final ResourceLocation COMET = ResourceLocation.parse("phoenix_continuum:comet");

    /**
     * No player, as on the client side; enqueueWork runs the task before returning, so handle has
     * finished by the time the call returns.
     */
    private static final IPayloadContext CLIENT = ImmediateContext.of(null);

    @BeforeAll
    static void lang() throws Exception {
        // Read from the test classpath, so translation keys used by the screens resolve to the
        // English strings compared below.
        try (Reader lang = new InputStreamReader(ContinuumClientTest.class.getResourceAsStream(
                "/assets/phoenix_continuum/lang/en_us.json"), StandardCharsets.UTF_8)) {
            Language.inject(Language.fromMap(new Gson().fromJson(lang, new TypeToken<Map<String, String>>() {}.getType())));
        }
    }

    @Test
    void theStatePayloadsFillTheClientState() {
        // A server clock one hour (3,600,000 ms) ahead of the local one, so a client that kept its
        // own clock would fail the now() check below.
        long server = System.currentTimeMillis() + 3_600_000L;
        UUID id = UUID.randomUUID();
        // Ferra is surveyed; the comet has a window from one second before the server time to a
        // minute after it; one survey mission is in flight; and Ferra maps to 2, which
        // station(FERRA) must read back.
        ContinuumStateSnapshot snapshot = new ContinuumStateSnapshot(server, Map.of(FERRA, DiscoveryStage.SURVEYED),
                Map.of(COMET, new long[] { server - 1000L, server + 60_000L }),
                List.of(new ContinuumStateSnapshot.MissionView(id, FERRA, Mission.Type.SURVEY, 1, server, 5000L,
                        Mission.State.IN_FLIGHT, 0.1f, "", List.of(), 0L, false)),
                Map.of(FERRA, 2), Map.of(), Map.of());
        S2CContinuumStatePacket.handle(new S2CContinuumStatePacket(snapshot), CLIENT);

        assertEquals(DiscoveryStage.SURVEYED, ContinuumClientState.stage(FERRA));
        assertEquals(DiscoveryStage.UNKNOWN, ContinuumClientState.stage(COMET), "no entry reads as unknown");
        // The clock follows the server's, an hour ahead of this one.
        assertTrue(Math.abs(ContinuumClientState.now() - server) < 1000L);
        // Only the start of the comet's window is compared: server - 1000.
        assertEquals(server - 1000L, ContinuumClientState.transientWindow(COMET)[0]);
        // A body with no window gives null, not an empty array.
        assertNull(ContinuumClientState.transientWindow(FERRA));
        assertEquals(Mission.State.IN_FLIGHT, ContinuumClientState.mission(id).state());
        assertEquals(2, ContinuumClientState.station(FERRA));

        BlockPos pad = new BlockPos(1, 64, 2);
        ContinuumMissions.PadStockView stock = new ContinuumMissions.PadStockView(3, 8, 0, 0, 0, 0, 1);
        // Pad stock is keyed by block position, so only (1, 64, 2) gets this value.
        S2CPadStockPacket.handle(new S2CPadStockPacket(pad, stock), CLIENT);
        assertEquals(stock, ContinuumClientState.padStock(pad));
        // A position with no stock received, here (1, 65, 2), reads as EMPTY rather than null.
        assertEquals(ContinuumMissions.PadStockView.EMPTY, ContinuumClientState.padStock(pad.above()));
    }

    @Test
    void theControlHookOpensThePanelThenRefreshesOnlyTheOneForItsControl() {
        Minecraft mc = Minecraft.getInstance();
        BlockPos at = new BlockPos(5, 70, 5);
        // With false as the last argument the hook only refreshes, and with no panel open there is
        // nothing to refresh.
        ContinuumClientHooks.swarmControl(view(at, true), false);
        assertNull(mc.screen, "a refresh opens nothing");
        // With true the hook opens the panel for the control at (5, 70, 5).
        ContinuumClientHooks.swarmControl(view(at, true), true);
        ContinuumSwarmControlScreen screen = assertInstanceOf(ContinuumSwarmControlScreen.class, mc.screen);
        // The view is online, so the send button starts enabled.
        assertTrue(sendPods(screen).active);
        // An offline view for (5, 71, 5) must not touch the panel for (5, 70, 5).
        ContinuumClientHooks.swarmControl(view(at.above(), false), false);
        assertTrue(sendPods(screen).active, "another control's refresh leaves this panel alone");
        // The same position, now offline: the panel stays the same instance and its send button
        // turns off.
        ContinuumClientHooks.swarmControl(view(at, false), false);
        assertSame(screen, mc.screen);
        assertFalse(sendPods(screen).active, "the offline refresh reached the open panel");
        // Cleared so the next test starts with no screen.
        mc.setScreen(null);
    }

    /**
     * A control view at the given position that targets Ferra with one candidate; between calls
     * only the position and the online flag change.
     */
    private static SwarmControlView view(BlockPos at, boolean online) {
        return new SwarmControlView(at, FERRA, List.of(new SwarmControlView.Candidate(FERRA, "Ferra", false, 0, 4, 0, 4)),
                "Pad", true, online, 0L, 0L, 1, 0, 1, 0, 0, 0L, 0L, "FE", "", 1f);
    }

    /**
     * Finds a widget by its shown label and throws if none matches, so a renamed label fails here.
     */
    private static AbstractWidget sendPods(ContinuumSwarmControlScreen screen) {
        return screen.children().stream().map(w -> (AbstractWidget) w)
                .filter(w -> w.getMessage().getString().equals("Send swarm pods")).findFirst().orElseThrow();
    }

    @Test
    void theArrivalPreviewFindsItsMissionAndOffersTheRightCollect() throws Exception {
        Minecraft mc = Minecraft.getInstance();
        // A fresh dispatcher that holds only the preview commands, run directly with a null
        // source.
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        ContinuumPreviewCommands.register(new RegisterClientCommandsEvent(dispatcher));
        // Each row pairs a command suffix with the collect label it must produce: the plain
        // arrival offers rocket and haul, and the fail arrival offers only the rocket.
        for (String[] run : new String[][] { { "", "Collect rocket + haul" }, { " fail", "Collect rocket" } }) {
            // The command must return 1 for both the plain and the failing preview.
            assertEquals(1, dispatcher.execute("continuumpreview arrival phoenix_continuum:ferra" + run[0], null));
            // Queued tasks are run first, so the screen the command set is in place before it is
            // read.
            mc.runAllTasks();
            ContinuumArrivalScreen screen = assertInstanceOf(ContinuumArrivalScreen.class, mc.screen,
                    "the preview mission is found, so the screen stays");
            // Esc skips the descent to the result and its buttons.
            screen.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
            List<String> labels = screen.children().stream()
                    .map(w -> ((AbstractWidget) w).getMessage().getString()).toList();
            // Exactly two buttons, in this order.
            assertEquals(List.of(run[1], "Back to map"), labels);
            // A second Esc closes the arrival screen, leaving no screen for the next row.
            screen.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
            assertNull(mc.screen);
        }
    }

    @Test
    void theQualityCyclesThroughEveryLevelAndWraps() {
        // Starts from whatever level the static setting holds now, not from a fixed level.
        PlanetRenderer.Quality start = ContinuumVisuals.quality();
        PlanetRenderer.Quality[] all = PlanetRenderer.Quality.values();
        for (int i = 1; i <= all.length; i++) {
            // Each call steps one ordinal and wraps: with three levels starting at the last one,
            // (2 + 1) % 3 = 0 gives the first.
            assertEquals(all[(start.ordinal() + i) % all.length], ContinuumVisuals.cycleQuality());
        }
        // After exactly one full round the setting is back where it began, so the test changes
        // nothing for later ones.
        assertEquals(start, ContinuumVisuals.quality());
    }
}
