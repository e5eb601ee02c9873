package net.miterix.continuum.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

import org.lwjgl.opengl.GL33C;

/**
 * Times how long the Continuum layer costs the GPU and the CPU, per named
 * scope. The GPU side uses {@code GL_TIME_ELAPSED} queries, which count what
 * the card spent rather than the call-return cost.
 */
public final class ContinuumProfiler {

    /**
     * close() declares no checked exception, so try-with-resources on a Scope needs no catch
     * block.
     */
    public interface Scope extends AutoCloseable {
        @Override
        void close();
    }

    /**
     * Returned while profiling is off. Closing it never touches STACK, so an unbalanced close
     * cannot pop a real frame.
     */
    private static final Scope NOOP = () -> {};

    /**
     * cpuMs, gpuMs, calls and gpuMax are smoothed per frame. cpuNanos and callCount add up over
     * the current frame and are zeroed in endFrame.
     */
    private static final class Stat {
        double cpuMs;
        double gpuMs;
        double calls;
        double gpuMax;
        long cpuNanos;
        int callCount;
    }

    private record Frame(String name, long cpuStart) {}

    /** A GPU query waiting for its result, with the scope it timed. */
    private record Pending(String name, int query) {}

    private static boolean enabled;
    /**
     * Starts true and is only ever set to false, after the first GL failure. From then on, timing
     * is CPU-only.
     */
    private static boolean gpuSupported = true;

    private static final Map<String, Stat> STATS = new HashMap<>();
    private static final Deque<Frame> STACK = new ArrayDeque<>();
    private static final List<Pending> PENDING = new ArrayList<>();
    /**
     * Query ids whose results have been read or dropped are kept here for reuse instead of
     * generating new ones.
     */
    private static final Deque<Integer> FREE = new ArrayDeque<>();

    /**
     * -1 means no query is open. Only one GL_TIME_ELAPSED query can be active at a time.
     */
    private static int activeQuery = -1;
    private static String activeName;

    /**
     * Each frame moves 8% toward the new value. A scope that steadily takes 10 ms shows 0.8 ms
     * after one frame from zero.
     */
    private static final double SMOOTH = 0.08;
    /**
     * Past this many unread queries, a just-ended query goes back to FREE and its time is lost.
     */
    private static final int MAX_PENDING = 512;

    private ContinuumProfiler() {}

    public static boolean enabled() {
        return enabled;
    }

    public static void start() {
        STATS.clear();
        STACK.clear();
        enabled = true;
    }

    public static void stop() {
        enabled = false;
        STACK.clear();
        endActive();
    }

    public static void reset() {
        STATS.clear();
    }

    /** Times everything until closed; nests, and the GPU number is self-time. */
    public static Scope scope(String name) {
        if (!enabled) return NOOP;

        // The parent's query must close now or it would also count this child.
        endActive();

        STACK.push(new Frame(name, System.nanoTime()));
        beginQuery(name);
        // Closing pops whatever frame is on top, not this scope's own frame. Scopes must close in
        // reverse order of opening.
        return ContinuumProfiler::finish;
    }

    private static void finish() {
        // Guards a close that arrives after start() or stop() cleared the stack.
        if (STACK.isEmpty()) return;
        Frame frame = STACK.pop();
        // CPU time runs from push to pop, so it includes nested children. GPU time is self-time
        // only.
        long nanos = System.nanoTime() - frame.cpuStart();

        endActive();

        Stat stat = STATS.computeIfAbsent(frame.name(), n -> new Stat());
        stat.cpuNanos += nanos;
        stat.callCount++;

        Frame parent = STACK.peek();
        // The parent resumes under a new query. endFrame sums its segments by name.
        if (parent != null) beginQuery(parent.name());
    }

    private static void beginQuery(String name) {
        if (!gpuSupported) return;
        try {
            int id = FREE.isEmpty() ? GL33C.glGenQueries() : FREE.pop();
            GL33C.glBeginQuery(GL33C.GL_TIME_ELAPSED, id);
            activeQuery = id;
            activeName = name;
        } catch (RuntimeException | LinkageError e) {
            // No timer queries available; degrade to CPU-only rather than fail the paint.
            gpuSupported = false;
            // Left at -1 so endActive does not try to end a query that never began.
            activeQuery = -1;
        }
    }

    private static void endActive() {
        if (activeQuery < 0) return;
        try {
            GL33C.glEndQuery(GL33C.GL_TIME_ELAPSED);
        } catch (RuntimeException | LinkageError e) {
            gpuSupported = false;
        }

        if (PENDING.size() < MAX_PENDING) {
            PENDING.add(new Pending(activeName, activeQuery));
        } else {
            FREE.push(activeQuery);
        }

        activeQuery = -1;
        activeName = null;
    }

    /** Reads back whatever resolved since last frame, then folds the numbers. */
    public static void endFrame() {
        if (!enabled) return;
        endActive();

        // Only queries whose result is available are read; the rest wait for a later frame.
        Map<String, Double> gpuThisPoll = new HashMap<>();
        if (gpuSupported) {
            try {
                // Walks backwards so remove(i) never shifts an entry not yet visited.
                for (int i = PENDING.size() - 1; i >= 0; i--) {
                    Pending p = PENDING.get(i);
                    // Only ready results are read, so the loop never stalls waiting on the GPU.
                    if (GL33C.glGetQueryObjecti(p.query(), GL33C.GL_QUERY_RESULT_AVAILABLE) == 0) continue;

                    // Nanoseconds. For example, 2,500,000 ns becomes 2.5 ms.
                    long ns = GL33C.glGetQueryObjectui64(p.query(), GL33C.GL_QUERY_RESULT);
                    gpuThisPoll.merge(p.name(), ns / 1e6, Double::sum);

                    FREE.push(p.query());
                    PENDING.remove(i);
                }
            } catch (RuntimeException | LinkageError e) {
                gpuSupported = false;
            }
        }

        for (Map.Entry<String, Stat> entry : STATS.entrySet()) {
            Stat s = entry.getValue();
            double cpu = s.cpuNanos / 1e6;
            // Results can come from queries ended in earlier frames. A scope with nothing resolved
            // this poll decays toward 0.
            double gpu = gpuThisPoll.getOrDefault(entry.getKey(), 0.0);

            // Exponential smoothing; the peak decays slowly.
            s.cpuMs += (cpu - s.cpuMs) * SMOOTH;
            s.gpuMs += (gpu - s.gpuMs) * SMOOTH;
            s.calls += (s.callCount - s.calls) * SMOOTH;
            // The peak loses 0.5% a frame, about half in 138 frames, unless a new sample is
            // higher.
            s.gpuMax = Math.max(s.gpuMax * 0.995, gpu);

            s.cpuNanos = 0;
            s.callCount = 0;
        }
    }

    private static List<Map.Entry<String, Stat>> sorted() {
        List<Map.Entry<String, Stat>> list = new ArrayList<>(STATS.entrySet());
        // Heaviest first: GPU time plus a quarter of the CPU time.
        list.sort(Comparator.<Map.Entry<String, Stat>>comparingDouble(
                e -> e.getValue().gpuMs + e.getValue().cpuMs * 0.25).reversed());
        return list;
    }

    private static String line(String name, Stat s) {
        // Locale.ROOT keeps '.' as the decimal separator. Names longer than 24 characters push the
        // later columns right.
        return String.format(Locale.ROOT, "%-24s gpu %6.2f ms  cpu %6.2f ms  x%.1f  peak %5.2f",
                name, s.gpuMs, s.cpuMs, s.calls, s.gpuMax);
    }

    /** The plain-text report: a total line, then one line per scope. */
    public static List<String> report() {
        List<String> out = new ArrayList<>();
        if (STATS.isEmpty()) {
            out.add(enabled
                    ? "Nothing drawn yet. Open the map or a personal dimension and try again."
                    : "Profiling is off. Use /continuum profile start.");
            return out;
        }

        double totalGpu = 0;
        double totalCpu = 0;
        for (Stat s : STATS.values()) {
            totalGpu += s.gpuMs;
            totalCpu += s.cpuMs;
        }

        int fps = Minecraft.getInstance().getFps();
        out.add(String.format(Locale.ROOT,
                "Continuum draw: gpu %.2f ms, cpu %.2f ms per frame (%d fps%s)",
                totalGpu, totalCpu, fps, gpuSupported ? "" : ", no GPU timer on this card"));
        for (Map.Entry<String, Stat> e : sorted()) {
            out.add(line(e.getKey(), e.getValue()));
        }
        return out;
    }

    /** Draws the first lines of the report in the top-left corner. */
    public static void drawOverlay(GuiGraphics g) {
        // The "Nothing drawn yet" line therefore appears only in report(), never on screen.
        if (!enabled || STATS.isEmpty()) return;

        Font font = Minecraft.getInstance().font;
        int y = 4;
        // The total line plus at most nine scopes, 10 pixels apart.
        for (String text : report().stream().limit(10).toList()) {
            g.drawString(font, text, 4, y, 0xFFFFE060, true);
            y += 10;
        }
    }
}
