package net.miterix.continuum.pdim;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.api.PdimWorldgen;
import net.miterix.continuum.common.ContinuumLang;

/**
 * Builds the {@code continuum_pdim_worldgen} data pack from the
 * {@link PdimWorldgen} registrations: one dimension JSON file per personal
 * dimension, regenerated into a config folder and offered as a built-in pack.
 */
public final class PdimWorldgenPack {

    /** Id of the generated pack. */
    public static final String ID = "continuum_pdim_worldgen";

    private static final int DATA_PACK_FORMAT = 48;

    /** Optional hook run after the registrations are collected, before the pack is written. */
    public static volatile Consumer<Void> scriptHook = null;

    private PdimWorldgenPack() {}

    /** Folder the pack is regenerated into each load. */
    public static Path folder() {
        return FMLPaths.CONFIGDIR.get()
                .resolve("phoenix_continuum").resolve("pdim_worldgen_pack");
    }

    public static void register(AddPackFindersEvent event) {
        if (event.getPackType() != PackType.SERVER_DATA) return;

        /* Load the user files, then let mods register, then write the
         * worldgen JSON. */
        PdimWorldgenFiles.load(FMLPaths.CONFIGDIR.get()
                .resolve("phoenix_continuum").resolve("pdim_worldgen"));
        NeoForge.EVENT_BUS.post(new PdimWorldgen.Collect());
        Consumer<Void> hook = scriptHook;
        if (hook != null) hook.accept(null);
        Path root = folder();
        try {
            deleteTree(root.resolve("data"));
            Files.createDirectories(root);
            Files.writeString(root.resolve("pack.mcmeta"),
                    "{\"pack\":{\"pack_format\":" + DATA_PACK_FORMAT
                            + ",\"description\":\"Continuum personal dimension worldgen (generated, do not edit)\"}}");
            Path dimensions = root.resolve("data")
                    .resolve("phoenix_continuum").resolve("dimension").resolve("pdim");
            Files.createDirectories(dimensions);
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            int written = 0;
            for (PdimWorldgen.Spec spec : PdimWorldgen.all()) {
                Path file = dimensions.resolve(spec.body().getPath() + ".json");
                Files.createDirectories(file.getParent());
                Files.writeString(file, gson.toJson(spec.toDimensionJson()));
                written++;
            }
            if (written > 0) {
                PhoenixContinuum.LOGGER.info("Wrote worldgen for {} personal dimension(s)", written);
            }
        } catch (IOException e) {
            PhoenixContinuum.LOGGER.warn("Could not write the personal dimension worldgen pack {}: {}",
                    root, e.getMessage());
            return;
        }
        event.addRepositorySource(consumer -> {
            PackLocationInfo info = new PackLocationInfo(
                    ID, ContinuumLang.tr("phoenix_continuum.pdim_worldgen_pack.continuum_personal_dimension_worldgen"),
                    PackSource.BUILT_IN, Optional.empty());
            Pack pack = Pack.readMetaAndCreate(info,
                    new PathPackResources.PathResourcesSupplier(root),
                    PackType.SERVER_DATA,
                    new PackSelectionConfig(true, Pack.Position.TOP, false));
            if (pack != null) consumer.accept(pack);
        });
    }

    private static void deleteTree(Path path) throws IOException {
        if (!Files.exists(path)) return;
        try (Stream<Path> walk = Files.walk(path)) {
            for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(p);
            }
        }
    }
}
