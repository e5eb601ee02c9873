/*
 * Builds a swarm receiver array block by block with one energy output hatch and makes the player
 * its owner. It gives the home star a swarm level through an admin command. After forty ticks it
 * checks that power went into the player's Tesla bank and that none reached the hatch.
 */
package net.miterix.continuum.integration.tesla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gregtechceu.gtceu.api.machine.MetaMachine;
import com.gregtechceu.gtceu.common.data.GTMachines;
import com.gregtechceu.gtceu.common.machine.multiblock.part.EnergyHatchPartMachine;

import java.math.BigInteger;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.miterix.continuum.machine.ContinuumMachines;
import net.miterix.continuum.machine.SwarmReceiverShape;
import net.miterix_tesla_network.tesla.common.machine.multiblock.electric.TeslaWirelessRegistry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A receiver array sends the team's swarm power to the Tesla bank before its own hatches. */
class TeslaLinkTest {

    @Test
    void aReceiverFillsTheTeslaBankFirst(@TempDir Path dir) throws Exception {
        Main game = Main.start(dir, List.of("gtceu", "phoenix_tesla_network"));
        try {
            ServerLevel level = game.server.overworld();
            BlockPos at = new BlockPos(20, 64, 0);
            String[][] slices = SwarmReceiverShape.SLICES;
            // front is the last slice, the controller's; middle is the index of S in its first
            // row. Columns are placed relative to that index, so an S at index 2 puts column 0 two
            // blocks west.
            int front = slices.length - 1, middle = slices[front][0].indexOf('S');
            // B and H both become solid casing. Letters outside the legend, such as S, are skipped
            // and placed separately.
            Map<Character, String> legend = Map.of('B', "solid_machine_casing", 'H', "solid_machine_casing",
                    'A', "tempered_glass", 'F', "steel_frame");
            // Slice a lands front minus a blocks south of the controller, row r lands r blocks up,
            // and column c lands c minus middle along x.
            for (int a = 0; a < slices.length; a++)
                for (int r = 0; r < slices[a].length; r++)
                    for (int c = 0; c < slices[a][r].length(); c++)
                        if (legend.containsKey(slices[a][r].charAt(c))) level.setBlockAndUpdate(at.offset(c - middle, r, front - a),
                                BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("gtceu", legend.get(slices[a][r].charAt(c)))).defaultBlockState());
            // The tier 1 output hatch stands one block west and one south of the controller.
            level.setBlockAndUpdate(at.offset(-1, 0, 1), GTMachines.ENERGY_OUTPUT_HATCH[1].getBlock().defaultBlockState());
            // The controller is placed after its casings and hatch.
            level.setBlockAndUpdate(at, ContinuumMachines.SWARM_RECEIVER.getBlock().defaultBlockState());
            ((MetaMachine) level.getBlockEntity(at)).setOwnerUUID(game.player.getUUID());
            // Swarm level 3 on the home star; the assertion reads this as 300 EU a tick.
            game.input("/continuumadmin swarm set phoenix_continuum:home_star 3");
            // Forty ticks let the receiver form and deliver over several ticks.
            game.tick(40);
            BigInteger stored = TeslaWirelessRegistry.getBank(game.player.getUUID()).getStored();
            // The stored amount must be positive and a whole multiple of 300, since each
            // delivering tick adds 300. For example, 39 delivering ticks would give 11,700.
            assertTrue(stored.signum() > 0 && stored.mod(BigInteger.valueOf(300)).signum() == 0, "300 EU a tick went to the bank: " + stored);
            assertEquals(0, ((EnergyHatchPartMachine) level.getBlockEntity(at.offset(-1, 0, 1))).energyContainer.getEnergyStored(),
                    "an unbounded bank leaves nothing for the hatches");
        } finally {
            game.stop();
        }
    }
}
