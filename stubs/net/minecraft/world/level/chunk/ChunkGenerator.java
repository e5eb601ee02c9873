// Stand-in for Minecraft's ChunkGenerator: fills and decorates the chunks of a level.
package net.minecraft.world.level.chunk;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public abstract class ChunkGenerator {
    /** Fills a new chunk's terrain; the plain generator leaves it empty. */
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState,
            StructureManager structureManager, ChunkAccess chunk) {
        return CompletableFuture.completedFuture(chunk);
    }

    /** Places the biome features of a chunk; nothing is placed here. */
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {}

    public int getMinY() {
        return -64;
    }

    public int getGenDepth() {
        return 384;
    }
}
