package net.miterix.continuum;

import com.gregtechceu.gtceu.api.GTValues;
import com.gregtechceu.gtceu.api.data.tag.TagPrefix;
import com.gregtechceu.gtceu.common.data.GTBlocks;
import com.gregtechceu.gtceu.common.data.GTItems;
import com.gregtechceu.gtceu.common.data.GTMachines;
import com.gregtechceu.gtceu.common.data.GTMaterials;
import com.gregtechceu.gtceu.common.data.GTRecipeTypes;
import com.gregtechceu.gtceu.data.recipe.CustomTags;

import net.minecraft.data.recipes.RecipeOutput;
import net.miterix.continuum.machine.ContinuumMachines;

/**
 * Recipes for the Swarm Control Array and its uplink run.
 */
public final class SwarmControlRecipes {

    private SwarmControlRecipes() {}

    /**
     * References GTCEu classes directly, so it may be called only when GregTech is loaded. 576 mB
     * of soldering alloy is four ingots at 144 mB each. Durations are in ticks: 600 is 30 s and
     * 1200 is 60 s, each drawn at the full voltage times amperage of IV or EV.
     */
    public static void init(RecipeOutput provider) {
        // Assembled at IV from an IV hull, steel casings and frames, sensors, emitters and a field generator.
        GTRecipeTypes.ASSEMBLER_RECIPES.recipeBuilder("continuum_swarm_control_array")
                .inputItems(GTMachines.HULL[GTValues.IV].asStack())
                .inputItems(GTBlocks.CASING_STEEL_SOLID, 8)
                .inputItems(TagPrefix.frameGt, GTMaterials.Steel, 4)
                .inputItems(GTItems.SENSOR_IV, 2)
                .inputItems(GTItems.EMITTER_IV, 4)
                .inputItems(GTItems.FIELD_GENERATOR_IV, 1)
                .inputItems(CustomTags.IV_CIRCUITS, 4)
                .inputFluids(GTMaterials.SolderingAlloy, 576)
                .outputItems(ContinuumMachines.SWARM_CONTROL)
                .duration(600).EUt(GTValues.VA[GTValues.IV])
                .save(provider);

        // Uplink run on the Swarm Control, fed with helium.
        ContinuumMachines.SWARM_CONTROL_RECIPES
                .recipeBuilder("swarm_control_uplink")
                .inputFluids(GTMaterials.Helium, 100)
                .duration(1200).EUt(GTValues.VA[GTValues.EV])
                .save(provider);
    }
}
