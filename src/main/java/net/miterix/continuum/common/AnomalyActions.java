package net.miterix.continuum.common;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import net.miterix.continuum.api.ContinuumEvents;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.DiscoveryStage;
import net.miterix.continuum.network.S2CAnomalyStatePacket;

import org.jetbrains.annotations.Nullable;

/**
 * The investigation interaction: a player works a revealed anomaly by paying its item cost and
 * recovering its rewards. Server-authoritative: checked against the player's team, once per anomaly
 * per team, with the cost actually consumed (unless creative).
 */
public final class AnomalyActions {
    /**
     * Static entry points only; the class is never instantiated.
     */
    private AnomalyActions() {
    }

    /** @return an error message to show the player, or null on success. */
    @Nullable
    public static String investigate(ServerPlayer player, ResourceLocation bodyId, String anomalyId) {
        ContinuumBody body = ContinuumData.body(bodyId);
        if (body == null) return ContinuumLang.enc("phoenix_continuum.anomaly_actions.no_body");
        ContinuumBody.Anomaly anomaly = null;
        // The loop does not stop at a match, so if two anomalies share an id, the last one wins.
        for (ContinuumBody.Anomaly a : body.anomalies()) if (a.id().equals(anomalyId)) anomaly = a;
        if (anomaly == null) return ContinuumLang.enc("phoenix_continuum.anomaly_actions.nothing_like_that", body.name());

        UUID team = ContinuumHost.teamOf(player.getUUID());
        ContinuumTeamData data = ContinuumTeamData.get(player.getServer());
        DiscoveryStage stage = data.effectiveStage(player.getServer(), team, bodyId);
        // The team's effective stage for the body must have reached the anomaly's reveal stage.
        if (!stage.atLeast(anomaly.reveal())) return ContinuumLang.enc("phoenix_continuum.anomaly_actions.not_found_yet");
        // This check runs before the cost is taken, so a spent anomaly costs nothing to retry.
        if (data.anomalyInvestigated(team, bodyId, anomalyId))
            return ContinuumLang.enc("phoenix_continuum.anomaly_actions.already_investigated", anomaly.name());

        // The cost, taken from the player's own inventory; refused if the item is unknown or too few are held.
        ContinuumBody.PdimCost cost = anomaly.cost();
        if (cost != null && !player.isCreative()) {
            // An unknown item id resolves to the registry's default, air, which the check below
            // refuses.
            Item costItem = BuiltInRegistries.ITEM.get(cost.item());
            int have = 0;
            // Only the main inventory list is counted, so armor and offhand stacks are not spent.
            for (ItemStack s : player.getInventory().items) if (s.is(costItem)) have += s.getCount();
            if (costItem == Items.AIR || have < cost.count())
                return ContinuumLang.enc("phoenix_continuum.anomaly_actions.takes", anomaly.name(), cost.count(), cost.item(), have);
            // The total was already verified, so this loop always brings need to zero.
            int need = cost.count();
            for (ItemStack s : player.getInventory().items) {
                if (need <= 0) break;
                if (!s.is(costItem)) continue;
                int take = Math.min(need, s.getCount());
                s.shrink(take);
                need -= take;
            }
        }

        // A false return means the anomaly is already marked, and it is reported the same way as
        // the check above.
        if (!data.markAnomalyInvestigated(team, bodyId, anomalyId))
            return ContinuumLang.enc("phoenix_continuum.anomaly_actions.already_investigated", anomaly.name());

        // The reward rolls: each yield by its chance, with a count between its min and max.
        StringBuilder found = new StringBuilder();
        for (ContinuumBody.Yield y : anomaly.rewards()) {
            // nextFloat is in [0, 1), so chance 0 never yields, chance 1 always does, and 0.25
            // yields a quarter of the time.
            if (player.getRandom().nextFloat() >= y.chance()) continue;
            Item item = BuiltInRegistries.ITEM.get(y.item());
            if (item == Items.AIR) continue;
            // Example: min 2, max 5 gives nextInt(4), so 0..3 is added and the count is 2..5. With
            // max at or below min, the count is exactly min.
            int count = y.min() + (y.max() > y.min() ? player.getRandom().nextInt(y.max() - y.min() + 1) : 0);
            ItemStack reward = new ItemStack(item, count);
            // The name is read before add, because Inventory.add shrinks the stack it inserts,
            // down to empty when all of it fits.
            Component rname = reward.getHoverName();
            // Whatever did not fit is dropped at the player.
            if (!player.getInventory().add(reward)) player.drop(reward, false);
            if (!found.isEmpty()) found.append(", ");
            // The rolled count is listed even when part of it was dropped.
            found.append(count).append(" x ").append(rname.getString());
        }

        // An anomaly can grant a research node, but only when the built-in research provider is in use.
        if (anomaly.research() != null && ContinuumHost.research() == BuiltinResearch.PROVIDER
                && BuiltinResearch.get(player.getServer()).grant(team, anomaly.research())) {
            // grant is true only for a newly unlocked node, so the message and sweep never repeat
            // for one already held.
            player.sendSystemMessage(ContinuumLang.tr(
                    "phoenix_continuum.anomaly_actions.research_unlocked", ResearchGrants.pretty(anomaly.research())));
            ResearchGrants.sweep(player.getServer(), team);
        }

        // The anomaly's own message, or a generic line when it has none.
        Component artifact = anomaly.message().isEmpty()
                ? ContinuumLang.tr("phoenix_continuum.anomaly_actions.investigated", anomaly.name())
                : Component.literal(anomaly.message());
        player.sendSystemMessage(Component.literal(anomaly.name() + ": ").withStyle(ChatFormatting.GOLD)
                .append(artifact.copy().withStyle(ChatFormatting.WHITE)));
        if (!found.isEmpty()) player.sendSystemMessage(ContinuumLang.tr("phoenix_continuum.anomaly_actions.recovered", found)
                .withStyle(ChatFormatting.GRAY));
        data.log(team, MissionLog.Kind.ANOMALY, bodyId, ContinuumLang.enc("phoenix_continuum.anomaly_actions.log_investigated", anomaly.name(), body.name()));
        // Public hook: the team investigated an anomaly.
        ContinuumEvents.postAnomaly(player, team, bodyId, anomalyId);

        // Both refreshes go to every online team member, not just the investigating player.
        sendToTeam(player.getServer(), team);
        ContinuumServerEvents.sendStateToTeam(player.getServer(), team);
        return null;
    }

    /** Send one player their own team's spent anomalies. */
    public static void send(ServerPlayer player) {
        UUID team = ContinuumHost.teamOf(player.getUUID());
        ContinuumTeamData data = ContinuumTeamData.get(player.getServer());
        PacketDistributor.sendToPlayer(player, new S2CAnomalyStatePacket(data.investigatedAnomalies(team)));
    }

    /** Fan out to every online member of a team. */
    public static void sendToTeam(MinecraftServer server, UUID team) {
        for (ServerPlayer p : server.getPlayerList().getPlayers())
            if (ContinuumHost.teams().onTeam(p, team)) send(p);
    }
}
