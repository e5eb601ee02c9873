// Stand-in for Minecraft's FlatLevelSource: the superflat generator, one block state per layer from the bottom up.
package net.minecraft.world.level.levelgen;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

public class FlatLevelSource extends ChunkGenerator {
    private final List<BlockState> layers;

    /** No layers makes a void. */
    public FlatLevelSource(List<BlockState> layers) {
        this.layers = List.copyOf(layers);
    }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState,
            StructureManager structureManager, ChunkAccess chunk) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        // Unlike Minecraft, which stops at the chunk's height, every layer is written however many
        // there are.
        for (int i = 0; i < layers.size(); i++) {
            BlockState state = layers.get(i);
            if (state.isAir()) continue;
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    chunk.setBlockState(pos.set(minX + x, chunk.getMinBuildHeight() + i, minZ + z), state, false);
                }
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }
}
