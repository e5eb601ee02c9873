// Stand-in for GTCEu's EnergyHatchPartMachine: an energy hatch part with its EU container.
package com.gregtechceu.gtceu.common.machine.multiblock.part;

import com.gregtechceu.gtceu.api.GTValues;
import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.api.machine.multiblock.part.MultiblockPartMachine;
import com.gregtechceu.gtceu.api.machine.trait.NotifiableEnergyContainer;

public class EnergyHatchPartMachine extends MultiblockPartMachine {

    public final NotifiableEnergyContainer energyContainer;

    /** A hatch of the given tier and amperage holds 64 amps' worth of its voltage per amp. */
    public EnergyHatchPartMachine(BlockEntityCreationInfo info, int tier, int amperage) {
        super(info);
        int t = Math.max(0, Math.min(tier, GTValues.MAX));
        this.energyContainer = new NotifiableEnergyContainer(GTValues.V[t] * 64L * Math.max(1, amperage));
    }
}
