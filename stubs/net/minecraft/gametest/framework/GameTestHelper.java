// Stand-in for Minecraft's GameTestHelper: what a game test uses to reach its level, place blocks and assert.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class GameTestHelper {
    private final GameTestInfo testInfo;

    public GameTestHelper(GameTestInfo testInfo) {
        this.testInfo = testInfo;
    }

    public ServerLevel getLevel() {
        return testInfo.getLevel();
    }

    /** A position relative to the test area, in world coordinates. */
    public BlockPos absolutePos(BlockPos relative) {
        // Only adds the origin. The game's GameTestHelper also turns the position by the test's
        // rotation around that origin, so results differ for rotated tests.
        return testInfo.getStructureBlockPos().offset(relative);
    }

    public BlockPos relativePos(BlockPos absolute) {
        return absolute.subtract(testInfo.getStructureBlockPos());
    }

    public BlockState getBlockState(BlockPos relative) {
        return getLevel().getBlockState(absolutePos(relative));
    }

    public void setBlock(BlockPos relative, Block block) {
        setBlock(relative, block.defaultBlockState());
    }

    public void setBlock(BlockPos relative, BlockState state) {
        getLevel().setBlock(absolutePos(relative), state, Block.UPDATE_ALL);
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos relative) {
        BlockEntity blockEntity = getLevel().getBlockEntity(absolutePos(relative));
        if (blockEntity == null) {
            // Throws a plain GameTestAssertException with the relative position in the text, where
            // the game throws its GameTestAssertPosException subclass carrying both positions.
            throw new GameTestAssertException("Missing block entity at " + relative.toShortString());
        }
        return (T) blockEntity;
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public void assertFalse(boolean condition, String message) {
        if (condition) throw new GameTestAssertException(message);
    }

    public void runAfterDelay(long delay, Runnable task) {
        testInfo.setRunAtTickTime(testInfo.getTick() + delay, task);
    }

    public void succeed() {
        testInfo.succeed();
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public long getTick() {
        return testInfo.getTick();
    }
}
