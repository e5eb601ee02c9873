// Stand-in for Minecraft's PathPackResources: a pack read from a folder.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;

public class PathPackResources implements PackResources {
    private final PackLocationInfo location;
    private final Path root;

    public PathPackResources(PackLocationInfo location, Path root) {
        this.location = location;
        this.root = root;
    }

    public Path root() {
        return root;
    }

    @Override
    public PackLocationInfo location() {
        return location;
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        Set<String> out = new TreeSet<>();
        Path dir = root.resolve(type.getDirectory());
        if (!Files.isDirectory(dir)) return out;
        try (Stream<Path> list = Files.list(dir)) {
            list.filter(Files::isDirectory).forEach(p -> {
                String name = p.getFileName().toString().replace("/", "");
                if (ResourceLocation.isValidNamespace(name)) out.add(name);
            });
        } catch (IOException e) {
            // Throws on a read error; the game logs it and returns the namespaces found.
            throw new UncheckedIOException(e);
        }
        return out;
    }

    /** Walks the folder on every call, so files added since the pack was opened are found. */
    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        Path base = root.resolve(type.getDirectory()).resolve(namespace);
        Path dir = base.resolve(path);
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            walk.filter(Files::isRegularFile).sorted().forEach(file -> {
                ResourceLocation id = ResourceLocation.tryBuild(namespace,
                        base.relativize(file).toString().replace('\\', '/'));
                if (id != null) output.accept(id, () -> Files.newInputStream(file));
            });
        } catch (IOException e) {
            // Throws here too; the game logs the error.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void close() {}

    /** Opens a folder pack. */
    public static class PathResourcesSupplier implements Pack.ResourcesSupplier {
        private final Path content;

        public PathResourcesSupplier(Path content) {
            this.content = content;
        }

        @Override
        public PackResources openPrimary(PackLocationInfo location) {
            return new PathPackResources(location, content);
        }

        @Override
        public PackResources openFull(PackLocationInfo location, Pack.Metadata metadata) {
            // Ignores the metadata; the game also layers the overlay folders that pack.mcmeta
            // names over the root.
            return openPrimary(location);
        }

        public Path content() {
            return content;
        }
    }
}
