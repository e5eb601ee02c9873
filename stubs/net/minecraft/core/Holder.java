// Stand-in for Minecraft's Holder: a reference to a (registered or direct) value.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Holder<T> {
    T value();

    boolean isBound();

    default Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }

    default boolean is(ResourceLocation id) {
        return unwrapKey().map(k -> k.location().equals(id)).orElse(false);
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(k -> k == key).orElse(false);
    }

    /**
     * Empty for an unregistered holder here; the game returns a String, "[unregistered]" in that
     * case.
     */
    default Optional<String> getRegisteredName() {
        return unwrapKey().map(k -> k.location().toString());
    }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    /** A holder of a value that is not registered. */
    record Direct<T>(T value) implements Holder<T> {
        @Override
        public boolean isBound() { return true; }
    }

    /** A holder of a registered value, with its key. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        @Override
        public T value() { return value; }

        public void bindValue(T value) { this.value = value; }

        /**
         * Checks only the value; the game also needs the tags bound.
         */
        @Override
        public boolean isBound() { return value != null; }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
