// Stand-in for GTCEu's WorkableMultiblockMachine: a multiblock controller that runs the recipes of its types.
package com.gregtechceu.gtceu.api.machine.multiblock;

import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.api.machine.trait.RecipeLogic;

public class WorkableMultiblockMachine extends MultiblockControllerMachine {

    private final RecipeLogic recipeLogic = new RecipeLogic(this);

    public WorkableMultiblockMachine(BlockEntityCreationInfo info) {
        super(info);
    }

    public RecipeLogic getRecipeLogic() {
        return recipeLogic;
    }

    @Override
    public void serverTick() {
        super.serverTick();
        if (isFormed()) recipeLogic.serverTick();
    }

    @Override
    public void invalidateStructure(String substructureName) {
        recipeLogic.setWorking(false);
        super.invalidateStructure(substructureName);
    }
}
