// Stand-in for GTCEu's RecipeLogic: whether a machine's recipe is running.
package com.gregtechceu.gtceu.api.machine.trait;

public class RecipeLogic {

    private boolean working;

    public boolean isWorking() {
        return working;
    }

    public void setWorking(boolean working) {
        this.working = working;
    }
}
