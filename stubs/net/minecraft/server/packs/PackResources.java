// Stand-in for Minecraft's PackResources: an open pack's files.
package net.minecraft.server.packs;

import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

public interface PackResources extends AutoCloseable {
    PackLocationInfo location();

    default String packId() {
        return location().id();
    }

    /** The namespaces this pack has folders for, under the type's folder. */
    Set<String> getNamespaces(PackType type);

    /** Every file under {@code <type folder>/<namespace>/<path>}, each given with its id. */
    void listResources(PackType type, String namespace, String path, ResourceOutput output);

    @Override
    void close();

    interface ResourceOutput extends BiConsumer<ResourceLocation, Resource.IoSupplier> {}
}
