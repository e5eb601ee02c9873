// Stand-in for Registrate's NoConfigBuilder: a builder whose only step is register().
package com.tterrag.registrate.builders;

import com.tterrag.registrate.util.entry.RegistryEntry;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class NoConfigBuilder<R, T extends R, P> {

    private final P parent;
    private final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private final Consumer<RegistryEntry<R, T>> owner;

    /** owner keeps the entry register() makes (so the registrate registers it in its registry event). */
    public NoConfigBuilder(P parent, ResourceLocation id, Supplier<? extends T> factory, Consumer<RegistryEntry<R, T>> owner) {
        this.parent = parent;
        this.id = id;
        this.factory = factory;
        this.owner = owner;
    }

    public P getParent() {
        return parent;
    }

    /** The entry; its object is made on the first get(). */
    public RegistryEntry<R, T> register() {
        RegistryEntry<R, T> entry = new RegistryEntry<>(id, factory);
        owner.accept(entry);
        return entry;
    }
}
