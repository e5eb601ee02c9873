package net.miterix.continuum.gametest;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.miterix.continuum.data.ContinuumBody;

/**
 * Swarm tests: swarm power reaches registered sinks, is kept in storage when a sink cannot
 * take it all, and is gone entirely when there is no swarm at all.
 */
@GameTestHolder("phoenix_continuum")
@PrefixGameTestTemplate(false)
public class SwarmGameTests {

    @GameTest(template = "gametest_empty", timeoutTicks = 200)
    public static void swarmPowerReachesSinksAndStationsAreNotSlots(GameTestHelper helper) {
        net.minecraft.server.MinecraftServer server = helper.getLevel().getServer();
        // Builds a generated galaxy so there is a star that can host a swarm. It is cleared at the
        // end of the test.
        server.getCommands().performPrefixedCommand(
                server.createCommandSourceStack().withPermission(4), "continuumadmin generate 30 11");
        ContinuumBody star = net.miterix.continuum.data.ContinuumData.allBodies().stream()
                .filter(net.miterix.continuum.common.Swarms::isSwarm).findFirst().orElse(null);
        helper.assertTrue(star != null, "the generated galaxy should have a star to build a swarm at");

        java.util.UUID team = java.util.UUID.randomUUID();
        net.miterix.continuum.common.ContinuumTeamData data =
                net.miterix.continuum.common.ContinuumTeamData.get(server);

        // A new team has no stations, and a swarm can pass the station maximum.
        helper.assertTrue(data.stationCount(team) == 0, "a new team has no stations");
        helper.assertTrue(net.miterix.continuum.common.Swarms.maxLevel(star)
                        == net.miterix.continuum.config.ContinuumConfigs.INSTANCE.swarmMaxLevel,
                "a swarm has the swarm maximum level");
        data.setStationLevel(team, star.id(), 5);
        helper.assertTrue(data.stationLevel(team, star.id()) == 5,
                "a swarm can pass the station maximum of 3");

        // A swarm adds no mission slot.
        helper.assertTrue(data.stationCount(team) == 0, "a swarm does not add a mission slot");

        // One swarm tick hands out a second's worth of power: twenty ticks of output.
        long perTick = net.miterix.continuum.api.ContinuumSwarmPower.outputPerTick(server, team);
        helper.assertTrue(perTick > 0, "level 5 should produce power, produces " + perTick);

        // A one-element array lets the lambda add to the total, since captured locals must be
        // effectively final.
        final long[] received = {0L};
        net.miterix.continuum.api.ContinuumSwarmPower.Sink sink = amount -> {
            received[0] += amount;
            // The return value is the amount taken. Returning all of it leaves nothing for
            // storage.
            return amount; // the sink takes all of it
        };
        // The sink is registered only around this single tick and removed with the same instance,
        // so it does not linger for other tests.
        net.miterix.continuum.api.ContinuumSwarmPower.register(team, sink);
        net.miterix.continuum.common.Swarms.tick(server);
        net.miterix.continuum.api.ContinuumSwarmPower.unregister(team, sink);

        // One swarm tick delivers twenty ticks of output. At 50 per tick, the sink should receive
        // 1000.
        helper.assertTrue(received[0] == perTick * 20,
                "the sink should get a second of power (" + (perTick * 20) + "), got " + received[0]);

        // No swarm, no power.
        data.setStationLevel(team, star.id(), 0);
        helper.assertTrue(
                net.miterix.continuum.api.ContinuumSwarmPower.outputPerTick(server, team) == 0,
                "no swarm, no power");

        server.getCommands().performPrefixedCommand(
                server.createCommandSourceStack().withPermission(4), "continuumadmin generate clear");
        helper.succeed();
    }

    /**
     * Power a sink cannot take is kept in storage and handed out on a later exchange.
     */
    @GameTest(template = "gametest_empty", timeoutTicks = 100)
    public static void capacitorKeepsWhatTheHatchesCannotTake(GameTestHelper helper) {
        net.minecraft.server.MinecraftServer server = helper.getLevel().getServer();
        net.minecraft.server.level.ServerLevel level = helper.getLevel();
        net.minecraft.core.BlockPos pos = helper.absolutePos(new net.minecraft.core.BlockPos(1, 1, 1));

        net.miterix.continuum.common.SwarmStorage storage =
                net.miterix.continuum.common.SwarmStorage.get(server);
        // Storage is per server and may hold leftovers from earlier runs, so this position starts
        // at zero.
        storage.set(level, pos, 0);

        // A hatch that only takes 300 of the 1000 offered: everything is still kept.
        long kept = net.miterix.continuum.common.SwarmStorage.exchange(
                server, level, pos, 1_000L, available -> 300L);
        helper.assertTrue(kept == 1_000L, "all of the swarm's power should be kept, was " + kept);
        helper.assertTrue(storage.get(level, pos) == 700L,
                "700 should be stored, is " + storage.get(level, pos));

        // The next hatch takes some more: the stored rest must not be lost.
        kept = net.miterix.continuum.common.SwarmStorage.exchange(
                server, level, pos, 0, available -> 500L);
        helper.assertTrue(kept == 0, "nothing new was offered, kept " + kept);
        helper.assertTrue(storage.get(level, pos) == 200L,
                "200 should be left, is " + storage.get(level, pos));

        storage.set(level, pos, 0);
        helper.succeed();
    }

    /** Black holes host Penrose swarms; the admin command adds, removes and sets their levels. */
    @GameTest(template = "gametest_empty", timeoutTicks = 100)
    public static void blackHolesHostPenroseSwarmsAndTheCommandChangesLevels(GameTestHelper helper) {
        net.minecraft.server.MinecraftServer server = helper.getLevel().getServer();
        server.getCommands().performPrefixedCommand(
                server.createCommandSourceStack().withPermission(4), "continuumadmin generate 40 11");
        ContinuumBody hole = net.miterix.continuum.data.ContinuumData.allBodies().stream()
                .filter(net.miterix.continuum.common.Swarms::isPenrose).findFirst().orElse(null);
        helper.assertTrue(hole != null, "the generated galaxy should have a black hole to build a Penrose swarm at");
        helper.assertTrue(net.miterix.continuum.common.Swarms.maxLevel(hole)
                        == net.miterix.continuum.config.ContinuumConfigs.INSTANCE.penroseMaxLevel,
                "a Penrose swarm has its own maximum level");

        net.neoforged.neoforge.common.util.FakePlayer player =
                net.neoforged.neoforge.common.util.FakePlayerFactory.getMinecraft(helper.getLevel());
        // The source comes from the fake player, so the swarm commands act on that player's team.
        net.minecraft.commands.CommandSourceStack source =
                player.createCommandSourceStack().withPermission(4);
        java.util.UUID team = net.miterix.continuum.api.ContinuumHost.teamOf(player.getUUID());
        net.miterix.continuum.common.ContinuumTeamData data =
                net.miterix.continuum.common.ContinuumTeamData.get(server);

        // Built from nothing.
        data.setStationLevel(team, hole.id(), 0);
        String id = hole.id().toString();
        server.getCommands().performPrefixedCommand(source, "continuumadmin swarm add " + id + " 3");
        helper.assertTrue(data.stationLevel(team, hole.id()) == 3,
                "add 3 should give level 3, is " + data.stationLevel(team, hole.id()));

        server.getCommands().performPrefixedCommand(source, "continuumadmin swarm remove " + id + " 1");
        helper.assertTrue(data.stationLevel(team, hole.id()) == 2, "remove 1 should give level 2");

        // A Penrose swarm's output includes the Penrose power multiplier.
        long perTick = net.miterix.continuum.api.ContinuumSwarmPower.outputPerTick(server, team);
        // Level 2 follows from adding 3 and removing 1. Expected output is round(2 ×
        // swarmPowerPerLevel × luminosity × penrosePowerMultiplier), for example 2 × 100 × 1.5 × 2
        // = 600.
        long expected = java.lang.Math.round(2
                * net.miterix.continuum.config.ContinuumConfigs.INSTANCE.swarmPowerPerLevel
                * net.miterix.continuum.common.Swarms.luminosity(hole)
                * net.miterix.continuum.config.ContinuumConfigs.INSTANCE.penrosePowerMultiplier);
        helper.assertTrue(perTick == expected,
                "a level 2 Penrose swarm should make " + expected + " per tick, makes " + perTick);

        // Set clamps to the maximum; set 0 removes the swarm.
        server.getCommands().performPrefixedCommand(source, "continuumadmin swarm set " + id + " 999");
        helper.assertTrue(data.stationLevel(team, hole.id()) == net.miterix.continuum.common.Swarms.maxLevel(hole),
                "set past the maximum clamps to it");
        server.getCommands().performPrefixedCommand(source, "continuumadmin swarm set " + id + " 0");
        helper.assertTrue(data.stationLevel(team, hole.id()) == 0, "set 0 removes the swarm");

        server.getCommands().performPrefixedCommand(
                server.createCommandSourceStack().withPermission(4), "continuumadmin generate clear");
        helper.succeed();
    }

    /**
     * A star holds either a shell or a swarm: a finished shell out-produces a finished swarm,
     * a barely started one makes nothing, and a partly built one shades the system.
     */
    @GameTest(template = "gametest_empty", timeoutTicks = 100)
    public static void shellsAndSwarmsTradeOff(GameTestHelper helper) {
        net.minecraft.server.MinecraftServer server = helper.getLevel().getServer();
        server.getCommands().performPrefixedCommand(
                server.createCommandSourceStack().withPermission(4), "continuumadmin generate 30 11");
        ContinuumBody star = net.miterix.continuum.data.ContinuumData.allBodies().stream()
                .filter(b -> b.type() == ContinuumBody.Type.STAR).findFirst().orElse(null);
        helper.assertTrue(star != null, "there should be a star to build at");

        java.util.UUID team = java.util.UUID.randomUUID();
        net.miterix.continuum.common.ContinuumTeamData data =
                net.miterix.continuum.common.ContinuumTeamData.get(server);
        net.miterix.continuum.config.ContinuumConfigs cfg =
                net.miterix.continuum.config.ContinuumConfigs.INSTANCE;

        // A swarm alone makes power right away, from level one.
        data.setStationLevel(team, star.id(), 1);
        helper.assertTrue(
                net.miterix.continuum.api.ContinuumSwarmPower.outputPerTick(server, team) > 0,
                "a level 1 swarm makes power");

        // A shell barely started makes nothing.
        data.setStationLevel(team, star.id(), 0);
        // Shell level 1 is below cfg.shellMinCompletion, so the shell yields nothing.
        data.setShellLevel(team, star.id(), 1);
        helper.assertTrue(
                net.miterix.continuum.api.ContinuumSwarmPower.outputPerTick(server, team) == 0,
                "a shell at 10% makes nothing (it needs " + cfg.shellMinCompletion + ")");

        // A finished shell makes more than a finished swarm.
        data.setShellLevel(team, star.id(), net.miterix.continuum.common.Swarms.shellMaxLevel(star));
        long shell = net.miterix.continuum.api.ContinuumSwarmPower.outputPerTick(server, team);
        // Setting the swarm removes the shell, so each output above and here is measured with only
        // one structure in place.
        data.setStationLevel(team, star.id(), net.miterix.continuum.common.Swarms.maxLevel(star));
        long swarm = net.miterix.continuum.api.ContinuumSwarmPower.outputPerTick(server, team);
        helper.assertTrue(shell > swarm,
                "a finished shell (" + shell + ") should out-produce a finished swarm (" + swarm + ")");

        // One per star: setting one removes the other.
        helper.assertTrue(data.shellLevel(team, star.id()) == 0, "building the swarm took the shell apart");
        // Setting any shell level removes the swarm on the same star.
        data.setShellLevel(team, star.id(), 5);
        helper.assertTrue(data.stationLevel(team, star.id()) == 0, "the shell took the swarm apart");

        // A half-built shell shades the system's other bodies; with no shell there is no shadow.
        ContinuumBody planet = net.miterix.continuum.data.ContinuumData.bodiesOf(star.system()).stream()
                .filter(b -> !b.isCentral()).findFirst().orElse(null);
        double shadow = net.miterix.continuum.common.Swarms.shadow(data, team, planet);
        // The shadow factor lies in [1 - shellOutpostShadow, 1). With a value of 0.3 it falls
        // between 0.7 and just under 1.
        helper.assertTrue(shadow < 1.0 && shadow >= 1.0 - cfg.shellOutpostShadow,
                "a half-built shell shades the system, factor " + shadow);
        data.setShellLevel(team, star.id(), 0);
        helper.assertTrue(net.miterix.continuum.common.Swarms.shadow(data, team, planet) == 1.0,
                "no shell, no shadow");

        server.getCommands().performPrefixedCommand(
                server.createCommandSourceStack().withPermission(4), "continuumadmin generate clear");
        helper.succeed();
    }
}
