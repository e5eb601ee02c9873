// Stand-in for Minecraft's StructureTemplate: a saved box of blocks that can be placed into a level.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    private Vec3i size = Vec3i.ZERO;
    /** Block states by position relative to the template's corner. */
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();

    public Vec3i getSize() {
        return size;
    }

    public void setSize(Vec3i size) {
        this.size = size;
    }

    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    /** Copies the blocks in at pos (rotation and mirror are not applied). False when there is nothing to place. */
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
            RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            level.setBlock(pos.offset(entry.getKey()), entry.getValue(), flags);
        }
        return true;
    }
}
