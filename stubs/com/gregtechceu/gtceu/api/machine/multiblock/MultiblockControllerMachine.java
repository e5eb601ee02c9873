// Stand-in for GTCEu's MultiblockControllerMachine: the controller of a multiblock, formed while its pattern's blocks stand in the level.
package com.gregtechceu.gtceu.api.machine.multiblock;

import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.api.machine.MetaMachine;
import com.gregtechceu.gtceu.api.machine.MultiblockMachineDefinition;
import com.gregtechceu.gtceu.api.machine.multiblock.part.MultiblockPartMachine;

import java.util.ArrayList;
import java.util.List;

public class MultiblockControllerMachine extends MetaMachine {

    private boolean formed;
    private final List<MultiblockPartMachine> parts = new ArrayList<>();

    public MultiblockControllerMachine(BlockEntityCreationInfo info) {
        super(info);
    }

    public boolean isFormed() {
        return formed;
    }

    /** The parts of the formed structure, in the order they were found. */
    public List<MultiblockPartMachine> getParts() {
        return parts;
    }

    /** The structure was found whole. */
    public void formStructure(String substructureName) {
        formed = true;
    }

    /** The structure broke. */
    public void invalidateStructure(String substructureName) {
        formed = false;
        parts.clear();
    }

    /** Checks the pattern each tick: forms when it stands, re-forms when its parts changed, breaks when it does not. */
    @Override
    public void serverTick() {
        List<MultiblockPartMachine> found = ((MultiblockMachineDefinition) getDefinition()).getPattern()
                .match(getLevel(), getBlockPos(), getFrontFacing());
        if (formed && (found == null || !found.equals(parts))) invalidateStructure("");
        if (!formed && found != null) {
            parts.addAll(found);
            formStructure("");
        }
    }
}
