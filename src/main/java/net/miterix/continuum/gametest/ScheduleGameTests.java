/*
 * Four game tests drive launch-pad schedules on the server: the shared store from
 * ContinuumSchedules.get, the Schedule record, the pad-side ScheduleService calls and the admin
 * command. The first test walks a single-run survey schedule through waiting, launching and its
 * mission landing back at the pad, calling the store's tick and mission resolution directly rather
 * than waiting for server ticks. The store and team data are server-wide, so tests clear the pad
 * first or remove their schedules at the end. The two tests that build a real pad pass at once
 * when GregTech is loaded.
 */
package net.miterix.continuum.gametest;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.miterix.continuum.ContinuumRegistry;
import net.miterix.continuum.block.LaunchPadBlockEntity;
import net.miterix.continuum.common.ContinuumMissions;
import net.miterix.continuum.common.ContinuumSchedules;
import net.miterix.continuum.common.ContinuumTeamData;
import net.miterix.continuum.common.Mission;
import net.miterix.continuum.common.Schedule;
import net.miterix.continuum.common.visibility.ContinuumVisibility;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.DiscoveryStage;

/**
 * Schedule tests: a schedule launches from its pad, waits while it cannot, and its
 * mission comes back to the pad. Logic only, so a bare chunk will do.
 */
@GameTestHolder("phoenix_continuum")
@PrefixGameTestTemplate(false)
public class ScheduleGameTests {

    @GameTest(template = "gametest_empty", timeoutTicks = 200)
    public static void aPadLaunchesWaitsAndTakesItsRocketHomeWithNobodyThere(GameTestHelper helper) {
        // Skipped when GregTech is loaded.
        if (net.miterix.continuum.integration.gtceu.GregTech.loaded()) {
            // Marks the test passed without placing the pad or touching the store.
            helper.succeed();
            return;
        }

        MinecraftServer server = helper.getLevel().getServer();
        // The pad sits at relative (1,2,1) on an iron block placed just below it.
        BlockPos below = new BlockPos(1, 1, 1);
        BlockPos at = below.above();
        helper.setBlock(below, Blocks.IRON_BLOCK);
        helper.setBlock(at, ContinuumRegistry.LAUNCH_PAD.get());
        // The cast relies on the launch pad block creating a LaunchPadBlockEntity at that spot.
        var pad = (LaunchPadBlockEntity) helper.getBlockEntity(at);

        // Schedules key their pad by dimension plus BlockPos.asLong(), so the template-relative
        // position must be made absolute to match the pad the store ticks against.
        net.minecraft.core.BlockPos pos = helper.absolutePos(at);

        java.util.UUID team = java.util.UUID.randomUUID();
        // Takes the first non-transient planet this new random team can access. If there is none
        // the result is null, and the failed assertion below stops the test before
        // destination.id() is reached.
        ContinuumBody destination = ContinuumData.allBodies().stream()
                .filter(b -> b.transientInfo() == null
                        && b.type() == ContinuumBody.Type.PLANET)
                .filter(b -> ContinuumVisibility.accessible(server, team, b))
                .findFirst().orElse(null);
        helper.assertTrue(destination != null, "there should be a planet to fly to");

        // Mark the destination as detected for the team.
        ContinuumTeamData data = ContinuumTeamData.get(server);
        // The team is a fresh random UUID, so nothing is known to it until this raise.
        data.raise(team, destination.id(), DiscoveryStage.DETECTED);

        // The server's schedule store, the one that is ticked.
        ContinuumSchedules store = ContinuumSchedules.get(server);

        // Earlier tests may have left schedules on this very pad. Forget them.
        store.clearPad(ContinuumSchedules.dimensionOf(helper.getLevel()), pos.asLong());

        // The same random UUID fills both the second and third argument, and no interval is set.
        Schedule schedule = new Schedule(
                java.util.UUID.randomUUID(), team, team, "Schedule",
                ContinuumSchedules.dimensionOf(helper.getLevel()), pos.asLong(), destination.id());
        schedule.type = Mission.Type.SURVEY;
        schedule.autoCollect = true;
        schedule.enabled = true;

        // add returns null when it accepts the schedule and something non-null otherwise.
        helper.assertTrue(store.add(schedule) == null, "the schedule should be accepted");
        // cap was never set here, so add itself gives a schedule with no interval a cap of one.
        helper.assertTrue(schedule.cap == 1, "a schedule with no interval is a single run");
        helper.assertTrue(pad.count(s -> true) == 0, "the pad starts empty");

        // No rocket and no power in a fresh pad: it cannot launch. Not an error.
        ContinuumSchedules.tick(server);
        // A failed launch leaves runs at zero and the schedule still enabled, and it records a
        // non-empty lastFailure instead.
        helper.assertTrue(schedule.runs == 0 && schedule.enabled, "a schedule without a rocket waits");
        helper.assertTrue(!schedule.lastFailure.isEmpty(), "it remembers why it waits");
        String why = schedule.lastFailure;

        // Retry at once: it waits again and the reason is unchanged.
        schedule.retryAt = 0L;
        ContinuumSchedules.tick(server);
        // Comparing the strings shows the second attempt failed in the same way as the first.
        helper.assertTrue(schedule.lastFailure.equals(why) && schedule.runs == 0,
                "and waits again for the same reason");

        // The rocket arrives.
        pad.stock(ContinuumRegistry.ROCKET.asStack());
        // The count predicate picks out rockets only, so exactly one must be stocked.
        helper.assertTrue(pad.count(s -> s.getItem() == ContinuumRegistry.ROCKET.get()) == 1,
                "the rocket is in the pad");

        // Charge it and let the schedule fire.
        pad.chargeEnergy(pad.energyCapacity());
        // Cleared again because the failed tick before may have pushed retryAt into the future,
        // which could make this tick skip the launch.
        schedule.retryAt = 0L;
        ContinuumSchedules.tick(server);

        // The message carries lastFailure, so a failed launch shows why it waited.
        helper.assertTrue(schedule.runs == 1,
                "the schedule should have launched, waits: " + schedule.lastFailure);
        // With no interval the schedule runs once and then switches itself off.
        helper.assertTrue(!schedule.enabled, "a single run switches itself off");
        // Launching takes the rocket out of the pad's stock.
        helper.assertTrue(pad.count(s -> s.getItem() == ContinuumRegistry.ROCKET.get()) == 0,
                "the rocket flew");

        // The team is new and random, so its only mission is the one this launch created.
        Mission flown = data.missions(team).stream().findFirst().orElse(null);
        helper.assertTrue(flown != null && flown.autoCollect,
                "the mission is out, marked to be taken in");

        // Make the mission due and resolve it; it should land back at the pad.
        flown.startMillis -= flown.durationMillis + 1000L;
        ContinuumMissions.resolveDue(server);

        // Because autoCollect was set, resolving the mission removes it from the team and returns
        // the rocket to the pad.
        helper.assertTrue(data.missions(team).isEmpty(), "the pad should have taken the mission in");
        net.minecraft.world.item.ItemStack home = pad.peek(
                s -> s.getItem() == ContinuumRegistry.ROCKET.get());
        // peek hands back an empty stack when no rocket matches.
        helper.assertTrue(!home.isEmpty(), "the rocket should be back in the pad");

        // Removed so that later tests using the same store do not see it.
        store.remove(schedule.id);
        helper.succeed();
    }

    /**
     * No blocks are placed. The pad position 7L only needs to be a long, since this schedule is
     * never ticked.
     */
    @GameTest(template = "gametest_empty", timeoutTicks = 100)
    public static void repeatingSchedulesKeepTheirTimeAndStopAtTheirCap(GameTestHelper helper) {
        MinecraftServer server = helper.getLevel().getServer();
        ContinuumSchedules store = ContinuumSchedules.get(server);

        ContinuumBody destination = ContinuumData.allBodies().stream().findFirst().orElse(null);
        helper.assertTrue(destination != null, "there should be a body");

        Schedule schedule = new Schedule(java.util.UUID.randomUUID(), java.util.UUID.randomUUID(),
                java.util.UUID.randomUUID(), "x", "minecraft:overworld", 7L, destination.id());
        schedule.intervalMillis = 1_000L;
        schedule.cap = 3;
        schedule.crew.add("Someone");
        schedule.expedition = "Run";

        helper.assertTrue(store.add(schedule) == null, "accepted");
        // add may raise the interval to the configured minimum, so only the lower bound is checked
        // and the save round trip compares against the stored value.
        helper.assertTrue(schedule.intervalMillis >= 1_000L,
                "the interval is not below the configured minimum");

        // Round-trips through save and load to check that cap, interval, crew and expedition are
        // persisted.
        Schedule back = Schedule.load(schedule.save());
        helper.assertTrue(back.cap == 3 && back.intervalMillis == schedule.intervalMillis,
                "cap and interval survive saving");
        helper.assertTrue(back.crew.equals(schedule.crew) && back.expedition.equals("Run"),
                "crew and name survive saving");

        // runs is set by hand, so finished() is checked on its own, without any launches.
        schedule.runs = 3;
        helper.assertTrue(schedule.finished(), "three runs of a cap of three is finished");

        // After remove, get returns null for the id.
        store.remove(schedule.id);
        helper.assertTrue(store.get(schedule.id) == null, "removed schedules are gone");

        helper.succeed();
    }

    @GameTest(template = "gametest_empty", timeoutTicks = 100)
    public static void playersManageTheirPadsSchedulesFromTheServerSide(GameTestHelper helper) {
        if (net.miterix.continuum.integration.gtceu.GregTech.loaded()) {
            helper.succeed(); // skipped when GregTech is loaded
            return;
        }

        // Same layout as the first test: the pad at relative (1,2,1) on iron.
        MinecraftServer server = helper.getLevel().getServer();
        net.minecraft.core.BlockPos at = new net.minecraft.core.BlockPos(1, 2, 1);
        helper.setBlock(at.below(), net.minecraft.world.level.block.Blocks.IRON_BLOCK);
        helper.setBlock(at, net.miterix.continuum.ContinuumRegistry.LAUNCH_PAD.get());
        net.minecraft.core.BlockPos pos = helper.absolutePos(at);

        net.neoforged.neoforge.common.util.FakePlayer player =
                net.neoforged.neoforge.common.util.FakePlayerFactory.getMinecraft(helper.getLevel());
        // Puts the fake player on top of the pad, centred on the block, so the pad-side calls
        // count it as present.
        player.setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
        ContinuumSchedules store = ContinuumSchedules.get(server);
        // Clears leftovers on this pad so that views below lists exactly the one new schedule.
        store.clearPad(ContinuumSchedules.dimensionOf(helper.getLevel()), pos.asLong());

        // The schedule belongs to whichever team ContinuumHost maps the fake player to, and that
        // team gets the detection.
        java.util.UUID team = net.miterix.continuum.api.ContinuumHost.teamOf(player.getUUID());
        ContinuumBody destination = ContinuumData.allBodies().stream()
                .filter(b -> b.transientInfo() == null).findFirst().orElse(null);
        helper.assertTrue(destination != null, "there should be a body");
        net.miterix.continuum.common.ContinuumTeamData.get(server)
                .raise(team, destination.id(), net.miterix.continuum.data.DiscoveryStage.DETECTED);

        // Created from the pad, with a cap of four and a beat of two minutes.
        String error = net.miterix.continuum.common.ScheduleService.create(player, pos,
                destination.id(), Mission.Type.SURVEY, 0, 1, "Run",
                List.of(), 0, 120, 4, true);
        // create returns null on success or an error text, which the message prints.
        helper.assertTrue(error == null, "creating should work: " + error);

        List<net.miterix.continuum.common.ScheduleService.View> views =
                net.miterix.continuum.common.ScheduleService.views(player, pos);
        // The view reports interval 120_000 for the 120 passed in, so create turns the seconds
        // into milliseconds.
        helper.assertTrue(views.size() == 1 && views.get(0).enabled()
                        && views.get(0).cap() == 4 && views.get(0).interval() == 120_000L,
                "the pad should list the new schedule: " + views);
        java.util.UUID id = views.get(0).id();

        // Toggle off from the pad, then meddle from 500 blocks away: refused.
        helper.assertTrue(net.miterix.continuum.common.ScheduleService.toggle(player, pos, id) == null,
                "toggle works");
        helper.assertTrue(!net.miterix.continuum.common.ScheduleService.views(player, pos)
                .get(0).enabled(), "it is paused");

        // Moves the player 500 blocks along x, so delete must return an error and the schedule
        // must stay.
        player.setPos(pos.getX() + 500, pos.getY(), pos.getZ());
        helper.assertTrue(net.miterix.continuum.common.ScheduleService.delete(player, pos, id) != null,
                "a player far from the pad cannot change its schedules");

        // Back on the pad, the same delete now succeeds.
        player.setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
        helper.assertTrue(net.miterix.continuum.common.ScheduleService.delete(player, pos, id) == null,
                "delete works");
        helper.assertTrue(net.miterix.continuum.common.ScheduleService.views(player, pos).isEmpty(),
                "and it is gone");

        helper.succeed();
    }

    @GameTest(template = "gametest_empty", timeoutTicks = 100)
    public static void adminsCanListToggleAndRemoveSchedules(GameTestHelper helper) {
        // No blocks are placed, since the admin command works on the store alone.
        MinecraftServer server = helper.getLevel().getServer();
        ContinuumSchedules store = ContinuumSchedules.get(server);

        ContinuumBody destination = ContinuumData.allBodies().stream().findFirst().orElse(null);
        helper.assertTrue(destination != null, "there should be a body");

        // Placed on the overworld at pad position 9L, with no pad there.
        Schedule schedule = new Schedule(java.util.UUID.randomUUID(), java.util.UUID.randomUUID(),
                java.util.UUID.randomUUID(), "x", "minecraft:overworld", 9L, destination.id());
        schedule.enabled = true;
        helper.assertTrue(store.add(schedule) == null, "accepted");

        net.minecraft.commands.CommandSourceStack source =
                server.createCommandSourceStack().withPermission(4);
        // The command is given only the first eight characters of the UUID string and resolves the
        // schedule from that prefix.
        String id = schedule.id.toString().substring(0, 8);

        // The command runs at once, so its effect on the schedule can be asserted on the next
        // line.
        server.getCommands().performPrefixedCommand(source, "continuumadmin schedule toggle " + id);
        helper.assertTrue(!schedule.enabled, "toggle switches it off");

        server.getCommands().performPrefixedCommand(source, "continuumadmin schedule remove " + id);
        // Removal by prefix deletes the schedule from the same store that get reads.
        helper.assertTrue(store.get(schedule.id) == null, "remove deletes it");
        helper.succeed();
    }
}
