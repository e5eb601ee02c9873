// Stand-in for FML's FMLLoader: entry to the early (loading-time) mod list.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLLoader {
    private static final LoadingModList LOADING_MOD_LIST = new LoadingModList();

    private FMLLoader() {
    }

    public static LoadingModList getLoadingModList() {
        return LOADING_MOD_LIST;
    }

    public static Dist getDist() {
        return FMLEnvironment.dist;
    }
}
