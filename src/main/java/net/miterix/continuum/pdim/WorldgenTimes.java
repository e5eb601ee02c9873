/*
 * Times chunk generation into a concurrent map of per-"kind key" counters and formats them as a
 * report. Record calls update lock-free adders, reset clears the map and restarts the window
 * clock, and report snapshots the sums and sorts keys by total time, so a report taken during
 * generation may show slightly mismatched count, total and slowest.
 */
package net.miterix.continuum.pdim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.LongAdder;

/**
 * Server-wide chunk generation timing, per kind and key: count, total and
 * slowest time of each, reported as averages.
 */
public final class WorldgenTimes {

    /**
     * Adders keep concurrent record calls cheap, and max keeps the largest measurement even when
     * calls race.
     */
    private static final class Stat {
        final LongAdder count = new LongAdder();
        final LongAdder nanos = new LongAdder();
        final AtomicLong max = new AtomicLong();
    }

    private static final Map<String, Stat> STATS = new ConcurrentHashMap<>();
    private static volatile long since = System.currentTimeMillis();

    private WorldgenTimes() {}

    /** One measurement. */
    public static void record(String kind, String key, long nanos) {
        // Kind and key are joined with a space, so "noise" and "a" share one entry named "noise
        // a".
        Stat stat = STATS.computeIfAbsent(kind + " " + key, k -> new Stat());
        stat.count.increment();
        stat.nanos.add(nanos);
        stat.max.accumulateAndGet(nanos, Math::max);
    }

    /** Starts a fresh measuring window. */
    public static void reset() {
        STATS.clear();
        since = System.currentTimeMillis();
    }

    /** The report, one line per kind and key, largest total time first. */
    public static List<String> report() {
        List<Map.Entry<String, Stat>> entries = new ArrayList<>(STATS.entrySet());
        Map<String, Long> totals = new HashMap<>();
        // Totals are read once so the sort compares fixed values while records keep adding.
        for (var e : entries) totals.put(e.getKey(), e.getValue().nanos.sum());
        entries.sort((a, b) -> Long.compare(totals.get(b.getKey()), totals.get(a.getKey())));
        List<String> lines = new ArrayList<>();
        long seconds = (System.currentTimeMillis() - since) / 1000L;
        lines.add("Chunk generation since " + seconds + " s ago (average / slowest, per chunk):");
        if (entries.isEmpty()) lines.add("  nothing generated yet");
        for (var e : entries) {
            long n = e.getValue().count.sum();
            // For example, 3 chunks totalling 45,000,000 ns give 45 ms / 3 = 15.0 ms average; an
            // entry whose count is still 0 reports 0.
            double avg = n == 0 ? 0.0 : totals.get(e.getKey()) / 1e6 / n;
            lines.add(String.format(Locale.ROOT,
                    "  %s: %,d chunks, %.1f ms avg, %.0f ms slowest, %.1f s in all",
                    e.getKey(), n, avg, e.getValue().max.get() / 1e6, totals.get(e.getKey()) / 1e9));
        }
        return lines;
    }
}
