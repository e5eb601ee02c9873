package net.miterix.continuum.integration.solaris;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.machine.LaunchComplex;
import net.miterix.continuum.machine.LaunchSites;
import net.phoenixvine.solaris.api.SolarisMarkerSyncEvent;
import net.phoenixvine.solaris.api.SolarisMarkers;
import net.phoenixvine.solaris.api.sites.TeamSiteData;

/**
 * The real Solaris bridge. Used only after {@link SolarisSites#present()} confirms Solaris is
 * installed; this class — and only this class — imports Solaris types.
 */
final class SolarisSitesImpl {

    /** Site-kind tag for launch complexes. */
    private static final String KIND = "launch_complex";

    private SolarisSitesImpl() {}

    static void init() {
        // onMarkerSync is an instance method, so an instance must be registered on the bus;
        // registering the class would not reach it.
        NeoForge.EVENT_BUS.register(new SolarisSitesImpl());
    }

    /** Register the site, then send its marker to every online player on the team. */
    static void register(ServerLevel level, UUID team, BlockPos pos) {
        // Stored under KIND. onMarkerSync only resends entries whose key starts with KIND + "/",
        // so the two uses of KIND must agree.
        TeamSiteData.registerSite(level, team, KIND, pos);
        // Only members online now get the marker here. Offline members get it on their next marker
        // sync.
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (ContinuumHost.teams().onTeam(player, team)) {
                marker(level.dimension().location().toString(), pos).sendTo(player);
            }
        }
    }

    /**
     * The marker: a mod-prefixed id keyed by position, named "Launch Complex".
     */
    private static SolarisMarkers.Builder marker(String dimension, BlockPos pos) {
        // The id comes from the packed position, so a resend on sync uses the same id as the first
        // send. For example, a complex at the origin packs to 0 and gets "phoenix_continuum:lc_0".
        return SolarisMarkers.marker("phoenix_continuum:lc_" + Long.toHexString(pos.asLong()))
            .name("Launch Complex")
            .at(ResourceLocation.parse(dimension), pos.getX(), pos.getY(), pos.getZ())
            .color("FFB040")
            .icon("HOME")
            .category("Continuum");
    }

    // -------------------------------------------------------------------------

    /**
     * Resend the team's launch-complex markers on sync, and drop sites whose complex is gone.
     */
    @SubscribeEvent
    public void onMarkerSync(final SolarisMarkerSyncEvent event) {
        ServerPlayer player = event.getPlayer();
        UUID team = ContinuumHost.teamOf(player.getUUID());
        TeamSiteData data = TeamSiteData.get(player.serverLevel());

        // Iterates a copy because data.remove below changes the team's site map mid-loop.
        for (Map.Entry<String, TeamSiteData.Site> entry : new ArrayList<>(data.forTeam(team).entrySet())) {
            // Sites of other kinds belong to other features and are left alone.
            if (!entry.getKey().startsWith(KIND + "/")) continue;
            TeamSiteData.Site site = entry.getValue();
            // Null when the stored dimension is not present on this server. The marker is then
            // still sent, not dropped.
            ServerLevel level = player.server.getLevel(
                ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(site.dimension())));
            // Only a loaded chunk can prove the complex gone; otherwise the marker is still sent.
            if (level != null && level.isLoaded(site.pos())
                    && !(LaunchSites.at(level, site.pos()) instanceof LaunchComplex)) {
                // Dropped from storage so the stale marker is not sent on later syncs either.
                data.remove(team, entry.getKey());
                continue;
            }
            marker(site.dimension(), site.pos()).sendTo(player);
        }
    }
}
