package net.miterix.continuum.pdim;

import java.util.function.Supplier;

import net.commoble.infiniverse.api.InfiniverseAPI;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;

/**
 * The one place in this package that calls the Infiniverse API to make and remove dimensions at runtime.
 */
final class InfiniverseBridge {

    /**
     * Static helpers only; never instantiated.
     */
    private InfiniverseBridge() {}

    /**
     * Returns the world at {@code key}, building it from {@code stem} if it does not exist yet.
     */
    static ServerLevel create(MinecraftServer server, ResourceKey<Level> key, Supplier<LevelStem> stem) {
        // An existing world at key is returned as it is; the stem is used only to build a missing
        // one.
        return InfiniverseAPI.get().getOrCreateLevel(server, key, stem);
    }

    /**
     * Marks the world at {@code key} to be unregistered by Infiniverse.
     */
    static void unload(MinecraftServer server, ResourceKey<Level> key) {
        // This only marks the world; don't assume it is gone when this returns.
        InfiniverseAPI.get().markDimensionForUnregistration(server, key);
    }
}
