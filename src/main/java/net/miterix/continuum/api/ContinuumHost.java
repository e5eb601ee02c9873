package net.miterix.continuum.api;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.miterix.continuum.common.BuiltinResearch;
import net.miterix.continuum.common.ContinuumConfluxHooks;

import org.jetbrains.annotations.Nullable;

/**
 * The seams a host fills in. Teams and research have working defaults; a pack installs its own
 * provider with a single call.
 */
public final class ContinuumHost {

    private ContinuumHost() {}

    /** What makes a group of players one team. */
    public interface Teams {
        /** The team id for a player. */
        UUID teamOf(UUID player);

        /** Whether a player is on a team. */
        boolean onTeam(Player player, UUID team);
    }

    /**
     * What a team has learned.
     */
    public interface Research {
        boolean isUnlocked(UUID team, ResourceLocation node);

        boolean hasFlag(UUID team, String flag);

        /** The discipline a team studies under, or {@code null} when it chose none. */
        @Nullable String getDiscipline(UUID team);
    }

    /**
     * Where each body lives and how a player reaches it.
     */
    public interface Travel {
        /** The dimension a body lives in, or {@code null} when it has none of its own. */
        @Nullable ResourceKey<Level> dimensionOf(String body);

        /** Whether {@code player} made it to {@code body}. */
        boolean visit(ServerPlayer player, String body);
    }

    /**
     * The default makes every player a team of one whose id is the player's own UUID, and onTeam
     * agrees with that.
     */
    private static final Teams DEFAULT_TEAMS = new Teams() {
        @Override public UUID teamOf(UUID player) { return player; } // alone: your own id
        @Override public boolean onTeam(Player player, UUID team) { return player.getUUID().equals(team); }
    };

    // volatile: providers may be swapped and read from different threads
    private static volatile Teams teams = DEFAULT_TEAMS;
    /**
     * Research falls back to the built-in provider whenever a null provider is installed.
     */
    private static volatile Research research = BuiltinResearch.PROVIDER;
    /**
     * Unlike teams and research, travel may stay null, so callers of travel() must handle the
     * absent case.
     */
    private static volatile @Nullable Travel travel = null; // none by default

    /** Installs the team provider. Pass {@code null} to restore the default. */
    public static void setTeams(Teams provider) {
        // A null team provider never reaches the field; the default is installed instead.
        teams = provider != null ? provider : DEFAULT_TEAMS;
    }

    public static void setResearch(Research provider) {
        research = provider != null ? provider : BuiltinResearch.PROVIDER;
    }

    public static void setTravel(@Nullable Travel provider) {
        travel = provider;
    }

    public static Teams teams() { return teams; }

    /** The research provider to answer from. */
    public static Research research() { return research; }

    /** The research provider to answer from; the level is ignored. */
    public static Research research(ServerLevel level) { return research; }

    public static @Nullable Travel travel() { return travel; }

    /** The team for a player, falling back to the player's own id. */
    public static UUID teamOf(UUID player) {
        UUID team = teams.teamOf(player);
        // A provider that answers null for a player still yields a team: the player's own id,
        // matching the default.
        return team != null ? team : player;
    }

    /**
     * Brackets a research change; the returned token is passed back to {@link #afterResearch}.
     */
    public static Object beforeResearch(MinecraftServer server, UUID team) {
        // The token is opaque here. Callers pass it back to afterResearch unchanged.
        return ContinuumConfluxHooks.before(server, team);
    }

    public static void afterResearch(MinecraftServer server, UUID team, Object token) {
        ContinuumConfluxHooks.after(server, team, token);
    }

    /** Players joined or left a team. */
    public static void teamChanged(MinecraftServer server, UUID team) {
        ContinuumConfluxHooks.teamChanged(server, team);
    }
}
