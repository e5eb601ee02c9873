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

    private final Function<BlockEntityCreationInfo, ? extends MultiblockControllerMachine> factory;
    private final List<GTRecipeType> recipeTypes;
    private final List<Component> tooltips;
    private final Function<MultiblockMachineDefinition, BlockPattern> patternFactory;

    public MultiblockMachineDefinition(ResourceLocation id,
                                       Function<BlockEntityCreationInfo, ? extends MultiblockControllerMachine> factory,
                                       List<GTRecipeType> recipeTypes, List<Component> tooltips,
                                       Function<MultiblockMachineDefinition, BlockPattern> patternFactory) {
        super(id);
        this.factory = factory;
        this.recipeTypes = List.copyOf(recipeTypes);
        this.tooltips = List.copyOf(tooltips);
        this.patternFactory = patternFactory;
    }

    public MultiblockControllerMachine createMachine(BlockEntityCreationInfo info) {
        return factory.apply(info);
    }

    public List<GTRecipeType> getRecipeTypes() {
        return recipeTypes;
    }

    public List<Component> getTooltips() {
        return tooltips;
    }

    /** Built on each call, as the pattern factory says. */
    public BlockPattern getPattern() {
        return patternFactory == null ? null : patternFactory.apply(this);
    }
}
