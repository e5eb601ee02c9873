package net.miterix.continuum.machine;

import com.gregtechceu.gtceu.api.machine.MultiblockMachineDefinition;
import com.gregtechceu.gtceu.api.pattern.BlockPattern;
import com.gregtechceu.gtceu.api.recipe.GTRecipeType;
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

    /** The Swarm Control Array: projects the hologram and sends pods while its recipe runs. */
    public static final MultiblockMachineDefinition SWARM_CONTROL = ContinuumGt.REGISTRATE
            .multiblock("continuum_swarm_control_array", SwarmControlMachine::new)
            .recipeType(SWARM_CONTROL_RECIPES)
            .tooltips(SwarmControlShape.TOOLTIPS.toArray(new Component[0]))
            .pattern(definition -> pattern(SwarmControlShape.SLICES))
            .register();

    /** The Swarm Receiver Array: takes the team's swarm power into its energy output hatches. */
    public static final MultiblockMachineDefinition SWARM_RECEIVER = ContinuumGt.REGISTRATE
            .multiblock("continuum_swarm_receiver_array", SwarmReceiverMachine::new)
            .tooltips(SwarmReceiverShape.TOOLTIPS.toArray(new Component[0]))
            .pattern(definition -> pattern(SwarmReceiverShape.SLICES))
            .register();

    /**
     * Called from ContinuumGt.init after the registrate listens on the mod bus; loading this class
     * registers the definitions above.
     */
    public static void init() {
        // Nothing more: the static fields did the work.
    }

    /** The block pattern for the given slices (front slice first). */
    private static BlockPattern pattern(String[][] slices) {
        throw new UnsupportedOperationException("[gtceu]");
    }
}
