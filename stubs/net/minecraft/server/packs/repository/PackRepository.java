// Stand-in for Minecraft's PackRepository: the packs its sources offer, opened for the server's resource manager.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PathPackResources;

public class PackRepository {
    private final List<RepositorySource> sources = new ArrayList<>();

    public PackRepository(RepositorySource... sources) {
        Collections.addAll(this.sources, sources);
    }

    /** NeoForge's addition: one more source, such as those AddPackFindersEvent gathered. */
    public synchronized void addPackFinder(RepositorySource source) {
        sources.add(source);
    }

    /** Every pack the sources offer, opened, bottom to top: packs placed at the top come last. */
    public synchronized List<PackResources> openAllSelected() {
        List<Pack> packs = new ArrayList<>();
        for (RepositorySource source : sources) source.loadPacks(packs::add);
        packs.sort(Comparator.comparing(p -> p.getDefaultPosition() == Pack.Position.TOP));
        List<PackResources> open = new ArrayList<>();
        for (Pack pack : packs) open.add(pack.open());
        return open;
    }

    /**
     * Not in the game under this name: the files of the mods on the class path (each root that
     * holds a data folder, a folder or a jar), as NeoForge offers every mod file as a pack.
     */
    public static RepositorySource modResources() {
        return consumer -> {
            try {
                int n = 0;
                for (URL url : Collections.list(PackRepository.class.getClassLoader().getResources("data"))) {
                    Path root = root(url.toURI());
                    PackLocationInfo info = new PackLocationInfo("mod_resources" + (n++ == 0 ? "" : "_" + n),
                            Component.literal("Mod resources"), PackSource.BUILT_IN, Optional.empty());
                    consumer.accept(new Pack(info, new PathPackResources.PathResourcesSupplier(root),
                            new Pack.Metadata(info.title(), 48),
                            new PackSelectionConfig(true, Pack.Position.BOTTOM, false)));
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("cannot list the mod resources", e);
            }
        };
    }

    private static Path root(URI data) throws IOException {
        if (!"jar".equals(data.getScheme())) return Path.of(data).getParent();
        try {
            return FileSystems.newFileSystem(data, Map.of()).getPath("/");
        } catch (FileSystemAlreadyExistsException e) {
            return FileSystems.getFileSystem(data).getPath("/");
        }
    }
}
