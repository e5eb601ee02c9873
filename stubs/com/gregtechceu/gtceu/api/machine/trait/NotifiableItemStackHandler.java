// Stand-in for GTCEu's NotifiableItemStackHandler: a part's item slots, facing in or out.
package com.gregtechceu.gtceu.api.machine.trait;

import com.gregtechceu.gtceu.api.capability.recipe.IO;

import net.neoforged.neoforge.items.ItemStackHandler;

public class NotifiableItemStackHandler extends ItemStackHandler {

    private final IO io;

    public NotifiableItemStackHandler(int slots, IO io) {
        super(slots);
        this.io = io;
    }

    public IO getHandlerIO() {
        return io;
    }
}
