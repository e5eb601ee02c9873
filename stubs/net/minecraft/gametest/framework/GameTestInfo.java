// Stand-in for Minecraft's GameTestInfo: one running game test (its level, area, clock, scheduled work and outcome).
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

public class GameTestInfo {
    private final String testName;
    private final ServerLevel level;
    private final BlockPos origin;
    private final int timeoutTicks;
    private final List<Scheduled> scheduled = new ArrayList<>();
    private long tickCount;
    private boolean succeeded;
    @Nullable
    private Throwable error;

    private record Scheduled(long at, Runnable task) {}

    public GameTestInfo(String testName, ServerLevel level, BlockPos origin, int timeoutTicks) {
        this.testName = testName;
        this.level = level;
        this.origin = origin.immutable();
        this.timeoutTicks = timeoutTicks;
    }

    public String getTestName() { return testName; }

    public ServerLevel getLevel() { return level; }

    public BlockPos getStructureBlockPos() { return origin; }

    public int getTimeoutTicks() { return timeoutTicks; }

    public long getTick() { return tickCount; }

    public void setRunAtTickTime(long tick, Runnable task) {
        scheduled.add(new Scheduled(tick, task));
    }

    /** Advances the test clock one tick and runs what is due; an exception fails the test. */
    public void tick() {
        if (isDone()) return;
        tickCount++;
        Iterator<Scheduled> it = scheduled.iterator();
        List<Scheduled> due = new ArrayList<>();
        while (it.hasNext()) {
            Scheduled task = it.next();
            if (task.at() <= tickCount) {
                due.add(task);
                it.remove();
            }
        }
        for (Scheduled task : due) {
            try {
                task.task().run();
            } catch (Throwable t) {
                fail(t);
                return;
            }
        }
        if (!isDone() && tickCount >= timeoutTicks) {
            // The timeout is reported as a GameTestAssertException here, while the game reports it
            // with a GameTestTimeoutException.
            fail(new GameTestAssertException("Timed out after " + timeoutTicks + " ticks"));
        }
    }

    public void succeed() {
        if (error == null) succeeded = true;
    }

    public void fail(Throwable error) {
        if (!succeeded && this.error == null) this.error = error;
    }

    public boolean isDone() { return succeeded || error != null; }

    public boolean hasSucceeded() { return succeeded; }

    public boolean hasFailed() { return error != null; }

    @Nullable
    public Throwable getError() { return error; }
}
