// Stand-in for Solaris's SolarisMarkerSyncEvent: posted when a player's map markers are (re)synced, so mods resend theirs.
package net.phoenixvine.solaris.api;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public class SolarisMarkerSyncEvent extends Event {

    private final ServerPlayer player;

    public SolarisMarkerSyncEvent(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
