// Stand-in for Minecraft's Registry: a map from ids to values, looked up both ways.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    /** The key naming this registry. */
    ResourceKey<? extends Registry<T>> key();

    /** The value under the id, or null (a defaulted registry returns its default value instead). */
    T get(ResourceLocation id);

    T get(ResourceKey<T> key);

    /** The id of the value, or null if it is not registered (a defaulted registry returns its default id). */
    ResourceLocation getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    int getId(T value);

    T byId(int id);

    boolean containsKey(ResourceLocation id);

    boolean containsKey(ResourceKey<T> key);

    Set<ResourceLocation> keySet();

    Set<ResourceKey<T>> registryKeySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    int size();

    /**
     * On a defaulted registry this gives the default value for an unknown id, since get falls
     * back, while the game's defaulted registry gives empty.
     */
    default Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(get(id)); }

    default Optional<T> getOptional(ResourceKey<T> key) { return Optional.ofNullable(get(key)); }

    default T getOrThrow(ResourceKey<T> key) {
        T value = get(key);
        if (value == null) throw new IllegalStateException("Missing key in " + key() + ": " + key);
        return value;
    }

    default Stream<T> stream() { return StreamSupport.stream(spliterator(), false); }

    default Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return getHolder(ResourceKey.create(key(), id));
    }

    default Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        T value = get(key);
        // A new Reference is made on each call, not a stored one as in the game.
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(key, value));
    }

    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return new Holder.Reference<>(key, getOrThrow(key));
    }

    default Holder<T> wrapAsHolder(T value) {
        Optional<ResourceKey<T>> key = getResourceKey(value);
        return key.<Holder<T>>map(k -> new Holder.Reference<>(k, value)).orElseGet(() -> Holder.direct(value));
    }

    default Stream<Holder.Reference<T>> holders() {
        return entrySet().stream().map(e -> new Holder.Reference<>(e.getKey(), e.getValue()));
    }

    /** A lookup view of this registry. */
    default HolderLookup.RegistryLookup<T> asLookup() {
        final Registry<T> self = this;
        return new HolderLookup.RegistryLookup<T>() {
            @Override
            public ResourceKey<? extends Registry<? extends T>> key() { return self.key(); }

            @Override
            public Stream<Holder.Reference<T>> listElements() { return self.holders(); }

            @Override
            public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return self.getHolder(key); }
        };
    }

    @SuppressWarnings("unchecked")
    static <T> T register(Registry<? super T> registry, String id, T value) {
        return register((Registry<Object>) registry, ResourceLocation.parse(id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        // A registry that is not writable is skipped silently here, while the game casts and would
        // throw ClassCastException.
        if (registry instanceof WritableRegistry<V> writable) writable.register(key, value);
        return value;
    }
}
