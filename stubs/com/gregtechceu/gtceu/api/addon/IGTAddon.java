// Stand-in for GTCEu's IGTAddon: a GregTech addon, which GTCEu sets up and asks for its recipes.
package com.gregtechceu.gtceu.api.addon;

import com.gregtechceu.gtceu.api.registry.registrate.GTRegistrate;

import net.minecraft.data.recipes.RecipeOutput;

public interface IGTAddon {

    GTRegistrate getRegistrate();

    void initializeAddon();

    String addonModId();

    default void addRecipes(RecipeOutput provider) {}
}
