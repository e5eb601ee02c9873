// Stand-in for Minecraft's DataComponentType: the type (key) of a component stored on an item stack.
package net.minecraft.core.component;

public interface DataComponentType<T> {
    static <T> Builder<T> builder() { return new Builder<>(); }

    /** Builds a type; the stand-in keeps no codecs. */
    class Builder<T> {
        public DataComponentType<T> build() { return new DataComponentType<T>() {}; }
    }
}
