package net.miterix.continuum.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.LongUnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.miterix.continuum.config.ContinuumConfigs;

/**
 * The energy each device keeps between draws from the swarm, capped by
 * {@link net.miterix.continuum.config.ContinuumConfigs#swarmArrayCapacitorEU},
 * keyed by dimension and block position.
 */
public final class SwarmStorage extends SavedData {

    private static final String ID = "phoenix_continuum_swarm_storage";

    /**
     * Only positive amounts are kept. set() drops a device's entry at zero or below.
     */
    private final Map<String, Long> stored = new HashMap<>();

    public static SwarmStorage get(MinecraftServer server) {
        // Always held in the overworld's storage for every dimension. The key carries the
        // dimension.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(SwarmStorage::new, SwarmStorage::load), ID);
    }

    private static String key(Level level, BlockPos pos) {
        return level.dimension().location() + "|" + pos.asLong();
    }

    /** What the device keeps, zero when it was never recorded. */
    public long get(Level level, BlockPos pos) {
        return stored.getOrDefault(key(level, pos), 0L);
    }

    /** Records what a device keeps, zero or less dropping its record altogether. */
    public void set(Level level, BlockPos pos, long amount) {
        // Removing zero or negative amounts keeps the save to devices that actually hold
        // something.
        if (amount <= 0) {

            stored.remove(key(level, pos));

        } else {

            stored.put(key(level, pos), amount);

        }
        setDirty();
    }

    /** Reads the saved amounts back. */
    public static SwarmStorage load(CompoundTag tag, HolderLookup.Provider registries) {
        SwarmStorage data = new SwarmStorage();
        for (Tag t : tag.getList("Stored", Tag.TAG_COMPOUND)) {

            CompoundTag e = (CompoundTag) t;
            // Loaded amounts are not checked. exchange() trims anything above the current capacity
            // when it next reads them.
            data.stored.put(e.getString("Key"), e.getLong("Amount"));

        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<String, Long> entry : stored.entrySet()) {

            CompoundTag e = new CompoundTag();
            e.putString("Key", entry.getKey());
            e.putLong("Amount", entry.getValue());
            list.add(e);

        }
        tag.put("Stored", list);
        return tag;
    }

    /**
     * A device drawing from the swarm: the fill is offered what the device holds
     * plus what the swarm offers, and what it leaves is kept, up to the capacity.
     * Returns how much of the offer came from the swarm.
     *
     * @param fill lets the device spend up to the given amount and returns what it absorbed
     */
    public static long exchange(MinecraftServer server, Level level, BlockPos pos, long offered, LongUnaryOperator fill) {
        SwarmStorage data = get(server);
        // The config value is clamped to between 0 and 9E18 before the cast, so it fits in a long.
        // A negative value gives zero capacity, and nothing is kept.
        long capacity = (long) Math.min(9E18, Math.max(0, ContinuumConfigs.INSTANCE.swarmArrayCapacitorEU));

        // If the capacity has been lowered, anything held above it is dropped here.
        long held = Math.min(data.get(level, pos), capacity);
        long available = held + offered;

        long delivered = fill.applyAsLong(available);
        // Example with a capacity of 100: held 100 and offered 50 gives 150 available. If 20 is
        // delivered, 130 is left and only 100 is kept, so the swarm is credited 20 + 100 - 100 =
        // 20. The other 30 is lost.
        long left = available - delivered;

        // Anything left over beyond the capacity is discarded, not carried to the next exchange.
        long kept = Math.min(left, capacity);
        data.set(level, pos, kept);
        // what came from the swarm: what was delivered plus what is kept, less what was already held
        return Math.max(0, Math.min(offered, delivered + kept - held));

    }

}
