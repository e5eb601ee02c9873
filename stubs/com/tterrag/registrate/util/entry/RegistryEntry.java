// Stand-in for Registrate's RegistryEntry: a handle to a registered object, by id, resolved on first get().
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class RegistryEntry<R, T extends R> implements Supplier<T> {

    private final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private boolean resolved;
    private T value;

    public RegistryEntry(ResourceLocation id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public T get() {
        if (!resolved) {
            value = factory.get();
            resolved = true;
        }
        return value;
    }
}
