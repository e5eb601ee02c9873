// Stand-in for GTCEu's GTRecipeType: a kind of machine recipe, which hands out recipe builders and keeps the saved recipes.
package com.gregtechceu.gtceu.api.recipe;

import com.gregtechceu.gtceu.data.recipe.builder.GTRecipeBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class GTRecipeType {

    public final ResourceLocation registryName;
    public final String group;
    private final Map<ResourceLocation, GTRecipeBuilder> recipes = new LinkedHashMap<>();

    public GTRecipeType(ResourceLocation registryName, String group) {
        this.registryName = registryName;
        this.group = group;
    }

    /** A new recipe of this type, named gtceu:id. */
    public GTRecipeBuilder recipeBuilder(String id) {
        return new GTRecipeBuilder(ResourceLocation.fromNamespaceAndPath("gtceu", id), this);
    }

    /** Called by GTRecipeBuilder.save; a recipe saved again under its id replaces the first. */
    public void addRecipe(GTRecipeBuilder recipe) {
        recipes.put(recipe.id, recipe);
    }

    /** The recipes saved so far, in order. */
    public List<GTRecipeBuilder> getRecipes() {
        return new ArrayList<>(recipes.values());
    }
}
