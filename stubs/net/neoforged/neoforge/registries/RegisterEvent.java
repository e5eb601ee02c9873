// Stand-in for NeoForge's RegisterEvent: fired on the mod bus once per registry, for mods to add entries.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import org.jetbrains.annotations.Nullable;

public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    @Nullable
    private final Registry<?> registry;
    private final BiConsumer<ResourceLocation, Object> sink;
    private final List<Entry> registered = new ArrayList<>();

    /** One registered entry: its name and value. */
    public record Entry(ResourceLocation id, Object value) {
    }

    /**
     * @param registry the registry being filled, when the host has one (may be null)
     * @param sink     where each new entry goes (the host puts it into its registry), may be null
     */
    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, @Nullable Registry<?> registry,
            @Nullable BiConsumer<ResourceLocation, Object> sink) {
        this.registryKey = registryKey;
        this.registry = registry;
        this.sink = sink;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    @Nullable
    public Registry<?> getRegistry() {
        return registry;
    }

    /** Adds one entry to the registry this event is for. */
    public void register(ResourceLocation id, Object value) {
        registered.add(new Entry(id, value));
        if (sink != null) sink.accept(id, value);
    }

    /** Every entry added during this event, in order. */
    public List<Entry> getRegistered() {
        return Collections.unmodifiableList(registered);
    }
}
