// Stand-in for EMI's EmiRegistry: where a plugin adds its recipe categories and recipes.
package dev.emi.emi.api;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;

public interface EmiRegistry {

    void addCategory(EmiRecipeCategory category);

    void addRecipe(EmiRecipe recipe);
}
