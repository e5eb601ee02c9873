/*
 * Persists per-team research state (unlocked node ids, string flags and one optional discipline
 * name) as saved data in the overworld's data storage. PROVIDER answers research queries by
 * fetching the live instance from the running server on every call, and returns false or null when
 * no server is running. Grant, revoke and flag changes set the dirty flag only when something
 * actually changed, while a discipline change always sets it, so the game writes the data on its
 * next save. load rebuilds the three maps from a "Teams" list that save writes in the same shape.
 */
package net.miterix.continuum.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.miterix.continuum.api.ContinuumHost;

import org.jetbrains.annotations.Nullable;

/**
 * The built-in research provider: Continuum's own per-team research state, kept in the overworld's
 * saved data. Per-team unlocked nodes, flags, and each team's chosen discipline.
 * <p>
 * It answers the three {@link net.miterix.continuum.api.ContinuumHost.Research} calls.
 */
public final class BuiltinResearch extends SavedData {

    /** The provider instance. Delegates to the live overworld data. */
    public static final ContinuumHost.Research PROVIDER = new ContinuumHost.Research() {
        @Override
        public boolean isUnlocked(UUID team, ResourceLocation node) {
            // No instance is cached here; each query resolves the server running now, so a missing
            // server and a team with no entry both answer false.
            BuiltinResearch data = current();
            return data != null && data.unlocked.getOrDefault(team, Set.of()).contains(node);
        }

        @Override
        public boolean hasFlag(UUID team, String flag) {
            BuiltinResearch data = current();
            return data != null && data.flags.getOrDefault(team, Set.of()).contains(flag);
        }

        @Override
        @Nullable
        public String getDiscipline(UUID team) {
            BuiltinResearch data = current();
            // Null means either that no server is running or that the team has no discipline, and
            // callers cannot tell the two apart.
            return data == null ? null : data.discipline.get(team);
        }
    };

    /**
     * Keyed by team UUID; sets created by grant or load are insertion-ordered, so save writes
     * nodes in the order they were granted or loaded.
     */
    private final Map<UUID, Set<ResourceLocation>> unlocked = new HashMap<>();
    private final Map<UUID, Set<String>> flags = new HashMap<>();
    private final Map<UUID, String> discipline = new HashMap<>();

    @Nullable
    private static BuiltinResearch current() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? null : get(server);
    }

    public static BuiltinResearch get(MinecraftServer server) {
        // The first lookup on a world with no saved file builds an empty instance through the
        // constructor; otherwise load reads it from disk under this key.
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(BuiltinResearch::new, BuiltinResearch::load), "phoenix_continuum_research");
    }

    /** Unlock a node. @return true if it's newly unlocked. */
    public boolean grant(UUID team, ResourceLocation node) {
        // Set.add rejects duplicates, so granting the same node twice returns true and then false,
        // and only the first call marks the data dirty.
        boolean changed = unlocked.computeIfAbsent(team, k -> new LinkedHashSet<>()).add(node);
        if (changed) setDirty();
        return changed;
    }

    /** Revoke a node. @return true if it was unlocked (and is now locked again). */
    public boolean revoke(UUID team, ResourceLocation node) {
        Set<ResourceLocation> set = unlocked.get(team);
        boolean changed = set != null && set.remove(node);
        if (changed) setDirty();
        return changed;
    }

    /** Set or clear a flag. @return true if it changed. */
    public boolean setFlag(UUID team, String flag, boolean on) {
        // Clearing a flag for a team with no entry still creates an empty set, so that team is
        // later saved with empty lists.
        Set<String> set = flags.computeIfAbsent(team, k -> new LinkedHashSet<>());
        boolean changed = on ? set.add(flag) : set.remove(flag);
        if (changed) setDirty();
        return changed;
    }

    /** Set (or, with null or empty, clear) a team's discipline. */
    public void setDiscipline(UUID team, @Nullable String name) {
        if (name == null || name.isEmpty()) discipline.remove(team);
        else discipline.put(team, name);
        // Dirty is set even when the value is unchanged.
        setDirty();
    }

    /** The nodes a team has unlocked. */
    public Set<ResourceLocation> unlockedOf(UUID team) {
        // This returns the stored set itself rather than a copy; an unknown team gets an immutable
        // empty set.
        return unlocked.getOrDefault(team, Set.of());
    }

    public static BuiltinResearch load(CompoundTag tag, HolderLookup.Provider registries) {
        BuiltinResearch d = new BuiltinResearch();
        ListTag teams = tag.getList("Teams", Tag.TAG_COMPOUND);
        for (int i = 0; i < teams.size(); i++) {
            CompoundTag t = teams.getCompound(i);
            // Entries without a Team UUID are skipped, and node ids that fail to parse are
            // dropped.
            if (!t.hasUUID("Team")) continue;
            UUID team = t.getUUID("Team");
            Set<ResourceLocation> nodes = new LinkedHashSet<>();
            for (Tag n : t.getList("Unlocked", Tag.TAG_STRING)) {
                ResourceLocation id = ResourceLocation.tryParse(n.getAsString());
                if (id != null) nodes.add(id);
            }
            d.unlocked.put(team, nodes);
            // Flags reload into a plain HashSet, so their order is not kept across a reload,
            // unlike the node order.
            Set<String> f = new HashSet<>();
            for (Tag x : t.getList("Flags", Tag.TAG_STRING)) f.add(x.getAsString());
            d.flags.put(team, f);
            if (t.contains("Discipline")) d.discipline.put(team, t.getString("Discipline"));
        }
        return d;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // The key sets are merged so that a team with only flags or only a discipline is still
        // written; every saved team gets both lists, and Discipline is added only when one is set.
        Set<UUID> all = new HashSet<>(unlocked.keySet());
        all.addAll(flags.keySet());
        all.addAll(discipline.keySet());
        ListTag teams = new ListTag();
        for (UUID team : all) {
            CompoundTag t = new CompoundTag();
            t.putUUID("Team", team);
            ListTag nodes = new ListTag();
            for (ResourceLocation n : unlocked.getOrDefault(team, Set.of())) nodes.add(StringTag.valueOf(n.toString()));
            t.put("Unlocked", nodes);
            ListTag f = new ListTag();
            for (String x : flags.getOrDefault(team, Set.of())) f.add(StringTag.valueOf(x));
            t.put("Flags", f);
            if (discipline.containsKey(team)) t.putString("Discipline", discipline.get(team));
            teams.add(t);
        }
        tag.put("Teams", teams);
        return tag;
    }
}
