// Stand-in for Minecraft's Pack: a resource or data pack known to a repository.
package net.minecraft.server.packs.repository;

import java.nio.file.Files;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;

import org.jetbrains.annotations.Nullable;

public class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;
    private final PackSelectionConfig selectionConfig;

    public Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata, PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
        this.selectionConfig = selectionConfig;
    }

    /**
     * Reads the pack's metadata and makes the pack, or null when it has none. A folder pack
     * needs a pack.mcmeta file at its root.
     */
    @Nullable
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type,
            PackSelectionConfig selectionConfig) {
        // Only checks that pack.mcmeta exists and never reads it: the description is the title and
        // the format a fixed 34, where the game reads both from the file and checks compatibility;
        // other suppliers always get a pack.
        if (resources instanceof PathPackResources.PathResourcesSupplier folder
                && !Files.isRegularFile(folder.content().resolve("pack.mcmeta"))) {
            return null;
        }
        return new Pack(location, resources, new Metadata(location.title(), 34), selectionConfig);
    }

    public PackLocationInfo location() { return location; }

    public String getId() { return location.id(); }

    public Component getTitle() { return location.title(); }

    public PackSource getPackSource() { return location.source(); }

    public boolean isRequired() { return selectionConfig.required(); }

    public boolean isFixedPosition() { return selectionConfig.fixedPosition(); }

    public Position getDefaultPosition() { return selectionConfig.defaultPosition(); }

    public PackSelectionConfig selectionConfig() { return selectionConfig; }

    public Metadata metadata() { return metadata; }

    public PackResources open() { return resources.openFull(location, metadata); }

    public enum Position {
        TOP,
        BOTTOM
    }

    public record Metadata(Component description, int packFormat) {}

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }
}
