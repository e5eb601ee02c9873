/*
 * Tracks, per body, a timed window during which a transient visitor body is present, and persists
 * those windows in the overworld's saved data under "Windows". Each tick walks every body that has
 * transient info: a window whose end has passed is marked ended once and announced as leaving, and
 * otherwise, when no window is open and the cooldown has elapsed, a random roll may open a new one
 * and announce the arrival. The open and close methods let callers force the same state changes
 * outside the random roll. Queries compare a caller-supplied time against the stored start and
 * end.
 */
package net.miterix.continuum.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;

import org.jetbrains.annotations.Nullable;

public final class ContinuumTransients extends SavedData {
    /**
     * The end is exclusive and nextEligible is the earliest time a new random window may open;
     * ended records that the leaving message has already gone out for this window.
     */
    private record Window(long start, long end, long nextEligible, boolean ended) {}

    /**
     * Holds at most one window per body, and a new window replaces the old one.
     */
    private final Map<ResourceLocation, Window> windows = new HashMap<>();
    private final Random random = new Random();

    public static ContinuumTransients get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ContinuumTransients::new, (tag, provider) -> load(tag), null),
                "phoenix_continuum_transients");
    }

    public boolean active(ResourceLocation body, long now) {
        Window window = windows.get(body);
        return window != null && now >= window.start && now < window.end;
    }

    @Nullable
    public long[] window(ResourceLocation body, long now) {
        Window window = windows.get(body);
        // Returns a fresh two-element array of start and end, so callers cannot change the stored
        // record.
        return window != null && now >= window.start && now < window.end
                ? new long[] {window.start, window.end} : null;
    }

    public Map<ResourceLocation, long[]> activeWindows(long now) {
        Map<ResourceLocation, long[]> open = new LinkedHashMap<>();
        windows.forEach((id, w) -> {
            if (now >= w.start && now < w.end)
                open.put(id, new long[] {w.start, w.end});
        });
        return open;
    }

    /**
     * Opens immediately for the given number of minutes and ignores any cooldown still running;
     * for example, 10 minutes with a 30-minute cooldown gives an end of now + 600000 ms and
     * nextEligible of now + 2400000 ms.
     */
    public void open(MinecraftServer server, ContinuumBody body, long minutes) {
        long now = System.currentTimeMillis();
        long end = now + minutes * 60_000L;
        ContinuumBody.Transient info = body.transientInfo();
        // A body without transient info gets no cooldown, so it becomes eligible again as soon as
        // this window ends.
        long cooldown = info == null ? 0L : info.cooldownMinutes() * 60_000L;
        windows.put(body.id(), new Window(now, end, end + cooldown, false));
        setDirty();
        announceArrival(server, body, end - now);
    }

    public void close(MinecraftServer server, ContinuumBody body) {
        Window window = windows.get(body.id());
        if (window == null) return;
        // Sets the end to now but leaves ended false, so the next tick sees an expired,
        // unannounced window and sends the leaving message.
        windows.put(body.id(), new Window(window.start,
                System.currentTimeMillis(), window.nextEligible, false));
        setDirty();
    }

    public void tick(MinecraftServer server) {
        long now = System.currentTimeMillis();
        for (ContinuumBody body : ContinuumData.allBodies()) {
            ContinuumBody.Transient info = body.transientInfo();
            if (info == null) continue;

            Window window = windows.get(body.id());
            // Announcing and opening are exclusive within one pass, so a window that just ended
            // cannot reopen in the same tick.
            if (window != null && now >= window.end && !window.ended) {
                windows.put(body.id(), new Window(window.start, window.end, window.nextEligible, true));
                setDirty();
                broadcast(server, body,
                        ContinuumLang.tr("phoenix_continuum.continuum_transients.left_system",
                                body.name(), systemName(body)), ChatFormatting.GRAY);
                continue;
            }

            boolean open = window != null && now >= window.start && now < window.end;
            // With no stored window the body is immediately eligible for a random arrival.
            boolean ready = window == null || now >= window.nextEligible;
            if (open || !ready) continue;

            // Clamps the chance to 0..1 and splits it into a per-roll probability so that ten
            // independent rolls together succeed with the configured chance; for example, a chance
            // of 0.5 gives 1 - 0.5^0.1, about 0.067 per roll.
            double perMinute = 1.0 - Math.pow(1.0 - Math.max(0.0f, Math.min(1.0f, info.chance())), 0.1);
            if (random.nextDouble() >= perMinute) continue;

            long end = now + info.durationMinutes() * 60_000L;
            windows.put(body.id(), new Window(now, end, end + info.cooldownMinutes() * 60_000L, false));
            setDirty();
            announceArrival(server, body, end - now);
        }
    }

    /**
     * Falls back to the path of the system id when that system is not in the data.
     */
    private static String systemName(ContinuumBody body) {
        ContinuumSystem system = ContinuumData.system(body.system());
        return system != null ? system.name() : body.system().getPath();
    }

    private void announceArrival(MinecraftServer server, ContinuumBody body, long millis) {
        // Any visitor kind other than the two named ones is announced with the comet wording.
        MutableComponent lead = switch (body.visitorKind()) {
            case "rogue planet" -> ContinuumLang.tr(
                    "phoenix_continuum.continuum_transients.arrive_rogue",
                    body.name(), systemName(body));
            case "supernova remnant" -> ContinuumLang.tr(
                    "phoenix_continuum.continuum_transients.arrive_remnant",
                    body.name(), systemName(body));
            default -> ContinuumLang.tr(
                    "phoenix_continuum.continuum_transients.arrive_comet",
                    body.name(), systemName(body));
        };
        broadcast(server, body,
                ContinuumLang.tr("phoenix_continuum.continuum_transients.arrive_tail",
                        lead, ContinuumMissions.durationText(millis)), ChatFormatting.GOLD);
    }

    private static void broadcast(MinecraftServer server, ContinuumBody body, Component text, ChatFormatting colour) {
        ContinuumTeamData teams = ContinuumTeamData.get(server);
        // Each team is logged once per broadcast, even when several of its players are online,
        // while every engaged player still gets the message and a state refresh.
        Set<UUID> logged = new HashSet<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID team = ContinuumHost.teamOf(player.getUUID());
            if (!teams.isEngaged(team)) continue;
            player.sendSystemMessage(text.copy().withStyle(colour));
            // The log always records the COMET kind, whatever the visitor kind is.
            if (logged.add(team)) teams.log(team, MissionLog.Kind.COMET, body.id(), ContinuumLang.fromComponent(text));
            ContinuumServerEvents.sendState(player);
        }
    }

    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        windows.forEach((id, w) -> {
            CompoundTag e = new CompoundTag();
            e.putString("Body", id.toString());
            e.putLong("Start", w.start);
            e.putLong("End", w.end);
            e.putLong("Next", w.nextEligible);
            e.putBoolean("Ended", w.ended);
            list.add(e);
        });
        tag.put("Windows", list);
        return tag;
    }

    public static ContinuumTransients load(CompoundTag tag) {
        ContinuumTransients transients = new ContinuumTransients();
        // Entries are read back exactly as saved, including the ended flag, so a leaving message
        // already sent is not repeated after a reload.
        for (Tag t : tag.getList("Windows", Tag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            transients.windows.put(ResourceLocation.parse(e.getString("Body")), new Window(
                    e.getLong("Start"), e.getLong("End"), e.getLong("Next"), e.getBoolean("Ended")));
        }
        return transients;
    }
}
