// Stand-in for Registrate's BlockEntry: a RegistryEntry of a block.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockEntry<T extends Block> extends RegistryEntry<Block, T> {

    public BlockEntry(ResourceLocation id, Supplier<? extends T> factory) {
        super(id, factory);
    }
}
