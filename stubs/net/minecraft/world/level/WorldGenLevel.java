// Stand-in for Minecraft's WorldGenLevel: the level view world generation writes through.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();
}
