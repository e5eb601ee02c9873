package net.miterix.continuum.api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.miterix.continuum.common.BuiltinResearch;
import net.miterix.continuum.common.ContinuumServerEvents;
import net.miterix.continuum.common.ContinuumTeamData;
import net.miterix.continuum.common.visibility.ContinuumCondition;
import net.miterix.continuum.common.visibility.ContinuumConditions;
import net.miterix.continuum.common.visibility.ContinuumVisibility;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumReport;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.data.DiscoveryStage;

import org.jetbrains.annotations.Nullable;

/**
 * The public script surface as plain static calls. Teams are named by {@code UUID}, a team id, or
 * any object whose toString is one (a {@link ServerPlayer} resolves to its team). Ids without a
 * namespace are resolved under the continuum namespace.
 */
public final class ContinuumAPI {

    private ContinuumAPI() {}

    /** The running server. Scripts only call in once the server is up. */
    private static MinecraftServer server() {
        // Every public call that needs the server fails here with IllegalStateException when none
        // is running, before any team or id is resolved.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            throw new IllegalStateException("Continuum is only available while a server is running");
        }
        return server;
    }

    private static ResourceLocation id(String raw) {
        // Any colon counts as a namespace, so "moon" becomes "phoenix_continuum:moon" while
        // "mypack:moon" is kept. A string tryParse rejects becomes an IllegalArgumentException.
        ResourceLocation id = ResourceLocation.tryParse(raw.contains(":") ? raw : "phoenix_continuum:" + raw);
        if (id == null) {
            throw new IllegalArgumentException("not a valid id: " + raw);
        }
        return id;
    }

    /** The team id for whatever identifies one. */
    public static UUID team(Object who) {
        // Players go through the installed team provider, so two players on one team resolve to
        // the same id.
        if (who instanceof ServerPlayer player) {
            return ContinuumHost.teamOf(player.getUUID());
        }
        if (who instanceof UUID uuid) {
            return uuid;
        }
        // Any other value is read from its string form. A null becomes "null", which
        // UUID.fromString rejects with IllegalArgumentException.
        return UUID.fromString(String.valueOf(who));
    }

    public static List<ContinuumBody> bodies() {
        // A fresh list, so callers can add or remove entries without touching the loaded data.
        return new ArrayList<>(ContinuumData.allBodies());
    }

    public static List<ContinuumSystem> systems() {
        return new ArrayList<>(ContinuumData.systems());
    }

    @Nullable
    public static ContinuumBody body(String id) {
        return ContinuumData.body(id(id));
    }

    @Nullable
    public static ContinuumSystem system(String id) {
        return ContinuumData.system(id(id));
    }

    /** The stage {@code who} holds for a subject, as a lowercase stage name. */
    public static String stage(Object who, String subject) {
        // Lowercases the enum constant's name, so a constant FOUND comes back as "found".
        return ContinuumTeamData.get(server()).effectiveStage(server(), team(who), id(subject)).name().toLowerCase();
    }

    /** Whether {@code who} sees a body. */
    public static boolean isVisible(Object who, String body) {
        // An unknown body answers false rather than throwing. A malformed id still throws from
        // id().
        ContinuumBody resolved = ContinuumData.body(id(body));
        return resolved != null && ContinuumVisibility.visible(server(), team(who), resolved);
    }

    /** Whether {@code who} can travel to a body right now. */
    public static boolean isAccessible(Object who, String body) {
        ContinuumBody resolved = ContinuumData.body(id(body));
        return resolved != null && ContinuumVisibility.accessible(server(), team(who), resolved);
    }

    /** Raises a subject to at least a stage; returns whether anything moved. */
    public static boolean raise(Object who, String subject, String stage) {
        // UNKNOWN is passed to parse as the fallback for the stage text.
        DiscoveryStage target = DiscoveryStage.parse(stage, DiscoveryStage.UNKNOWN);
        boolean raised = ContinuumTeamData.get(server()).raise(team(who), id(subject), target);
        // The reload handler runs only when the stage actually moved, so repeated raises to a
        // stage already held skip it.
        if (raised) {
            ContinuumServerEvents.onDataReloaded();
        }
        return raised;
    }

    public static boolean grantResearch(Object who, String research) {
        return changeResearch(who, research, true);
    }

    public static boolean revokeResearch(Object who, String research) {
        return changeResearch(who, research, false);
    }

    private static boolean changeResearch(Object who, String research, boolean granting) {
        MinecraftServer server = server();
        UUID team = team(who);
        // Each research change is bracketed: the token from beforeResearch goes back to
        // afterResearch for the same server and team.
        Object token = ContinuumHost.beforeResearch(server, team);
        BuiltinResearch builtin = BuiltinResearch.get(server);
        boolean changed = granting ? builtin.grant(team, id(research)) : builtin.revoke(team, id(research));
        ContinuumHost.afterResearch(server, team, token);
        return changed;
    }

    public static boolean hasResearch(Object who, String research) {
        return ContinuumHost.research().isUnlocked(team(who), id(research));
    }

    /** Sets a research flag for a team. */
    public static void setResearchFlag(Object who, String flag, boolean unlocked) {
        MinecraftServer server = server();
        UUID team = team(who);
        Object token = ContinuumHost.beforeResearch(server, team);
        BuiltinResearch.get(server).setFlag(team, flag, unlocked);
        ContinuumHost.afterResearch(server, team, token);
    }

    /** Chooses the discipline a team studies under. */
    public static void setDiscipline(Object who, String discipline) {
        MinecraftServer server = server();
        UUID team = team(who);
        Object token = ContinuumHost.beforeResearch(server, team);
        BuiltinResearch.get(server).setDiscipline(team, discipline);
        ContinuumHost.afterResearch(server, team, token);
    }

    /** Forces a body visible or hidden for a team. */
    public static void setVisible(Object who, String body, boolean visible) {
        // The override wins over the body's requirements until clearOverride passes null for it.
        ContinuumTeamData.get(server()).setVisibilityOverride(team(who), id(body), visible);
        ContinuumServerEvents.onDataReloaded();
    }

    /** Clears a forced visibility, returning it to the requirements. */
    public static void clearOverride(Object who, String body) {
        ContinuumTeamData.get(server()).setVisibilityOverride(team(who), id(body), null);
        ContinuumServerEvents.onDataReloaded();
    }

    /** Reloads the data now and returns the resulting report. */
    public static ContinuumReport reload() {
        return ContinuumData.reloadNow(server());
    }

    public static ContinuumReport report() {
        return ContinuumReport.last();
    }

    /**
     * Registers a condition by script. The id needs a namespace ({@code mypack:name}).
     */
    public static void registerCondition(String id, ScriptCondition condition) {
        // Unlike id(), there is no default namespace here. A bare name is rejected even when it
        // would parse.
        ResourceLocation resolved = ResourceLocation.tryParse(id);
        if (resolved == null || !id.contains(":")) {
            throw new IllegalArgumentException("a condition type needs a namespace, like mypack:name");
        }
        // Each params object yields a condition that calls the script with the server and team
        // taken from the evaluation context.
        ContinuumConditions.register(resolved, params -> ctx -> condition.test(params, ctx.server(), ctx.team()));
        ContinuumVisibility.clearCache(); // drop answers cached before this type existed
    }

    /** Registers a typed condition. */
    public static void registerConditionType(ResourceLocation id, Function<JsonObject, ContinuumCondition> parser) {
        ContinuumConditions.register(id, parser);
        // Same reason as registerCondition: answers cached before this type existed are dropped.
        ContinuumVisibility.clearCache();
    }

    /** The script face of a custom condition. */
    @FunctionalInterface
    public interface ScriptCondition {
        boolean test(JsonObject params, MinecraftServer server, UUID team);
    }
}
