/*
 * Checks once whether the gtceu mod file is in the loading list, then caches the answer in a
 * lazily set static.
 */
package net.miterix.continuum.integration.gtceu;

import net.neoforged.fml.loading.FMLLoader;

/** Whether GregTech CEu is loaded. */
public final class GregTech {

    private static Boolean loaded;

    private GregTech() {}

    public static boolean loaded() {
        if (loaded == null) {
            loaded = FMLLoader.getLoadingModList().getModFileById("gtceu") != null;
        }
        return loaded;
    }
}
