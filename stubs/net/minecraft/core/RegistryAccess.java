// Stand-in for Minecraft's RegistryAccess: the set of registries a server (or client) knows.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** Access with no built-in registries (every lookup gives an empty registry). */
    Frozen EMPTY = new ImmutableRegistryAccess(Map.of(), new ConcurrentHashMap<>()).freeze();

    /** The registry under the key, if this access has it. */
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    default Stream<RegistryEntry<?>> registries() { return Stream.empty(); }

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).map(Registry::asLookup);
    }

    @Override
    default Stream<ResourceKey<? extends Registry<?>>> listRegistries() {
        return registries().map(RegistryEntry::key);
    }

    default Frozen freeze() {
        final RegistryAccess self = this;
        return new Frozen() {
            @Override
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                return self.registry(key);
            }

            @Override
            public Stream<RegistryEntry<?>> registries() { return self.registries(); }
        };
    }

    /** Access over every registry held by a registry of registries (e.g. BuiltInRegistries.REGISTRY). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> root) {
        Map<ResourceKey<? extends Registry<?>>, Registry<?>> map = new ConcurrentHashMap<>();
        for (Registry<?> r : root) map.put((ResourceKey) r.key(), r);
        return new ImmutableRegistryAccess(map, ImmutableRegistryAccess.SHARED_DYNAMIC).freeze();
    }

    /** A registry with its key. */
    record RegistryEntry<T>(ResourceKey<? extends Registry<T>> key, Registry<T> value) {}

    /** Frozen access: what MinecraftServer.registryAccess() hands out. */
    interface Frozen extends RegistryAccess {
        @Override
        default Frozen freeze() { return this; }
    }

    /**
     * Map-backed access. A key with no registry among the given ones gets an empty (writable) one
     * on first look-up, kept in the `dynamic` map: it stands in for the game's data-driven
     * registries (dimensions, level stems...). Every access made by fromRegistryOfRegistries
     * shares one such map, so the server and its levels see the same registries.
     */
    class ImmutableRegistryAccess implements RegistryAccess {
        static final Map<ResourceKey<? extends Registry<?>>, Registry<?>> SHARED_DYNAMIC = new ConcurrentHashMap<>();

        private final Map<ResourceKey<? extends Registry<?>>, Registry<?>> registries;
        private final Map<ResourceKey<? extends Registry<?>>, Registry<?>> dynamic;

        public ImmutableRegistryAccess(Map<? extends ResourceKey<? extends Registry<?>>, ? extends Registry<?>> registries) {
            this(registries, new ConcurrentHashMap<>());
        }

        ImmutableRegistryAccess(Map<? extends ResourceKey<? extends Registry<?>>, ? extends Registry<?>> registries,
                Map<ResourceKey<? extends Registry<?>>, Registry<?>> dynamic) {
            this.registries = new ConcurrentHashMap<>(registries);
            this.dynamic = dynamic;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> r = registries.get(key);
            if (r == null) r = dynamic.computeIfAbsent((ResourceKey) key, k -> new MappedRegistry<>((ResourceKey) k));
            return Optional.of((Registry<E>) r);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Stream<RegistryEntry<?>> registries() {
            return Stream.concat(registries.entrySet().stream(), dynamic.entrySet().stream())
                    .map(e -> new RegistryEntry(e.getKey(), e.getValue()));
        }
    }
}
