package net.miterix.continuum.integration.emi;

import dev.emi.emi.runtime.EmiReloadManager;

/**
 * Reaches into EMI's runtime; only call it when EMI is loaded.
 */
public final class ContinuumEmiBridge {

    private ContinuumEmiBridge() {}

    /** Asks EMI to reload its recipes, so the body recipes follow changed data. */
    public static void reload() {
        // This class imports EMI's runtime, so it cannot load unless EMI is present.
        EmiReloadManager.reloadRecipes();
    }
}
