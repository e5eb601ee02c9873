/*
 * Keeps a server-wide index of launch complexes grouped by team. formed moves a complex from its
 * previous team's set into its owner's current team, marks that team engaged, refreshes the team's
 * Solaris site and notifies the builder if they are online. It returns the team now holding the
 * registration, which can be passed back as previousTeam on the next call. unregister removes a
 * complex and drops emptied team entries, and of lists only complexes that are still formed. use
 * opens the map for a player after a gate check.
 */
package net.miterix.continuum.machine;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.common.ContinuumGates;
import net.miterix.continuum.common.ContinuumServerEvents;
import net.miterix.continuum.common.ContinuumTeamData;
import net.miterix.continuum.integration.solaris.SolarisSites;
import net.miterix.continuum.network.ContinuumNetwork;
import net.miterix.continuum.network.S2COpenMapPacket;

/** Formed launch complexes per team. */
public final class LaunchComplexes {
    /**
     * A concurrent map holding concurrent key sets, so registrations and lookups from different
     * threads do not conflict. Sets that become empty are removed by unregister.
     */
    private static final Map<UUID, Set<LaunchComplex>> BY_TEAM =
            new ConcurrentHashMap<>();

    private LaunchComplexes() {
    }

    /** Every formed complex the team registered. */
    static List<LaunchComplex> of(UUID team) {
        Set<LaunchComplex> set = BY_TEAM.get(team);
        if (set == null) return List.of();
        // Complexes that are unformed stay registered but are filtered out here. The result is an
        // unmodifiable list.
        return set.stream().filter(LaunchComplex::isFormed).toList();
    }

    /** Drop a machine from its registered team's set. */
    public static UUID unregister(LaunchComplex complex, UUID registeredTeam) {
        if (registeredTeam == null) return null;
        Set<LaunchComplex> set = BY_TEAM.get(registeredTeam);
        if (set != null) {
            set.remove(complex);
            // Dropping empty sets keeps teams with no complexes out of the map.
            if (set.isEmpty()) BY_TEAM.remove(registeredTeam);
        }
        return null;
    }

    /** A complex formed: register it and engage the owner. */
    public static UUID formed(LaunchComplex complex,
            Level level, BlockPos pos, UUID owner, UUID previousTeam) {
        if (level.isClientSide || level.getServer() == null || owner == null) {
            // On the client, without a server, or without an owner, nothing is registered and the
            // stored team stays as it was.
            return previousTeam;
        }
        MinecraftServer server = level.getServer();
        UUID team = ContinuumHost.teamOf(owner);
        ContinuumTeamData.get(server).markEngaged(team);
        // Move the registration from the previous team to the current one.
        unregister(complex, previousTeam);
        // Unregistering first means a complex whose owner moved from team A to team B ends up only
        // in B's set. When previousTeam equals team, the complex is removed and then re-added.
        BY_TEAM.computeIfAbsent(team, k -> ConcurrentHashMap
                .<LaunchComplex>newKeySet()).add(complex);
        // Refresh the team's Solaris site at this position.
        if (level instanceof ServerLevel serverLevel) {
            SolarisSites.register(
                    serverLevel, team, pos);
        }
        ServerPlayer builder =
                server.getPlayerList().getPlayer(owner);
        if (builder != null) {
            ContinuumServerEvents.engageAndSend(builder);
        }
        return team;
    }

    /** A launch complex opens the map (and engages the player). */
    public static InteractionResult use(Level level, BlockPos pos, Player player) {
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            if (!ContinuumGates.check(
                    sp, "continuum:map")) {
                // A failed gate check consumes the click on the server without opening the map.
                return InteractionResult.CONSUME;
            }
            ContinuumServerEvents.engageAndSend(sp);
            ContinuumNetwork.sendToPlayer(sp,
                    new S2COpenMapPacket(pos));
        }
        // sidedSuccess yields SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
