// Stand-in for GTCEu's GTRegistries: the keys of GT's data-driven worldgen registries.
package com.gregtechceu.gtceu.api.registry;

import com.gregtechceu.gtceu.api.data.worldgen.GTOreDefinition;
import com.gregtechceu.gtceu.api.data.worldgen.bedrockfluid.BedrockFluidDefinition;
import com.gregtechceu.gtceu.api.data.worldgen.bedrockore.BedrockOreDefinition;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class GTRegistries {

    private GTRegistries() {}

    public static final class Keys {

        private Keys() {}

        public static final ResourceKey<Registry<GTOreDefinition>> ORE_VEIN =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("gtceu", "ore_vein"));
        public static final ResourceKey<Registry<BedrockFluidDefinition>> BEDROCK_FLUID =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("gtceu", "bedrock_fluid"));
        public static final ResourceKey<Registry<BedrockOreDefinition>> BEDROCK_ORE =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("gtceu", "bedrock_ore"));
    }
}
