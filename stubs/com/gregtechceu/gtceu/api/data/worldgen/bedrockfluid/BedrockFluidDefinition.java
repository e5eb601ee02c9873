// Stand-in for GTCEu's BedrockFluidDefinition: a bedrock fluid vein, with the dimensions it is found in.
package com.gregtechceu.gtceu.api.data.worldgen.bedrockfluid;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class BedrockFluidDefinition {

    public @Nullable Set<ResourceKey<Level>> dimensionFilter;
}
