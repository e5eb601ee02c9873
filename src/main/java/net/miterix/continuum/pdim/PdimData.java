package net.miterix.continuum.pdim;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.UnaryOperator;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Every player's personal dimensions: one {@link Entry} per (player, body), and the plot each
 * player holds in the body's shared dimension. Server only; kept in overworld storage.
 */
public final class PdimData extends SavedData {
    /** Saved data is found by this key. */
    private static final String ID = "phoenix_continuum_pdim";

    /**
     * One player's settings in one body's dimension.
     *
     * @param gravity    gravity against Earth's
     * @param plot       the player's plot number in the body's dimension (0 on the client)
     * @param daySpeed   how fast the clock runs (1 = normal)
     * @param lockedTime the fixed time of day, or below 0 when the clock runs
     * @param orbitView  the sky is seen from orbit
     * @param fixedSky   orbiting worlds stay fixed in the sky
     */
    public record Entry(float gravity, int plot, float daySpeed, float lockedTime, boolean orbitView,
                        boolean fixedSky) {
        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putFloat("Gravity", gravity);
            tag.putInt("Plot", plot);
            tag.putFloat("DaySpeed", daySpeed);
            tag.putFloat("LockedTime", lockedTime);
            tag.putBoolean("OrbitView", orbitView);
            tag.putBoolean("FixedSky", fixedSky);
            return tag;
        }

        public static Entry load(CompoundTag tag) {
            return new Entry(tag.getFloat("Gravity"), tag.getInt("Plot"), tag.getFloat("DaySpeed"),
                    tag.getFloat("LockedTime"), tag.getBoolean("OrbitView"), tag.getBoolean("FixedSky"));
        }
    }

    /** Where a player stood before going into a personal dimension. */
    public record Back(ResourceLocation dimension, double x, double y, double z) {}

    /** player → body → entry. */
    private final Map<UUID, Map<ResourceLocation, Entry>> entries = new HashMap<>();
    /** player → where leaving takes them. */
    private final Map<UUID, Back> backs = new HashMap<>();

    public static PdimData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(PdimData::new, PdimData::load), ID);
    }

    /** A player's entries by body (a copy; empty when none). */
    public Map<ResourceLocation, Entry> entries(UUID player) {
        Map<ResourceLocation, Entry> mine = entries.get(player);
        return mine == null ? new LinkedHashMap<>() : new LinkedHashMap<>(mine);
    }

    @Nullable
    public Entry entry(UUID player, ResourceLocation body) {
        Map<ResourceLocation, Entry> mine = entries.get(player);
        return mine == null ? null : mine.get(body);
    }

    /** Stores (or replaces) a player's entry for a body. */
    public void put(UUID player, ResourceLocation body, Entry entry) {
        entries.computeIfAbsent(player, p -> new LinkedHashMap<>()).put(body, entry);
        setDirty();
    }

    /** Changes a player's entry for a body; null (and nothing changed) when there is none. */
    @Nullable
    public Entry update(UUID player, ResourceLocation body, UnaryOperator<Entry> change) {
        Entry before = entry(player, body);
        if (before == null) return null;
        Entry after = change.apply(before);
        put(player, body, after);
        return after;
    }

    /** Forgets a player's entry for a body; true when there was one. */
    public boolean remove(UUID player, ResourceLocation body) {
        Map<ResourceLocation, Entry> mine = entries.get(player);
        if (mine == null || mine.remove(body) == null) return false;
        if (mine.isEmpty()) entries.remove(player);
        setDirty();
        return true;
    }

    /** Who holds a plot in a body's dimension, or null when nobody does. */
    @Nullable
    public UUID ownerOfPlot(ResourceLocation body, int plot) {
        for (Map.Entry<UUID, Map<ResourceLocation, Entry>> e : entries.entrySet()) {
            Entry entry = e.getValue().get(body);
            if (entry != null && entry.plot() == plot) return e.getKey();
        }
        return null;
    }

    /** The lowest plot number nobody holds in a body's dimension. */
    public int nextFreePlot(ResourceLocation body) {
        int plot = 0;
        while (ownerOfPlot(body, plot) != null) plot++;
        return plot;
    }

    /** Keeps where leaving will take a player. */
    public void setBack(UUID player, Back back) {
        backs.put(player, back);
        setDirty();
    }

    /** Where leaving takes a player, forgotten as it is read; null when nothing is kept. */
    @Nullable
    public Back takeBack(UUID player) {
        Back back = backs.remove(player);
        if (back != null) setDirty();
        return back;
    }

    // ---- persistence ----------------------------------------------------------

    public static PdimData load(CompoundTag tag, HolderLookup.Provider registries) {
        PdimData data = new PdimData();
        for (Tag t : tag.getList("Entries", Tag.TAG_COMPOUND)) {
            CompoundTag c = (CompoundTag) t;
            ResourceLocation body = ResourceLocation.tryParse(c.getString("Body"));
            if (!c.hasUUID("Player") || body == null) continue;
            data.entries.computeIfAbsent(c.getUUID("Player"), p -> new LinkedHashMap<>())
                    .put(body, Entry.load(c.getCompound("Entry")));
        }
        for (Tag t : tag.getList("Backs", Tag.TAG_COMPOUND)) {
            CompoundTag c = (CompoundTag) t;
            ResourceLocation dimension = ResourceLocation.tryParse(c.getString("Dimension"));
            if (!c.hasUUID("Player") || dimension == null) continue;
            data.backs.put(c.getUUID("Player"),
                    new Back(dimension, c.getDouble("X"), c.getDouble("Y"), c.getDouble("Z")));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        entries.forEach((player, mine) -> mine.forEach((body, entry) -> {
            CompoundTag c = new CompoundTag();
            c.putUUID("Player", player);
            c.putString("Body", body.toString());
            c.put("Entry", entry.save());
            list.add(c);
        }));
        tag.put("Entries", list);
        ListTag backList = new ListTag();
        backs.forEach((player, back) -> {
            CompoundTag c = new CompoundTag();
            c.putUUID("Player", player);
            c.putString("Dimension", back.dimension().toString());
            c.putDouble("X", back.x());
            c.putDouble("Y", back.y());
            c.putDouble("Z", back.z());
            backList.add(c);
        });
        tag.put("Backs", backList);
        return tag;
    }
}
