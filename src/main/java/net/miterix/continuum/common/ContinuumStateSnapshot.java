package net.miterix.continuum.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.common.visibility.ContinuumVisibility;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.data.DiscoveryStage;

/**
 * One team's state as a player's client sees it: the server clock, discovery stages, the open
 * windows of visitors, missions, stations, shells and outposts. Sent whole by S2CContinuumStatePacket.
 * Loadable on both sides.
 *
 * @param now        server wall-clock millis when it was taken
 * @param stages     system or body id → the team's stage (ids at UNKNOWN are left out)
 * @param transients visitor body id → {start, end} millis of its open window
 * @param missions   the team's missions
 * @param stations   body id → station or swarm level
 * @param shells     body id → shell level
 * @param outposts   body id → the team's outpost there
 */
public record ContinuumStateSnapshot(
        long now,
        Map<ResourceLocation, DiscoveryStage> stages,
        Map<ResourceLocation, long[]> transients,
        List<MissionView> missions,
        Map<ResourceLocation, Integer> stations,
        Map<ResourceLocation, Integer> shells,
        Map<ResourceLocation, OutpostView> outposts) {

    /** Upper bounds on what read accepts, against malformed packets. */
    private static final int MAX_ENTRIES = 1 << 16;
    private static final int MAX_CREW = 64;

    public ContinuumStateSnapshot {
        stages = Collections.unmodifiableMap(new LinkedHashMap<>(stages));
        transients = Collections.unmodifiableMap(new LinkedHashMap<>(transients));
        missions = List.copyOf(missions);
        stations = Collections.unmodifiableMap(new LinkedHashMap<>(stations));
        shells = Collections.unmodifiableMap(new LinkedHashMap<>(shells));
        outposts = Collections.unmodifiableMap(new LinkedHashMap<>(outposts));
    }

    /**
     * A team's outpost as the client shows it.
     *
     * @param probes  probes working there
     * @param cycles  cycles ready for a haul
     * @param damaged whether it is damaged (it produces nothing until a repair run lands)
     */
    public record OutpostView(int probes, int cycles, boolean damaged) {}

    /**
     * One mission as the client shows it.
     *
     * @param id                  the mission's id
     * @param destination         the body it flies to
     * @param type                what it is for
     * @param probes              probes carried
     * @param startMillis         server millis of the launch
     * @param durationMillis      flight time
     * @param state               where it is
     * @param wear                rocket wear (0..1)
     * @param expedition          the expedition's name ("" for none)
     * @param crew                crew names
     * @param distressUntilMillis while stranded: when the distress signal fades; 0 otherwise
     * @param autoCollect         the rocket goes back into the pad on landing
     */
    public record MissionView(UUID id, ResourceLocation destination, Mission.Type type, int probes,
                              long startMillis, long durationMillis, Mission.State state, float wear,
                              String expedition, List<String> crew, long distressUntilMillis,
                              boolean autoCollect) {
        public MissionView {
            crew = List.copyOf(crew);
        }

        /** The view of a server-side mission. */
        public static MissionView of(Mission m) {
            return new MissionView(m.id, m.destination, m.type, m.probes, m.startMillis,
                    m.durationMillis, m.state, m.wear, m.expedition, m.crew,
                    m.distressUntilMillis, m.autoCollect);
        }

        public void write(FriendlyByteBuf buf) {
            buf.writeUUID(id);
            buf.writeResourceLocation(destination);
            buf.writeByte(type.ordinal());
            buf.writeVarInt(probes);
            buf.writeLong(startMillis);
            buf.writeVarLong(durationMillis);
            buf.writeByte(state.ordinal());
            buf.writeFloat(wear);
            buf.writeUtf(expedition, 32);
            buf.writeVarInt(crew.size());
            for (String name : crew) buf.writeUtf(name, 64);
            buf.writeLong(distressUntilMillis);
            buf.writeBoolean(autoCollect);
        }

        public static MissionView read(FriendlyByteBuf buf) {
            UUID id = buf.readUUID();
            ResourceLocation destination = buf.readResourceLocation();
            Mission.Type[] types = Mission.Type.values();
            Mission.Type type = types[Math.max(0, Math.min(buf.readByte(), types.length - 1))];
            int probes = buf.readVarInt();
            long start = buf.readLong();
            long duration = buf.readVarLong();
            Mission.State state = Mission.State.byOrdinal(buf.readByte());
            float wear = buf.readFloat();
            String expedition = buf.readUtf(32);
            int crewSize = Math.min(buf.readVarInt(), MAX_CREW);
            List<String> crew = new ArrayList<>(crewSize);
            for (int i = 0; i < crewSize; i++) crew.add(buf.readUtf(64));
            long distress = buf.readLong();
            boolean autoCollect = buf.readBoolean();
            return new MissionView(id, destination, type, probes, start, duration, state, wear,
                    expedition, crew, distress, autoCollect);
        }
    }

    /** The snapshot for one player's team, taken now. */
    public static ContinuumStateSnapshot of(ServerPlayer player) {
        MinecraftServer server = player.server;
        UUID team = ContinuumHost.teamOf(player.getUUID());
        ContinuumTeamData data = ContinuumTeamData.get(server);
        long now = System.currentTimeMillis();
        Map<ResourceLocation, DiscoveryStage> stages = new LinkedHashMap<>();
        for (ContinuumSystem s : ContinuumData.systems()) {
            DiscoveryStage stage = data.effectiveStage(server, team, s.id());
            if (stage != DiscoveryStage.UNKNOWN) stages.put(s.id(), stage);
        }
        // A body the team may not see reads UNKNOWN at the client, whatever it reached.
        for (ContinuumBody b : ContinuumData.allBodies()) {
            DiscoveryStage stage = data.effectiveStage(server, team, b.id());
            if (stage != DiscoveryStage.UNKNOWN && ContinuumVisibility.visible(server, team, b)) stages.put(b.id(), stage);
        }
        List<MissionView> missions = new ArrayList<>();
        for (Mission m : data.missions(team)) missions.add(MissionView.of(m));
        Map<ResourceLocation, OutpostView> outposts = new LinkedHashMap<>();
        data.outposts(team).forEach((id, o) -> outposts.put(id, new OutpostView(o.probes, o.cycles, o.damaged)));
        return new ContinuumStateSnapshot(now, stages, ContinuumTransients.get(server).activeWindows(now),
                missions, data.stations(team), data.shells(team), outposts);
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeLong(now);
        buf.writeVarInt(stages.size());
        stages.forEach((id, stage) -> {
            buf.writeResourceLocation(id);
            buf.writeByte(stage.ordinal());
        });
        buf.writeVarInt(transients.size());
        transients.forEach((id, window) -> {
            buf.writeResourceLocation(id);
            buf.writeLong(window.length > 0 ? window[0] : 0L);
            buf.writeLong(window.length > 1 ? window[1] : 0L);
        });
        buf.writeVarInt(missions.size());
        for (MissionView m : missions) m.write(buf);
        writeLevels(buf, stations);
        writeLevels(buf, shells);
        buf.writeVarInt(outposts.size());
        outposts.forEach((id, o) -> {
            buf.writeResourceLocation(id);
            buf.writeVarInt(o.probes());
            buf.writeVarInt(o.cycles());
            buf.writeBoolean(o.damaged());
        });
    }

    public static ContinuumStateSnapshot read(FriendlyByteBuf buf) {
        long now = buf.readLong();
        DiscoveryStage[] all = DiscoveryStage.values();
        int n = Math.min(buf.readVarInt(), MAX_ENTRIES);
        Map<ResourceLocation, DiscoveryStage> stages = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            ResourceLocation id = buf.readResourceLocation();
            stages.put(id, all[Math.max(0, Math.min(buf.readByte(), all.length - 1))]);
        }
        n = Math.min(buf.readVarInt(), MAX_ENTRIES);
        Map<ResourceLocation, long[]> transients = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            ResourceLocation id = buf.readResourceLocation();
            transients.put(id, new long[] { buf.readLong(), buf.readLong() });
        }
        n = Math.min(buf.readVarInt(), MAX_ENTRIES);
        List<MissionView> missions = new ArrayList<>();
        for (int i = 0; i < n; i++) missions.add(MissionView.read(buf));
        Map<ResourceLocation, Integer> stations = readLevels(buf);
        Map<ResourceLocation, Integer> shells = readLevels(buf);
        n = Math.min(buf.readVarInt(), MAX_ENTRIES);
        Map<ResourceLocation, OutpostView> outposts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            outposts.put(buf.readResourceLocation(), new OutpostView(buf.readVarInt(), buf.readVarInt(), buf.readBoolean()));
        }
        return new ContinuumStateSnapshot(now, stages, transients, missions, stations, shells, outposts);
    }

    private static void writeLevels(FriendlyByteBuf buf, Map<ResourceLocation, Integer> levels) {
        buf.writeVarInt(levels.size());
        levels.forEach((id, level) -> {
            buf.writeResourceLocation(id);
            buf.writeVarInt(level);
        });
    }

    private static Map<ResourceLocation, Integer> readLevels(FriendlyByteBuf buf) {
        int n = Math.min(buf.readVarInt(), MAX_ENTRIES);
        Map<ResourceLocation, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) out.put(buf.readResourceLocation(), buf.readVarInt());
        return out;
    }
}
