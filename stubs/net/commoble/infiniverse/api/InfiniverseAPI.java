// Stand-in for Infiniverse's InfiniverseAPI: makes and removes dimensions while the server runs.
package net.commoble.infiniverse.api;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;

public interface InfiniverseAPI {

    /** The level at key, made from the stem when it does not exist yet. */
    ServerLevel getOrCreateLevel(MinecraftServer server, ResourceKey<Level> key, Supplier<LevelStem> dimensionFactory);

    /** Marks the level at key to be removed at the end of the tick. */
    void markDimensionForUnregistration(MinecraftServer server, ResourceKey<Level> key);

    static InfiniverseAPI get() {
        return Holder.api;
    }

    /** Lets the host put in its own implementation. */
    static void set(InfiniverseAPI api) {
        Holder.api = api;
    }

    final class Holder {
        private Holder() {}

        /** The stand-in's default makes nothing: it gives the level only when the server has it already. */
        private static InfiniverseAPI api = new InfiniverseAPI() {
            @Override
            public ServerLevel getOrCreateLevel(MinecraftServer server, ResourceKey<Level> key, Supplier<LevelStem> dimensionFactory) {
                return server.getLevel(key);
            }

            @Override
            public void markDimensionForUnregistration(MinecraftServer server, ResourceKey<Level> key) {
            }
        };
    }
}
