package net.miterix.continuum.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * One rocket flight of a team, from launch until it is collected.
 * <p>
 * Public mutable fields: the mission service changes a mission as it flies and lands, and the
 * public event {@code ContinuumEvents.MissionChanged} reads the fields live. Kept in the team's
 * saved data. Loadable on the client (the state snapshot and screens name its enums).
 */
public final class Mission {

    /**
     * What a flight is for. Stored and sent by ordinal, so new types go at the end; the set is
     * closed (ContinuumGates maps each one in a switch with no default).
     */
    public enum Type {
        SURVEY, EXTRACT, DEPLOY, HAUL, REPAIR, STATION, SHELL, RESCUE;

        /** The display name, e.g. "Extraction run". */
        public String label() {
            return ContinuumLang.text("phoenix_continuum.mission.type_" + name().toLowerCase(Locale.ROOT));
        }

        /** Whether a launch may send several rockets at once (extract, deploy and rescue). */
        public boolean convoy() {
            return this == EXTRACT || this == DEPLOY || this == RESCUE;
        }
    }

    /** Where a flight is. Stored and sent by ordinal. */
    public enum State {
        /** Launched and not yet arrived. */
        IN_FLIGHT,
        /** Arrived and did its job; the rocket waits to be collected. */
        SUCCESS,
        /** Arrived and failed; the rocket comes back damaged. */
        FAILED,
        /** Stuck at the destination, sending a distress signal until a rescue arrives. */
        STRANDED,
        /** The distress signal faded: the rocket is gone. */
        LOST;

        /** Whether the flight is over (anything but in flight). */
        public boolean finished() {
            return this != IN_FLIGHT;
        }

        public static State byOrdinal(int ordinal) {
            State[] all = values();
            return all[Math.max(0, Math.min(ordinal, all.length - 1))];
        }
    }

    public UUID id = UUID.randomUUID();
    /** The team that flies it. */
    public UUID team;
    /** The player who launched it, and their name at the time. */
    public UUID owner;
    public String ownerName = "";
    public ResourceLocation destination;
    public Type type = Type.SURVEY;
    public State state = State.IN_FLIGHT;
    /** Probes carried. */
    public int probes;
    /** Payload units carried (pods, segments, kits), for the types that carry any. */
    public int payload;
    /** Server wall-clock millis of the launch. */
    public long startMillis;
    /** Flight time in millis; the mission is due at startMillis + durationMillis. */
    public long durationMillis;
    /** The launching pad: its dimension id and {@code BlockPos.asLong()}. */
    public String padDimension = "";
    public long padPos;
    /** The rocket flown, saved with its data so it comes back as it left. */
    public CompoundTag rocket = new CompoundTag();
    /** Rocket wear after the flight (0..1). */
    public float wear;
    /** Put the rocket back into the pad when it lands. */
    public boolean autoCollect;
    /** The expedition's name, and the names of the crew aboard. */
    public String expedition = "";
    public List<String> crew = new ArrayList<>();
    /** While STRANDED: server millis when the distress signal fades; 0 otherwise. */
    public long distressUntilMillis;

    public Mission() {}

    /** Server wall-clock millis at which the flight arrives. */
    public long dueMillis() {
        return startMillis + durationMillis;
    }

    /** Whether the flight has arrived by {@code nowMillis} but is still marked in flight. */
    public boolean isDue(long nowMillis) {
        return state == State.IN_FLIGHT && dueMillis() < nowMillis;
    }

    // ---- persistence ------------------------------------------------------

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("Id", id);
        if (team != null) tag.putUUID("Team", team);
        if (owner != null) tag.putUUID("Owner", owner);
        tag.putString("OwnerName", ownerName);
        if (destination != null) tag.putString("Destination", destination.toString());
        tag.putByte("Type", (byte) type.ordinal());
        tag.putByte("State", (byte) state.ordinal());
        tag.putInt("Probes", probes);
        tag.putInt("Payload", payload);
        tag.putLong("Start", startMillis);
        tag.putLong("Duration", durationMillis);
        tag.putString("PadDimension", padDimension);
        tag.putLong("Pad", padPos);
        tag.put("Rocket", rocket);
        tag.putFloat("Wear", wear);
        tag.putBoolean("AutoCollect", autoCollect);
        tag.putString("Expedition", expedition);
        ListTag names = new ListTag();
        for (String name : crew) names.add(StringTag.valueOf(name));
        tag.put("Crew", names);
        tag.putLong("DistressUntil", distressUntilMillis);
        return tag;
    }

    public static Mission load(CompoundTag tag) {
        Mission m = new Mission();
        if (tag.hasUUID("Id")) m.id = tag.getUUID("Id");
        if (tag.hasUUID("Team")) m.team = tag.getUUID("Team");
        if (tag.hasUUID("Owner")) m.owner = tag.getUUID("Owner");
        m.ownerName = tag.getString("OwnerName");
        m.destination = ResourceLocation.tryParse(tag.getString("Destination"));
        Type[] types = Type.values();
        m.type = types[Math.max(0, Math.min(tag.getByte("Type"), types.length - 1))];
        m.state = State.byOrdinal(tag.getByte("State"));
        m.probes = tag.getInt("Probes");
        m.payload = tag.getInt("Payload");
        m.startMillis = tag.getLong("Start");
        m.durationMillis = tag.getLong("Duration");
        m.padDimension = tag.getString("PadDimension");
        m.padPos = tag.getLong("Pad");
        m.rocket = tag.getCompound("Rocket");
        m.wear = tag.getFloat("Wear");
        m.autoCollect = tag.getBoolean("AutoCollect");
        m.expedition = tag.getString("Expedition");
        for (Tag t : tag.getList("Crew", Tag.TAG_STRING)) m.crew.add(t.getAsString());
        m.distressUntilMillis = tag.getLong("DistressUntil");
        return m;
    }
}
