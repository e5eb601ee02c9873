/*
 * Plays missions, outposts, rockets and the swarm blocks in one game started once for the class.
 * The tests act as its player through input lines, client packets and direct ContinuumMissions
 * calls. Because the game, server and team data are static and shared, clean resets missions, the
 * home star's station level, stages and the inventory before each test, while the outpost tests
 * empty outposts themselves. pad places and charges a launch pad on a foundation block, and rocket
 * makes rockets of a tier with modules. sure and due make a mission land successfully at its next
 * resolution, and land does this for the mission in flight and ticks until it has landed. said and
 * map capture what the game prints, and pads are placed along z = 0 at a given x.
 */
package net.miterix.continuum.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.miterix.continuum.ContinuumRegistry;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.block.LaunchPadBlockEntity;
import net.miterix.continuum.block.SwarmControlBlockEntity;
import net.miterix.continuum.block.SwarmReceiverBlockEntity;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.DiscoveryStage;
import net.miterix.continuum.client.screen.ContinuumSwarmControlScreen;
import net.miterix.continuum.network.C2SCollectMissionPacket;
import net.miterix.continuum.network.C2SConfluxTravelPacket;
import net.miterix.continuum.network.C2SLaunchMissionPacket;
import net.miterix.continuum.network.ContinuumNetwork;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mission and swarm jobs, played in the stand-in game as its player. */
class ContinuumMissionsTest {
    static final ResourceLocation FERRA = PhoenixContinuum.id("ferra");
    static final ResourceLocation STAR = PhoenixContinuum.id("home_star");

    static Main game;
    static MinecraftServer server;
    static ServerPlayer player;
    static UUID team;
    static ContinuumTeamData data;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        // Started once for the class, so each test inherits the world, the pads placed by earlier
        // tests and any team data that clean does not reset.
        game = Main.start(dir, List.of());
        server = game.server;
        player = game.player;
        team = ContinuumHost.teamOf(player.getUUID());
        data = ContinuumTeamData.get(server);
        // Puts the player next to the row of pads at z = 0; the too-far refusal test moves away
        // and then back to this spot.
        game.input("/tp 0 65 3");
        game.tick(1);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    @BeforeEach
    void clean() {
        // Copied first, because removeMission changes the list being walked.
        for (Mission m : new ArrayList<>(data.missions(team))) data.removeMission(team, m.id);
        // The home star's station level drives the team's swarm power, which the swarm-block test
        // sets to 5.
        data.setStationLevel(team, STAR, 0);
        data.resetStages(team);
        player.getInventory().clearContent();
    }

    /** A pad the player places on a foundation, charged through its FE capability. */
    static LaunchPadBlockEntity pad(int x, String foundation, int fe) {
        // The foundation goes at y 64, and the pad is placed on it by using its top, so the pad
        // stands at y 65, the position read back below.
        game.input("/setblock " + x + " 64 0 " + foundation);
        game.input("hold phoenix_continuum:continuum_launch_pad");
        game.input("use " + x + " 64 0");
        // An empty hand, so that later use lines interact with blocks instead of placing one.
        game.input("hold minecraft:air");
        game.tick(1);
        BlockPos pos = new BlockPos(x, 65, 0);
        IEnergyStorage energy = server.overworld().getCapability(Capabilities.EnergyStorage.BLOCK, pos, null);
        // Fed in steps of at most 1000 FE, subtracting what each call accepted, until fe FE have
        // gone in; 2500 goes in as 1000, 1000 and 500, and 0 skips charging.
        for (int left = fe; left > 0; ) left -= energy.receiveEnergy(Math.min(left, 1000), false);
        return (LaunchPadBlockEntity) server.overworld().getBlockEntity(pos);
    }

    static ItemStack rocket(int tier, String... modules) {
        ItemStack rocket = ContinuumRegistry.ROCKET.asStack();
        RocketStats.setTier(rocket, tier);
        // Each named module goes in at level 1.
        for (String module : modules) RocketStats.setLevel(rocket, module, 1);
        return rocket;
    }

    static int count(Item item) {
        return RocketRefit.count(player, item);
    }

    /** What the game printed while it ran. */
    static String said(Runnable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            run.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    static void starts(String prefix, String text) {
        assertTrue(text.startsWith(prefix), text);
    }

    /** A crew this large cannot fail, so a landing is certain. */
    static void sure(Mission m) {
        m.crew = new ArrayList<>(Collections.nCopies(20, "Crew"));
    }

    static void due(Mission m) {
        // Moves the start back by the duration plus one second, so the end lies a second in the
        // past; a 60,000 ms flight that started at t now starts at t − 61,000.
        m.startMillis -= m.durationMillis + 1000L;
    }

    @Test
    void aSurveyLaunchedAsTheMapSendsItLandsAndIsCollected() {
        LaunchPadBlockEntity pad = pad(0, "minecraft:iron_block", 100_000);
        player.getInventory().add(ContinuumRegistry.ROCKET.asStack());
        ContinuumNetwork.sendToServer(new C2SLaunchMissionPacket(pad.getBlockPos(), FERRA, Mission.Type.SURVEY, 0, 1));
        // Two ticks let the server handle the packet.
        game.tick(2);
        Mission m = data.missions(team).get(0);
        assertEquals(Mission.State.IN_FLIGHT, m.state);
        // The pad was charged with exactly 100,000 FE, so an empty pad shows that the launch took
        // that much.
        assertEquals(0, pad.storedEnergy(), "a tier 1 launch takes 100,000 FE");
        assertEquals(0, count(ContinuumRegistry.ROCKET.get()));

        sure(m);
        due(m);
        // Twenty ticks give the server time to resolve the due mission.
        game.tick(20);
        assertEquals(Mission.State.SUCCESS, m.state);
        assertEquals(DiscoveryStage.SURVEYED, data.effectiveStage(server, team, FERRA));

        // Captures the chat printed while the collect packet is handled.
        String chat = said(() -> {
            ContinuumNetwork.sendToServer(new C2SCollectMissionPacket(m.id, pad.getBlockPos()));
            game.tick(2);
        });
        assertTrue(chat.contains("Collected the rocket from Ferra."), chat);
        assertTrue(data.missions(team).isEmpty());
        ItemStack back = player.getInventory().items.stream()
                .filter(s -> s.is(ContinuumRegistry.ROCKET.get())).findFirst().orElseThrow();
        // The returned rocket carries exactly one flight's wear.
        assertEquals(ContinuumMissions.FLIGHT_WEAR, RocketStats.wear(back), 1e-6, "the flight wore the rocket");
        List<MissionLog.Kind> kinds = data.history(team).stream().map(MissionLog.Entry::kind).toList();
        // Launch, landing and collection each leave an entry in the team's log.
        assertTrue(kinds.containsAll(List.of(MissionLog.Kind.LAUNCH, MissionLog.Kind.LANDED, MissionLog.Kind.COLLECTED)), kinds.toString());
    }

    @Test
    void onlyConvoyTypesSendSeveralRockets() {
        LaunchPadBlockEntity pad = pad(2, "minecraft:iron_block", 300_000);
        player.getInventory().add(new ItemStack(ContinuumRegistry.ROCKET.get(), 3));
        player.getInventory().add(new ItemStack(ContinuumRegistry.PROBE.get(), 2));
        // The last argument asks for two rockets, but a survey still sends one.
        ContinuumNetwork.sendToServer(new C2SLaunchMissionPacket(pad.getBlockPos(), FERRA, Mission.Type.SURVEY, 0, 2));
        game.tick(2);
        assertEquals(1, data.missions(team).size(), "a survey is a single shot");
        // An extraction needs Ferra surveyed; raising the stage directly skips a survey flight.
        data.raise(team, FERRA, DiscoveryStage.SURVEYED);
        // With one probe each and two rockets, the extraction adds two missions, giving 1 + 2 = 3
        // in all.
        ContinuumNetwork.sendToServer(new C2SLaunchMissionPacket(pad.getBlockPos(), FERRA, Mission.Type.EXTRACT, 1, 2));
        game.tick(2);
        assertEquals(3, data.missions(team).size(), "an extraction flies as a convoy");
    }

    @Test
    void eachRefusalSaysWhyAndTakesNothing() {
        // The pad starts with no energy so the energy refusal can show; it is charged later.
        LaunchPadBlockEntity pad = pad(4, "minecraft:iron_block", 0);
        BlockPos at = pad.getBlockPos();
        // Wraps launchMany for this pad with 0 in the fourth argument and one rocket, turning the
        // refusal into English.
        java.util.function.BiFunction<ResourceLocation, Mission.Type, String> launch =
                (to, type) -> ContinuumLang.plain(ContinuumMissions.launchMany(player, to, at, type, 0, 1));

        // Five blocks above the pad there is no pad.
        assertEquals("There is no launch pad there.", ContinuumLang.plain(
                ContinuumMissions.launchMany(player, FERRA, at.above(5), Mission.Type.SURVEY, 0, 1)));
        assertEquals("That signal has not been resolved yet.", launch.apply(PhoenixContinuum.id("example_planet"), Mission.Type.SURVEY));
        assertEquals("The pad needs 100,000 FE stored to launch (it has 0).", launch.apply(FERRA, Mission.Type.SURVEY));
        // Charged once here; every later refusal must leave all 400,000 FE in place.
        pad.chargeEnergy(400_000);
        assertEquals("You need a rocket in your inventory.", launch.apply(FERRA, Mission.Type.SURVEY));
        assertEquals("Home Star is fully surveyed: every deposit is mapped.", launch.apply(STAR, Mission.Type.SURVEY));

        // An iron-block foundation gives a Reinforced pad, short of the Advanced tier a station at
        // Home Star needs; the gold-block pad below passes this check.
        starts("This pad is tier Reinforced but Home Star needs tier Advanced", launch.apply(STAR, Mission.Type.STATION));
        LaunchPadBlockEntity gold = pad(6, "minecraft:gold_block", 400_000);
        player.getInventory().add(rocket(1));
        java.util.function.Supplier<String> atGold = () -> ContinuumLang.plain(
                ContinuumMissions.launchMany(player, STAR, gold.getBlockPos(), Mission.Type.STATION, 0, 1));
        starts("Home Star needs a MK2 hull, but this rocket is MK1.", atGold.get());
        player.getInventory().clearContent();
        player.getInventory().add(rocket(2));
        // A tier 2 rocket passes the hull check, and the next refusal asks for shielding.
        starts("The rocket cannot work that close to Home Star. Fit a Stellar Shielding Module", atGold.get());

        // Two hundred blocks off is beyond the distance a launch allows.
        game.input("/tp 200 65 0");
        game.tick(1);
        assertEquals("You are too far from the launch pad.", launch.apply(FERRA, Mission.Type.SURVEY));
        game.input("/tp 0 65 3");
        game.tick(1);
        // Fills every base slot with landed missions: missions waiting to be collected still count
        // against the limit.
        for (int i = 0; i < ContinuumMissions.BASE_SLOTS; i++) {
            Mission landed = new Mission();
            landed.destination = FERRA;
            landed.state = Mission.State.SUCCESS;
            data.addMission(team, landed);
        }
        starts("Your team has too many missions out.", launch.apply(FERRA, Mission.Type.SURVEY));

        // Checked after all the refusals: the charged pad keeps its energy and the one rocket held
        // is kept.
        assertEquals(400_000, pad.storedEnergy(), "no refusal takes energy");
        assertEquals(1, count(ContinuumRegistry.ROCKET.get()), "nor the rocket");
    }

    @Test
    void payloadsAreTakenExactlyFromTheInventoryThenThePad() {
        LaunchPadBlockEntity pad = pad(8, "minecraft:gold_block", 400_000);
        // The only rocket is the pad's tier 3 rocket with stellar shielding, so the station launch
        // at Home Star can go ahead without one in the inventory.
        pad.stock(rocket(3, "stellar_shield"));
        pad.stock(new ItemStack(ContinuumRegistry.SWARM_COLLECTOR.get(), 5));
        player.getInventory().add(new ItemStack(ContinuumRegistry.SWARM_COLLECTOR.get(), 5));
        player.getInventory().add(new ItemStack(ContinuumRegistry.PROBE.get(), 16));
        // The launch must take exactly this many collectors, inventory first; for 7 pods, the
        // inventory's 5 go first and 2 come from the pad, leaving 10 − 7 = 3 there.
        int pods = Swarms.payloadPerLevel(ContinuumData.body(STAR), false);

        // null means the launch went ahead.
        assertNull(ContinuumMissions.launchMany(player, STAR, pad.getBlockPos(), Mission.Type.STATION, 4, 1));
        assertEquals(0, count(ContinuumRegistry.SWARM_COLLECTOR.get()), "the inventory goes first");
        assertEquals(10 - pods, pad.count(s -> s.is(ContinuumRegistry.SWARM_COLLECTOR.get())));
        assertEquals(16, count(ContinuumRegistry.PROBE.get()), "a swarm takes no probes");
        // The launch took the pad's rocket.
        assertEquals(0, pad.count(s -> s.getItem() instanceof net.miterix.continuum.item.ContinuumRocketItem));
        assertEquals(pods, data.missions(team).get(0).payload);

        // An extraction takes the probes asked for, no more than a mission may carry.
        data.raise(team, FERRA, DiscoveryStage.SURVEYED);
        player.getInventory().add(rocket(1));
        pad.chargeEnergy(400_000);
        assertNull(ContinuumMissions.launchMany(player, FERRA, pad.getBlockPos(), Mission.Type.EXTRACT, 99, 1));
        // 99 probes are asked for but capped at maxProbesPerMission, so 16 minus the cap remain.
        assertEquals(16 - ContinuumConfigs.INSTANCE.maxProbesPerMission, count(ContinuumRegistry.PROBE.get()));
    }

    @Test
    void aScheduledReturnGoesBackIntoItsPadUnlessItIsFull() {
        LaunchPadBlockEntity pad = pad(10, "minecraft:iron_block", 400_000);
        pad.stock(rocket(1));
        pad.stock(new ItemStack(ContinuumRegistry.PROBE.get(), 2));
        data.raise(team, FERRA, DiscoveryStage.SURVEYED);
        // The player's inventory is empty here, so the rocket and probe for this launch come from
        // the pad's stock.
        java.util.function.Supplier<String> launch = () -> ContinuumMissions.launchScheduled(server, server.overworld(),
                pad.getBlockPos(), team, player.getUUID(), "Player", FERRA, Mission.Type.EXTRACT, 1, "", List.of(), true);

        assertNull(launch.get());
        Mission first = data.missions(team).get(0);
        sure(first);
        due(first);
        // Called directly, without ticks, so the due mission resolves at once.
        ContinuumMissions.resolveDue(server);
        // A scheduled return that fits is put back into its pad and leaves the mission list.
        assertTrue(data.missions(team).isEmpty(), "the pad took the mission in");
        ItemStack home = pad.peek(s -> s.is(ContinuumRegistry.ROCKET.get()));
        assertEquals(ContinuumMissions.FLIGHT_WEAR, RocketStats.wear(home), 1e-6);

        // The second launch reuses the worn rocket that the pad took back.
        assertNull(launch.get());
        Mission second = data.missions(team).get(0);
        // A full stack of probes in every input slot leaves no room for the returning rocket.
        for (int i = 0; i < LaunchPadBlockEntity.INPUT_SLOTS; i++) pad.stock(new ItemStack(ContinuumRegistry.PROBE.get(), 64));
        sure(second);
        due(second);
        String chat = said(() -> {
            ContinuumMissions.resolveDue(server);
            game.tick(1);
        });
        assertTrue(chat.contains("A scheduled return does not fit in the pad."), chat);
        // Left in SUCCESS, waiting to be collected by hand.
        assertEquals(Mission.State.SUCCESS, second.state, "it waits to be collected");
    }

    @Test
    void wearAndModulesChangeARocket() {
        ItemStack bare = rocket(1);
        assertEquals(0f, RocketStats.tripReduction(bare));
        assertEquals(1f, RocketStats.wearFactor(bare));
        ItemStack best = rocket(4);
        RocketStats.setLevel(best, "overdrive", 2);
        RocketStats.setLevel(best, "reinforced_hull", 1);
        // A tier 4 rocket with overdrive at level 2 and a reinforced hull; its wear factors
        // combine by multiplication, 0.7 × 0.75 = 0.525.
        assertEquals(0.35f, RocketStats.tripReduction(best), 1e-6);
        assertEquals(0.7f * 0.75f, RocketStats.wearFactor(best), 1e-6);
        assertEquals(0.64f, RocketStats.failureFactor(best), 1e-6);
        // upgradeCap gives how many of a module a hull tier carries: none of stellar shielding at
        // tier 2, and one singularity shield at tier 4.
        assertEquals(0, RocketStats.upgradeCap(2, "stellar_shield"));
        assertEquals(1, RocketStats.upgradeCap(4, "singularity_shield"));

        // A module in the hand fits into the rocket in the other, up to what the hull carries.
        ItemStack rocket = rocket(1);
        player.setItemInHand(InteractionHand.OFF_HAND, rocket);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ContinuumRegistry.MODULE_OVERDRIVE.get(), 3));
        // Three uses with three modules: two fit the MK1 hull, and the third is refused and stays
        // in the hand.
        for (int i = 0; i < 3; i++) ContinuumRegistry.MODULE_OVERDRIVE.get().use(server.overworld(), player, InteractionHand.MAIN_HAND);
        assertEquals(2, RocketStats.level(rocket, "overdrive"), "a MK1 hull carries two");
        assertEquals(1, player.getItemInHand(InteractionHand.MAIN_HAND).getCount(), "the refused one is kept");

        // A repair kit takes its wear off; a rocket without wear is not repaired.
        RocketStats.setWear(rocket, 0.2f);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ContinuumRegistry.REPAIR_KIT.get(), 2));
        ContinuumRegistry.REPAIR_KIT.get().use(server.overworld(), player, InteractionHand.MAIN_HAND);
        // The second use finds no wear left and is refused, so one kit remains.
        ContinuumRegistry.REPAIR_KIT.get().use(server.overworld(), player, InteractionHand.MAIN_HAND);
        assertEquals(0f, RocketStats.wear(rocket));
        assertEquals(1, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());

        // Wear and the hull raise the failure chance; each crew member lowers it.
        Mission m = new Mission();
        RocketStats.setWear(bare, 0.5f);
        m.rocket = StackNbt.saveStack(bare);
        // With no crew, the chance is the base failure plus the per-wear rate times the wear of
        // 0.5.
        assertEquals(ContinuumMissions.BASE_FAILURE + ContinuumMissions.FAILURE_PER_WEAR * 0.5f,
                ContinuumMissions.failureChance(m), 1e-6);
        m.crew = List.of("A", "B");
        // The expected value writes that crewless chance as 0.17 and scales it by 0.9 for two
        // crew.
        assertEquals(0.17f * 0.9f, ContinuumMissions.failureChance(m), 1e-6);
    }

    @Test
    void durationsReadShort() {
        // 3,900,000 ms is 65 minutes, shown as hours with two-digit minutes; 270,000 ms is 4
        // minutes 30 seconds; 12,400 ms drops the fraction of a second.
        assertEquals("1h 05m", ContinuumMissions.durationText(3_900_000L));
        assertEquals("4m 30s", ContinuumMissions.durationText(270_000L));
        assertEquals("12s", ContinuumMissions.durationText(12_400L));
    }

    @Test
    void travelWithNoWorldsInstalledSaysSo() {
        String chat = said(() -> {
            // Sent as a client packet; the refusal comes back as printed chat.
            ContinuumNetwork.sendToServer(C2SConfluxTravelPacket.travel(FERRA));
            game.tick(2);
        });
        assertTrue(chat.contains("Discipline worlds are not available here."), chat);
    }

    @Test
    void theSwarmBlocksTakeTheirOwnerPowerAndOpenTheirScreens() {
        // The control at 20 and the receiver at 21 are placed by the player, so they record an
        // owner; the receiver at 24 is set by command and has none.
        for (String line : List.of("/setblock 20 64 0 minecraft:stone", "/setblock 21 64 0 minecraft:stone",
                "hold phoenix_continuum:continuum_swarm_control", "use 20 64 0",
                "hold phoenix_continuum:continuum_swarm_receiver", "use 21 64 0", "hold minecraft:air",
                "/setblock 24 65 0 phoenix_continuum:continuum_swarm_receiver")) game.input(line);
        game.tick(1);
        var level = server.overworld();
        var control = (SwarmControlBlockEntity) level.getBlockEntity(new BlockPos(20, 65, 0));
        var receiver = (SwarmReceiverBlockEntity) level.getBlockEntity(new BlockPos(21, 65, 0));
        assertEquals(player.getUUID(), control.owner());
        assertEquals(player.getUUID(), receiver.owner());

        // Station level 5 at the home star gives the team power; forty ticks let it reach the
        // receiver and pass on to the control.
        data.setStationLevel(team, STAR, 5);
        game.tick(40);
        assertTrue(receiver.active(), "the team's power reached the receiver");
        assertTrue(control.active(), "and went on into the control as FE");

        // Using the control block opens its screen on the game's client side.
        game.input("use 20 65 0");
        game.tick(1);
        assertInstanceOf(ContinuumSwarmControlScreen.class, game.minecraft().screen);
        var stray = (SwarmReceiverBlockEntity) level.getBlockEntity(new BlockPos(24, 65, 0));
        // The receiver placed by command reports that it has no owner.
        assertEquals("This receiver has no owner yet: place it yourself.", ContinuumLang.plain(stray.report(server).note()));
    }

    /** Lands the team's one mission in flight. */
    static Mission land() {
        // Takes the first mission in flight; the tests that call land have one in flight at that
        // point.
        Mission m = data.missions(team).stream().filter(x -> x.state == Mission.State.IN_FLIGHT).findFirst().orElseThrow();
        sure(m);
        due(m);
        game.tick(20);
        assertEquals(Mission.State.SUCCESS, m.state);
        return m;
    }

    @Test
    void anOutpostIsDeployedHauledAndRepaired() {
        // Outposts survive clean, so each outpost test empties them first.
        data.outposts(team).clear();
        LaunchPadBlockEntity pad = pad(10, "minecraft:iron_block", 0);
        pad.chargeEnergy(400_000);
        BlockPos at = pad.getBlockPos();
        // Wraps launchMany toward Ferra from this pad with one rocket, returning null for a launch
        // and the English refusal otherwise.
        java.util.function.BiFunction<Mission.Type, Integer, String> launch =
                (type, probes) -> {
                    String refusal = ContinuumMissions.launchMany(player, FERRA, at, type, probes, 1);
                    return refusal == null ? null : ContinuumLang.plain(refusal);
                };
        // Three rockets for the deploy, repair and haul flights, two probes for the deploy, and
        // one kit for the repair.
        for (int i = 0; i < 3; i++) player.getInventory().add(rocket(1));
        player.getInventory().add(new ItemStack(ContinuumRegistry.PROBE.get(), 2));
        player.getInventory().add(new ItemStack(ContinuumRegistry.REPAIR_KIT.get(), 1));

        // Ferra is not yet surveyed, so the deploy is refused.
        assertEquals("Outposts can only be built on a surveyed body.", launch.apply(Mission.Type.DEPLOY, 2));
        data.raise(team, FERRA, DiscoveryStage.SURVEYED);
        assertEquals("Your team has no outpost there.", launch.apply(Mission.Type.HAUL, 0));
        // The deploy carries both probes, taken from the inventory.
        assertNull(launch.apply(Mission.Type.DEPLOY, 2));
        assertEquals(0, count(ContinuumRegistry.PROBE.get()));
        land();
        // The outpost starts with the probes that the deploy carried.
        assertEquals(2, data.outpost(team, FERRA).probes);
        // No cycle has finished yet, so there is nothing to haul.
        assertEquals("Nothing is ready to haul yet.", launch.apply(Mission.Type.HAUL, 0));

        // A damaged outpost produces nothing until a repair run lands.
        game.input("/continuumadmin outposts damage");
        game.tick(1);
        // Backdates the cycle clock by three cycles, yet a damaged outpost still counts none.
        data.outpost(team, FERRA).cycleStartMillis -= 3 * ContinuumMissions.OUTPOST_CYCLE_MILLIS;
        assertEquals(0, data.outpost(team, FERRA).cycles);
        // The repair launch uses up the one repair kit.
        assertNull(launch.apply(Mission.Type.REPAIR, 0));
        assertEquals(0, count(ContinuumRegistry.REPAIR_KIT.get()));
        land();
        assertEquals("That outpost is not damaged.", launch.apply(Mission.Type.REPAIR, 0));

        // Two probes over every cycle: sixteen rolls of Ferra's iron, two to six ingots each.
        game.input("/continuumadmin outposts fill");
        game.tick(1);
        assertNull(launch.apply(Mission.Type.HAUL, 0));
        Mission haul = land();
        // The haul takes every finished cycle, and the count goes back to 0.
        assertEquals(0, data.outpost(team, FERRA).cycles);
        // Collected without a pad, so the cargo goes to the inventory; null means the collect
        // succeeded.
        assertNull(ContinuumMissions.collect(player, haul.id, null));
        int iron = count(net.minecraft.world.item.Items.IRON_INGOT);
        // Sixteen rolls of 2 to 6 ingots give from 16 × 2 = 32 up to 16 × 6 = 96.
        assertTrue(iron >= 32 && iron <= 96, "iron " + iron);
        game.input("/continuumadmin outposts clear");
        game.tick(1);
        // clear removes the outpost, so the lookup returns null.
        assertNull(data.outpost(team, FERRA));
    }

    @Test
    void aDeployIsJudgedByTheOutpostItLeaves() {
        data.outposts(team).clear();
        data.raise(team, FERRA, DiscoveryStage.SURVEYED);
        // Puts 7 probes straight into a new outpost, skipping a flight.
        data.deployOutpost(team, FERRA, 7);
        LaunchPadBlockEntity pad = pad(16, "minecraft:iron_block", 0);
        pad.chargeEnergy(400_000);
        for (int i = 0; i < 2; i++) player.getInventory().add(rocket(1));
        player.getInventory().add(new ItemStack(ContinuumRegistry.PROBE.get(), 3));
        // 7 + 2 would pass the cap, so the deploy is refused as full.
        assertEquals("That outpost is already full.", ContinuumLang.plain(
                ContinuumMissions.launchMany(player, FERRA, pad.getBlockPos(), Mission.Type.DEPLOY, 2, 1)));
        // Two rockets of one probe: the first reaches the cap, the second would pass it and stays.
        assertNull(ContinuumMissions.launchMany(player, FERRA, pad.getBlockPos(), Mission.Type.DEPLOY, 1, 2));
        // Only the first rocket flew.
        assertEquals(1, data.missions(team).size());
        land();
        // 7 + 1 reaches the cap exactly.
        assertEquals(ContinuumConfigs.INSTANCE.maxProbesPerMission, data.outpost(team, FERRA).probes);
    }

    /** Plays the lines at the open map, then prints the screen as the screen verb does. */
    static String map(String... lines) {
        // Two ticks per line, so each click takes effect before the next one.
        for (String line : lines) {
            game.input(line);
            game.tick(2);
        }
        // The screen verb prints the open screen as text, and said captures it.
        return said(() -> game.input("screen"));
    }

    @Test
    void anOutpostDeployedFromTheMapShowsOnItsSystemListAndBodyPage() {
        data.outposts(team).clear();
        data.raise(team, FERRA, DiscoveryStage.SURVEYED);
        pad(12, "minecraft:iron_block", 200_000);
        player.getInventory().setItem(1, rocket(1));
        player.getInventory().setItem(2, new ItemStack(ContinuumRegistry.PROBE.get(), 2));
        // Opens the map from the pad and clicks through to a deploy launch from Ferra's planner;
        // the body page later shows the outpost with 2 probes.
        map("use 12 65 0", "click Home", "click Ferra", "click Plan mission", "click Deploy outpost", "click +", "click Launch");
        land();
        // Past the ascent to the fleet, then back to the planner and the body page.
        String body = map("key escape", "click < Back", "click < Back");
        // Each expected line is matched with its leading space and newline, so whole lines match,
        // not fragments.
        assertTrue(body.contains(" Outpost\n") && body.contains(" 2 probes\n") && body.contains(" 0 of 8 cycles\n"), body);
        // One more step back reaches the system list, where Ferra carries the [outpost] tag.
        assertTrue(map("click < Back").contains(" Planet: Surveyed  [outpost]\n"));
    }

    @Test
    void aDamagedOutpostIsToldToItsTeamAndThePlannerOffersTheRepair() {
        data.outposts(team).clear();
        data.raise(team, FERRA, DiscoveryStage.SURVEYED);
        // Deployed directly with 2 probes, skipping a flight.
        data.deployOutpost(team, FERRA, 2);
        pad(14, "minecraft:iron_block", 200_000);
        player.getInventory().setItem(1, rocket(1));
        player.getInventory().setItem(2, new ItemStack(ContinuumRegistry.REPAIR_KIT.get(), 1));
        // Leaves the planner open, so the damage notice arrives while it is on screen.
        map("use 14 65 0", "click Home", "click Ferra", "click Plan mission");
        String told = said(() -> {
            game.input("/continuumadmin outposts damage");
            game.tick(1);
        });
        // The team is told about the damage both in chat and on the action bar.
        assertTrue(told.contains("[chat] The outpost on Ferra has been damaged and stopped producing. Fly a repair run to fix it."), told);
        assertTrue(told.contains("[action bar] The outpost on Ferra is damaged. Fly a repair run."), told);
        // Twenty ticks let the open planner pick up the damaged state.
        game.tick(20);
        // With no lines, map only prints the current screen.
        assertTrue(map().contains("[Repair outpost  (DAMAGED)]"));
        map("click Repair outpost  (DAMAGED)", "click Launch");
        land();
        assertFalse(data.outpost(team, FERRA).damaged);
    }
}
