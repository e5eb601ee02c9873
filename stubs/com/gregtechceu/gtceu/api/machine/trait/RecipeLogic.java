// Stand-in for GTCEu's RecipeLogic: runs a multiblock's recipe while its fluid inputs and energy are there.
package com.gregtechceu.gtceu.api.machine.trait;

import com.gregtechceu.gtceu.api.capability.recipe.IO;
import com.gregtechceu.gtceu.api.machine.MultiblockMachineDefinition;
import com.gregtechceu.gtceu.api.machine.multiblock.WorkableMultiblockMachine;
import com.gregtechceu.gtceu.api.machine.multiblock.part.MultiblockPartMachine;
import com.gregtechceu.gtceu.api.recipe.GTRecipeType;
import com.gregtechceu.gtceu.common.machine.multiblock.part.EnergyHatchPartMachine;
import com.gregtechceu.gtceu.common.machine.multiblock.part.FluidHatchPartMachine;
import com.gregtechceu.gtceu.data.recipe.builder.GTRecipeBuilder;

public class RecipeLogic {

    private final WorkableMultiblockMachine machine;
    private boolean working;
    private GTRecipeBuilder recipe;
    private int progress;

    public RecipeLogic(WorkableMultiblockMachine machine) {
        this.machine = machine;
    }

    public boolean isWorking() {
        return working;
    }

    public void setWorking(boolean working) {
        this.working = working;
    }

    /**
     * One tick: a running recipe draws its EU/t from the energy input hatches (and waits without it);
     * a finished one makes way for the next recipe whose fluids are in the input hatches. Only
     * fluid-input recipes run here.
     */
    public void serverTick() {
        if (recipe == null) recipe = start();
        working = recipe != null && drain(recipe.eut);
        if (working && ++progress >= recipe.duration) {
            // Finishing a recipe here only clears it and makes no outputs, unlike GTCEu, whose
            // RecipeLogic puts the recipe's outputs into the machine's output handlers.
            recipe = null;
            progress = 0;
        }
    }

    private GTRecipeBuilder start() {
        for (GTRecipeType type : ((MultiblockMachineDefinition) machine.getDefinition()).getRecipeTypes()) {
            for (GTRecipeBuilder candidate : type.getRecipes()) {
                if (candidate.itemInputs.isEmpty() && takeFluids(candidate, true)) {
                    takeFluids(candidate, false);
                    return candidate;
                }
            }
        }
        return null;
    }

    private boolean takeFluids(GTRecipeBuilder candidate, boolean simulate) {
        for (GTRecipeBuilder.Entry input : candidate.fluidInputs) {
            long left = input.amount();
            for (MultiblockPartMachine part : machine.getParts()) {
                if (part instanceof FluidHatchPartMachine hatch && hatch.tank.getFluid() == input.what()) {
                    left -= hatch.tank.drain(left, simulate);
                }
            }
            if (left > 0) return false;
        }
        return true;
    }

    private boolean drain(long eu) {
        long stored = 0;
        for (MultiblockPartMachine part : machine.getParts()) {
            if (part instanceof EnergyHatchPartMachine hatch && hatch.io == IO.IN) {
                stored += hatch.energyContainer.getEnergyStored();
            }
        }
        if (stored < eu) return false;
        for (MultiblockPartMachine part : machine.getParts()) {
            if (eu > 0 && part instanceof EnergyHatchPartMachine hatch && hatch.io == IO.IN) {
                eu += hatch.energyContainer.changeEnergy(-eu);
            }
        }
        return true;
    }
}
