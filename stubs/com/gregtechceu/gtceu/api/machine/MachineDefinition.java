// Stand-in for GTCEu's MachineDefinition: a registered machine type, usable as an item in recipes.
package com.gregtechceu.gtceu.api.machine;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class MachineDefinition {

    private final ResourceLocation id;

    public MachineDefinition(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    /** The machine's item; the stand-in registers no machine items, so this is empty. */
    public ItemStack asStack() {
        return ItemStack.EMPTY;
    }
}
