package net.miterix.continuum.common;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The server's glue: sends each player their team's state, and drives the periodic work
 * (missions coming due, schedules, swarm power, holograms, visitors) from the server tick.
 */
public final class ContinuumServerEvents {

    private ContinuumServerEvents() {}

    /** Sends one player their team's state snapshot. */
    public static void sendState(ServerPlayer player) {
        throw new UnsupportedOperationException("[teams]");
    }

    /** Sends the state snapshot to every online member of a team. */
    public static void sendStateToTeam(MinecraftServer server, UUID team) {
        throw new UnsupportedOperationException("[teams]");
    }

    /** Marks the player's team engaged, then sends them their state. */
    public static void engageAndSend(ServerPlayer player) {
        throw new UnsupportedOperationException("[teams]");
    }

    /**
     * Something every team's view depends on changed (data reload, a raised stage, an override):
     * clears cached rules and resends state to everyone online.
     */
    public static void onDataReloaded() {
        throw new UnsupportedOperationException("[teams]");
    }
}
