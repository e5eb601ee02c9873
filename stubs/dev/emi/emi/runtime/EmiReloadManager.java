// Stand-in for EMI's EmiReloadManager: asks EMI to rebuild its recipes.
package dev.emi.emi.runtime;

public final class EmiReloadManager {

    private static int recipeReloads;

    private EmiReloadManager() {}

    public static void reloadRecipes() {
        recipeReloads++;
    }

    /** How many reloads were asked for. */
    public static int recipeReloads() {
        return recipeReloads;
    }
}
