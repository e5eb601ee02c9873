// Stand-in for Minecraft's MappedRegistry: a registry backed by insertion-ordered maps.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byLocation = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceKey<T>> keyOf = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();
    private final Map<T, Integer> idOf = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        // A repeated key replaces the value and keeps its id here, and nothing is ever frozen,
        // while the game throws IllegalStateException on a duplicate key or value.
        T old = byKey.put(entryKey, value);
        byLocation.put(entryKey.location(), value);
        if (old != null && old != value) {
            keyOf.remove(old);
            Integer id = idOf.remove(old);
            if (id != null) {
                byId.set(id, value);
                idOf.put(value, id);
            }
        }
        keyOf.put(value, entryKey);
        if (!idOf.containsKey(value)) {
            idOf.put(value, byId.size());
            byId.add(value);
        }
        // A new Reference comes back on each call, while the game returns the one it stores for
        // the key.
        return new Holder.Reference<>(entryKey, value);
    }

    @Override
    public boolean isEmpty() { return byKey.isEmpty(); }

    @Override
    public T get(ResourceLocation id) { return id == null ? null : byLocation.get(id); }

    @Override
    public T get(ResourceKey<T> entryKey) { return entryKey == null ? null : byKey.get(entryKey); }

    @Override
    public ResourceLocation getKey(T value) {
        ResourceKey<T> k = keyOf.get(value);
        return k == null ? null : k.location();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(keyOf.get(value)); }

    @Override
    public int getId(T value) {
        Integer id = idOf.get(value);
        return id == null ? -1 : id;
    }

    @Override
    public T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id) : null; }

    @Override
    public boolean containsKey(ResourceLocation id) { return byLocation.containsKey(id); }

    @Override
    public boolean containsKey(ResourceKey<T> entryKey) { return byKey.containsKey(entryKey); }

    @Override
    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byLocation.keySet()); }

    @Override
    public Set<ResourceKey<T>> registryKeySet() { return Collections.unmodifiableSet(byKey.keySet()); }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() { return Collections.unmodifiableSet(byKey.entrySet()); }

    @Override
    public int size() { return byKey.size(); }

    @Override
    public Iterator<T> iterator() { return Collections.unmodifiableCollection(byKey.values()).iterator(); }

    @Override
    public String toString() { return "Registry[" + key.location() + "]"; }
}
