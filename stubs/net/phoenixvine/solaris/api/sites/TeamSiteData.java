// Stand-in for Solaris's TeamSiteData: each team's registered sites (kind and position), kept per server.
package net.phoenixvine.solaris.api.sites;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public class TeamSiteData {

    /** A site: the dimension id it is in and its position. */
    public record Site(String dimension, BlockPos pos) {}

    private static final Map<MinecraftServer, TeamSiteData> BY_SERVER = new WeakHashMap<>();

    private final Map<UUID, Map<String, Site>> sites = new LinkedHashMap<>();

    /** The server's site data (one for the whole server, whichever level asks). */
    public static TeamSiteData get(ServerLevel level) {
        synchronized (BY_SERVER) {
            return BY_SERVER.computeIfAbsent(level.getServer(), s -> new TeamSiteData());
        }
    }

    /** Registers a site under the key "kind/dimension/x,y,z"; registering it again replaces it. */
    public static void registerSite(ServerLevel level, UUID team, String kind, BlockPos pos) {
        String dimension = level.dimension().location().toString();
        String key = kind + "/" + dimension + "/" + pos.getX() + "," + pos.getY() + "," + pos.getZ();
        get(level).sites.computeIfAbsent(team, t -> new LinkedHashMap<>()).put(key, new Site(dimension, pos));
    }

    /** The team's sites by key (empty for a team with none). */
    public Map<String, Site> forTeam(UUID team) {
        Map<String, Site> map = sites.get(team);
        return map == null ? Map.of() : Collections.unmodifiableMap(map);
    }

    public void remove(UUID team, String key) {
        Map<String, Site> map = sites.get(team);
        if (map != null) map.remove(key);
    }
}
