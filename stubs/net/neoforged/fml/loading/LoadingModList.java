// Stand-in for FML's LoadingModList: the mod files found at loading time (mirrors ModList).
package net.neoforged.fml.loading;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;

public class LoadingModList {
    /** The mod file that provides the mod id, or null when no such mod is present. */
    public ModFileInfo getModFileById(String modId) {
        return ModList.get().isLoaded(modId) ? new ModFileInfo(modId) : null;
    }
}
