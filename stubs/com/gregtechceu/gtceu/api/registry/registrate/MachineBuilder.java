// Stand-in for GTCEu's MachineBuilder: builds a single-block machine definition (its part abilities).
package com.gregtechceu.gtceu.api.registry.registrate;

import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.api.machine.MachineDefinition;
import com.gregtechceu.gtceu.api.machine.MetaMachine;
import com.gregtechceu.gtceu.api.machine.multiblock.PartAbility;

import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public class MachineBuilder {

    private final GTRegistrate registrate;
    private final ResourceLocation id;
    private final Function<BlockEntityCreationInfo, ? extends MetaMachine> factory;
    private List<PartAbility> abilities = List.of();

    MachineBuilder(GTRegistrate registrate, ResourceLocation id, Function<BlockEntityCreationInfo, ? extends MetaMachine> factory) {
        this.registrate = registrate;
        this.id = id;
        this.factory = factory;
    }

    public MachineBuilder abilities(PartAbility... abilities) {
        this.abilities = List.of(abilities);
        return this;
    }

    public MachineDefinition register() {
        // Only hands the definition and abilities to the registrate, while GTCEu's builder also
        // registers the machine's block, item and block entity.
        return registrate.keep(new MachineDefinition(id, factory, List.of()), abilities);
    }
}
