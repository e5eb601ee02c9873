// Stand-in for Registrate's NoConfigBuilder: a builder whose only step is register().
package com.tterrag.registrate.builders;

import com.tterrag.registrate.util.entry.RegistryEntry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class NoConfigBuilder<R, T extends R, P> {

    private final P parent;
    private final ResourceLocation id;
    private final Supplier<? extends T> factory;

    public NoConfigBuilder(P parent, ResourceLocation id, Supplier<? extends T> factory) {
        this.parent = parent;
        this.id = id;
        this.factory = factory;
    }

    public P getParent() {
        return parent;
    }

    /** The entry; its object is made on the first get(). */
    public RegistryEntry<R, T> register() {
        return new RegistryEntry<>(id, factory);
    }
}
