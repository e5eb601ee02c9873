/*
 * Game tests that launch swarm and shell builds at a generated star and check which inventory
 * items each launch consumes, then take the Swarm Control block from unpowered to online, through
 * target selection and a build sent from a nearby pad. Both tests turn off the multiblock pad
 * setting, generate bodies with an admin command, clear the fake player's team missions and
 * discover everything as surveyed before placing a launch pad on a gold block. Their finally
 * blocks clear missions again, restore the setting and clear the generated data, so a failed
 * assertion still leaves the world and config as they were.
 */
package net.miterix.continuum.gametest;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.common.ContinuumMissions;
import net.miterix.continuum.common.ContinuumTeamData;
import net.miterix.continuum.common.Mission;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;

/**
 * Sowing a swarm or a shell takes the matching swarm collector pods or shell
 * segments out of the player's inventory instead of probes.
 */
@GameTestHolder("phoenix_continuum")
@PrefixGameTestTemplate(false)
public class SwarmMissionGameTests {

    /**
     * Sums stack sizes of every matching stack in the main inventory list, so the checks below see
     * the total across several stacks; offhand and armour slots are not counted.
     */
    private static int count(Player player, net.minecraft.world.item.Item item) {
        int total = 0;
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(item)) total += stack.getCount();
        }
        return total;
    }

    /**
     * Missions are found through the team of the player's UUID, not the UUID itself, and the loop
     * walks a copy so each removal does not change the collection being iterated.
     */
    private static void clearMissions(net.minecraft.server.MinecraftServer server, Player player) {
        java.util.UUID team = ContinuumHost.teamOf(player.getUUID());
        ContinuumTeamData data = ContinuumTeamData.get(server);
        for (Mission mission : new java.util.ArrayList<>(data.missions(team))) {
            data.removeMission(team, mission.id);
        }
    }

    @GameTest(template = "gametest_empty", timeoutTicks = 200)
    public static void swarmsAndShellsAreBuiltWithTheirOwnItems(GameTestHelper helper) {
        var server = helper.getLevel().getServer();
        net.miterix.continuum.config.ContinuumConfigs cfg = net.miterix.continuum.config.ContinuumConfigs.INSTANCE;
        // The old value is kept so the finally block can put the shared config back after the test
        // has switched the setting off.
        boolean oldRequire = cfg.requireMultiblockPad;
        cfg.requireMultiblockPad = false;
        try {
            // Level 4 permission lets the admin command run from the server's own command source.
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withPermission(4),
                "continuumadmin generate 30 11");
            // The first star in the generated data is the build target; the assertion fails the
            // test if generation made none.
            ContinuumBody star = ContinuumData.allBodies().stream()
                .filter(b -> b.type() == ContinuumBody.Type.STAR).findFirst().orElse(null);
            helper.assertTrue(star != null, "there should be a star to build at");

            FakePlayer player = FakePlayerFactory.getMinecraft(helper.getLevel());
            clearMissions(server, player);
            // Unlike generation, discovery runs with the fake player as its source.
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack().withPermission(4),
                "continuumadmin discover all surveyed");
            BlockPos below = new BlockPos(1, 1, 1);
            BlockPos pad = below.above();
            helper.setBlock(below, Blocks.GOLD_BLOCK);
            helper.setBlock(pad, net.miterix.continuum.ContinuumRegistry.LAUNCH_PAD.get());
            // Helper positions are relative to the test structure, so the pad's absolute position
            // is taken before placing the player centred one block above it.
            BlockPos at = helper.absolutePos(pad);
            player.setPos(at.getX() + 0.5, at.getY() + 1.0, at.getZ() + 0.5);

            // A tier 4 rocket with stellar_shield at level 1 is the rocket every launch in this
            // test uses.
            ItemStack rocket = net.miterix.continuum.ContinuumRegistry.ROCKET.asStack();
            net.miterix.continuum.common.RocketStats.setTier(rocket, 4);
            net.miterix.continuum.common.RocketStats.setLevel(rocket, "stellar_shield", 1);
            player.getInventory().add(rocket);
            player.getInventory().add(new ItemStack(net.miterix.continuum.ContinuumRegistry.PROBE.get(), 16));
            // The pad is charged only when PadTiers.basic() is true; otherwise the launch goes
            // ahead without pad energy.
            if (net.miterix.continuum.machine.PadTiers.basic()) {
                ((net.miterix.continuum.block.LaunchPadBlockEntity) helper.getBlockEntity(pad)).chargeEnergy(300_000);
            }

            // A swarm wants swarm collector pods: without them the launch is
            // refused, and the probes are not what is taken.
            String error = ContinuumMissions.launchMany(player, star.id(), at, Mission.Type.STATION, 0, 1);
            // The 16 probes in the inventory are not accepted in place of pods; the refusal
            // message has to name swarm collectors.
            helper.assertTrue(error != null && error.contains("swarm collector"),
                "a swarm should ask for swarm collector pods, got: " + error);

            // One pod more than the per-level payload is added, so exactly one must remain after a
            // launch that takes a full payload: with a payload of 8, 9 are added and 1 is left.
            int collectors = net.miterix.continuum.common.Swarms.payloadPerLevel(star, false);
            player.getInventory().add(new ItemStack(
                net.miterix.continuum.ContinuumRegistry.SWARM_COLLECTOR.get(), collectors + 1));
            error = ContinuumMissions.launchMany(player, star.id(), at, Mission.Type.STATION, 0, 1);
            // A null error means the launch went ahead.
            helper.assertTrue(error == null, "with the pods it should launch: " + error);
            helper.assertTrue(count(player, net.miterix.continuum.ContinuumRegistry.SWARM_COLLECTOR.get()) == 1,
                "the launch should take " + collectors + " pods, "
                    + count(player, net.miterix.continuum.ContinuumRegistry.SWARM_COLLECTOR.get()) + " were left of "
                    + (collectors + 1));
            // The probe count is still the 16 added earlier, so the swarm launch drew on pods
            // only.
            helper.assertTrue(count(player, net.miterix.continuum.ContinuumRegistry.PROBE.get()) == 16,
                "no probes should be taken");

            // A shell wants shell segments too.
            ItemStack second = net.miterix.continuum.ContinuumRegistry.ROCKET.asStack();
            // A second rocket with the same tier and shield level is added for the shell launch.
            net.miterix.continuum.common.RocketStats.setTier(second, 4);
            net.miterix.continuum.common.RocketStats.setLevel(second, "stellar_shield", 1);
            player.getInventory().add(second);
            // The pad is recharged under the same condition before the second launch.
            if (net.miterix.continuum.machine.PadTiers.basic()) {
                ((net.miterix.continuum.block.LaunchPadBlockEntity) helper.getBlockEntity(pad)).chargeEnergy(300_000);
            }
            // With segments absent the shell launch must fail, and its message has to name shell
            // segments.
            error = ContinuumMissions.launchMany(player, star.id(), at, Mission.Type.SHELL, 0, 1);
            helper.assertTrue(error != null && error.contains("shell segment"),
                "a shell should ask for shell segments, got: " + error);

            // Here exactly one payload of segments is added, so a successful launch leaves none.
            int segments = net.miterix.continuum.common.Swarms.payloadPerLevel(star, true);
            player.getInventory().add(new ItemStack(
                net.miterix.continuum.ContinuumRegistry.SHELL_SEGMENT.get(), segments));
            error = ContinuumMissions.launchMany(player, star.id(), at, Mission.Type.SHELL, 0, 1);
            helper.assertTrue(error == null, "with the segments it should launch: " + error);
            helper.assertTrue(count(player, net.miterix.continuum.ContinuumRegistry.SHELL_SEGMENT.get()) == 0,
                "the segments are carried");
        } finally {
            // The fake player is fetched again because the variable from the try block is out of
            // scope here.
            clearMissions(server, FakePlayerFactory.getMinecraft(helper.getLevel()));
            cfg.requireMultiblockPad = oldRequire;
            // Clearing the generated bodies keeps this test's universe from reaching later tests.
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withPermission(4),
                "continuumadmin generate clear");
        }
        // Reached only when no assertion threw, since each failed assertion ends the test with an
        // exception.
        helper.succeed();
    }

    /**
     * The Swarm Control block lists surveyed targets, remembers the chosen one
     * and sends builds from a nearby pad once it is powered.
     */
    @GameTest(template = "gametest_empty", timeoutTicks = 200)
    public static void theControlBlockPicksTargetsAndSendsBuildsFromANearbyPad(GameTestHelper helper) {
        // Without basic pad tiers the pad charging below has no role, so the test passes at once.
        if (!net.miterix.continuum.machine.PadTiers.basic()) {
            helper.succeed();
            return;
        }
        var server = helper.getLevel().getServer();
        net.miterix.continuum.config.ContinuumConfigs cfg = net.miterix.continuum.config.ContinuumConfigs.INSTANCE;
        boolean oldRequire = cfg.requireMultiblockPad;
        cfg.requireMultiblockPad = false;
        try {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withPermission(4),
                "continuumadmin generate 30 11");
            FakePlayer player = FakePlayerFactory.getMinecraft(helper.getLevel());
            clearMissions(server, player);
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack().withPermission(4),
                "continuumadmin discover all surveyed");

            // The pad sits at x 1 and the control at x 5 on the same row, four blocks apart, which
            // is the distance the padFound check relies on.
            BlockPos padPos = new BlockPos(1, 2, 1);
            helper.setBlock(padPos.below(), Blocks.GOLD_BLOCK);
            helper.setBlock(padPos, net.miterix.continuum.ContinuumRegistry.LAUNCH_PAD.get());
            BlockPos controlPos = new BlockPos(5, 2, 1);
            helper.setBlock(controlPos, net.miterix.continuum.ContinuumRegistry.SWARM_CONTROL.get());
            BlockPos control = helper.absolutePos(controlPos);
            player.setPos(control.getX() + 0.5, control.getY() + 1.0, control.getZ() + 0.5);

            var entity = (net.miterix.continuum.block.SwarmControlBlockEntity) helper.getBlockEntity(controlPos);
            // The fake player is made the block's owner before any view or build is asked of it.
            entity.setOwner(player.getUUID());

            // Unpowered: offline, and a build is refused.
            net.miterix.continuum.common.SwarmControlView view =
                net.miterix.continuum.common.SwarmControlService.view(player, control);
            // Before any energy arrives the view reports the control offline.
            helper.assertTrue(!view.online(), "an unpowered control is offline");
            helper.assertTrue(
                net.miterix.continuum.common.SwarmControlService.build(player, control, false) != null,
                "an offline control cannot send builds");

            // Charged and ticked once: it comes online.
            var energy = helper.getLevel().getCapability(
                net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, control, null);
            // receiveEnergy with simulate false stores the energy; a result above zero shows the
            // block took some.
            helper.assertTrue(energy != null && energy.receiveEnergy(100_000, false) > 0, "the control takes energy");
            // The tick is called by hand so the block can react to its new energy before the next
            // view is read.
            net.miterix.continuum.block.SwarmControlBlockEntity.tick(
                helper.getLevel(), control, helper.getLevel().getBlockState(control), entity);
            view = net.miterix.continuum.common.SwarmControlService.view(player, control);
            helper.assertTrue(view.online(), "a powered control is online");

            // It lists surveyed stars and holes, and finds the pad.
            helper.assertTrue(!view.candidates().isEmpty(), "surveyed stars and holes should be listed");
            // The pad is found from the control's position, not from where the player stands.
            helper.assertTrue(view.padFound(), "the pad four blocks away should be found");

            // A chosen target is remembered.
            net.miterix.continuum.common.SwarmControlView.Candidate star = view.candidates().stream()
                .filter(c -> !c.penrose()).findFirst().orElse(null);
            // The first candidate whose penrose flag is false is used; the assertion fails if
            // every candidate has it set.
            helper.assertTrue(star != null, "there should be a star among them");
            // Selecting stores the target on the block, so a fresh view must report the same body
            // id.
            net.miterix.continuum.common.SwarmControlService.select(player, control, star.body());
            helper.assertTrue(net.miterix.continuum.common.SwarmControlService.view(player, control).target()
                .equals(star.body()), "the chosen target is remembered");

            // A pad with a rocket and the pods in the inventory: it sends.
            ItemStack rocket = net.miterix.continuum.ContinuumRegistry.ROCKET.asStack();
            net.miterix.continuum.common.RocketStats.setTier(rocket, 4);
            net.miterix.continuum.common.RocketStats.setLevel(rocket, "stellar_shield", 1);
            player.getInventory().add(rocket);
            // The candidate only carries an id, so the body is looked up to size the pod payload.
            net.miterix.continuum.data.ContinuumBody body = ContinuumData.body(star.body());
            player.getInventory().add(new ItemStack(net.miterix.continuum.ContinuumRegistry.SWARM_COLLECTOR.get(),
                net.miterix.continuum.common.Swarms.payloadPerLevel(body, false)));
            ((net.miterix.continuum.block.LaunchPadBlockEntity) helper.getBlockEntity(padPos)).chargeEnergy(300_000);
            // The build is sent through the control, which picks the pad on its own.
            String error = net.miterix.continuum.common.SwarmControlService.build(player, control, false);
            helper.assertTrue(error == null, "the build should go from the pad: " + error);
            net.miterix.continuum.common.SwarmControlView after =
                net.miterix.continuum.common.SwarmControlService.view(player, control);
            // Exactly one swarm build must be in flight after the single build call.
            helper.assertTrue(after.swarmInFlight() == 1, "one swarm build should be on its way, is "
                + after.swarmInFlight());

            // A player far from the block cannot build from it.
            player.setPos(control.getX() + 500.0, control.getY(), control.getZ());
            // Moved 500 blocks away on x, the same player's build request is refused.
            helper.assertTrue(
                net.miterix.continuum.common.SwarmControlService.build(player, control, false) != null,
                "a player far from the block cannot build from it");
        } finally {
            clearMissions(server, FakePlayerFactory.getMinecraft(helper.getLevel()));
            cfg.requireMultiblockPad = oldRequire;
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withPermission(4),
                "continuumadmin generate clear");
        }
        helper.succeed();
    }
}
