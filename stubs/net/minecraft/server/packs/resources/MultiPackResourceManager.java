// Stand-in for Minecraft's MultiPackResourceManager: one resource manager over a list of open packs.
package net.minecraft.server.packs.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class MultiPackResourceManager implements ResourceManager, AutoCloseable {
    private final PackType type;
    private final List<PackResources> packs;
    /** Each pack's namespaces as they were when the manager was made, as in the game. */
    private final List<Set<String>> namespaces = new ArrayList<>();

    /** Packs in order from bottom to top: a later pack's file wins. */
    public MultiPackResourceManager(PackType type, List<PackResources> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
        for (PackResources pack : this.packs) namespaces.add(pack.getNamespaces(type));
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        for (int i = 0; i < packs.size(); i++) {
            PackResources pack = packs.get(i);
            for (String namespace : namespaces.get(i)) {
                pack.listResources(type, namespace, path, (id, opener) -> {
                    if (filter.test(id)) out.put(id, new Resource(pack.packId(), opener));
                });
            }
        }
        return out;
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        int slash = id.getPath().lastIndexOf('/');
        String dir = slash < 0 ? "" : id.getPath().substring(0, slash);
        return Optional.ofNullable(listResources(dir, id::equals).get(id));
    }

    @Override
    public void close() {
        for (PackResources pack : packs) pack.close();
    }
}
