// Stand-in for Minecraft's WritableRegistry: a registry values can be added to.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface WritableRegistry<T> extends Registry<T> {
    /** Adds (or replaces) the value under the key and returns its holder. */
    Holder.Reference<T> register(ResourceKey<T> key, T value);

    boolean isEmpty();
}
