// Stand-in for GTCEu's GTRecipeTypes: the recipe types by name, and registration of new ones.
package com.gregtechceu.gtceu.common.data;

import com.gregtechceu.gtceu.api.recipe.GTRecipeType;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class GTRecipeTypes {

    private GTRecipeTypes() {}

    public static final String ELECTRIC = "electric";
    public static final String MULTIBLOCK = "multiblock";

    private static final Map<String, GTRecipeType> TYPES = new LinkedHashMap<>();

    public static final GTRecipeType ASSEMBLER_RECIPES = register("assembler", ELECTRIC);

    /** A recipe type gtceu:name in the given group; registering a name again gives the first one. */
    public static GTRecipeType register(String name, String group) {
        return TYPES.computeIfAbsent(name,
                n -> new GTRecipeType(ResourceLocation.fromNamespaceAndPath("gtceu", n), group));
    }
}
