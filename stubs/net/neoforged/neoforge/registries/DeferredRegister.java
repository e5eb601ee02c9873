// Stand-in for NeoForge's DeferredRegister: queues a mod's entries for one registry and binds them in RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import org.jetbrains.annotations.Nullable;

/**
 * Entries queued by register(name, supplier) are bound only when a RegisterEvent for this
 * register's registry reaches the listener added by register(bus); then each supplier runs once,
 * in queue order, its holder is bound directly to the result and the pair goes to the event.
 */
public class DeferredRegister<T> {
    /** Every DeferredRegister attached to a bus, in order (the host may list them). */
    private static final List<DeferredRegister<?>> ATTACHED = Collections.synchronizedList(new ArrayList<>());

    @Nullable
    private final Registry<T> registry;
    @Nullable
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registeredOnBus;
    private boolean seenRegisterEvent;

    private DeferredRegister(@Nullable Registry<T> registry, @Nullable ResourceKey<? extends Registry<T>> registryKey,
            String namespace) {
        this.registry = registry;
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        // Unlike NeoForge, which keeps the registry's key here, this stub stores a null key, so
        // such a register matches an event only when it carries this very Registry object, and
        // getRegistryKey returns null.
        return new DeferredRegister<>(registry, null, namespace);
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(null, key, namespace);
    }

    /** Queues an entry; its holder is bound when the registry event for this registry fires. */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> sup) {
        if (seenRegisterEvent)
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        DeferredHolder<T, I> holder = DeferredHolder.create(id);
        synchronized (entries) {
            for (DeferredHolder<T, ? extends T> existing : entries.keySet())
                if (existing.getId().equals(id))
                    throw new IllegalArgumentException("Duplicate registration " + name);
            entries.put(holder, sup);
        }
        return holder;
    }

    /** Attaches this register to the mod bus, so the registry event binds its entries. */
    public void register(IEventBus bus) {
        if (registeredOnBus) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        registeredOnBus = true;
        bus.addListener(RegisterEvent.class, this::addEntries);
        ATTACHED.add(this);
    }

    /** Every queued entry, in registration order. */
    public Collection<DeferredHolder<T, ? extends T>> getEntries() {
        synchronized (entries) {
            return Collections.unmodifiableList(new ArrayList<>(entries.keySet()));
        }
    }

    public String getNamespace() {
        return namespace;
    }

    @Nullable
    public Registry<T> getRegistry() {
        return registry;
    }

    @Nullable
    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return registryKey;
    }

    public static List<DeferredRegister<?>> attached() {
        synchronized (ATTACHED) {
            return List.copyOf(ATTACHED);
        }
    }

    private boolean isFor(RegisterEvent event) {
        if (registry != null && registry == event.getRegistry()) return true;
        return registryKey != null && registryKey.equals(event.getRegistryKey());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void addEntries(RegisterEvent event) {
        if (!isFor(event)) return;
        seenRegisterEvent = true;
        List<Map.Entry<DeferredHolder<T, ? extends T>, Supplier<? extends T>>> list;
        synchronized (entries) {
            list = new ArrayList<>(entries.entrySet());
        }
        for (Map.Entry<DeferredHolder<T, ? extends T>, Supplier<? extends T>> e : list) {
            T value = e.getValue().get();
            if (value == null) throw new NullPointerException("Registry object " + e.getKey().getId() + " was null");
            ((DeferredHolder) e.getKey()).bind(value);
            event.register(e.getKey().getId(), value);
        }
    }
}
