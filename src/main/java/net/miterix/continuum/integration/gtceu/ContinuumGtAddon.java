package net.miterix.continuum.integration.gtceu;

import com.gregtechceu.gtceu.api.addon.GTAddon;
import com.gregtechceu.gtceu.api.addon.IGTAddon;
import com.gregtechceu.gtceu.api.registry.registrate.GTRegistrate;

import net.minecraft.data.recipes.RecipeOutput;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.SwarmControlRecipes;

/**
 * The mod as a GregTech addon, which GregTech finds by its annotation: it adds the Swarm Control
 * Array's recipes when GregTech gathers recipes.
 */
@GTAddon
public class ContinuumGtAddon implements IGTAddon {

    @Override
    public GTRegistrate getRegistrate() {
        return ContinuumGt.REGISTRATE;
    }

    @Override
    public void initializeAddon() {
        // Nothing: the machines register from ContinuumGt.init.
    }

    @Override
    public String addonModId() {
        return PhoenixContinuum.MOD_ID;
    }

    @Override
    public void addRecipes(RecipeOutput provider) {
        SwarmControlRecipes.init(provider);
    }
}
