// Stand-in for GTCEu's MultiblockMachineBuilder: builds a multiblock machine definition (recipe types, tooltips, pattern).
package com.gregtechceu.gtceu.api.registry.registrate;

import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.api.machine.MultiblockMachineDefinition;
import com.gregtechceu.gtceu.api.machine.multiblock.MultiblockControllerMachine;
import com.gregtechceu.gtceu.api.pattern.BlockPattern;
import com.gregtechceu.gtceu.api.recipe.GTRecipeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class MultiblockMachineBuilder {

    private final GTRegistrate registrate;
    private final ResourceLocation id;
    private final Function<BlockEntityCreationInfo, ? extends MultiblockControllerMachine> factory;
    private final List<GTRecipeType> recipeTypes = new ArrayList<>();
    private final List<Component> tooltips = new ArrayList<>();
    private Function<MultiblockMachineDefinition, BlockPattern> pattern;

    public MultiblockMachineBuilder(GTRegistrate registrate, ResourceLocation id,
            Function<BlockEntityCreationInfo, ? extends MultiblockControllerMachine> factory) {
        this.registrate = registrate;
        this.id = id;
        this.factory = factory;
    }

    public MultiblockMachineBuilder recipeType(GTRecipeType type) {
        recipeTypes.add(type);
        return this;
    }

    public MultiblockMachineBuilder tooltips(Component... lines) {
        tooltips.addAll(Arrays.asList(lines));
        return this;
    }

    /** The pattern is built lazily, from the finished definition. */
    public MultiblockMachineBuilder pattern(Function<MultiblockMachineDefinition, BlockPattern> pattern) {
        this.pattern = pattern;
        return this;
    }

    /** The definition, kept by the registrate for its registry events. */
    public MultiblockMachineDefinition register() {
        // Only keeps the definition on the registrate, while GTCEu's builder also registers the
        // controller's block, item and block entity here.
        return registrate.keep(new MultiblockMachineDefinition(id, factory, recipeTypes, tooltips, pattern), List.of());
    }
}
