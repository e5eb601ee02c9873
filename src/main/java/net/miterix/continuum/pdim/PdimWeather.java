package net.miterix.continuum.pdim;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.miterix.continuum.api.PdimWorldgen;

/**
 * What the sky over a personal planet is doing.
 *
 * <p>Only levels whose dimension type has sky light are handled. Weather set by
 * the spec is driven here through the level's rain and thunder levels and sent
 * to the players in that dimension.
 *
 * <p>Cycle state is kept per dimension key in memory only.
 */
public final class PdimWeather {

    private PdimWeather() {}

    /** What to do over this body. */
    public enum Mode {
        NORMAL, CLEAR, RAIN, STORM, CYCLE;

        /**
         * Matching ignores case. Any unknown name falls back to NORMAL, which leaves the vanilla
         * weather in place.
         */
        public static Mode of(final String name) {
            return switch (name.toLowerCase(Locale.ROOT)) {
                case "clear", "none", "off" -> CLEAR;
                case "rain", "raining" -> RAIN;
                case "storm", "thunder", "thunderstorm" -> STORM;
                case "cycle" -> CYCLE;
                default -> NORMAL;
            };
        }
    }

    /**
     * A cycle: how long the clear spells run, how long the wet ones, and how often
     * a wet spell is a storm. Lengths are drawn from the ranges, in ticks.
     */
    public record Cycle(int clearMin, int clearMax, int rainMin, int rainMax, float stormChance) {
        /** Long clear spells, shorter wet ones, three in ten of them storms. */
        public static final Cycle DEFAULT = new Cycle(12000, 168000, 12000, 24000, 0.3F);
    }

    private static final class State {
        int timer;
        boolean raining;
        boolean storming;
    }

    /**
     * Kept in memory only, so after a restart every cycle starts over.
     */
    private static final Map<ResourceKey<Level>, State> STATES = new HashMap<>();

    /**
     * Run one tick of {@code level}'s weather, if it has any. Returns true when
     * this module was in charge, so the caller knows not to run vanilla's own.
     */
    public static boolean advance(final ServerLevel level) {
        // Returning false leaves levels without sky light to vanilla.
        if (!level.dimensionType().hasSkyLight()) return false;
        final PdimWorldgen.Spec spec = PdimRules.specOf(level);
        if (spec == null || spec.weather() == Mode.NORMAL) return false;

        final boolean rain;
        final boolean storm;
        switch (spec.weather()) {
            case CLEAR -> { rain = false; storm = false; }
            case RAIN -> { rain = true; storm = false; }
            case STORM -> { rain = true; storm = true; }
            default -> {
                // A new State starts with timer 0 and not raining, so its first tick begins a wet
                // spell.
                final State state = STATES.computeIfAbsent(level.dimension(), key -> new State());
                final Cycle cycle = spec.weatherCycle();
                // The timer is decremented after the test, so a spell drawn as N lasts N + 1
                // ticks.
                if (state.timer-- <= 0) {
                    if (state.raining) {
                        state.raining = false;
                        state.storming = false;
                        state.timer = between(level, cycle.clearMin(), cycle.clearMax());
                    } else {
                        state.raining = true;
                        // Whether a wet spell storms is drawn once, when the spell starts.
                        state.storming = level.random.nextFloat() < cycle.stormChance();
                        state.timer = between(level, cycle.rainMin(), cycle.rainMax());
                    }
                }
                rain = state.raining;
                storm = state.storming;
            }
        }

        // The levels glide rather than jump.
        level.oThunderLevel = level.thunderLevel;
        level.thunderLevel = Mth.clamp(level.thunderLevel + (storm ? 0.01F : -0.01F), 0.0F, 1.0F);
        level.oRainLevel = level.rainLevel;
        level.rainLevel = Mth.clamp(level.rainLevel + (rain ? 0.01F : -0.01F), 0.0F, 1.0F);
        // Packets go only while a level is still changing, and only to players in this dimension.
        if (level.oRainLevel != level.rainLevel) {
            level.getServer().getPlayerList().broadcastAll(new ClientboundGameEventPacket(
                    ClientboundGameEventPacket.RAIN_LEVEL_CHANGE, level.rainLevel), level.dimension());
        }
        if (level.oThunderLevel != level.thunderLevel) {
            level.getServer().getPlayerList().broadcastAll(new ClientboundGameEventPacket(
                    ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE, level.thunderLevel), level.dimension());
        }
        return true;
    }

    private static int between(final ServerLevel level, final int min, final int max) {
        // The range includes both ends: between(600, 1200) gives 600 to 1200. If max is not above
        // min, min is used, but never less than 1.
        return max <= min ? Math.max(1, min) : min + level.random.nextInt(max - min + 1);
    }

    /** Forget a level's weather, so its next one is drawn afresh. */
    public static void reset(final ResourceKey<Level> dimension) {
        // The next advance for this dimension starts a new cycle with a wet spell.
        STATES.remove(dimension);
    }
}
