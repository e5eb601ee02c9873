// Stand-in for EMI's BasicEmiRecipe: a recipe with a category, id, size and input/output lists kept in fields.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public abstract class BasicEmiRecipe implements EmiRecipe {

    protected EmiRecipeCategory category;
    protected ResourceLocation id;
    protected int width;
    protected int height;
    /**
     * These start as immutable empty lists, so adding to them throws, unlike EMI, where they start
     * as mutable ArrayLists that subclasses fill.
     */
    protected List<EmiIngredient> inputs = List.of();
    protected List<EmiStack> outputs = List.of();

    public BasicEmiRecipe(EmiRecipeCategory category, ResourceLocation id, int width, int height) {
        this.category = category;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    @Override
    public EmiRecipeCategory getCategory() {
        return category;
    }

    @Override
    public ResourceLocation getId() {
        return id;
    }

    @Override
    public List<EmiIngredient> getInputs() {
        return inputs;
    }

    @Override
    public List<EmiStack> getOutputs() {
        return outputs;
    }
}
