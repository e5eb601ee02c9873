package net.miterix.continuum.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.miterix.continuum.api.ContinuumSwarmPower;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.machine.LaunchComplex;
import net.miterix.continuum.machine.PadTiers;

/**
 * What the big stars have become.
 *
 * <p>A <b>Dyson swarm</b> around a star yields {@code level × perLevel ×
 * luminosity} energy per tick ({@link #entries}).  <b>Penrose collectors</b>
 * do the same for black holes, scaled by their own multiplier.
 *
 * <p>A <b>shell</b> is built up level by level
 * ({@link ContinuumTeamData#shells}); below a minimum completion it yields
 * nothing, though it still casts the {@linkplain #shadow system-wide outpost
 * shadow}.  Past it, power grows quadratically with the fraction built.
 *
 * <p>Each {@linkplain #tick tick} the team's income goes to its registered
 * sinks first, and whatever is left charges its launch complexes.
 */
public final class Swarms {

    private Swarms() {}

    /**
     * Stars and black holes both count as swarms; a null body never does.
     */
    public static boolean isSwarm(ContinuumBody body) {
        return body != null && (body.type() == ContinuumBody.Type.STAR || isPenrose(body));
    }

    /** Highest swarm level for a body; 3 for anything that is not a swarm. */
    public static int maxLevel(ContinuumBody star) {
        var cfg = ContinuumConfigs.INSTANCE;
        // Penrose is tested first because a black hole also passes isSwarm; 3 is the fallback for
        // any other body type and for null.
        return isPenrose(star) ? cfg.penroseMaxLevel : isSwarm(star) ? cfg.swarmMaxLevel : 3;
    }

    /** The body's radius clamped to 0.5–4.0: the swarm scales with what it orbits. */
    public static double luminosity(ContinuumBody star) {
        // A body of radius 0.2 yields 0.5 and one of radius 10 yields 4.0, so very small or very
        // large bodies cannot take the yield past these bounds.
        return Math.max(0.5, Math.min(4.0, star.radius()));
    }

    public static boolean isPenrose(ContinuumBody star) {
        return star != null && star.type() == ContinuumBody.Type.BLACK_HOLE;
    }

    /** One swarm: configured per level, scaled by size, where Penrose multiplies. */
    public static double swarmPower(ContinuumBody star, int level) {
        var cfg = ContinuumConfigs.INSTANCE;
        // With level 3, 100 per level and radius 2, this gives 3 × 100 × 2 = 600 per tick, and a
        // black hole multiplies that again. Level 0 yields nothing.
        return level * cfg.swarmPowerPerLevel * luminosity(star)
                * (isPenrose(star) ? cfg.penrosePowerMultiplier : 1.0);
    }

    /** A human description of what a level yields, in the local energy unit. */
    public static String describe(ContinuumBody star, int level) {
        return ContinuumLang.text("phoenix_continuum.swarms.power_for_team",
                Math.round(swarmPower(star, level)), PadTiers.energyUnit());
    }

    /** What a swarm's kind is called: {@code swarms.kind_dyson / kind_penrose / kind_station}. */
    public static String kindName(ContinuumBody star) {
        return ContinuumLang.text(isPenrose(star)
                ? "phoenix_continuum.swarms.kind_penrose"
                : isSwarm(star) ? "phoenix_continuum.swarms.kind_dyson"
                : "phoenix_continuum.swarms.kind_station");
    }

    // ---- Shells ------------------------------------------------------------

    /**
     * What the shell of a star is called: {@code swarms.shell_dyson /
     * shell_penrose}.
     */
    public static String shellName(ContinuumBody star) {
        return ContinuumLang.text(isPenrose(star)
                ? "phoenix_continuum.swarms.shell_penrose"
                : "phoenix_continuum.swarms.shell_dyson");
    }

    /** Levels a shell can be built up to. */
    public static int shellMaxLevel(ContinuumBody star) {
        return ContinuumConfigs.INSTANCE.shellMaxLevel;
    }

    /** The built fraction: level over the maximum level, clamped to 0–1. */
    public static double shellCompletion(ContinuumBody star, int level) {
        // Math.max(1, …) keeps a zero or negative configured maximum from dividing by zero. With a
        // maximum of 10, level 3 gives 0.3, level 15 gives 1.0 and level -2 gives 0.0.
        return Math.max(0.0, Math.min(1.0, (double) level / Math.max(1, shellMaxLevel(star))));
    }

    /** Payload units per level: collectors for a swarm, segments for a shell; at least one. */
    public static int payloadPerLevel(ContinuumBody star, boolean shell) {
        var cfg = ContinuumConfigs.INSTANCE;
        int n = shell
                ? (isPenrose(star) ? cfg.penroseSegmentsPerLevel : cfg.shellSegmentsPerLevel)
                : (isPenrose(star) ? cfg.penroseCollectorsPerLevel : cfg.swarmCollectorsPerLevel);
        // A configured count of zero or less still needs one payload per level.
        return Math.max(1, n);
    }

    /** What such a payload is called: segment or pod, Penrose or not,
     * singular or plural by count. */
    public static String payloadName(boolean shell, int count) {
        return payloadName(shell, count, false);
    }

    public static String payloadName(boolean shell, int count, boolean penrose) {
        boolean one = count == 1;
        return penrose
                ? (shell ? ContinuumLang.text(one
                        ? "phoenix_continuum.swarms.payload_penrose_segment_one"
                        : "phoenix_continuum.swarms.payload_penrose_segment_many", count)
                        : ContinuumLang.text(one
                        ? "phoenix_continuum.swarms.payload_penrose_pod_one"
                        : "phoenix_continuum.swarms.payload_penrose_pod_many", count))
                : (shell ? ContinuumLang.text(one
                        ? "phoenix_continuum.swarms.payload_segment_one"
                        : "phoenix_continuum.swarms.payload_segment_many", count)
                        : ContinuumLang.text(one
                        ? "phoenix_continuum.swarms.payload_pod_one"
                        : "phoenix_continuum.swarms.payload_pod_many", count));
    }

    /**
     * The shade on an outpost: one minus the configured shadow times the most
     * complete team shell in the outpost's system; 1.0 without an outpost.
     */
    public static double shadow(ContinuumTeamData data, UUID team, ContinuumBody outpost) {
        // Without an outpost there is no shade, so the full factor of 1.0 applies.
        if (outpost == null) return 1.0;
        double worst = 0.0;
        // Only shells in the outpost's own system count, and ids that no longer resolve to a body
        // are skipped. The most complete shell sets the shade; they do not stack.
        for (var e : data.shells(team).entrySet()) {
            ContinuumBody shell = ContinuumData.body(e.getKey());
            if (shell != null && shell.system().equals(outpost.system())) {
                worst = Math.max(worst, shellCompletion(shell, e.getValue()));
            }
        }
        // With a configured shadow of 0.5 and a best shell 60% built, this gives 1 - 0.5 × 0.6 =
        // 0.7. With no qualifying shell it gives 1.0.
        return 1.0 - ContinuumConfigs.INSTANCE.shellOutpostShadow * worst;
    }

    /**
     * What a shell yields at a given completion: nothing below the configured
     * minimum, then a full swarm's power times the shell multiplier, growing
     * quadratically with the built fraction.
     */
    public static double shellPower(ContinuumBody star, int level) {
        var cfg = ContinuumConfigs.INSTANCE;
        double f = shellCompletion(star, level);
        // Below the minimum completion the yield is exactly zero, not a small amount.
        if (f < cfg.shellMinCompletion) return 0.0;
        // Completion is squared, so half built gives a quarter of the full value. A full shell
        // yields swarmMaxLevel levels' worth times the shell multiplier.
        return cfg.swarmMaxLevel * cfg.swarmPowerPerLevel * luminosity(star)
                * cfg.shellPowerMultiplier * f * f
                * (isPenrose(star) ? cfg.penrosePowerMultiplier : 1.0);
    }

    /** What a shell level yields (or what it is still waiting for). */
    public static String describeShell(ContinuumBody star, int level) {
        double f = shellCompletion(star, level);
        long power = Math.round(shellPower(star, level));
        String unit = PadTiers.energyUnit();
        // The shell counts as still waiting when its power rounds to 0 or less, either because it
        // is below the minimum or because the yield is tiny. The minimum is shown as a percentage,
        // so 0.25 reads as 25.
        return power <= 0
                ? ContinuumLang.text("phoenix_continuum.swarms.nothing_yet",
                        Math.round(ContinuumConfigs.INSTANCE.shellMinCompletion * 100))
                : ContinuumLang.text("phoenix_continuum.swarms.power_built",
                        power, unit, Math.round(f * 100));
    }

    /**
     * perTick is already rounded to a whole number. max is the level cap for this kind: the swarm
     * cap or the shell cap.
     */
    public record Entry(ResourceLocation body, String name, boolean shell, int level, int max, long perTick) {}

    /**
     * What a team is running: swarms yield their level curve, shells their
     * completion model - pass the maps explicitly and the method is pure.
     */
    public static List<Entry> entries(Map<ResourceLocation, Integer> swarms,
                                      Map<ResourceLocation, Integer> shells) {
        List<Entry> out = new ArrayList<>();
        for (var e : swarms.entrySet()) {
            ContinuumBody star = ContinuumData.body(e.getKey());
            // Ids that no longer resolve, bodies that are neither stars nor black holes, and
            // levels of zero or less are all left out. Swarms are listed before shells.
            if (isSwarm(star) && e.getValue() > 0) {
                out.add(new Entry(e.getKey(), star.name(), false, e.getValue(),
                        maxLevel(star), Math.round(swarmPower(star, e.getValue()))));
            }
        }
        for (var e : shells.entrySet()) {
            ContinuumBody star = ContinuumData.body(e.getKey());
            if (isSwarm(star) && e.getValue() > 0) {
                out.add(new Entry(e.getKey(), star.name(), true, e.getValue(),
                        shellMaxLevel(star), Math.round(shellPower(star, e.getValue()))));
            }
        }
        return out;
    }

    /** The server-side view: swarms and shells straight off the saved data. */
    public static List<Entry> entries(MinecraftServer server, UUID team) {
        // The team's station map holds its swarm levels.
        ContinuumTeamData data = ContinuumTeamData.get(server);
        return entries(data.stations(team), data.shells(team));
    }

    /** Total per-tick power across a set of entries. */
    public static long total(List<Entry> entries) {
        long sum = 0;
        for (Entry entry : entries) sum += entry.perTick();
        return sum;
    }

    /** The team's combined yield: swarms by level, shells by completion. */
    public static long powerPerTick(MinecraftServer server, UUID team) {
        return total(entries(server, team));
    }

    /**
     * Each call: the team's income for 20 ticks pours into its {@linkplain
     * ContinuumSwarmPower#sinks sinks}, then whatever is left charges the
     * launch complexes.
     */
    public static void tick(MinecraftServer server) {
        ContinuumTeamData data = ContinuumTeamData.get(server);
        // Teams with registered sinks count too, even without stations.
        Set<UUID> teams = data.teamsWithStations();
        teams.addAll(ContinuumSwarmPower.teams());
        for (UUID team : teams) {
            // Each call hands out 20 ticks' worth: a yield of 100 per tick gives 2000 here.
            long remaining = Swarms.powerPerTick(server, team) * 20L;
            for (var sink : ContinuumSwarmPower.sinks(team)) {
                long taken = sink.accept(remaining);
                // The amount taken is clamped to 0..remaining. A sink that reports a negative amount,
                // or more than it was offered, can neither add energy nor push the remainder below
                // zero.
                remaining -= Math.max(0, Math.min(remaining, taken));
            }
            // When the sinks took everything, launch complexes get nothing this call.
            if (remaining <= 0) continue;
            for (LaunchComplex complex : LaunchComplex.complexesOf(team)) {
                // Complexes are charged in the order complexesOf returns them, and earlier ones
                // are filled first.
                if (remaining <= 0) break;
                long taken = complex.chargeEnergy(remaining);
                remaining -= Math.max(0, Math.min(remaining, taken));
            }
        }
    }
}
