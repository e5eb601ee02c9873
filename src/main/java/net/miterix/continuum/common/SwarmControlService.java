/*
 * Drives a swarm control block's panel: choosing a surveyed central swarm as target, gathering
 * team progress and nearby pad stock into a SwarmControlView, and turning build requests into
 * launches. findPad picks the nearest launch site in a cube around the control. The chosen target
 * is stored per control block in SwarmControlTargets; view falls back to the first eligible
 * candidate by name when that choice is not eligible. build reads its target from view and its pad
 * from findPad, so a launch uses what the panel shows.
 */
package net.miterix.continuum.common;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.DiscoveryStage;
import net.miterix.continuum.machine.LaunchComplex;
import net.miterix.continuum.machine.LaunchSites;
import net.miterix.continuum.machine.PadTiers;

import org.jetbrains.annotations.Nullable;

/**
 * Swarm-control workflow: the panel view, target selection and launches.
 */
public final class SwarmControlService {
    private SwarmControlService() {
    }

    /**
     * Visits every position in a cube of side 2*reach+1, so a reach of 8 checks 17³ = 4913 blocks;
     * unloaded positions are skipped before LaunchSites is asked. Only a strictly nearer pad
     * replaces best, so on a tie the first found is kept.
     */
    @Nullable
    public static BlockPos findPad(final Level level, final BlockPos control) {
        final int reach = ContinuumConfigs.INSTANCE.swarmControlPadRange;
        BlockPos best = null;
        // Squared distance compares exactly like the distance but skips a
        // sqrt per pad block.
        double bestDistance = Double.MAX_VALUE;
        for (final BlockPos pos : BlockPos.betweenClosed(control.offset(-reach, -reach, -reach),
                control.offset(reach, reach, reach))) {
            if (!level.isLoaded(pos) || LaunchSites.at(level, pos) == null) {
                continue;
            }
            final double distance = pos.distSqr(control);
            if (distance < bestDistance) {
                bestDistance = distance;
                // betweenClosed reuses one mutable position while iterating, so the kept position
                // must be copied or it would move on the next step.
                best = pos.immutable();
            }
        }
        return best;
    }

    /**
     * Eligible bodies are central swarms the team has surveyed; the stored choice is returned as
     * soon as it proves eligible, otherwise the eligible body whose name sorts lowest ignoring
     * case, or null when none qualify.
     */
    @Nullable
    public static ResourceLocation targetOf(final MinecraftServer server, final Level level,
            final BlockPos control, final UUID team) {
        final ContinuumTeamData data = ContinuumTeamData.get(server);
        final ResourceLocation chosen = SwarmControlTargets.get(server).get(level, control);
        ResourceLocation first = null;
        for (final ContinuumBody body : ContinuumData.allBodies()) {
            if (!Swarms.isSwarm(body) || !body.isCentral()
                    || data.effectiveStage(server, team, body.id()) != DiscoveryStage.SURVEYED) {
                continue;
            }
            if (body.id().equals(chosen)) {
                return chosen;
            }
            if (first == null || body.name().compareToIgnoreCase(ContinuumData.body(first).name()) < 0) {
                first = body.id();
            }
        }
        return first;
    }

    public static SwarmControlView view(final ServerPlayer player, final BlockPos control) {
        final MinecraftServer server = player.server;
        final Level level = player.level();
        final UUID team = ContinuumHost.teamOf(player.getUUID());
        final ContinuumTeamData data = ContinuumTeamData.get(server);

        // Same eligibility test as targetOf; each candidate carries the team's current and maximum
        // station and shell levels for that body.
        final List<SwarmControlView.Candidate> candidates = new ArrayList<>();
        for (final ContinuumBody body : ContinuumData.allBodies()) {
            if (Swarms.isSwarm(body) && body.isCentral()
                    && data.effectiveStage(server, team, body.id()) == DiscoveryStage.SURVEYED) {
                candidates.add(new SwarmControlView.Candidate(body.id(), body.name(),
                        Swarms.isPenrose(body), data.stationLevel(team, body.id()), Swarms.maxLevel(body),
                        data.shellLevel(team, body.id()), Swarms.shellMaxLevel(body)));
            }
        }
        candidates.sort(Comparator.comparing(SwarmControlView.Candidate::name));
        ResourceLocation target = SwarmControlTargets.get(server).get(level, control);
        boolean known = false;
        for (final SwarmControlView.Candidate c : candidates) {
            known |= c.body().equals(target);
        }
        // A stored target that is no longer a candidate is replaced by the first by name, or by
        // the placeholder id minecraft:none when the team has no candidate at all.
        if (!known) {
            target = candidates.isEmpty() ? ResourceLocation.fromNamespaceAndPath("minecraft", "none")
                    : candidates.get(0).body();
        }

        // Counts the team's unfinished missions to the target, split into station and shell
        // launches.
        int swarmFlying = 0;
        int shellFlying = 0;
        for (final Mission mission : data.missions(team)) {
            if (!mission.state.finished() && mission.destination.equals(target)) {
                if (mission.type == Mission.Type.STATION) {
                    swarmFlying++;
                }
                if (mission.type == Mission.Type.SHELL) {
                    shellFlying++;
                }
            }
        }

        final BlockPos pad = findPad(level, control);
        final LaunchComplex complex = pad == null ? null : LaunchSites.at(level, pad);
        // Empty when no launch site is near; otherwise the pad's coordinates go into a pad label
        // on basic tiers or a complex label otherwise.
        final String padName = complex == null ? ""
                : ContinuumLang.enc(PadTiers.basic() ? "phoenix_continuum.swarm_control_service.pad_at"
                        : "phoenix_continuum.swarm_control_service.complex_at", pad.toShortString());
        final ContinuumMissions.PadStockView stock = pad == null ? null : ContinuumMissions.padStock(player, pad);

        final boolean penroseTarget = Swarms.isPenrose(ContinuumData.body(target));
        // The launch energy shown is what a launch from the pad asks for.
        final long launchEnergy = complex == null ? 0L : ContinuumMissions.launchEnergy(complex);

        // Current / fully-built shell power of the selected target, rounded.
        long powerNow = 0L;
        long powerDone = 0L;
        final ContinuumBody body = ContinuumData.body(target);
        // Once any shell level exists its power replaces the swarm's; powerDone is the power at
        // full shell level, both rounded to the nearest whole unit.
        if (body != null && Swarms.isSwarm(body)) {
            final int swarm = data.stationLevel(team, target);
            final int shell = data.shellLevel(team, target);
            powerNow = Math.round(shell > 0 ? Swarms.shellPower(body, shell)
                    : Swarms.swarmPower(body, swarm));
            powerDone = Math.round(Swarms.shellPower(body, Swarms.shellMaxLevel(body)));
        }
        String note = candidates.isEmpty() ? ContinuumLang.enc("phoenix_continuum.swarm_control_service.note_survey")
                : pad == null ? ContinuumLang.enc("phoenix_continuum.swarm_control_service.note_no_pad",
                        ContinuumConfigs.INSTANCE.swarmControlPadRange) : "";
        // Offline note: a per-tick FE draw on basic tiers, a recipe otherwise.
        final boolean online = SwarmHolograms.isActive(level, control);
        // The offline note overrides the no-pad note whenever candidates exist, so an offline
        // control with no pad reports being offline.
        if (!online && !candidates.isEmpty()) {
            note = PadTiers.basic()
                    ? ContinuumLang.enc("phoenix_continuum.swarm_control_service.offline_fe",
                            ContinuumConfigs.INSTANCE.swarmControlFePerTick)
                    : ContinuumLang.enc("phoenix_continuum.swarm_control_service.offline_recipe");
        }

        // Collector and segment counts come from the Penrose or the regular stock fields depending
        // on the target, and all stock counts are 0 without a pad.
        return new SwarmControlView(control, target, candidates, padName, complex != null, online,
                complex == null ? 0L : complex.storedEnergy(), launchEnergy,
                stock == null ? 0 : penroseTarget ? stock.penroseCollectors() : stock.collectors(),
                stock == null ? 0 : penroseTarget ? stock.penroseSegments() : stock.segments(),
                stock == null ? 0 : stock.rockets(), swarmFlying, shellFlying, powerNow, powerDone,
                PadTiers.energyUnit(), note, SwarmControlTargets.get(server).scale(level, control));
    }

    public static void resize(final ServerPlayer player, final BlockPos control, final int by) {
        // The step amount is passed unchanged to the store for this control's position in the
        // player's level.
        SwarmControlTargets.get(player.server).step(player.level(), control, by);
    }

    public static void select(final ServerPlayer player, final BlockPos control, final ResourceLocation target) {
        final ContinuumBody body = ContinuumData.body(target);
        // Any known swarm body is stored here; whether it is central and surveyed is settled later
        // by view's fallback.
        if (body != null && Swarms.isSwarm(body)) {
            SwarmControlTargets.get(player.server).set(player.level(), control, target);
        }
    }

    @Nullable
    public static String build(final ServerPlayer player, final BlockPos control, final boolean shell) {
        final Level level = player.level();
        // The control must be active before anything else is checked; shell chooses a SHELL
        // launch, otherwise STATION.
        if (!SwarmHolograms.isActive(level, control)) {
            return ContinuumLang.enc("phoenix_continuum.swarm_control_service.offline");
        }
        final ResourceLocation target = view(player, control).target();
        final BlockPos pad = findPad(level, control);
        if (pad == null) {
            return ContinuumLang.enc("phoenix_continuum.continuum_missions.no_pad_near_control");
        }
        return ContinuumMissions.launchFromControl(player, control, pad, target,
                shell ? Mission.Type.SHELL : Mission.Type.STATION);
    }
}
