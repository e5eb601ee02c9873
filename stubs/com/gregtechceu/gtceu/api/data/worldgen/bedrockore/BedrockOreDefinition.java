// Stand-in for GTCEu's BedrockOreDefinition: a bedrock ore vein, with the dimensions it is found in.
package com.gregtechceu.gtceu.api.data.worldgen.bedrockore;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class BedrockOreDefinition {

    public @Nullable Set<ResourceKey<Level>> dimensionFilter;
}
