package net.miterix.continuum.client;

import java.util.ArrayDeque;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.miterix.continuum.PhoenixContinuum;

/**
 * Screen-sequence tracing for Continuum screens.
 *
 * <p>It keeps a ring buffer of recent frames and dumps its tail to the log
 * when something looks wrong. The dump is rate-limited and capped to the last
 * few lines.
 *
 * <p>Enabled by {@code -Dcontinuum.screenlog=true} or {@link #setEnabled}.
 * Off, every entry point is a field read.
 */
@OnlyIn(Dist.CLIENT)
public final class ContinuumScreenLog {

    /**
     * At most 80 lines are kept, and the oldest is dropped first.
     */
    private static final int RING = 80;
    /** Minimum time between two dumps of the ring. */
    private static final long DUMP_EVERY_MS = 750;

    /**
     * volatile so a write from any thread is seen by the readers without a lock. FRAMES has its
     * own lock.
     */
    private static volatile boolean enabled =
            Boolean.getBoolean("continuum.screenlog");

    private static final ArrayDeque<String> FRAMES = new ArrayDeque<>();
    private static long frameNumber;
    private static long lastDump;

    /** Wall-clock time of our last frame; used to detect gaps. */
    private static long lastContinuumFrameAt;
    private static String lastContinuumScreen = "";
    /** When a Continuum screen was left for a screen that is not ours. */
    private static long leftAt;
    private static String leftFor = "";

    private ContinuumScreenLog() {}

    public static boolean enabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
        // Only turning logging on clears the ring. Turning it off keeps the old lines.
        if (on) {
            synchronized (FRAMES) {
                FRAMES.clear();
            }
        }
        PhoenixContinuum.LOGGER.info("[screens] logging {}", on ? "on" : "off");
    }

    public static boolean isContinuum(Screen screen) {
        // Any class under the package prefix counts, including subpackages. null is never ours.
        return screen != null
                && screen.getClass().getName().startsWith("net.miterix.continuum.");
    }

    /** One discrete event, logged at once. */
    public static void event(String format, Object... args) {
        if (!enabled) return;
        // Tagged with the last recorded frame number. Events do not advance it.
        PhoenixContinuum.LOGGER.info("[screens] #{} {}", frameNumber,
                String.format(Locale.ROOT, format, args));
    }

    /** Records one frame of a Continuum screen in the ring buffer. */
    public static void frame(Screen screen, String detail) {
        if (!enabled) return;
        frameNumber++;
        long now = System.currentTimeMillis();
        // The very first frame reports a gap of 0. The timestamp is never reset, so a gap can span
        // a long absence.
        long gap = lastContinuumFrameAt == 0 ? 0 : now - lastContinuumFrameAt;
        lastContinuumFrameAt = now;
        // screen must not be null.
        lastContinuumScreen = screen.getClass().getSimpleName();

        String line = String.format(Locale.ROOT, "frame %d %s +%dms %s",
                frameNumber, lastContinuumScreen, gap, detail);
        synchronized (FRAMES) {
            if (FRAMES.size() >= RING) FRAMES.removeFirst();
            FRAMES.addLast(line);
        }

        // A gap this long means frames in between were drawn without us.
        if (gap > 120 && gap < 5_000) {
            anomaly("frame gap of " + gap + " ms (a frame, or more, was drawn without this screen)");
        }
    }

    /**
     * Something that should not happen just did. Logs the event and dumps the
     * last 12 frames of the ring, rate-limited.
     */
    public static void anomaly(String why) {
        if (!enabled) return;
        long now = System.currentTimeMillis();
        PhoenixContinuum.LOGGER.warn("[screens] #{} ANOMALY: {}", frameNumber, why);
        // The warning line is always logged. The ring dump happens at most once per 750 ms.
        if (now - lastDump < DUMP_EVERY_MS) return;
        lastDump = now;

        synchronized (FRAMES) {
            // With 80 lines, skip is 68, so lines 68 to 79 are printed.
            int skip = Math.max(0, FRAMES.size() - 12);
            int i = 0;
            for (String line : FRAMES) {
                if (i++ >= skip) PhoenixContinuum.LOGGER.warn("[screens]     {}", line);
            }
        }
    }

    /**
     * Called from {@code ScreenEvent.Opening}, before the new screen is set.
     * Logs transitions that involve a Continuum screen and remembers when one
     * was left for a screen that is not ours.
     */
    public static void opening(Screen from, Screen to) {
        if (!enabled) return;
        boolean fromOurs = isContinuum(from);
        boolean toOurs = isContinuum(to);
        // Transitions between two screens that are not ours are ignored.
        if (!fromOurs && !toOurs) return;

        event("screen %s -> %s%s", name(from), name(to), who());

        if (fromOurs && !toOurs) {
            // Opens the 600 ms window that gameFrame checks.
            leftAt = System.currentTimeMillis();
            leftFor = name(to);
            if (to == null) {
                anomaly("a Continuum screen was closed with nothing after it: the world shows ("
                        + name(from) + ")");
            } else {
                anomaly("a Continuum screen (" + name(from) + ") was replaced by "
                        + name(to) + ", which is not ours");
            }
        } else if (toOurs && Minecraft.getInstance().screen == null) {
            event("a Continuum screen opened over the world (first frame may show it)");
        }
    }

    /**
     * Called before each game frame. Within 600 ms of leaving a Continuum
     * screen, logs every frame drawn with no screen open.
     */
    public static void gameFrame() {
        // leftAt of 0 means no window is open.
        if (!enabled || leftAt == 0) return;
        long since = System.currentTimeMillis() - leftAt;
        if (since > 600) {
            leftAt = 0;
            return;
        }
        Screen current = Minecraft.getInstance().screen;
        // Frames under another screen are not logged. Only bare world frames are.
        if (current == null) {
            PhoenixContinuum.LOGGER.warn("[screens] #{} world frame {} ms after leaving {} (for {})",
                    frameNumber, since, lastContinuumScreen, leftFor);
        }
    }

    private static String name(Screen s) {
        return s == null ? "(none)" : s.getClass().getSimpleName();
    }

    /** Who is doing this: up to four Continuum or Minecraft frames from the stack. */
    private static String who() {
        StringBuilder sb = new StringBuilder(" <- ");
        int shown = 0;
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            String c = e.getClassName();
            // startsWith also matches nested classes of Minecraft. The log's own frames are
            // skipped.
            if (!c.startsWith("net.miterix") && !c.startsWith("net.minecraft.client.Minecraft")) continue;
            if (c.contains("ContinuumScreenLog")) continue;
            if (shown > 0) sb.append(" < ");
            sb.append(c.substring(c.lastIndexOf('.') + 1)).append('.').append(e.getMethodName())
                    .append(':').append(e.getLineNumber());
            if (++shown >= 4) break;
        }
        // An empty string when nothing matched, so the event line gets no suffix.
        return shown == 0 ? "" : sb.toString();
    }
}
