// Stand-in for Minecraft's ChunkGenerator: fills and decorates the chunks of a level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;

public abstract class ChunkGenerator {
    /** Places the biome features of a chunk; nothing is placed here. */
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {}

    public int getMinY() {
        return -64;
    }

    public int getGenDepth() {
        return 384;
    }
}
