/*
 * Fills the GregTech and Continuum registries without a running client, then builds each
 * multiblock in one shared server level and drives it by ticking block entities directly.
 * registries() must run first: it fills the block, item and block entity registries through a
 * RegisterEvent bus and only then creates the server whose overworld every test uses. place lays
 * casings, glass and frames from slice strings and is public so other tests build shapes the same
 * way. build adds hatches and the controller on top, sets the shared owner and ticks once.
 */
package net.miterix.continuum.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gregtechceu.gtceu.GTCEu;
import com.gregtechceu.gtceu.api.machine.MachineDefinition;
import com.gregtechceu.gtceu.api.machine.MetaMachine;
import com.gregtechceu.gtceu.common.data.GTMachines;
import com.gregtechceu.gtceu.common.data.GTMaterials;
import com.gregtechceu.gtceu.common.machine.multiblock.part.EnergyHatchPartMachine;
import com.gregtechceu.gtceu.common.machine.multiblock.part.FluidHatchPartMachine;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.api.ContinuumSwarmPower;
import net.miterix.continuum.common.SwarmHolograms;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.integration.gtceu.ContinuumGt;
import net.miterix.continuum.integration.gtceu.ContinuumGtAddon;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The three GregTech multiblocks, built block by block in a level and ticked as the game ticks them. */
public class ContinuumMachinesTest {

    /**
     * One random owner for every machine here, so all of them belong to the same team.
     */
    static final UUID OWNER = UUID.randomUUID();
    /**
     * The first structure's controller; the others sit 20 and 40 blocks east of it, so no two
     * structures overlap.
     */
    static final BlockPos AT = new BlockPos(0, 64, 0);

    @TempDir
    static Path dir;
    /**
     * Shared by all tests and set once in registries().
     */
    static ServerLevel level;

    @BeforeAll
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void registries() {
        // A new configs instance is made only when none is set yet, so an instance already in
        // place is kept.
        if (ContinuumConfigs.INSTANCE == null) ContinuumConfigs.INSTANCE = new ContinuumConfigs();
        // A fresh bus that takes mod-bus events; GTCEu and Continuum add their listeners to it
        // below.
        IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        GTCEu.init(bus, List.of());
        ContinuumGt.init(bus);
        // Posting a RegisterEvent per registry lets the listeners add their entries, and the
        // callback writes each one straight into the built-in registry. Blocks go first, then
        // items, then block entity types.
        for (Registry<?> r : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE)) {
            bus.post(new RegisterEvent(r.key(), r, (id, value) -> Registry.register((Registry) r, id, value)));
        }
        // The recipe consumer passed here discards each recipe it is given.
        new ContinuumGtAddon().addRecipes((id, recipe, advancement) -> {});
        // Created last, after every registry has been filled.
        level = new MinecraftServer(dir).overworld();
    }

    /** Sets the casings, glass and frames of the slices round a controller at base facing north. */
    public static void place(ServerLevel level, BlockPos base, String[][] slices) {
        // B and H both map to solid casing, A to tempered glass and F to steel frame. Any other
        // letter, including the controller's S, gets null and is skipped.
        Map<Character, BlockState> legend = Map.of('B', block("solid_machine_casing"), 'H', block("solid_machine_casing"),
                'A', block("tempered_glass"), 'F', block("steel_frame"));
        int front = slices.length - 1;
        // The controller's column in the first row of the last slice becomes x offset 0.
        int middle = slices[front][0].indexOf('S');
        for (int a = 0; a < slices.length; a++)
            for (int r = 0; r < slices[a].length; r++)
                for (int c = 0; c < slices[a][r].length(); c++) {
                    BlockState state = legend.get(slices[a][r].charAt(c));
                    // With three slices, front is 2, so slice 0 lands two blocks south of base and
                    // the controller's slice lands at base's z.
                    if (state != null) level.setBlockAndUpdate(base.offset(c - middle, r, front - a), state);
                }
    }

    /**
     * Looks up a block in the gtceu namespace by path and returns its default state.
     */
    static BlockState block(String path) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("gtceu", path)).defaultBlockState();
    }

    /**
     * Builds the slices behind a controller at base facing north (back slice first, rows bottom up,
     * the controller's slice last) and returns the ticked controller. Hatches stand at the given
     * offsets from the controller.
     */
    static <T extends MetaMachine> T build(BlockPos base, String[][] slices, MachineDefinition controller,
            Map<BlockPos, MachineDefinition> hatches) {
        place(level, base, slices);
        // Hatch offsets are added to base, so each one is relative to the controller.
        hatches.forEach((offset, hatch) -> level.setBlockAndUpdate(base.offset(offset), hatch.getBlock().defaultBlockState()));
        // The controller is set last, after casings and hatches. The unchecked cast means a wrong
        // machine type only fails where the caller assigns the result.
        level.setBlockAndUpdate(base, controller.getBlock().defaultBlockState());
        @SuppressWarnings("unchecked") T machine = (T) level.getBlockEntity(base);
        // The owner is set before the first tick.
        machine.setOwnerUUID(OWNER);
        // One tick of all block entities lets the controller check its structure before the test
        // reads isFormed.
        level.tickBlockEntities();
        return machine;
    }

    @Test
    void theLaunchComplexFormsTakesItsStockAndPowerFromItsPartsAndStopsWhenBroken() {
        // The energy hatch is taken from index 4, and padTier must report the same number.
        int ev = 4;
        // The energy hatch and the creative source stand side by side three blocks south, west of
        // the centre. The import bus stands three east, and the export bus six blocks south.
        LaunchComplexMachine complex = build(AT, LaunchComplexShape.SLICES, ContinuumMachines.LAUNCH_COMPLEX, Map.of(
                new BlockPos(-3, 0, 3), GTMachines.ENERGY_INPUT_HATCH[ev], new BlockPos(-4, 0, 3), GTMachines.CREATIVE_ENERGY,
                new BlockPos(3, 0, 3), GTMachines.ITEM_IMPORT_BUS[1], new BlockPos(0, 0, 6), GTMachines.ITEM_EXPORT_BUS[1]));
        assertTrue(complex.isFormed(), "the complex should stand");
        UUID team = ContinuumHost.teamOf(OWNER);
        assertTrue(LaunchComplex.complexesOf(team).contains(complex), "a formed complex is its owner's team's");
        assertEquals(ev, complex.padTier(), "the tier is the energy hatch's");
        // A second tick lets the creative source fill the hatch before energy is read.
        level.tickBlockEntities();
        long full = complex.energyCapacity();
        assertTrue(full > 0 && complex.storedEnergy() == full, "the creative source filled the hatch");
        // A drain of one more than capacity fails whole and takes nothing; an exact drain then
        // empties storage.
        assertFalse(complex.drainEnergy(full + 1), "a launch is refused what the hatches cannot give");
        assertEquals(full, complex.storedEnergy(), "and nothing is taken");
        assertTrue(complex.drainEnergy(full) && complex.storedEnergy() == 0);

        assertTrue(complex.hasBuses());
        // An empty remainder means all three diamonds went into the input bus.
        assertTrue(complex.insertInput(new ItemStack(Items.DIAMOND, 3)).isEmpty());
        assertEquals(3, complex.count(s -> s.is(Items.DIAMOND)));
        // take returns the taken stacks; taking two of the three leaves one in stock.
        assertEquals(2, complex.take(s -> s.is(Items.DIAMOND), 2).get(0).getCount());
        // The output insert of five also goes in whole but is not counted as stock, so the count
        // stays at 1.
        assertTrue(complex.insertOutput(new ItemStack(Items.DIAMOND, 5)).isEmpty());
        assertEquals(1, complex.count(s -> s.is(Items.DIAMOND)), "returns go to the output bus, not the stock");

        // Stone two blocks up and three south lands inside the shaft; the next tick rechecks the
        // structure.
        level.setBlockAndUpdate(AT.offset(0, 2, 3), Blocks.STONE.defaultBlockState());
        level.tickBlockEntities();
        assertFalse(complex.isFormed(), "a blocked shaft breaks the structure");
        // A broken complex is removed from its team's list.
        assertTrue(LaunchComplex.complexesOf(team).isEmpty());
    }

    @Test
    void theControlArrayIsAHologramSourceOnlyWhileItsUplinkRuns() {
        BlockPos at = AT.east(20);
        SwarmControlMachine control = build(at, SwarmControlShape.SLICES, ContinuumMachines.SWARM_CONTROL, Map.of(
                new BlockPos(-1, 0, 1), GTMachines.ENERGY_INPUT_HATCH[4], new BlockPos(-2, 0, 1), GTMachines.CREATIVE_ENERGY,
                new BlockPos(1, 0, 1), GTMachines.FLUID_IMPORT_HATCH[1]));
        assertTrue(control.isFormed());
        level.tickBlockEntities();
        // After the extra tick, power alone does not start the uplink.
        assertFalse(control.active(), "no helium, no uplink");
        ((FluidHatchPartMachine) level.getBlockEntity(at.offset(1, 0, 1))).tank.fill(GTMaterials.Helium, 1000);
        level.tickBlockEntities();
        assertTrue(control.active(), "with helium and power the uplink runs");
        // Compared by reference: the hologram source at the controller's position is this very
        // machine.
        assertTrue(SwarmHolograms.sourceAt(level, at) == control);
    }

    @Test
    void theReceiverArrayPutsTheTeamsPowerIntoItsOutputHatches() {
        BlockPos at = AT.east(40);
        SwarmReceiverMachine receiver = build(at, SwarmReceiverShape.SLICES, ContinuumMachines.SWARM_RECEIVER, Map.of(
                new BlockPos(-1, 0, 1), GTMachines.ENERGY_OUTPUT_HATCH[1]));
        assertTrue(receiver.isFormed());
        // A formed receiver is registered as a power sink of its owner's team.
        assertTrue(ContinuumSwarmPower.sinks(ContinuumHost.teamOf(OWNER)).contains(receiver));
        // All 500 accepted are stored in the tier 1 output hatch west of the controller.
        receiver.accept(500);
        assertEquals(500, ((EnergyHatchPartMachine) level.getBlockEntity(at.offset(-1, 0, 1))).energyContainer.getEnergyStored());
    }
}
