// Stand-in for Minecraft's DimensionType: the fixed traits of a dimension (sky light, ceiling, height, the id of its special effects).
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceLocation;

public record DimensionType(boolean hasSkyLight, boolean hasCeiling, int minY, int height, ResourceLocation effectsLocation) {
    /** The overworld's traits. */
    public static final DimensionType DEFAULT = new DimensionType(true, false, -64, 384, ResourceLocation.withDefaultNamespace("overworld"));

    public int logicalHeight() {
        return height;
    }
}
