// Stand-in for GTCEu's GTBlocks: the GT blocks the mod's recipes name.
package com.gregtechceu.gtceu.common.data;

import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class GTBlocks {

    private GTBlocks() {}

    /** Not registered in the stand-in: get() gives null. */
    public static final BlockEntry<Block> CASING_STEEL_SOLID =
            new BlockEntry<>(ResourceLocation.fromNamespaceAndPath("gtceu", "solid_machine_casing"), () -> null);
}
