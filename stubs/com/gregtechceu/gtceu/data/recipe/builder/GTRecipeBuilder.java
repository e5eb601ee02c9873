// Stand-in for GTCEu's GTRecipeBuilder: collects a machine recipe's inputs, outputs, duration and power, then saves it to its type.
package com.gregtechceu.gtceu.data.recipe.builder;

import com.gregtechceu.gtceu.api.data.chemical.material.Material;
import com.gregtechceu.gtceu.api.data.tag.TagPrefix;
import com.gregtechceu.gtceu.api.machine.MachineDefinition;
import com.gregtechceu.gtceu.api.recipe.GTRecipeType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class GTRecipeBuilder {

    /** One input or output: what (a stack, an item supplier, a tag, a prefix + material, a machine) and how many. */
    public record Entry(Object what, long amount) {}

    public final ResourceLocation id;
    public final GTRecipeType recipeType;
    public final List<Entry> itemInputs = new ArrayList<>();
    public final List<Entry> fluidInputs = new ArrayList<>();
    public final List<Entry> itemOutputs = new ArrayList<>();
    public int duration;
    public long eut;

    public GTRecipeBuilder(ResourceLocation id, GTRecipeType recipeType) {
        this.id = id;
        this.recipeType = recipeType;
    }

    public GTRecipeBuilder inputItems(ItemStack stack) {
        itemInputs.add(new Entry(stack, stack.getCount()));
        return this;
    }

    public GTRecipeBuilder inputItems(Supplier<? extends ItemLike> item, int count) {
        itemInputs.add(new Entry(item, count));
        return this;
    }

    public GTRecipeBuilder inputItems(TagKey<Item> tag, int count) {
        itemInputs.add(new Entry(tag, count));
        return this;
    }

    public GTRecipeBuilder inputItems(TagPrefix prefix, Material material, int count) {
        itemInputs.add(new Entry(prefix.name + ":" + material.getName(), count));
        return this;
    }

    /** Fluid amount in mB. */
    public GTRecipeBuilder inputFluids(Material material, int amount) {
        fluidInputs.add(new Entry(material, amount));
        return this;
    }

    public GTRecipeBuilder outputItems(MachineDefinition machine) {
        itemOutputs.add(new Entry(machine, 1));
        return this;
    }

    /** In ticks. */
    public GTRecipeBuilder duration(int duration) {
        this.duration = duration;
        return this;
    }

    /** EU per tick. */
    public GTRecipeBuilder EUt(long eu) {
        this.eut = eu;
        return this;
    }

    /** Saves the recipe to its type; the stand-in writes nothing to the output. */
    public void save(RecipeOutput consumer) {
        recipeType.addRecipe(this);
    }
}
