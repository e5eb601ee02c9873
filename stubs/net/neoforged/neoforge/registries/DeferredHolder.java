// Stand-in for NeoForge's DeferredHolder: a registry entry by name whose value is bound once its registry is filled.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private volatile T value;

    protected DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceLocation id) {
        return new DeferredHolder<>(id);
    }

    /** The value; as in the game, asking before the registry event has bound it is an error. */
    @Override
    public T get() {
        T v = value;
        if (v == null) throw new NullPointerException("Trying to access unbound value: " + id);
        return v;
    }

    public ResourceLocation getId() {
        return id;
    }

    public boolean isBound() {
        return value != null;
    }

    /** Binds the created value (done by DeferredRegister during the registry event). */
    void bind(T created) {
        this.value = created;
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + id + "}";
    }
}
