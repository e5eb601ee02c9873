// Stand-in for Minecraft's PackResources: an open pack's files.
package net.minecraft.server.packs;

public interface PackResources extends AutoCloseable {
    PackLocationInfo location();

    default String packId() {
        return location().id();
    }

    @Override
    void close();
}
