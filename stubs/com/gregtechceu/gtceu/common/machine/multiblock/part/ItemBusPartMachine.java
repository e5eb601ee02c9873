// Stand-in for GTCEu's ItemBusPartMachine: an item input or output bus; an item used on an input bus goes in, an empty hand takes a bus's items.
package com.gregtechceu.gtceu.common.machine.multiblock.part;

import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.api.capability.recipe.IO;
import com.gregtechceu.gtceu.api.machine.multiblock.part.MultiblockPartMachine;
import com.gregtechceu.gtceu.api.machine.trait.NotifiableItemStackHandler;
import com.gregtechceu.gtceu.utils.ExtendedUseOnContext;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemBusPartMachine extends MultiblockPartMachine {

    private final NotifiableItemStackHandler inventory;

    /** (1 + tier)^2 slots, tier capped at 3. */
    public ItemBusPartMachine(BlockEntityCreationInfo info, int tier, IO io) {
        super(info);
        int side = 1 + Math.max(0, Math.min(tier, 3));
        this.inventory = new NotifiableItemStackHandler(side * side, io);
    }

    public NotifiableItemStackHandler getInventory() {
        return inventory;
    }

    /**
     * Moves items by hand in this stub, while GTCEu's bus opens its inventory screen when used.
     */
    @Override
    public InteractionResult onUse(ExtendedUseOnContext context) {
        Player player = context.getPlayer();
        if (player == null || context.getLevel().isClientSide) return InteractionResult.PASS;
        ItemStack held = context.getItemInHand();
        if (!held.isEmpty()) {
            if (inventory.getHandlerIO() != IO.IN) return InteractionResult.PASS;
            ItemStack left = held.copy();
            for (int i = 0; i < inventory.getSlots() && !left.isEmpty(); i++) left = inventory.insertItem(i, left, false);
            held.setCount(left.getCount());
            return InteractionResult.SUCCESS;
        }
        for (int i = 0; i < inventory.getSlots(); i++) {
            ItemStack out = inventory.extractItem(i, Integer.MAX_VALUE, false);
            if (!out.isEmpty()) player.getInventory().add(out);
        }
        return InteractionResult.SUCCESS;
    }
}
