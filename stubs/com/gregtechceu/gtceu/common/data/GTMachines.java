// Stand-in for GTCEu's GTMachines: the machine hulls the mod's recipes name, and the hatches, buses and creative energy source GTCEu registers.
package com.gregtechceu.gtceu.common.data;

import com.gregtechceu.gtceu.GTCEu;
import com.gregtechceu.gtceu.api.GTValues;
import com.gregtechceu.gtceu.api.capability.recipe.IO;
import com.gregtechceu.gtceu.api.machine.MachineDefinition;
import com.gregtechceu.gtceu.api.machine.multiblock.PartAbility;
import com.gregtechceu.gtceu.common.machine.multiblock.part.EnergyHatchPartMachine;
import com.gregtechceu.gtceu.common.machine.multiblock.part.FluidHatchPartMachine;
import com.gregtechceu.gtceu.common.machine.multiblock.part.ItemBusPartMachine;
import com.gregtechceu.gtceu.common.machine.storage.CreativeEnergyContainerMachine;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

public final class GTMachines {

    private GTMachines() {}

    /** One machine hull per voltage tier, indexed like GTValues.V. */
    public static final MachineDefinition[] HULL = new MachineDefinition[GTValues.MAX + 1];
    public static final MachineDefinition[] ENERGY_INPUT_HATCH = new MachineDefinition[GTValues.MAX + 1];
    public static final MachineDefinition[] ENERGY_OUTPUT_HATCH = new MachineDefinition[GTValues.MAX + 1];
    public static final MachineDefinition[] ITEM_IMPORT_BUS = new MachineDefinition[GTValues.MAX + 1];
    public static final MachineDefinition[] ITEM_EXPORT_BUS = new MachineDefinition[GTValues.MAX + 1];
    public static final MachineDefinition[] FLUID_IMPORT_HATCH = new MachineDefinition[GTValues.MAX + 1];
    public static final MachineDefinition CREATIVE_ENERGY =
            GTCEu.REGISTRATE.machine("creative_energy", CreativeEnergyContainerMachine::new).register();

    static {
        for (int tier = 0; tier < HULL.length; tier++) {
            final int t = tier;
            String name = GTValues.VN[tier].toLowerCase(Locale.ROOT);
            // Hulls here are bare definitions that never pass through the registrate, unlike
            // GTCEu, where each hull is a registered tiered machine.
            HULL[tier] = new MachineDefinition(ResourceLocation.fromNamespaceAndPath("gtceu", name + "_machine_hull"));
            ENERGY_INPUT_HATCH[tier] = GTCEu.REGISTRATE.machine(name + "_energy_input_hatch",
                    info -> new EnergyHatchPartMachine(info, t, IO.IN, 2)).abilities(PartAbility.INPUT_ENERGY).register();
            ENERGY_OUTPUT_HATCH[tier] = GTCEu.REGISTRATE.machine(name + "_energy_output_hatch",
                    info -> new EnergyHatchPartMachine(info, t, IO.OUT, 1)).abilities(PartAbility.OUTPUT_ENERGY).register();
            ITEM_IMPORT_BUS[tier] = GTCEu.REGISTRATE.machine(name + "_input_bus",
                    info -> new ItemBusPartMachine(info, t, IO.IN)).abilities(PartAbility.IMPORT_ITEMS).register();
            ITEM_EXPORT_BUS[tier] = GTCEu.REGISTRATE.machine(name + "_output_bus",
                    info -> new ItemBusPartMachine(info, t, IO.OUT)).abilities(PartAbility.EXPORT_ITEMS).register();
            FLUID_IMPORT_HATCH[tier] = GTCEu.REGISTRATE.machine(name + "_input_hatch",
                    info -> new FluidHatchPartMachine(info, t, IO.IN)).abilities(PartAbility.IMPORT_FLUIDS).register();
        }
    }

    /** Loading the class keeps the definitions on GTCEu's registrate. */
    public static void init() {}
}
