// Stand-in for GTCEu's MultiblockMachineDefinition: a multiblock controller type with its pattern, recipe types and tooltips.
package com.gregtechceu.gtceu.api.machine;

import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.api.machine.multiblock.MultiblockControllerMachine;
import com.gregtechceu.gtceu.api.pattern.BlockPattern;
import com.gregtechceu.gtceu.api.recipe.GTRecipeType;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class MultiblockMachineDefinition extends MachineDefinition {

    private final List<GTRecipeType> recipeTypes;
    private final Function<MultiblockMachineDefinition, BlockPattern> patternFactory;
    private BlockPattern pattern;

    public MultiblockMachineDefinition(ResourceLocation id,
                                       Function<BlockEntityCreationInfo, ? extends MultiblockControllerMachine> factory,
                                       List<GTRecipeType> recipeTypes, List<Component> tooltips,
                                       Function<MultiblockMachineDefinition, BlockPattern> patternFactory) {
        super(id, factory, tooltips);
        this.recipeTypes = List.copyOf(recipeTypes);
        this.patternFactory = patternFactory;
    }

    public List<GTRecipeType> getRecipeTypes() {
        return recipeTypes;
    }

    /** Built on first use (the blocks it names must be registered by then). */
    public BlockPattern getPattern() {
        if (pattern == null && patternFactory != null) pattern = patternFactory.apply(this);
        return pattern;
    }
}
