package net.miterix.continuum.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.miterix.continuum.api.ContinuumEvents;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.data.DiscoveryStage;

import org.jetbrains.annotations.Nullable;

/**
 * Everything the server keeps per team: discovery stages, missions in flight, orbital stations
 * and swarms, shells, outposts, investigated anomalies, the mission log, visibility overrides, and whether
 * the team has started playing with the mod at all ("engaged").
 * <p>
 * Systems and bodies share one id space for stages and overrides. Server only.
 */
public final class ContinuumTeamData extends SavedData {
    /** Saved data is found by this key. */
    private static final String ID = "phoenix_continuum_teams";

    /** Per-team state. */
    private static final class Team {
        final Map<ResourceLocation, DiscoveryStage> stages = new LinkedHashMap<>();
        final List<Mission> missions = new ArrayList<>();
        /** Orbital stations (other bodies, at most 3) and swarms (stars and holes). */
        final Map<ResourceLocation, Integer> stations = new LinkedHashMap<>();
        final Map<ResourceLocation, Integer> shells = new LinkedHashMap<>();
        final Map<ResourceLocation, Outpost> outposts = new LinkedHashMap<>();
        /** Keys {@code <body>|<anomaly id>}. */
        final Set<String> anomalies = new LinkedHashSet<>();
        final List<MissionLog.Entry> log = new ArrayList<>();
        final Map<ResourceLocation, Boolean> overrides = new LinkedHashMap<>();
    }

    /**
     * A team's outpost on a body: its probes, the cycles it has ready for a haul, when its current
     * cycle began, and whether it is damaged (a damaged outpost produces nothing).
     */
    public static final class Outpost {
        public int probes;
        public int cycles;
        public long cycleStartMillis;
        public boolean damaged;

        /** Counts the cycles run up to now, at most {@link ContinuumMissions#OUTPOST_CYCLES}. */
        void advance(long now) {
            long run = damaged ? 0L : (now - cycleStartMillis) / ContinuumMissions.OUTPOST_CYCLE_MILLIS;
            cycles = (int) Math.min(ContinuumMissions.OUTPOST_CYCLES, cycles + Math.max(0L, run));
            cycleStartMillis = damaged || cycles >= ContinuumMissions.OUTPOST_CYCLES ? now
                    : cycleStartMillis + run * ContinuumMissions.OUTPOST_CYCLE_MILLIS;
        }
    }

    private final Map<UUID, Team> teams = new HashMap<>();
    private final Set<UUID> engaged = new HashSet<>();

    public static ContinuumTeamData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ContinuumTeamData::new, ContinuumTeamData::load), ID);
    }

    private Team team(UUID team) {
        return teams.computeIfAbsent(team, t -> new Team());
    }

    @Nullable
    private Team existing(UUID team) {
        return teams.get(team);
    }

    // ---- discovery --------------------------------------------------------------

    /**
     * The stage a team has reached for a system or body: what it has been raised to, or where
     * the data says every team starts, whichever is further. UNKNOWN for unknown ids.
     */
    public DiscoveryStage effectiveStage(MinecraftServer server, UUID team, ResourceLocation id) {
        return effective(team, id);
    }

    private DiscoveryStage effective(UUID team, ResourceLocation id) {
        ContinuumBody body = ContinuumData.body(id);
        ContinuumSystem system = body == null ? ContinuumData.system(id) : null;
        DiscoveryStage start = body != null ? body.initialStage()
                : system != null ? system.initialStage() : DiscoveryStage.UNKNOWN;
        DiscoveryStage stored = storedStage(team, id);
        return stored != null && stored.atLeast(start) ? stored : start;
    }

    /**
     * Raises a team's stage for an id; never lowers it. True when the stage moved: the move is
     * posted, announced to the team, and the research it grants is swept in.
     */
    public boolean raise(UUID team, ResourceLocation id, DiscoveryStage stage) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Map<ResourceLocation, DiscoveryStage> before =
                server == null ? null : ContinuumDiscoveryNotifier.snapshot(server, team);
        if (!advance(team, id, stage)) return false;
        if (server != null) {
            ContinuumDiscoveryNotifier.announce(server, team, before);
            ResearchGrants.sweep(server, team);
        }
        return true;
    }

    /** Raise without announcing (the caller announces a batch): stores and posts the move. */
    boolean advance(UUID team, ResourceLocation id, DiscoveryStage stage) {
        if (effective(team, id).atLeast(stage)) return false;
        team(team).stages.put(id, stage);
        setDirty();
        ContinuumEvents.postDiscovery(team, id, stage);
        return true;
    }

    /** The stage stored for a team (without the data's starting stage), or null. */
    @Nullable
    public DiscoveryStage storedStage(UUID team, ResourceLocation id) {
        Team t = existing(team);
        return t == null ? null : t.stages.get(id);
    }

    /** Forgets every stage a team reached, back to the starting state. */
    public void resetStages(UUID team) {
        Team t = existing(team);
        if (t != null && !t.stages.isEmpty()) {
            t.stages.clear();
            setDirty();
        }
    }

    // ---- visibility overrides -------------------------------------------------------

    /** A forced show (true) or hide (false) for a body or system, or null for none. */
    @Nullable
    public Boolean visibilityOverride(UUID team, ResourceLocation id) {
        Team t = existing(team);
        return t == null ? null : t.overrides.get(id);
    }

    /** Sets or (with null) clears an override. */
    public void setVisibilityOverride(UUID team, ResourceLocation id, @Nullable Boolean visible) {
        Team t = team(team);
        Boolean before = visible == null ? t.overrides.remove(id) : t.overrides.put(id, visible);
        if (!java.util.Objects.equals(before, visible)) setDirty();
    }

    // ---- missions -----------------------------------------------------------------

    /** The team's missions (live list; copy it before changing missions while iterating). */
    public List<Mission> missions(UUID team) {
        Team t = existing(team);
        return t == null ? new ArrayList<>() : t.missions;
    }

    public void addMission(UUID team, Mission mission) {
        team(team).missions.add(mission);
        setDirty();
    }

    /** Removes a mission by id; true when there was one. */
    public boolean removeMission(UUID team, UUID missionId) {
        Team t = existing(team);
        if (t == null) return false;
        boolean removed = t.missions.removeIf(m -> m.id.equals(missionId));
        if (removed) setDirty();
        return removed;
    }

    /** Every team with a mission: a fresh set. */
    public Set<UUID> teamsWithMissions() {
        Set<UUID> out = new LinkedHashSet<>();
        teams.forEach((id, t) -> {
            if (!t.missions.isEmpty()) out.add(id);
        });
        return out;
    }

    // ---- stations, swarms and shells ------------------------------------------------

    /** The level of a team's station or swarm at a body; 0 when none. */
    public int stationLevel(UUID team, ResourceLocation body) {
        Team t = existing(team);
        return t == null ? 0 : t.stations.getOrDefault(body, 0);
    }

    /**
     * Sets a station or swarm level; 0 or less removes it. A swarm at a star replaces that star's
     * shell. Levels are not clamped here.
     */
    public void setStationLevel(UUID team, ResourceLocation body, int level) {
        Team t = team(team);
        if (level <= 0) {
            t.stations.remove(body);
        } else {
            t.stations.put(body, level);
            t.shells.remove(body);
        }
        setDirty();
    }

    /** The level of a team's shell at a star; 0 when none. */
    public int shellLevel(UUID team, ResourceLocation body) {
        Team t = existing(team);
        return t == null ? 0 : t.shells.getOrDefault(body, 0);
    }

    /** Sets a shell level; 0 or less removes it. A shell replaces the star's swarm. */
    public void setShellLevel(UUID team, ResourceLocation body, int level) {
        Team t = team(team);
        if (level <= 0) {
            t.shells.remove(body);
        } else {
            t.shells.put(body, level);
            t.stations.remove(body);
        }
        setDirty();
    }

    /** Body → level of every station and swarm of a team (a copy). */
    public Map<ResourceLocation, Integer> stations(UUID team) {
        Team t = existing(team);
        return t == null ? new LinkedHashMap<>() : new LinkedHashMap<>(t.stations);
    }

    /** Body → level of every shell of a team (a copy). */
    public Map<ResourceLocation, Integer> shells(UUID team) {
        Team t = existing(team);
        return t == null ? new LinkedHashMap<>() : new LinkedHashMap<>(t.shells);
    }

    /** Orbital stations only: swarms around stars and holes add no mission slot. */
    public int stationCount(UUID team) {
        Team t = existing(team);
        if (t == null) return 0;
        int count = 0;
        for (ResourceLocation id : t.stations.keySet()) {
            ContinuumBody body = ContinuumData.body(id);
            if (body == null || !Swarms.isSwarm(body)) count++;
        }
        return count;
    }

    /** Every team with a station, swarm or shell: a fresh set the caller may change. */
    public Set<UUID> teamsWithStations() {
        Set<UUID> out = new LinkedHashSet<>();
        teams.forEach((id, t) -> {
            if (!t.stations.isEmpty() || !t.shells.isEmpty()) out.add(id);
        });
        return out;
    }

    // ---- outposts ------------------------------------------------------------------------

    /** A team's outpost on a body with its cycles counted up to now, or null when it has none. */
    @Nullable
    public Outpost outpost(UUID team, ResourceLocation body) {
        Team t = existing(team);
        Outpost o = t == null ? null : t.outposts.get(body);
        if (o != null) o.advance(System.currentTimeMillis());
        return o;
    }

    /** Body → outpost of a team, counted up to now (live: the caller marks the data dirty). */
    public Map<ResourceLocation, Outpost> outposts(UUID team) {
        Map<ResourceLocation, Outpost> all = team(team).outposts;
        all.values().forEach(o -> o.advance(System.currentTimeMillis()));
        return all;
    }

    /** Builds a team's outpost on a body, or adds probes to the one there. */
    public Outpost deployOutpost(UUID team, ResourceLocation body, int probes) {
        Outpost o = outpost(team, body);
        if (o == null) {
            o = new Outpost();
            o.cycleStartMillis = System.currentTimeMillis();
            team(team).outposts.put(body, o);
        }
        o.probes += probes;
        setDirty();
        return o;
    }

    /** Damages a team's outpost, which stops producing, and tells the team. */
    public void damageOutpost(MinecraftServer server, UUID team, ResourceLocation body) {
        Outpost o = outpost(team, body);
        if (o == null || o.damaged) return;
        o.damaged = true;
        setDirty();
        ContinuumBody b = ContinuumData.body(body);
        ContinuumMissions.notifyTeam(server, team, ContinuumLang.tr("phoenix_continuum.continuum_team_data.the_outpost_on_has_been",
                b == null ? body.toString() : b.name()).withStyle(ChatFormatting.RED));
    }

    // ---- anomalies ------------------------------------------------------------------

    private static String anomalyKey(ResourceLocation body, String anomaly) {
        return body + "|" + anomaly;
    }

    public boolean anomalyInvestigated(UUID team, ResourceLocation body, String anomaly) {
        Team t = existing(team);
        return t != null && t.anomalies.contains(anomalyKey(body, anomaly));
    }

    /** Marks an anomaly investigated; true when it was not yet. */
    public boolean markAnomalyInvestigated(UUID team, ResourceLocation body, String anomaly) {
        boolean added = team(team).anomalies.add(anomalyKey(body, anomaly));
        if (added) setDirty();
        return added;
    }

    /** The team's investigated anomalies as {@code <body>|<anomaly id>} keys (a copy). */
    public Set<String> investigatedAnomalies(UUID team) {
        Team t = existing(team);
        return t == null ? new LinkedHashSet<>() : new LinkedHashSet<>(t.anomalies);
    }

    // ---- mission log ------------------------------------------------------------------

    /** Adds a log line (encoded text); the log keeps the newest {@link MissionLog#LIMIT}. */
    public void log(UUID team, MissionLog.Kind kind, ResourceLocation body, String text) {
        List<MissionLog.Entry> log = team(team).log;
        log.add(new MissionLog.Entry(System.currentTimeMillis(), kind, body, text));
        while (log.size() > MissionLog.LIMIT) log.remove(0);
        setDirty();
    }

    /** The team's log, oldest first (a copy). */
    public List<MissionLog.Entry> history(UUID team) {
        Team t = existing(team);
        return t == null ? new ArrayList<>() : new ArrayList<>(t.log);
    }

    // ---- engagement ---------------------------------------------------------------------

    /** Whether a team has used the mod (a pad, a control...); only they hear about visitors. */
    public boolean isEngaged(UUID team) {
        return engaged.contains(team);
    }

    public void markEngaged(UUID team) {
        if (engaged.add(team)) setDirty();
    }

    // ---- persistence ----------------------------------------------------------------------

    public static ContinuumTeamData load(CompoundTag tag, HolderLookup.Provider registries) {
        ContinuumTeamData data = new ContinuumTeamData();
        for (Tag e : tag.getList("Engaged", Tag.TAG_STRING)) {
            try {
                data.engaged.add(UUID.fromString(e.getAsString()));
            } catch (IllegalArgumentException ignored) {
                // A malformed id is dropped.
            }
        }
        for (Tag t : tag.getList("Teams", Tag.TAG_COMPOUND)) {
            CompoundTag c = (CompoundTag) t;
            if (!c.hasUUID("Team")) continue;
            Team team = data.team(c.getUUID("Team"));
            CompoundTag stages = c.getCompound("Stages");
            for (String key : stages.getAllKeys()) {
                ResourceLocation id = ResourceLocation.tryParse(key);
                if (id != null) team.stages.put(id, DiscoveryStage.parse(stages.getString(key), DiscoveryStage.UNKNOWN));
            }
            for (Tag m : c.getList("Missions", Tag.TAG_COMPOUND)) {
                try {
                    team.missions.add(Mission.load((CompoundTag) m));
                } catch (RuntimeException ignored) {
                    // One unreadable mission shouldn't take the rest with it.
                }
            }
            readLevels(c.getCompound("Stations"), team.stations);
            readLevels(c.getCompound("Shells"), team.shells);
            CompoundTag outposts = c.getCompound("Outposts");
            for (String key : outposts.getAllKeys()) {
                ResourceLocation id = ResourceLocation.tryParse(key);
                if (id == null) continue;
                CompoundTag o = outposts.getCompound(key);
                Outpost outpost = new Outpost();
                outpost.probes = o.getInt("Probes");
                outpost.cycles = o.getInt("Cycles");
                outpost.cycleStartMillis = o.getLong("CycleStart");
                outpost.damaged = o.getBoolean("Damaged");
                team.outposts.put(id, outpost);
            }
            for (Tag a : c.getList("Anomalies", Tag.TAG_STRING)) team.anomalies.add(a.getAsString());
            for (Tag l : c.getList("Log", Tag.TAG_COMPOUND)) {
                try {
                    team.log.add(MissionLog.Entry.load((CompoundTag) l));
                } catch (RuntimeException ignored) {
                    // Skipped.
                }
            }
            CompoundTag overrides = c.getCompound("Overrides");
            for (String key : overrides.getAllKeys()) {
                ResourceLocation id = ResourceLocation.tryParse(key);
                if (id != null) team.overrides.put(id, overrides.getBoolean(key));
            }
        }
        return data;
    }

    private static void readLevels(CompoundTag tag, Map<ResourceLocation, Integer> into) {
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            if (id != null && tag.getInt(key) > 0) into.put(id, tag.getInt(key));
        }
    }

    private static CompoundTag writeLevels(Map<ResourceLocation, Integer> levels) {
        CompoundTag tag = new CompoundTag();
        levels.forEach((id, level) -> tag.putInt(id.toString(), level));
        return tag;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag engagedList = new ListTag();
        for (UUID id : engaged) engagedList.add(StringTag.valueOf(id.toString()));
        tag.put("Engaged", engagedList);
        ListTag list = new ListTag();
        teams.forEach((id, team) -> {
            CompoundTag c = new CompoundTag();
            c.putUUID("Team", id);
            CompoundTag stages = new CompoundTag();
            team.stages.forEach((k, v) -> stages.putString(k.toString(), v.name()));
            c.put("Stages", stages);
            ListTag missions = new ListTag();
            for (Mission m : team.missions) missions.add(m.save());
            c.put("Missions", missions);
            c.put("Stations", writeLevels(team.stations));
            c.put("Shells", writeLevels(team.shells));
            CompoundTag outposts = new CompoundTag();
            team.outposts.forEach((k, v) -> {
                CompoundTag o = new CompoundTag();
                o.putInt("Probes", v.probes);
                o.putInt("Cycles", v.cycles);
                o.putLong("CycleStart", v.cycleStartMillis);
                o.putBoolean("Damaged", v.damaged);
                outposts.put(k.toString(), o);
            });
            c.put("Outposts", outposts);
            ListTag anomalies = new ListTag();
            for (String a : team.anomalies) anomalies.add(StringTag.valueOf(a));
            c.put("Anomalies", anomalies);
            ListTag log = new ListTag();
            for (MissionLog.Entry e : team.log) log.add(e.save());
            c.put("Log", log);
            CompoundTag overrides = new CompoundTag();
            team.overrides.forEach((k, v) -> overrides.putBoolean(k.toString(), v));
            c.put("Overrides", overrides);
            list.add(c);
        });
        tag.put("Teams", list);
        return tag;
    }
}
