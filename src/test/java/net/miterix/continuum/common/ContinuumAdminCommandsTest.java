/*
 * Runs the admin command, the API raise, and the anomaly and history packet handlers against a new
 * server for each test, with one player whose messages are recorded. Each test builds bodies with
 * ContinuumTeamDataTest.body, then acts through run or a direct handler call. run issues a
 * permission-4 command and returns the chat replies as one string. The test then checks the team
 * data, the DISCOVERIES events and the payloads captured in sent. Language is injected once from
 * the English lang file, so replies compare as exact English text. start routes packets into each
 * test's own sent list, while DISCOVERIES is static and must be cleared by any test that counts
 * it.
 */
package net.miterix.continuum.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.miterix.continuum.ImmediateContext;
import net.miterix.continuum.api.ContinuumAPI;
import net.miterix.continuum.api.ContinuumEvents;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.DiscoveryStage;
import net.miterix.continuum.network.C2SInvestigatePacket;
import net.miterix.continuum.network.C2SRequestHistoryPacket;
import net.miterix.continuum.network.S2CContinuumStatePacket;
import net.miterix.continuum.network.S2CHistoryPacket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The team jobs, played on a stand-in server with one player and the admin command. */
class ContinuumAdminCommandsTest {

    /** A player whose chat is kept. */
    static final class Chatty extends ServerPlayer {
        /**
         * Filled by sendSystemMessage with the plain string of every message, chat and action bar
         * alike; run clears it before each command.
         */
        final List<String> chat = new ArrayList<>();

        Chatty(MinecraftServer server) {
            // The profile gets a random UUID, so each test's player has a new id.
            super(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Tester"), ClientInformation.createDefault());
            // The listener's callback ignores what it receives; the player still needs a
            // connection object for any code that reaches player.connection.
            connection = new ServerGamePacketListenerImpl(this, p -> { });
        }

        @Override
        public void sendSystemMessage(Component message, boolean actionBar) {
            // The superclass is not called, so messages are only recorded. getString flattens the
            // component but keeps any § formatting codes from the lang entries, which the first
            // test strips out.
            chat.add(message.getString());
        }
    }

    /**
     * Static because the event-bus listener is added once in lang for the whole class; a test that
     * counts events must clear it first.
     */
    static final List<ContinuumEvents.Discovery> DISCOVERIES = new ArrayList<>();

    MinecraftServer server;
    Chatty player;
    UUID team;
    /**
     * Every payload routed to a player, in send order; lastState and the history test read the
     * latest payload of a type from it.
     */
    final List<CustomPacketPayload> sent = new ArrayList<>();

    @BeforeAll
    static void lang() throws Exception {
        // The lang file is read from the test classpath; if it were missing, the reader would get
        // a null stream and setup would fail before any test runs.
        try (var in = new InputStreamReader(ContinuumAdminCommandsTest.class.getResourceAsStream(
                "/assets/phoenix_continuum/lang/en_us.json"), StandardCharsets.UTF_8)) {
            Map<String, String> table = new Gson().fromJson(in, new TypeToken<Map<String, String>>() {}.getType());
            // Injecting the table makes translatable components render as these English strings,
            // which the exact-text assertions below depend on.
            Language.inject(Language.fromMap(table));
        }
        ContinuumTeamDataTest.config();
        // Added once per class, because the event bus is static: a listener added in every test
        // would pile up and count each event several times.
        NeoForge.EVENT_BUS.addListener(ContinuumEvents.Discovery.class, DISCOVERIES::add);
    }

    @BeforeEach
    void start(@TempDir Path dir) {
        // A new server in a per-test temporary directory, so saved team data does not carry over
        // from one test to the next.
        server = new MinecraftServer(dir);
        ServerLifecycleHooks.handleServerAboutToStart(server);
        // Registers the admin tree on this server's dispatcher, which run and the completion check
        // both parse against.
        ContinuumAdminCommands.register(server.getCommands().getDispatcher());
        player = new Chatty(server);
        server.getPlayerList().addPlayer(player);
        // The key under which every ContinuumTeamData query in these tests finds this player's
        // state.
        team = ContinuumHost.teamOf(player.getUUID());
        // The first route drops its payloads; the second takes a target and a payload and appends
        // the payload to this test's sent list.
        PacketDistributor.setRoutes(p -> { }, (to, p) -> sent.add(p));
    }

    @AfterEach
    void stop() {
        // Pairs with the about-to-start hook in start, so every server opened for a test is closed
        // after it.
        ServerLifecycleHooks.handleServerStopped(server);
    }

    private String run(String command) {
        // Cleared first so that the returned text holds only this command's replies.
        player.chat.clear();
        // Level 4 is the highest vanilla permission level, so no permission check blocks the
        // command and only argument handling decides the reply.
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack().withPermission(4), command);
        // Replies of several lines come back joined with newlines; the discover-all check
        // therefore looks only at the end of the text.
        return String.join("\n", player.chat);
    }

    /** The stages of the last state the player was sent. */
    private Map<ResourceLocation, DiscoveryStage> lastState() {
        S2CContinuumStatePacket state = null;
        // Keeps the last match, because after several sends the latest state is the one a client
        // would hold.
        for (CustomPacketPayload p : sent) if (p instanceof S2CContinuumStatePacket s) state = s;
        assertNotNull(state, "a state was sent");
        // Encoding the packet and reading it back through ContinuumStateSnapshot tests the wire
        // form a client decodes, not the packet object. A body left out of that form comes back as
        // null from get.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        state.encode(buf);
        return ContinuumStateSnapshot.read(buf).stages();
    }

    @Test
    void aRaisedStageIsPostedAnnouncedAndReachesTheClient() {
        ContinuumBody planet = ContinuumTeamDataTest.body("job_planet", ContinuumBody.Type.PLANET,
                DiscoveryStage.UNKNOWN, null, null);
        // Other tests may already have posted discoveries into the shared static list.
        DISCOVERIES.clear();
        // The stage is passed as a string; raise returns true when the stage is taken.
        assertTrue(ContinuumAPI.raise(player, planet.id().toString(), "surveyed"));
        assertEquals(DiscoveryStage.SURVEYED, lastState().get(planet.id()));
        assertEquals(1, DISCOVERIES.size());
        // replaceAll("§.", "") removes each section sign together with the code character after
        // it, so a line such as "§aSurvey complete: §fjob_planet" compares as plain text.
        assertTrue(player.chat.toString().replaceAll("§.", "").contains("Survey complete: job_planet"), player.chat.toString());

        String reply = run("continuumadmin discover " + planet.id() + " bogus");
        // An unrecognised stage name is answered with the allowed names instead of an error.
        assertEquals("Stage must be unknown, detected or surveyed.", reply);
        // The batch reply counts systems and bodies together, including the body made above; for
        // example, 3 systems and 10 bodies would give "All 13 systems and bodies are now
        // Surveyed."
        int all = ContinuumData.systems().size() + ContinuumData.allBodies().size();
        String batch = run("continuumadmin discover all surveyed");
        assertTrue(batch.endsWith("All " + all + " systems and bodies are now Surveyed."), batch);
    }

    @Test
    void anOverrideHidesABodyAtTheClientUntilUnset() {
        ContinuumBody seen = ContinuumTeamDataTest.body("job_seen", ContinuumBody.Type.PLANET,
                DiscoveryStage.DETECTED, null, null);
        // hide sets a team override that wins over the body's DETECTED default.
        assertEquals("Hiding job_seen for your team.", run("continuumadmin hide " + seen.id()));
        // A hidden body is left out of the sent state, so get returns null rather than UNKNOWN.
        assertNull(lastState().get(seen.id()));
        assertEquals("Cleared the override on job_seen", run("continuumadmin unset " + seen.id()));
        // Once the override is unset, the stage from the body's definition shows again.
        assertEquals(DiscoveryStage.DETECTED, lastState().get(seen.id()));
        // An unknown id is answered with a message naming it, instead of failing to parse.
        assertEquals("No body or system phoenix_continuum:nowhere.", run("continuumadmin show phoenix_continuum:nowhere"));
    }

    @Test
    void anAnomalyIsRefusedUntilRevealedThenPaysRewardsAndIsLogged() {
        ResourceLocation diamond = BuiltInRegistries.ITEM.getKey(Items.DIAMOND);
        // The anomaly needs SURVEYED while its body starts at DETECTED. It costs 2 diamonds, and
        // its yield is expected to pay exactly 5.
        ContinuumBody.Anomaly ruin = new ContinuumBody.Anomaly("ruin", "Old Ruin", DiscoveryStage.SURVEYED,
                new ContinuumBody.PdimCost(diamond, 2), List.of(new ContinuumBody.Yield(diamond, 5, 5, 1f)), null, "");
        ContinuumBody site = ContinuumTeamDataTest.body("job_site", ContinuumBody.Type.PLANET, DiscoveryStage.DETECTED,
                null, null, ruin);
        // Three diamonds cover the cost of 2 with one to spare, so the first refusal can only come
        // from the stage.
        player.getInventory().add(new ItemStack(Items.DIAMOND, 3));
        // ImmediateContext runs the handler at once for this player, as if the packet had arrived
        // from their client.
        C2SInvestigatePacket.handle(new C2SInvestigatePacket(site.id(), "ruin"), ImmediateContext.of(player));
        // Refused while the team's stage is below the anomaly's, which leaves the anomaly
        // uninvestigated.
        assertFalse(ContinuumTeamData.get(server).anomalyInvestigated(team, site.id(), "ruin"), "not revealed yet");

        // Raising through the team data lifts only this team's stage, without going through
        // ContinuumAPI.
        ContinuumTeamData.get(server).raise(team, site.id(), DiscoveryStage.SURVEYED);
        C2SInvestigatePacket.handle(new C2SInvestigatePacket(site.id(), "ruin"), ImmediateContext.of(player));
        assertTrue(ContinuumTeamData.get(server).anomalyInvestigated(team, site.id(), "ruin"));
        int diamonds = 0;
        // Diamonds can sit in several slots, so every slot is summed.
        for (ItemStack s : player.getInventory().items) if (s.is(Items.DIAMOND)) diamonds += s.getCount();
        // 3 held, minus 2 paid, plus 5 yielded, gives 6.
        assertEquals(3 - 2 + 5, diamonds);
        // The investigation is written to the team's mission log and is expected as its first
        // entry.
        assertEquals(MissionLog.Kind.ANOMALY, ContinuumTeamData.get(server).history(team).get(0).kind());

        // The handler answers through the distributor, so its reply lands in sent.
        C2SRequestHistoryPacket.handle(new C2SRequestHistoryPacket(), ImmediateContext.of(player));
        // reduce((a, b) -> b) keeps the last history packet sent.
        S2CHistoryPacket reply = (S2CHistoryPacket) sent.stream().filter(p -> p instanceof S2CHistoryPacket)
                .reduce((a, b) -> b).orElseThrow();
        FriendlyByteBuf buf = new FriendlyByteBuf();
        reply.encode(buf);
        // The encoded reply starts with a VarInt entry count, here 1, followed by each entry in
        // the form MissionLog.Entry.read decodes.
        assertEquals(1, buf.readVarInt());
        assertEquals(site.id(), MissionLog.Entry.read(buf).body());
    }

    @Test
    void aVisitorsWindowOpensAndCloses() {
        // The Transient record makes this body a comet; rock has none, so the comet commands
        // refuse it.
        ContinuumBody comet = ContinuumTeamDataTest.body("job_comet", ContinuumBody.Type.PLANET, DiscoveryStage.DETECTED,
                null, new ContinuumBody.Transient(0f, 30, 60, ContinuumBody.Transient.COMET));
        ContinuumBody rock = ContinuumTeamDataTest.body("job_rock", ContinuumBody.Type.PLANET, DiscoveryStage.DETECTED, null, null);
        ContinuumTeamData.get(server).markEngaged(team);
        // The final 5 is taken as minutes: the window read below must span 5 × 60,000 = 300,000
        // ms.
        run("continuumadmin comet open " + comet.id() + " 5");
        long now = System.currentTimeMillis();
        // window gives a pair of times whose difference is the window's length, or null when no
        // window applies at the given time.
        long[] window = ContinuumTransients.get(server).window(comet.id(), now);
        assertNotNull(window);
        assertTrue(window[1] - window[0] == 5 * 60_000L);
        assertEquals("job_comet has left.", run("continuumadmin comet close " + comet.id()));
        // Asked one millisecond later, so the check falls after the close.
        assertNull(ContinuumTransients.get(server).window(comet.id(), System.currentTimeMillis() + 1));
        assertEquals("job_rock is not a comet.", run("continuumadmin comet close " + rock.id()));
    }

    @Test
    void swarmLevelsAreClampedAndShellsOnlyGoRoundStars() {
        ContinuumBody star = ContinuumTeamDataTest.body("job_star", ContinuumBody.Type.STAR, DiscoveryStage.SURVEYED, null, null);
        ContinuumBody planet = ContinuumTeamDataTest.body("job_world", ContinuumBody.Type.PLANET, DiscoveryStage.SURVEYED, null, null);
        ContinuumTeamData data = ContinuumTeamData.get(server);
        run("continuumadmin swarm add " + star.id() + " 3");
        run("continuumadmin swarm remove " + star.id() + " 5");
        // Adding 3 and then removing 5 would reach −2; the level is clamped at 0 instead.
        assertEquals(0, data.stationLevel(team, star.id()), "never below 0");
        run("continuumadmin swarm set " + star.id() + " 999");
        // 999 is clamped to the star's own maximum from Swarms.maxLevel.
        assertEquals(Swarms.maxLevel(star), data.stationLevel(team, star.id()));
        run("continuumadmin swarm set " + planet.id() + " 9");
        // For a planet the level stops at 3, whatever is asked.
        assertEquals(3, data.stationLevel(team, planet.id()), "a station stops at 3");
        // A shell is refused for a planet, and the reply names the body.
        assertEquals("Shells go round a star or a black hole: job_world", run("continuumadmin shell set " + planet.id() + " 2"));
        assertEquals("No such body: phoenix_continuum:none", run("continuumadmin swarm set phoenix_continuum:none 1"));
    }

    @Test
    void theOtherSubcommandsAnswerWrongArguments() {
        ContinuumBody rock = ContinuumTeamDataTest.body("job_rock", ContinuumBody.Type.PLANET, DiscoveryStage.DETECTED, null, null);
        // Each subcommand answers an argument it cannot use with a message instead of an
        // exception.
        assertEquals("Nothing to undo in this world.", run("continuumadmin generate undo"));
        assertEquals("No schedule starts with abc.", run("continuumadmin schedule toggle abc"));
        assertEquals("No body zzz.", run("continuumadmin dump zzz"));
        assertEquals("Unknown mission type warp", run("continuumadmin missions send " + rock.id() + " warp"));
        assertEquals("Hold a Continuum Rocket in your main hand.", run("continuumadmin rocket wear 20"));
        assertEquals("Unknown upgrade. Use hull_interlock, overdrive or reinforced_hull.",
                run("continuumadmin rocket upgrade warp 1"));
        // Only that pdim unload gives some reply is checked, not what it says.
        assertFalse(run("continuumadmin pdim unload " + rock.id()).isEmpty());
        // Parsing a partial line and asking for completions does what a client does while typing.
        // "JOB_R" in upper case must still suggest rock's full id.
        var typed = server.getCommands().getDispatcher().parse("continuumadmin dump JOB_R",
                player.createCommandSourceStack().withPermission(4));
        assertTrue(server.getCommands().getDispatcher().getCompletionSuggestions(typed).join().getList().stream()
                .anyMatch(s -> s.getText().equals(rock.id().toString())), "found by name, any case");
        // After ContinuumData.reloadNow the shipped body pallid can be dumped, and its description
        // must appear exactly as written.
        ContinuumData.reloadNow(server);
        assertTrue(run("continuumadmin dump pallid").contains("Ferra's small grey moon."), "printed as written");
    }
}
