package net.miterix.continuum.common;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * A repeating-launch schedule tied to one pad block, managed by
 * {@code ScheduleService} and listed on the pad's UI.
 */
public final class Schedule {

    public final UUID id;
    public final UUID team;
    public final UUID owner;
    public final String ownerName;
    public final String padDimension;
    public final long padPos;
    public ResourceLocation destination;

    public Mission.Type type = Mission.Type.SURVEY;
    public int probes;
    public int count = 1;
    public String expedition = "";
    public List<String> crew = new ArrayList<>();

    /** Millis between launches; 0 = no repeat interval. */
    public long intervalMillis;
    /** 0 = indefinite, else total launches before the schedule is finished. */
    public int cap;
    /** Launches completed so far; see {@link #finished()}. */
    public int runs;
    public boolean autoCollect;
    public boolean enabled;
    /** Wall-clock millis of the next launch. */
    public long nextFire;
    /** Wall-clock millis before which the next attempt is held off; cleared on re-enable. */
    public long retryAt;
    /** Most recent problem, shown on the schedules page. */
    public String lastFailure = "";

    public Schedule(final UUID id, final UUID team, final UUID owner, final String ownerName,
            final String padDimension, final long padPos, final ResourceLocation destination) {
        this.id = id;
        this.team = team;
        this.owner = owner;
        this.ownerName = ownerName;
        this.padDimension = padDimension;
        this.padPos = padPos;
        this.destination = destination;
    }

    /** A capped schedule that has used up every run. */
    public boolean finished() {
        // A cap of 0 never finishes; with cap 3 the schedule is finished once runs reaches 3, and
        // any higher runs value counts too.
        return cap > 0 && runs >= cap;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putUUID("Id", this.id);
        t.putUUID("Team", this.team);
        t.putUUID("Owner", this.owner);
        t.putString("OwnerName", this.ownerName);
        t.putString("Dimension", this.padDimension);
        t.putLong("Pad", this.padPos);
        t.putString("Destination", this.destination.toString());
        // The type is stored by enum ordinal, so reordering Mission.Type constants changes what
        // saved schedules load as.
        t.putByte("Type", (byte) this.type.ordinal());
        t.putInt("Probes", this.probes);
        t.putInt("Count", this.count);
        t.putString("Expedition", this.expedition);
        ListTag crew = new ListTag();
        for (final String name : this.crew) {
            crew.add(StringTag.valueOf(name));
        }
        t.put("Crew", crew);
        t.putLong("Interval", this.intervalMillis);
        t.putInt("Cap", this.cap);
        t.putInt("Runs", this.runs);
        t.putBoolean("AutoCollect", this.autoCollect);
        t.putBoolean("Enabled", this.enabled);
        // retryAt is not written, so a loaded schedule always starts with no hold-off.
        t.putLong("NextFire", this.nextFire);
        t.putString("LastFailure", this.lastFailure);
        return t;
    }

    public static Schedule load(final CompoundTag tag) {
        Schedule s = new Schedule(tag.getUUID("Id"), tag.getUUID("Team"), tag.getUUID("Owner"),
                tag.getString("OwnerName"), tag.getString("Dimension"), tag.getLong("Pad"),
                ResourceLocation.parse(tag.getString("Destination")));
        // An out-of-range or negative stored byte clamps to the first or last type instead of
        // throwing an index error.
        s.type = Mission.Type.values()[Math.max(0, Math.min(tag.getByte("Type"), Mission.Type.values().length - 1))];
        s.probes = tag.getInt("Probes");
        // A missing or zero count loads as 1, the same floor create() applies.
        s.count = Math.max(1, tag.getInt("Count"));
        s.expedition = tag.getString("Expedition");
        // A missing Crew list or one of another element type reads as empty.
        for (Tag name : tag.getList("Crew", Tag.TAG_STRING)) {
            s.crew.add(name.getAsString());
        }
        s.intervalMillis = tag.getLong("Interval");
        s.cap = tag.getInt("Cap");
        s.runs = tag.getInt("Runs");
        s.autoCollect = tag.getBoolean("AutoCollect");
        s.enabled = tag.getBoolean("Enabled");
        s.nextFire = tag.getLong("NextFire");
        s.lastFailure = tag.getString("LastFailure");
        return s;
    }
}
