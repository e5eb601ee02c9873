// Stand-in for GTCEu's GTOreDefinition: an ore vein, with the dimensions it generates in.
package com.gregtechceu.gtceu.api.data.worldgen;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class GTOreDefinition {

    private @Nullable Set<ResourceKey<Level>> dimensionFilter;

    /** The dimensions the vein generates in, or null for none set. */
    public @Nullable Set<ResourceKey<Level>> dimensionFilter() {
        return dimensionFilter;
    }

    public GTOreDefinition dimensions(Set<ResourceKey<Level>> dimensions) {
        this.dimensionFilter = dimensions;
        return this;
    }
}
