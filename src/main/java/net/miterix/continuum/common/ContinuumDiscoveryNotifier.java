package net.miterix.continuum.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.data.DiscoveryStage;

/**
 * Tells a team when a discovery lands — a body surveyed, a body detected, or a whole system appearing.
 * <p>
 * The announcement is <b>diff-driven</b>: {@link #snapshot} freezes the team's discovery stages, the
 * caller runs its changes, and {@link #announce} compares and posts one grouped notice.
 */
public final class ContinuumDiscoveryNotifier {
    private ContinuumDiscoveryNotifier() {
    }

    /** Every system's and body's current discovery stage, for this team. */
    public static Map<ResourceLocation, DiscoveryStage> snapshot(MinecraftServer server, UUID team) {
        ContinuumTeamData data = ContinuumTeamData.get(server);
        Map<ResourceLocation, DiscoveryStage> out = new HashMap<>();
        // Systems and bodies share this one map keyed by id.
        for (ContinuumSystem s : ContinuumData.systems()) out.put(s.id(), data.effectiveStage(server, team, s.id()));
        for (ContinuumBody b : ContinuumData.allBodies()) out.put(b.id(), data.effectiveStage(server, team, b.id()));
        return out;
    }

    /**
     * Compare against a {@link #snapshot} and announce what advanced: chat lines grouped by kind, with a
     * screen title that is the survey one when something reached SURVEYED.
     */
    public static void announce(MinecraftServer server, UUID team, Map<ResourceLocation, DiscoveryStage> before) {
        Map<ResourceLocation, DiscoveryStage> after = snapshot(server, team);

        List<ContinuumBody> surveyed = new ArrayList<>();
        List<ContinuumBody> detected = new ArrayList<>();
        List<ContinuumSystem> systems = new ArrayList<>();
        Set<ResourceLocation> systemsWithBodies = new HashSet<>();

        for (ContinuumBody b : ContinuumData.allBodies()) {
            // Ids missing from either snapshot count as UNKNOWN, such as an id with no entry
            // before.
            DiscoveryStage was = before.getOrDefault(b.id(), DiscoveryStage.UNKNOWN);
            DiscoveryStage now = after.getOrDefault(b.id(), DiscoveryStage.UNKNOWN);
            // Only forward moves count; no change or a regression is ignored. A body reaching any
            // other stage still marks its system as covered, but gets no line of its own.
            if (now.atLeast(was) && now != was) {
                systemsWithBodies.add(b.system());
                if (now == DiscoveryStage.SURVEYED) surveyed.add(b);
                else if (now == DiscoveryStage.DETECTED) detected.add(b);
            }
        }

        // A system is announced on its own only when it advanced and none of its bodies advanced —
        // otherwise the per-body lines cover it.
        for (ContinuumSystem s : ContinuumData.systems()) {
            DiscoveryStage was = before.getOrDefault(s.id(), DiscoveryStage.UNKNOWN);
            DiscoveryStage now = after.getOrDefault(s.id(), DiscoveryStage.UNKNOWN);
            if (now == was || !now.atLeast(was)) continue;
            if (systemsWithBodies.contains(s.id())) continue;
            systems.add(s);
        }

        // If nothing advanced, nothing is sent.
        if (surveyed.isEmpty() && detected.isEmpty() && systems.isEmpty()) return;

        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers())
            if (ContinuumHost.teams().onTeam(p, team)) players.add(p);
        // With no member online, the diff is dropped rather than kept for later.
        if (players.isEmpty()) return;

        // Chat lists every discovery; the screen title names the first one.
        List<Component> lines = new ArrayList<>();
        for (ContinuumBody b : surveyed) lines.add(ContinuumLang.tr("phoenix_continuum.continuum_discovery_notifier.continuum_survey_complete_it_can", b.name()));
        for (ContinuumBody b : detected) lines.add(ContinuumLang.tr("phoenix_continuum.continuum_discovery_notifier.continuum_signal_detected", b.name()));
        for (ContinuumSystem s : systems) lines.add(ContinuumLang.tr("phoenix_continuum.continuum_discovery_notifier.continuum_new_system_on_the", s.name()));

        boolean lead = !surveyed.isEmpty();
        // The lead is the first surveyed body, else the first detected one, else the first system.
        // The guard above ensures one of these lists is non-empty.
        String leadName = lead ? surveyed.get(0).name()
                : !detected.isEmpty() ? detected.get(0).name() : systems.get(0).name();
        // Example: two surveyed and one detected gives total 3, so the subtitle names the first
        // surveyed body plus 2 more.
        int total = surveyed.size() + detected.size() + systems.size();
        Component title = ContinuumLang.tr(lead ? "phoenix_continuum.continuum_discovery_notifier.title_survey" : "phoenix_continuum.continuum_discovery_notifier.title_signal");
        Component subtitle = total > 1
                ? ContinuumLang.tr("phoenix_continuum.continuum_discovery_notifier.subtitle_more", leadName, total - 1)
                : ContinuumLang.tr("phoenix_continuum.continuum_discovery_notifier.subtitle", leadName);

        for (ServerPlayer p : players) {
            for (Component line : lines) p.sendSystemMessage(line);
            // Fade in 10, stay 50, fade out 20 ticks, which is 80 ticks or four seconds in all.
            p.connection.send(new ClientboundSetTitlesAnimationPacket(10, 50, 20));
            // The subtitle is sent before the title so it is in place when the title starts the
            // display.
            p.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
            p.connection.send(new ClientboundSetTitleTextPacket(title));
            // Survey announcements play at a higher pitch (1.2) than signal ones (1.0).
            p.level().playSound(null, p.blockPosition(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                    SoundSource.PLAYERS, 0.8f, lead ? 1.2f : 1.0f);
        }
    }
}
