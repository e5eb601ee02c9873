// Stand-in for GTCEu's GTRecipeType: a kind of machine recipe, which hands out recipe builders and keeps the saved recipes.
package com.gregtechceu.gtceu.api.recipe;

import com.gregtechceu.gtceu.data.recipe.builder.GTRecipeBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class GTRecipeType {

    public final ResourceLocation registryName;
    public final String group;
    private final List<GTRecipeBuilder> recipes = new ArrayList<>();

    public GTRecipeType(ResourceLocation registryName, String group) {
        this.registryName = registryName;
        this.group = group;
    }

    /** A new recipe of this type, named gtceu:id. */
    public GTRecipeBuilder recipeBuilder(String id) {
        return new GTRecipeBuilder(ResourceLocation.fromNamespaceAndPath("gtceu", id), this);
    }

    /** Called by GTRecipeBuilder.save. */
    public void addRecipe(GTRecipeBuilder recipe) {
        recipes.add(recipe);
    }

    /** The recipes saved so far, in order. */
    public List<GTRecipeBuilder> getRecipes() {
        return Collections.unmodifiableList(recipes);
    }
}
