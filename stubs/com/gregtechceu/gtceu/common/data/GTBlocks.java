// Stand-in for GTCEu's GTBlocks: the GT blocks the mod's recipes and patterns name; GTCEu registers them.
package com.gregtechceu.gtceu.common.data;

import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class GTBlocks {

    private GTBlocks() {}

    public static final BlockEntry<Block> CASING_STEEL_SOLID = block("solid_machine_casing");
    public static final BlockEntry<Block> CASING_TEMPERED_GLASS = block("tempered_glass");

    /** Resolved from the block registry on first get(), once GTCEu registered it. */
    private static BlockEntry<Block> block(String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("gtceu", path);
        return new BlockEntry<>(id, () -> BuiltInRegistries.BLOCK.get(id));
    }
}
