// Stand-in for Minecraft's ClientPacketListener: the client's connection, here only its list of online players.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import org.jetbrains.annotations.Nullable;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();

    public Collection<PlayerInfo> getOnlinePlayers() {
        return Collections.unmodifiableCollection(playerInfoMap.values());
    }

    public Collection<UUID> getOnlinePlayerIds() {
        return Collections.unmodifiableCollection(playerInfoMap.keySet());
    }

    @Nullable
    public PlayerInfo getPlayerInfo(UUID id) {
        return playerInfoMap.get(id);
    }

    /** Adds a player to the list (what a player-info packet does). */
    public void addPlayer(GameProfile profile) {
        playerInfoMap.put(profile.getId(), new PlayerInfo(profile));
    }

    public void removePlayer(UUID id) {
        playerInfoMap.remove(id);
    }
}
