// Stand-in for NeoForge's OnDatapackSyncEvent: game-bus event when data pack data goes to players (one who joins, or everyone after a reload).
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

public class OnDatapackSyncEvent extends Event {
    private final PlayerList playerList;
    @Nullable
    private final ServerPlayer player;

    public OnDatapackSyncEvent(PlayerList playerList, @Nullable ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** The player who joined, or null when every player is synced after a reload. */
    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }
}
