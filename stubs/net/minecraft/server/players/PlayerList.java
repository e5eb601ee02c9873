// Stand-in for Minecraft's PlayerList: the players on a server, and broadcasting to them.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The live list of players. */
    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public int getPlayerCount() {
        return players.size();
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) if (player.getUUID().equals(id)) return player;
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) if (player.getGameProfile().getName().equalsIgnoreCase(name)) return player;
        return null;
    }

    /** Not in the game under this name: adds a joined player, who is sent the data packs' data. */
    public void addPlayer(ServerPlayer player) {
        if (players.contains(player)) return;
        players.add(player);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(this, player));
    }

    /** After a reload: every player is sent the data packs' data again. */
    public void reloadResources() {
        // Posts only the sync event; the game also resends tags and recipes and reloads
        // advancements.
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(this, null));
    }

    public void remove(ServerPlayer player) {
        // Only drops the player from the list; the game also saves and despawns them.
        players.remove(player);
    }

    public void broadcastAll(Packet<?> packet) {
        for (ServerPlayer player : players) if (player.connection != null) player.connection.send(packet);
    }

    public void broadcastAll(Packet<?> packet, ResourceKey<Level> dimension) {
        for (ServerPlayer player : players) {
            if (player.level().dimension() == dimension && player.connection != null) player.connection.send(packet);
        }
    }

    public void broadcastSystemMessage(Component message, boolean actionBar) {
        for (ServerPlayer player : players) player.sendSystemMessage(message, actionBar);
    }

    public boolean isOp(com.mojang.authlib.GameProfile profile) {
        // The game checks the ops list instead of a permission threshold.
        return server.getProfilePermissions(profile) >= 2;
    }
}
