package net.miterix.continuum.client;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.miterix.continuum.common.ContinuumStateSnapshot;
import net.miterix.continuum.common.MissionLog;
import net.miterix.continuum.common.ScheduleService;
import net.miterix.continuum.data.DiscoveryStage;

import org.jetbrains.annotations.Nullable;

/**
 * What the client knows of its team's progress: discovery stages, schedules, history and the
 * server clock. Filled by the payload handlers on the client main thread.
 */
public final class ContinuumClientState {
    private ContinuumClientState() {}

    /** The team's stage for a body or system id; UNKNOWN when the team has no entry. */
    public static DiscoveryStage stage(ResourceLocation id) {
        throw new UnsupportedOperationException("[client]");
    }

    /** Wall-clock milliseconds on the server's clock. */
    public static long now() {
        throw new UnsupportedOperationException("[client]");
    }

    /** {@code {startMs, endMs}} while a transient body's window is open, else null. */
    public static @Nullable long[] transientWindow(ResourceLocation body) {
        throw new UnsupportedOperationException("[client]");
    }

    public static List<ScheduleService.View> schedules(BlockPos pad) {
        throw new UnsupportedOperationException("[client]");
    }

    public static void acceptSchedules(BlockPos pad, List<ScheduleService.View> views) {
        throw new UnsupportedOperationException("[client]");
    }

    /** The team's mission history, oldest first. */
    public static List<MissionLog.Entry> history() {
        throw new UnsupportedOperationException("[client]");
    }

    public static void acceptHistory(List<MissionLog.Entry> entries) {
        throw new UnsupportedOperationException("[client]");
    }

    /** Anomaly keys the client should treat as found. */
    public static void acceptAnomalies(Set<String> found) {
        throw new UnsupportedOperationException("[client]");
    }

    /** A client-only mission for the cinematic previews. */
    public static void addPreview(ContinuumStateSnapshot.MissionView view) {
        throw new UnsupportedOperationException("[client]");
    }
}
