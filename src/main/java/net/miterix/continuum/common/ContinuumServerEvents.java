package net.miterix.continuum.common;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.common.visibility.ContinuumVisibility;
import net.miterix.continuum.network.ContinuumNetwork;
import net.miterix.continuum.network.S2CContinuumStatePacket;
import net.miterix.continuum.pdim.PdimActions;

/**
 * The server's glue: sends each player their team's state (and at login their personal-dimension
 * state), and drives the periodic work (missions coming due, schedules, swarm power, holograms,
 * visitors) from the server tick.
 */
@EventBusSubscriber(modid = "phoenix_continuum")
public final class ContinuumServerEvents {

    private ContinuumServerEvents() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        ContinuumAdminCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            AnomalyActions.send(player);
            sendState(player);
            PdimActions.sendState(player);
        }
    }

    /**
     * Holograms follow every tick; swarm power, schedules and due missions once a second;
     * visitors roll once a minute (their chance is per minute).
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        int tick = server.getTickCount();
        SwarmHolograms.tick(server);
        if (tick % 20 == 0) {
            Swarms.tick(server);
            ContinuumSchedules.tick(server);
            ContinuumMissions.resolveDue(server);
        }
        if (tick % 1200 == 0) ContinuumTransients.get(server).tick(server);
    }

    /** Sends one player their team's state snapshot. */
    public static void sendState(ServerPlayer player) {
        ContinuumNetwork.sendToPlayer(player, new S2CContinuumStatePacket(ContinuumStateSnapshot.of(player)));
    }

    /** Sends the state snapshot to every online member of a team. */
    public static void sendStateToTeam(MinecraftServer server, UUID team) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (ContinuumHost.teams().onTeam(player, team)) sendState(player);
        }
    }

    /** Marks the player's team engaged, then sends them their state. */
    public static void engageAndSend(ServerPlayer player) {
        ContinuumTeamData.get(player.server).markEngaged(ContinuumHost.teamOf(player.getUUID()));
        sendState(player);
    }

    /**
     * Something every team's view depends on changed (data reload, a raised stage, an override):
     * clears cached rules and resends state to everyone online.
     */
    public static void onDataReloaded() {
        ContinuumVisibility.clearCache();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) sendState(player);
    }
}
