// Stand-in for Minecraft's RecipeOutput: where data generation writes recipes.
package net.minecraft.data.recipes;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface RecipeOutput {
    /** NeoForge's form: the recipe id, the recipe object, and its unlocking advancement. */
    void accept(ResourceLocation id, Object recipe, @Nullable AdvancementHolder advancement);
}
