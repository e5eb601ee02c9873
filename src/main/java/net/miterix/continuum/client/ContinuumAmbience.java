package net.miterix.continuum.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.sounds.SoundEvent;
import net.miterix.continuum.client.render.PlanetParams;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.data.DiscoveryStage;

import org.jetbrains.annotations.Nullable;

/**
 * Client ambient layer: a crossfading set of looping beds that depend on the focused body or system and how well it
 * is known.
 *
 * <p>Each call computes the wanted beds and their levels. Beds that are no longer wanted fade out; new ones fade in
 * through {@link ContinuumSounds#ambientLoop}.
 *
 * <p>Levels are multiplied by {@link ContinuumConfigs#ambienceVolume} and a caller-provided duck.
 */
public final class ContinuumAmbience {
    /**
     * One live loop per sound event. An entry leaves the map only when its loop is told to fade
     * out, so a bed that stays wanted keeps playing without restarting.
     */
    private final Map<SoundEvent, ContinuumSounds.Loop> loops = new HashMap<>();

    /**
     * @param sys  the scanned system, or {@code null}.
     * @param body the focused body, or {@code null}.
     * @param duck extra attenuation for the bed.
     */
    public void update(@Nullable ContinuumSystem sys, @Nullable ContinuumBody body, float duck) {
        Map<SoundEvent, Float> targets = new HashMap<>();
        // Every level is scaled by this before the cut-off checks below. A config volume or duck
        // of 0 drops every bed under the threshold, so all loops fade out.
        float master = (float) ContinuumConfigs.INSTANCE.ambienceVolume * duck;

        // Quiet deep-void presence always plays, so even an unexplored system has a faint bed.
        add(targets, HostSounds.void_cosmic_drone(), body != null ? 0.16f : sys != null ? 0.26f : 0.32f);

        if (body != null) {
            DiscoveryStage stage = ContinuumClientState.stage(body.id());
            // Quieter until the body is surveyed.
            float obs = stage == DiscoveryStage.SURVEYED ? 1f : 0.45f;
            PlanetParams p = body.params();
            switch (body.type()) {
                case STAR -> add(targets, HostSounds.phoenix_volcanic_rumble(), 0.40f);
                case BLACK_HOLE -> {
                    add(targets, HostSounds.sealed_b_inverted_hum(), 0.50f);
                    // This merges with the base drone added above. For a focused black hole that
                    // gives 0.16 + 0.30 = 0.46.
                    add(targets, HostSounds.void_cosmic_drone(), 0.30f);
                }
                case MOON -> add(targets, HostSounds.void_ethereal_wind(), 0.12f * obs);
                default -> {
                    // Planet bed: an atmosphere wash, plus ocean and emissive layers where the body has them.
                    add(targets, HostSounds.phoenix_volcanic_wind(), Math.min(1f, p.atmoDensity()) * (p.gasGiant() ? 0.60f : 0.42f) * obs);
                    if (p.oceanLevel() >= 0.5f) add(targets, HostSounds.sculk_deep_cave(), 0.34f * obs);
                    if (p.emissiveAmount() >= 0.3f) add(targets, HostSounds.sealed_a_neon_hum(), 0.28f * obs);
                }
            }
        } else if (sys != null) {
            // Scanning a system: a hum around a black hole (stronger for a quasar), otherwise a low rumble.
            if (sys.hasHole()) {
                add(targets, HostSounds.sealed_b_inverted_hum(), sys.isQuasar() ? 0.42f : 0.30f);
                add(targets, HostSounds.void_ethereal_wind(), 0.14f);
            } else {
                add(targets, HostSounds.phoenix_volcanic_rumble(), 0.14f);
            }
        }

        // Retire layers that are no longer wanted (or near-silent) with a fade out.
        Iterator<Map.Entry<SoundEvent, ContinuumSounds.Loop>> it = loops.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<SoundEvent, ContinuumSounds.Loop> en = it.next();
            Float want = targets.get(en.getKey());
            // The same 0.005 cut-off is applied when starting loops. A bed that scales below it is
            // neither kept nor started, rather than playing silently.
            if (want == null || want * master < 0.005f) {
                en.getValue().fadeOut();
                it.remove();
            }
        }

        // Bring desired layers up (or ease their level).
        targets.forEach((ev, lvl) -> {
            if (lvl * master < 0.005f) return;
            // A loop is created only for an event not already playing. Existing loops are just
            // retargeted, so their level eases instead of jumping.
            ContinuumSounds.Loop loop = loops.computeIfAbsent(ev, ContinuumSounds::ambientLoop);
            // Summed levels can pass 1 (several adds for one event times the master), so the
            // target is capped here.
            loop.setTarget(Math.min(1f, lvl * master));
        });
    }

    /**
     * A null event is skipped, so a missing host sound just drops that layer. Repeated events add
     * their levels together.
     */
    private static void add(Map<SoundEvent, Float> targets, @Nullable SoundEvent ev, float lvl) {
        if (ev == null) return;
        targets.merge(ev, lvl, Float::sum);
    }

    /** Fade every bed out and release the loops. */
    public void stop() {
        loops.values().forEach(ContinuumSounds.Loop::fadeOut);
        // The map is emptied so the next update starts every wanted bed again through ambientLoop.
        loops.clear();
    }
}
