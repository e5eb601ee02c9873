// Stand-in for Minecraft's DimensionType: the fixed traits of a dimension (sky light, ceiling, height).
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasSkyLight, boolean hasCeiling, int minY, int height) {
    /** The overworld's traits. */
    public static final DimensionType DEFAULT = new DimensionType(true, false, -64, 384);

    public int logicalHeight() {
        return height;
    }
}
