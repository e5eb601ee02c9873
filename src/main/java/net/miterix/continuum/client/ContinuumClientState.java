package net.miterix.continuum.client;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.miterix.continuum.common.ContinuumMissions;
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

    /** The last snapshot; an empty one until the server sends the first. */
    private static ContinuumStateSnapshot state =
            new ContinuumStateSnapshot(0L, Map.of(), Map.of(), List.of(), Map.of(), Map.of(), Map.of());
    private static boolean received;
    /** Server clock minus the local clock, taken when the snapshot arrived. */
    private static long clockOffset;
    private static final Map<UUID, ContinuumStateSnapshot.MissionView> previews = new LinkedHashMap<>();
    private static final Map<BlockPos, List<ScheduleService.View>> schedules = new HashMap<>();
    private static final Map<BlockPos, ContinuumMissions.PadStockView> padStock = new HashMap<>();
    private static List<MissionLog.Entry> history = List.of();
    private static Set<String> anomalies = Set.of();

    /** Takes the team's state as S2CContinuumStatePacket sent it. */
    public static void accept(ContinuumStateSnapshot snapshot) {
        state = snapshot;
        received = true;
        clockOffset = snapshot.now() - System.currentTimeMillis();
    }

    /** Whether a snapshot has arrived since the game started. */
    public static boolean received() {
        return received;
    }

    /** The team's stage for a body or system id; UNKNOWN when the team has no entry. */
    public static DiscoveryStage stage(ResourceLocation id) {
        return state.stages().getOrDefault(id, DiscoveryStage.UNKNOWN);
    }

    /** Wall-clock milliseconds on the server's clock. */
    public static long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** {@code {startMs, endMs}} while a transient body's window is open, else null. */
    public static @Nullable long[] transientWindow(ResourceLocation body) {
        long[] window = state.transients().get(body);
        if (window == null) return null;
        long now = now();
        return now >= window[0] && now < window[1] ? window : null;
    }

    /** The team's missions, as the last snapshot had them. */
    public static List<ContinuumStateSnapshot.MissionView> missions() {
        return state.missions();
    }

    /** A mission by id, previews included; null when the client does not know it. */
    public static @Nullable ContinuumStateSnapshot.MissionView mission(UUID id) {
        ContinuumStateSnapshot.MissionView preview = previews.get(id);
        if (preview != null) return preview;
        for (ContinuumStateSnapshot.MissionView m : state.missions()) if (m.id().equals(id)) return m;
        return null;
    }

    /** The team's station (or swarm) level at a body; 0 for none. */
    public static int station(ResourceLocation body) {
        return state.stations().getOrDefault(body, 0);
    }

    /** The team's shell level at a body; 0 for none. */
    public static int shell(ResourceLocation body) {
        return state.shells().getOrDefault(body, 0);
    }

    /** The team's outpost at a body; null for none. */
    public static @Nullable ContinuumStateSnapshot.OutpostView outpost(ResourceLocation body) {
        return state.outposts().get(body);
    }

    public static List<ScheduleService.View> schedules(BlockPos pad) {
        return schedules.getOrDefault(pad, List.of());
    }

    public static void acceptSchedules(BlockPos pad, List<ScheduleService.View> views) {
        schedules.put(pad.immutable(), List.copyOf(views));
    }

    /** What the pad held when the server last said; EMPTY until it has. */
    public static ContinuumMissions.PadStockView padStock(BlockPos pad) {
        return padStock.getOrDefault(pad, ContinuumMissions.PadStockView.EMPTY);
    }

    public static void acceptPadStock(BlockPos pad, ContinuumMissions.PadStockView stock) {
        padStock.put(pad.immutable(), stock);
    }

    /** The team's mission history, oldest first. */
    public static List<MissionLog.Entry> history() {
        return history;
    }

    public static void acceptHistory(List<MissionLog.Entry> entries) {
        history = List.copyOf(entries);
    }

    /** Anomaly keys the client should treat as found. */
    public static void acceptAnomalies(Set<String> found) {
        anomalies = Set.copyOf(found);
    }

    public static boolean anomalyFound(String key) {
        return anomalies.contains(key);
    }

    /** A client-only mission for the cinematic previews. */
    public static void addPreview(ContinuumStateSnapshot.MissionView view) {
        previews.put(view.id(), view);
    }
}
