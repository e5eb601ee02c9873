package net.miterix.continuum.client.render;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.miterix.continuum.network.S2CHologramPacket;

/**
 * Client-side hologram state registry, populated from {@code S2CHologramPacket}.
 *
 * <p>Two smoothed channels per hologram: {@code boot} (ramps up over
 * {@code BOOT_SECONDS}, collapses over {@code COLLAPSE_SECONDS}) and
 * {@code settle} (micro-motion that ramps in only once booted). A third,
 * {@code surge}, flares on parameter changes. Pruned locally once collapsed
 * and either inactive or not refreshed by the server for a while.</p>
 */
public final class HologramClient {
    private HologramClient() {}

    /** Seconds from power-on to a fully hard hologram. */
    public static final float BOOT_SECONDS = 8.0f;
    private static final float COLLAPSE_SECONDS = 2.0f;
    /** No packet refresh for this long → treat as dead and fade out. */
    private static final long STALE_MILLIS = 15_000L;

    /** Mutable client state, advanced by {@link #step()}. */
    public static final class Holo {
        public S2CHologramPacket.State state;
        /** 0 = power off, 1 = hard and alive. */
        public float boot;
        /** Micro-motion amount; ramps in after boot. */
        public float settle;
        /** Parameter-change flare, decays over ~2 s. */
        public float surge;

        /**
         * lastSeen is refreshed by accept(); lastStep only by step().
         */
        public long lastSeen = Util.getMillis();
        private long lastStep = Util.getMillis();

        Holo(S2CHologramPacket.State state) {
            this.state = state;
        }

        /** Advance boot/settle/surge toward their targets. */
        public void step() {
            long now = Util.getMillis();
            // dt is capped at 0.25 s, so a long gap moves boot by at most 0.25 / 8 = 0.03125 in
            // one call.
            float dt = Math.min(0.25f, (now - lastStep) / 1000.0f);
            lastStep = now;

            // A state not refreshed within STALE_MILLIS counts as powered off even if it still
            // says active.
            boolean up = state.active() && now - lastSeen < STALE_MILLIS;
            boot = up ? Math.min(1.0f, boot + dt / BOOT_SECONDS)
                    : Math.max(0.0f, boot - dt / COLLAPSE_SECONDS);
            // settle only ramps in once fully booted
            settle = boot >= 1.0f ? Math.min(1.0f, settle + dt / 2.5f) : 0.0f;
            // Falls from 1 to 0 in about 1 / 0.45 ≈ 2.2 s.
            surge = Math.max(0.0f, surge - dt * 0.45f);
        }
    }

    private static final Map<BlockPos, Holo> HOLOS = new ConcurrentHashMap<>();

    /** Merge an incoming state; a parameter change (vs a plain refresh) flares. */
    public static void accept(S2CHologramPacket.State state) {
        Holo holo = HOLOS.get(state.pos());
        if (holo == null) {
            // A first sighting starts at boot 0 with no surge.
            holo = new Holo(state);
            HOLOS.put(state.pos(), holo);
        } else {
            S2CHologramPacket.State prev = holo.state;
            // The same State object counts as a plain refresh; scale is compared exactly.
            boolean changed = prev != state
                    && (prev.swarm() != state.swarm()
                        || prev.shell() != state.shell()
                        || !prev.target().equals(state.target())
                        || prev.active() != state.active()
                        || prev.scale() != state.scale()
                        || (state.kind() == S2CHologramPacket.State.RECEIVER
                            && Math.abs(prev.swarm() - state.swarm()) >= 6));
            if (changed) holo.surge = 1.0f;
        }
        holo.state = state;
        holo.lastSeen = Util.getMillis();
    }

    public static Iterable<Holo> all() {
        return HOLOS.values();
    }

    /** Drop holograms that finished collapsing and are inactive or stale. */
    public static void prune() {
        Iterator<Holo> it = HOLOS.values().iterator();
        while (it.hasNext()) {
            Holo h = it.next();
            // Requires boot at 0, so a hologram always finishes collapsing before removal.
            if (h.boot <= 0.0f
                    && (!h.state.active() || Util.getMillis() - h.lastSeen > STALE_MILLIS)) {
                it.remove();
            }
        }
    }

    public static void clear() {
        HOLOS.clear();
    }
}
