/*
 * Sets up a config folder as an always-enabled server data pack, so Continuum files placed there,
 * or written by ContentCreator, load like any data pack. On the pack-finder event for server data
 * it creates the folder skeleton, plus a pack.mcmeta and a README when they are missing. It then
 * adds a repository source that builds the pack from the folder. If preparing the folder throws, a
 * warning is logged and the pack is not offered at all.
 */
package net.miterix.continuum.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.common.ContinuumLang;

/**
 * Continuum's own content folder, {@code config/phoenix_continuum/pack/data/...}.
 *
 * <p>The folder is a real {@link PathPackResources pack resources} on the
 * {@link PackType#SERVER_DATA server-data} repository, so its files load
 * like data pack files.
 */
public final class ContinuumPackFolder {
    /**
     * The pack id, also used as the suffix of the display-name translation key.
     */
    public static final String ID = "continuum_pack_folder";
    // pack_format written into a new pack.mcmeta
    private static final int DATA_PACK_FORMAT = 48;

    private ContinuumPackFolder() {
    }

    /**
     * ContentCreator resolves its data files against this same root, so created content lands
     * inside this pack.
     */
    public static Path folder() {
        return FMLPaths.CONFIGDIR.get().resolve("phoenix_continuum").resolve("pack");
    }

    /** Handles {@code AddPackFindersEvent}; acts only for server data. */
    public static void register(AddPackFindersEvent event) {
        // The event also fires for other pack types; only server data gets the folder pack.
        if (event.getPackType() != PackType.SERVER_DATA) return;
        Path root = folder();
        try {
            Files.createDirectories(root.resolve("data"));
            // Creates empty bodies and systems folders for both namespaces; createDirectories does
            // nothing for folders that already exist.
            for (String namespace : new String[]{
                    "phoenix_continuum", "phoenix_continuum_gen"}) {
                Files.createDirectories(root.resolve("data").resolve(namespace)
                        .resolve("continuum").resolve("bodies"));
                Files.createDirectories(root.resolve("data").resolve(namespace)
                        .resolve("continuum").resolve("systems"));
            }
            Path meta = root.resolve("pack.mcmeta");
            // An existing pack.mcmeta or README is never overwritten, so edits to them survive
            // later startups.
            if (!Files.exists(meta)) {
                Files.writeString(meta, """
                        {"pack":{"pack_format":%d,"description":"Continuum pack folder"}}"""
                        .formatted(DATA_PACK_FORMAT));
            }
            Path readme = root.resolve("README.txt");
            if (!Files.exists(readme)) {
                Files.writeString(readme, """
                        Drop Continuum content here like a data pack:

                          data/<namespace>/continuum/bodies/<name>.json
                          data/<namespace>/continuum/systems/<name>.json

                        A body or system can start from another one with "inherits" and only write what differs.
                        Run /continuumadmin reload to load changes, and /continuumadmin validate to see problems.
                        """);
            }
        } catch (IOException e) {
            PhoenixContinuum.LOGGER.warn(
                    "Could not prepare the Continuum pack folder {}: {}", root, e.getMessage());
            return;
        }
        // readMetaAndCreate returns null when the folder's pack metadata can't be read, and in
        // that case no pack is offered to the consumer.
        event.addRepositorySource(consumer -> {
            PackLocationInfo info = new PackLocationInfo(
                    ID,
                    ContinuumLang.tr("phoenix_continuum.continuum_pack_folder." + ID),
                    PackSource.BUILT_IN,
                    Optional.empty());
            // the folder is read as a plain directory pack, always enabled, on top
            Pack pack = Pack.readMetaAndCreate(
                    info,
                    new PathPackResources.PathResourcesSupplier(root),
                    PackType.SERVER_DATA,
                    new PackSelectionConfig(true, Pack.Position.TOP, false));
            if (pack != null) consumer.accept(pack);
        });
    }
}
