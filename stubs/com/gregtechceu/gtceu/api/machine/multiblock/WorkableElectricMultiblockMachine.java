// Stand-in for GTCEu's WorkableElectricMultiblockMachine: a recipe-running multiblock fed by energy hatches.
package com.gregtechceu.gtceu.api.machine.multiblock;

import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;

public class WorkableElectricMultiblockMachine extends WorkableMultiblockMachine {

    public WorkableElectricMultiblockMachine(BlockEntityCreationInfo info) {
        super(info);
    }
}
