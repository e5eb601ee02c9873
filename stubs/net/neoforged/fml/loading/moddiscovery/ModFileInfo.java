// Stand-in for FML's ModFileInfo: one discovered mod file.
package net.neoforged.fml.loading.moddiscovery;

public class ModFileInfo {
    private final String modId;

    public ModFileInfo(String modId) {
        this.modId = modId;
    }

    public String moduleName() {
        return modId;
    }
}
