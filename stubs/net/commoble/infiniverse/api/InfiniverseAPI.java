// Stand-in for Infiniverse's InfiniverseAPI: makes and removes dimensions while the server runs.
package net.commoble.infiniverse.api;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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

        /**
         * The stand-in's default makes the level from the stem and adds it to the server (its saved
         * data under world/dimensions/<namespace>/<path>); unregistering sends its players to the
         * overworld's spawn, saves it and takes it away at once.
         */
        private static InfiniverseAPI api = new InfiniverseAPI() {
            @Override
            public ServerLevel getOrCreateLevel(MinecraftServer server, ResourceKey<Level> key, Supplier<LevelStem> dimensionFactory) {
                ServerLevel existing = server.getLevel(key);
                if (existing != null) return existing;
                ServerLevel level = new ServerLevel(server, key, dimensionFactory.get(),
                        server.getServerDirectory().resolve("world").resolve("dimensions")
                                .resolve(key.location().getNamespace()).resolve(key.location().getPath()).resolve("data"),
                        server.overworld().getSeed());
                server.addLevel(level);
                return level;
            }

            @Override
            public void markDimensionForUnregistration(MinecraftServer server, ResourceKey<Level> key) {
                ServerLevel level = server.getLevel(key);
                if (level == null || key.equals(Level.OVERWORLD)) return;
                ServerLevel overworld = server.overworld();
                BlockPos spawn = overworld.getSharedSpawnPos();
                for (ServerPlayer player : level.players()) {
                    player.teleportTo(overworld, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, player.getYRot(), player.getXRot());
                }
                level.save();
                server.removeLevel(key);
            }
        };
    }
}
