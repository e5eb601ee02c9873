package net.miterix.continuum.machine;

import com.gregtechceu.gtceu.api.machine.MultiblockMachineDefinition;
import com.gregtechceu.gtceu.api.machine.multiblock.PartAbility;
import com.gregtechceu.gtceu.api.pattern.BlockPattern;
import com.gregtechceu.gtceu.api.pattern.FactoryBlockPattern;
import com.gregtechceu.gtceu.api.pattern.Predicates;
import com.gregtechceu.gtceu.api.pattern.TraceabilityPredicate;
import com.gregtechceu.gtceu.api.recipe.GTRecipeType;
import com.gregtechceu.gtceu.common.data.GTBlocks;
import com.gregtechceu.gtceu.common.data.GTMaterials;
import com.gregtechceu.gtceu.common.data.GTRecipeTypes;

import net.minecraft.network.chat.Component;
import net.miterix.continuum.integration.gtceu.ContinuumGt;

/**
 * The GregTech machines, registered on {@link ContinuumGt#REGISTRATE}. References GTCEu classes
 * directly, so it may be loaded only when GregTech is.
 */
public final class ContinuumMachines {

    private ContinuumMachines() {}

    /** The uplink run the Swarm Control Array keeps going to stay online. */
    public static final GTRecipeType SWARM_CONTROL_RECIPES =
            GTRecipeTypes.register("continuum_swarm_control", GTRecipeTypes.MULTIBLOCK);

    /** The Launch Complex: missions launch from it, with its buses' stock and its hatches' power. */
    public static final MultiblockMachineDefinition LAUNCH_COMPLEX = ContinuumGt.REGISTRATE
            .multiblock("continuum_launch_complex", LaunchComplexMachine::new)
            .tooltips(LaunchComplexShape.TOOLTIPS.toArray(new Component[0]))
            .pattern(definition -> pattern(definition, LaunchComplexShape.SLICES, Predicates.abilities(
                    PartAbility.INPUT_ENERGY, PartAbility.IMPORT_ITEMS, PartAbility.EXPORT_ITEMS)))
            .register();

    /** The Swarm Control Array: projects the hologram and sends pods while its recipe runs. */
    public static final MultiblockMachineDefinition SWARM_CONTROL = ContinuumGt.REGISTRATE
            .multiblock("continuum_swarm_control_array", SwarmControlMachine::new)
            .recipeType(SWARM_CONTROL_RECIPES)
            .tooltips(SwarmControlShape.TOOLTIPS.toArray(new Component[0]))
            .pattern(definition -> pattern(definition, SwarmControlShape.SLICES,
                    Predicates.abilities(PartAbility.INPUT_ENERGY, PartAbility.IMPORT_FLUIDS)))
            .register();

    /** The Swarm Receiver Array: takes the team's swarm power into its energy output hatches. */
    public static final MultiblockMachineDefinition SWARM_RECEIVER = ContinuumGt.REGISTRATE
            .multiblock("continuum_swarm_receiver_array", SwarmReceiverMachine::new)
            .tooltips(SwarmReceiverShape.TOOLTIPS.toArray(new Component[0]))
            .pattern(definition -> pattern(definition, SwarmReceiverShape.SLICES,
                    Predicates.abilities(PartAbility.OUTPUT_ENERGY)))
            .register();

    /**
     * Called from ContinuumGt.init after the registrate listens on the mod bus; loading this class
     * registers the definitions above.
     */
    public static void init() {
        // Nothing more: the static fields did the work.
    }

    /**
     * The block pattern for the given slices (back slice first, rows bottom up). One legend serves
     * every shape: S the controller, B solid steel casing, A tempered glass, F steel frame, H casing
     * or one of the machine's hatches, # air, space anything.
     */
    private static BlockPattern pattern(MultiblockMachineDefinition definition, String[][] slices,
            TraceabilityPredicate hatches) {
        FactoryBlockPattern pattern = FactoryBlockPattern.start();
        for (String[] slice : slices) pattern.aisle(slice);
        TraceabilityPredicate casing = Predicates.blocks(GTBlocks.CASING_STEEL_SOLID.get());
        return pattern.where('S', Predicates.controller(Predicates.blocks(definition.getBlock())))
                .where('B', casing)
                .where('A', Predicates.blocks(GTBlocks.CASING_TEMPERED_GLASS.get()))
                .where('F', Predicates.frames(GTMaterials.Steel))
                .where('H', casing.or(hatches))
                .where('#', Predicates.air())
                .where(' ', Predicates.any())
                .build();
    }
}
