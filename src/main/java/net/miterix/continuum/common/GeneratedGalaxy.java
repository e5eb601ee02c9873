/*
 * Holds the save's generated-galaxy settings (whether one is active, its seed and its system
 * count) in the overworld's saved data under "Galaxy" keys, and builds the galaxy on demand from
 * them. The settings are stored as one immutable record that set replaces whole and marks dirty.
 * The static lookup reads the running server and hands the seed, count and home position to the
 * system generator, positioned at the origin when no home is given.
 */
package net.miterix.continuum.common;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.data.SystemGenerator;

import org.jetbrains.annotations.Nullable;

/**
 * Generated-galaxy setup, stored with the save in the overworld's data storage.
 */
public final class GeneratedGalaxy extends SavedData {
    public record Setup(boolean active, long seed, int count) {
        /**
         * The default before anything is set, meaning no galaxy is generated.
         */
        public static final Setup NONE = new Setup(false, 0L, 0);
    }

    private Setup setup = Setup.NONE;

    public static GeneratedGalaxy get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(GeneratedGalaxy::new, GeneratedGalaxy::load),
                "phoenix_continuum_galaxy");
    }

    public Setup setup() {
        return setup;
    }

    public void set(Setup newSetup) {
        setup = newSetup;
        setDirty();
    }

    /**
     * Generate the saved galaxy around the given home system, or the origin when
     * there is none. {@code null} when no server is running or no galaxy is active.
     */
    @Nullable
    public static SystemGenerator.Result currentResult(@Nullable ContinuumSystem home) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;

        Setup setup;
        // A failure while reading the saved data is treated the same as having no galaxy.
        try {
            setup = get(server).setup();
        } catch (RuntimeException ignored) {
            return null;
        }
        // A setup that is active but has a zero or negative count also produces no galaxy.
        if (!setup.active() || setup.count() <= 0) return null;

        SystemGenerator.ContinuumSystemView at = home == null
                ? SystemGenerator.ContinuumSystemView.ORIGIN
                : new SystemGenerator.ContinuumSystemView(
                        home.galaxyX(), home.galaxyY(), home.galaxyZ());
        return SystemGenerator.generate(setup.seed(), setup.count(), at);
    }

    public static GeneratedGalaxy load(CompoundTag tag, HolderLookup.Provider registries) {
        GeneratedGalaxy data = new GeneratedGalaxy();
        // Missing keys read as false, 0 and 0, which matches NONE, so a blank tag loads as
        // inactive.
        data.setup = new Setup(
                tag.getBoolean("Active"),
                tag.getLong("Seed"),
                tag.getInt("Count"));
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("Active", setup.active());
        tag.putLong("Seed", setup.seed());
        tag.putInt("Count", setup.count());
        return tag;
    }
}
