// Stand-in for GTCEu's FluidHatchPartMachine: a fluid hatch; a bucket of a GT fluid used on it pours 1000 mB in.
package com.gregtechceu.gtceu.common.machine.multiblock.part;

import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.api.capability.recipe.IO;
import com.gregtechceu.gtceu.api.item.GTBucketItem;
import com.gregtechceu.gtceu.api.machine.multiblock.part.MultiblockPartMachine;
import com.gregtechceu.gtceu.api.machine.trait.NotifiableFluidTank;
import com.gregtechceu.gtceu.utils.ExtendedUseOnContext;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

public class FluidHatchPartMachine extends MultiblockPartMachine {

    public final NotifiableFluidTank tank;
    public final IO io;

    public FluidHatchPartMachine(BlockEntityCreationInfo info, int tier, IO io) {
        super(info);
        this.io = io;
        this.tank = new NotifiableFluidTank(8000L << Math.max(0, tier));
    }

    @Override
    public InteractionResult onUse(ExtendedUseOnContext context) {
        ItemStack held = context.getItemInHand();
        // Only GT buckets are accepted here. A survival player's bucket is used up even when less
        // than 1000 mB fit, and no empty bucket comes back, unlike pouring a bucket through
        // NeoForge's fluid handlers.
        if (io == IO.IN && held.getItem() instanceof GTBucketItem bucket && tank.fill(bucket.material, 1000) > 0) {
            if (context.getPlayer() != null && !context.getPlayer().isCreative()) held.shrink(1);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
}
