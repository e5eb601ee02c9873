/*
 * Builds a launch complex with an EV energy hatch in a started game with GregTech loaded, puts a
 * swarm control panel beside it and checks that a launch needs exactly the energy the panel shows.
 * The structure goes down slice by slice, then the hatch, a tier-1 item bus and the controller.
 * Player commands and one block use set up and place the panel, which is then charged. The hatch
 * is filled one EU short of the shown figure and then to it, to see the refusal, then a launch
 * that drains the stored energy and records one mission.
 */
package net.miterix.continuum.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.gregtechceu.gtceu.common.data.GTMachines;
import com.gregtechceu.gtceu.common.machine.multiblock.part.EnergyHatchPartMachine;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.miterix.continuum.ContinuumRegistry;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.ContinuumTeamData;
import net.miterix.continuum.common.RocketStats;
import net.miterix.continuum.common.SwarmControlService;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A swarm build sent from the swarm control panel through an EV launch complex, in GregTech mode. */
class LaunchComplexLaunchTest {

    @Test
    void anEvComplexLaunchesOnTheEnergyThePanelShows(@TempDir Path dir) throws Exception {
        Main game = Main.start(dir, List.of("gtceu"));
        try {
            ServerLevel level = game.server.overworld();
            BlockPos at = new BlockPos(0, 64, 10);
            ContinuumMachinesTest.place(level, at, LaunchComplexShape.SLICES);
            level.setBlockAndUpdate(at.offset(-3, 0, 3), GTMachines.ENERGY_INPUT_HATCH[4].getBlock().defaultBlockState());
            level.setBlockAndUpdate(at.offset(3, 0, 3), GTMachines.ITEM_IMPORT_BUS[1].getBlock().defaultBlockState());
            level.setBlockAndUpdate(at, ContinuumMachines.LAUNCH_COMPLEX.getBlock().defaultBlockState());
            LaunchComplexMachine complex = (LaunchComplexMachine) level.getBlockEntity(at);
            // The mission is filed under this player's team, which the last assertion looks up
            // through the same UUID.
            complex.setOwnerUUID(game.player.getUUID());
            // Using the held control block on (2, 64, 4) puts the panel on top of it, at (2, 65,
            // 4), the position read back below.
            for (String line : List.of("/continuumadmin discover all surveyed", "/tp 3 65 5",
                    "hold phoenix_continuum:continuum_swarm_control", "use 2 64 4", "hold minecraft:air")) game.input(line);
            game.tick(2);
            BlockPos control = new BlockPos(2, 65, 4);
            // The panel gets 100,000 units of energy of its own, separate from the EU the launch
            // takes from the hatch.
            level.getCapability(Capabilities.EnergyStorage.BLOCK, control, null).receiveEnergy(100_000, false);
            game.tick(1);

            ItemStack rocket = ContinuumRegistry.ROCKET.asStack();
            RocketStats.setTier(rocket, 4);
            RocketStats.setLevel(rocket, "stellar_shield", 1);
            complex.insertInput(rocket);
            complex.insertInput(new ItemStack(ContinuumRegistry.SWARM_COLLECTOR.get(), 64));
            var hatch = ((EnergyHatchPartMachine) level.getBlockEntity(at.offset(-3, 0, 3))).energyContainer;
            long shown = SwarmControlService.view(game.player, control).launchEnergy();
            // Integer division rounds down. The refusal below names 235,929, so the capacity can
            // only be 262,144 EU: 262,144 × 9 = 2,359,296, and divided by 10 that is 235,929.
            assertEquals(complex.energyCapacity() * 9 / 10, shown, "the panel caps the launch at 90% of the hatch");

            hatch.changeEnergy(shown - 1);
            // With false passed, build returns the refusal as a component, and plain flattens it
            // to the text compared here.
            assertEquals("The pad needs 235,929 EU stored in its energy hatches to launch (it has 235,928).",
                    ContinuumLang.plain(SwarmControlService.build(game.player, control, false)));
            hatch.changeEnergy(1);
            // A null result means the launch went ahead.
            assertNull(SwarmControlService.build(game.player, control, false));
            // The hatch held exactly the shown amount, so a zero balance means the launch took all
            // of it.
            assertEquals(0, complex.storedEnergy(), "the launch took what the panel showed");
            assertEquals(1, ContinuumTeamData.get(game.server).missions(ContinuumHost.teamOf(game.player.getUUID())).size());
        } finally {
            // Stopping in finally shuts the game down even when an assertion fails.
            game.stop();
        }
    }
}
