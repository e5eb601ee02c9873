package net.miterix.continuum.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.data.DiscoveryStage;

import org.jetbrains.annotations.Nullable;

/**
 * Reads the data-driven {@code grants_research} key on a system/body entry and unlocks the listed
 * {@link BuiltinResearch} branches for the player's team once the owning body/system reaches the
 * entry's discovery stage.
 *
 * <p>A plain array is granted at {@link DiscoveryStage#SURVEYED} or higher. An object may carry a
 * {@code "detected"} list, granted at {@link DiscoveryStage#DETECTED} or higher, and a
 * {@code "surveyed"} list, granted at {@link DiscoveryStage#SURVEYED} or higher.
 */
public final class ResearchGrants {
    public static final String KEY = "grants_research";

    private ResearchGrants() {
    }

    // Convenience overload: looks up the server from the lifecycle hook (no-op on the client).
    public static void sweep(UUID team) {
        var server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            sweep(server, team);
        }
    }

    /**
     * Re-evaluates every {@link #KEY} grant for a team against its current discovery progress and unlocks
     * any branches it has now earned, then syncs state and announces new unlocks to the team.
     */
    public static void sweep(MinecraftServer server, UUID team) {
        if (ContinuumHost.research() != BuiltinResearch.PROVIDER) {
            return; // a third-party ContinuumHost.Research owns its own unlock logic; don't dictate grants
        }
        BuiltinResearch research = BuiltinResearch.get(server);
        ContinuumTeamData data = ContinuumTeamData.get(server);
        List<ResourceLocation> totallyNewlyResearched = new ArrayList<>();
        boolean any = false;
        // again starts true so the first round always runs, and a round that grants nothing ends
        // the loop early.
        boolean again = true;
        // Repeat while grants keep changing, capped at 8 rounds.
        for (int round = 0; again && round < 8; round++) {
            again = false;
            for (ContinuumSystem system : ContinuumData.systems()) {
                again |= apply(research, team, data.effectiveStage(server, team, system.id()),
                        ContinuumData.rawSystem(system.id()), totallyNewlyResearched);
            }
            for (ContinuumBody body : ContinuumData.allBodies()) {
                again |= apply(research, team, data.effectiveStage(server, team, body.id()),
                        ContinuumData.rawBody(body.id()), totallyNewlyResearched);
            }
            // any remembers whether any round granted something, because again only reflects the
            // last round. The state is then sent once rather than once per round.
            any |= again;
        }
        if (any) {
            ContinuumServerEvents.sendStateToTeam(server, team);
        }
        if (!totallyNewlyResearched.isEmpty()) {
            if (ContinuumConfigs.INSTANCE.announceResearch) {
                var players = server.getPlayerList().getPlayers();
                // Only online players on the team get the message, one line per newly unlocked
                // branch, so three unlocks send each teammate three messages.
                for (var teammate : players) {
                    if (!ContinuumHost.teams().onTeam(teammate, team)) continue;
                    for (var research_id : totallyNewlyResearched) {
                        teammate.sendSystemMessage(ContinuumLang.tr("phoenix_continuum.anomaly_actions.research_unlocked",
                                pretty(research_id)));
                    }
                }
            }
        }
    }

    /**
     * Title-case a branch id for the unlock toast: Strip the namespace, take the last path segment, replace
     * underscores with spaces, and capitalize each word.
     * e.g. {@code phoenix_continuum:vessel/shield_upgrade} -> "Shield Upgrade".
     */
    static String pretty(ResourceLocation id) {
        String path = id.getPath();
        // When the path has no slash, lastIndexOf gives -1 and the whole path is kept.
        path = path.substring(path.lastIndexOf('/') + 1);
        StringBuilder out = new StringBuilder();
        for (String word : path.split("_")) {
            // Leading, trailing or doubled underscores yield empty words, which are skipped so no
            // double spaces appear: "__heat__shield" gives "Heat Shield".
            if (word.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return out.toString();
    }

    private static boolean apply(BuiltinResearch research, UUID team, DiscoveryStage stage, @Nullable JsonObject node, List<ResourceLocation> totallyNewlyResearched) {
        // Entries without the key, or with no raw JSON at all, grant nothing.
        if (node == null || !node.has(KEY)) {
            return false;
        }
        JsonElement grants = node.get(KEY);
        if (grants.isJsonArray()) {
            // A plain array is only granted from SURVEYED on. Below that nothing is granted and
            // false is returned.
            return stage.atLeast(DiscoveryStage.SURVEYED) && grantAll(research, team, grants.getAsJsonArray(), totallyNewlyResearched);
        } else if (grants.isJsonObject()) {
            JsonObject spec = grants.getAsJsonObject();
            boolean changed = false;
            // A missing or non-array "detected" or "surveyed" member is ignored, since instanceof
            // is false for null. Once surveyed, both lists are applied in the same call.
            if (stage.atLeast(DiscoveryStage.DETECTED) && spec.get("detected") instanceof JsonArray detected) {
                changed |= grantAll(research, team, detected, totallyNewlyResearched);
            }
            if (stage.atLeast(DiscoveryStage.SURVEYED) && spec.get("surveyed") instanceof JsonArray surveyed) {
                changed |= grantAll(research, team, surveyed, totallyNewlyResearched);
            }
            return changed;
        } else {
            // Any other JSON type under the key grants nothing.
            return false;
        }
    }

    private static boolean grantAll(BuiltinResearch research, UUID team, JsonArray ids, List<ResourceLocation> totallyNewlyResearched) {
        boolean changed = false;
        for (JsonElement element : ids) {
            // Non-primitive entries and strings that don't parse as a ResourceLocation are skipped
            // silently, so one bad id doesn't block the rest of the list.
            if (!element.isJsonPrimitive())
                continue;
            ResourceLocation id = ResourceLocation.tryParse(element.getAsString());
            if (id == null)
                continue;
            // Only ids for which grant reports a change are recorded, and those drive both the
            // resync and the announcement.
            if (research.grant(team, id)) {
                changed = true;
                totallyNewlyResearched.add(id);
            }
        }
        return changed;
    }
}
