// Stand-in for GTCEu's MultiblockPartMachine: a hatch or bus that belongs to a multiblock.
package com.gregtechceu.gtceu.api.machine.multiblock.part;

import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.api.machine.MetaMachine;

public class MultiblockPartMachine extends MetaMachine {

    public MultiblockPartMachine(BlockEntityCreationInfo info) {
        super(info);
    }
}
