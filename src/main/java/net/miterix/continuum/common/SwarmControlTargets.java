package net.miterix.continuum.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Which body each Swarm Control is pointed at, and the zoom of its display,
 * saved per dimension and block position.
 */
public final class SwarmControlTargets extends SavedData {

    /**
     * The save name in the overworld's data storage. Renaming it leaves existing saves unread.
     */
    private static final String ID = "phoenix_continuum_swarm_control";

    /**
     * Keyed by key(level, pos), so the same coordinates in different dimensions are separate
     * entries.
     */
    private final Map<String, ResourceLocation> targets = new HashMap<>();

    /** The per-control zoom of the holographic display. */
    private final Map<String, Float> scales = new HashMap<>();

    /** The zoom steps a control's display can be stepped through. */
    public static final float[] SIZES = {0.5F, 0.75F, 1.0F, 1.5F, 2.0F, 3.0F, 4.0F};

    /** The scale of a control's projected display, 1 when never set. */
    public float scale(Level level, BlockPos pos) {
        return scales.getOrDefault(key(level, pos), 1.0F);
    }

    /** Steps a control's display scale one place through {@link #SIZES}; returns the new scale. */
    public float step(Level level, BlockPos pos, int by) {
        float now = scale(level, pos);
        // Index 2 is the 1.0 step. It is the start point when the current scale matches no step,
        // for example a value loaded from a save that is not in SIZES.
        int index = 2;
        for (int i = 0; i < SIZES.length; i++) {

            // Floats are compared within a tolerance, not with ==. If several steps match, the
            // last one wins.
            if (Math.abs(SIZES[i] - now) < 0.01F) index = i;

        }
        // Clamped to the ends of SIZES. From 3.0 (index 5) with by = +2, index 7 becomes 6, giving
        // 4.0.
        int next = Math.max(0, Math.min(SIZES.length - 1, index + by));
        float scale = SIZES[next];
        this.scales.put(key(level, pos), scale);
        setDirty();
        return scale;
    }

    public static SwarmControlTargets get(MinecraftServer server) {
        // Always held in the overworld's storage, so one instance serves every dimension. The key
        // carries the dimension.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(SwarmControlTargets::new, SwarmControlTargets::load), ID);
    }

    private static String key(Level level, BlockPos pos) {
        // The key is the dimension id, "|", then the packed position. Saved "Key" strings use this
        // exact form, so changing it orphans saved entries.
        return level.dimension().location() + "|" + pos.asLong();
    }

    /** The body this control is pointed at, or null when it is not. */
    @Nullable
    public ResourceLocation get(Level level, BlockPos pos) {
        return targets.get(key(level, pos));
    }

    public void set(Level level, BlockPos pos, ResourceLocation target) {
        targets.put(key(level, pos), target);
        setDirty();
    }

    public static SwarmControlTargets load(CompoundTag tag, HolderLookup.Provider registries) {
        SwarmControlTargets data = new SwarmControlTargets();
        for (Tag t : tag.getList("Targets", Tag.TAG_COMPOUND)) {

            CompoundTag e = (CompoundTag) t;
            data.targets.put(e.getString("Key"), ResourceLocation.parse(e.getString("Target")));

        }
        for (Tag t : tag.getList("Scales", Tag.TAG_COMPOUND)) {

            CompoundTag e = (CompoundTag) t;
            // Saved scales are not checked against SIZES. step() falls back to the 1.0 step when a
            // value matches none.
            data.scales.put(e.getString("Key"), e.getFloat("Scale"));

        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<String, ResourceLocation> entry : targets.entrySet()) {

            CompoundTag e = new CompoundTag();
            e.putString("Key", entry.getKey());
            e.putString("Target", entry.getValue().toString());
            list.add(e);

        }
        tag.put("Targets", list);
        ListTag scaleList = new ListTag();
        for (Map.Entry<String, Float> entry : scales.entrySet()) {

            CompoundTag s = new CompoundTag();
            s.putString("Key", entry.getKey());
            s.putFloat("Scale", entry.getValue());
            scaleList.add(s);

        }
        tag.put("Scales", scaleList);
        return tag;
    }

}
