// Stand-in for Minecraft's DimensionDataStorage: a level's SavedData by name, kept as NBT files in a folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    @Nullable
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    /** A null folder keeps the data in memory only. */
    public DimensionDataStorage(@Nullable Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            set(name, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData cached = cache.get(name);
        if (cached == null && !cache.containsKey(name)) {
            cached = read(factory, name);
            cache.put(name, cached);
        }
        return (T) cached;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    @Nullable
    private <T extends SavedData> T read(SavedData.Factory<T> factory, String name) {
        Path file = file(name);
        if (file == null || !Files.exists(file)) return null;
        try {
            // The tag is used exactly as stored, whereas Minecraft first updates it with its data
            // fixer for the factory's fix type and the file's data version.
            CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            return factory.deserializer().apply(tag.getCompound("data"), registries);
        } catch (IOException e) {
            // The failure is dropped without logging, whereas Minecraft logs the load error.
            return null;
        }
    }

    /** Writes every dirty entry to its file and clears its flag. */
    public void save() {
        if (dataFolder == null) return;
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            SavedData data = entry.getValue();
            if (data == null || !data.isDirty()) continue;
            try {
                Files.createDirectories(dataFolder);
                NbtIo.writeCompressed(data.save(registries), file(entry.getKey()));
                data.setDirty(false);
            } catch (IOException e) {
                // Left dirty, so the next save tries again.
            }
        }
    }

    @Nullable
    private Path file(String name) {
        return dataFolder == null ? null : dataFolder.resolve(name + ".dat");
    }
}
