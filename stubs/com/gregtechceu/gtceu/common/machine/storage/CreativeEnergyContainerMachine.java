// Stand-in for GTCEu's CreativeEnergyContainerMachine: the creative energy source; it fills the energy input hatches beside it each tick.
package com.gregtechceu.gtceu.common.machine.storage;

import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.api.capability.recipe.IO;
import com.gregtechceu.gtceu.api.machine.MetaMachine;
import com.gregtechceu.gtceu.common.machine.multiblock.part.EnergyHatchPartMachine;

import net.minecraft.core.Direction;

public class CreativeEnergyContainerMachine extends MetaMachine {

    public CreativeEnergyContainerMachine(BlockEntityCreationInfo info) {
        super(info);
    }

    @Override
    public void serverTick() {
        // Adds each adjacent input hatch's full capacity every tick, while GTCEu's source pushes a
        // configured voltage and amperage.
        for (Direction side : Direction.values()) {
            if (getLevel().getBlockEntity(getBlockPos().relative(side)) instanceof EnergyHatchPartMachine hatch
                    && hatch.io == IO.IN) {
                hatch.energyContainer.changeEnergy(hatch.energyContainer.getEnergyCapacity());
            }
        }
    }
}
