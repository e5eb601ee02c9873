// Stand-in for GTCEu's EnergyHatchPartMachine: an energy input or output hatch of a tier, with its EU container.
package com.gregtechceu.gtceu.common.machine.multiblock.part;

import com.gregtechceu.gtceu.api.GTValues;
import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.api.capability.recipe.IO;
import com.gregtechceu.gtceu.api.machine.multiblock.part.MultiblockPartMachine;
import com.gregtechceu.gtceu.api.machine.trait.NotifiableEnergyContainer;

public class EnergyHatchPartMachine extends MultiblockPartMachine {

    public final NotifiableEnergyContainer energyContainer;
    public final IO io;
    private final int tier;

    /** A hatch of the given tier and amperage holds 64 amps' worth of its voltage per amp. */
    public EnergyHatchPartMachine(BlockEntityCreationInfo info, int tier, IO io, int amperage) {
        super(info);
        this.tier = Math.max(0, Math.min(tier, GTValues.MAX));
        this.io = io;
        this.energyContainer = new NotifiableEnergyContainer(GTValues.V[this.tier] * 64L * Math.max(1, amperage));
    }

    public int getTier() {
        return tier;
    }
}
