// Stand-in for GTCEu's WorkableMultiblockMachine: a multiblock controller that runs recipes.
package com.gregtechceu.gtceu.api.machine.multiblock;

import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.api.machine.trait.RecipeLogic;

public class WorkableMultiblockMachine extends MultiblockControllerMachine {

    private final RecipeLogic recipeLogic = new RecipeLogic();

    public WorkableMultiblockMachine(BlockEntityCreationInfo info) {
        super(info);
    }

    public RecipeLogic getRecipeLogic() {
        return recipeLogic;
    }

    @Override
    public void invalidateStructure(String substructureName) {
        recipeLogic.setWorking(false);
        super.invalidateStructure(substructureName);
    }
}
