// Stand-in for GTCEu's MachineDefinition: a registered machine type (its block, item and block entity type), usable as an item in recipes.
package com.gregtechceu.gtceu.api.machine;

import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class MachineDefinition {

    private final ResourceLocation id;
    private final Function<BlockEntityCreationInfo, ? extends MetaMachine> factory;
    private final List<Component> tooltips;
    private Block block;
    private BlockEntityType<?> blockEntityType;

    public MachineDefinition(ResourceLocation id) {
        this(id, null, List.of());
    }

    public MachineDefinition(ResourceLocation id, Function<BlockEntityCreationInfo, ? extends MetaMachine> factory,
            List<Component> tooltips) {
        this.id = id;
        this.factory = factory;
        this.tooltips = List.copyOf(tooltips);
    }

    public ResourceLocation getId() {
        return id;
    }

    public List<Component> getTooltips() {
        return tooltips;
    }

    public MetaMachine createMetaMachine(BlockEntityCreationInfo info) {
        return factory.apply(info);
    }

    /** Set when the registry events register the machine's block. */
    public void setBlock(Block block) {
        this.block = block;
    }

    /** Set when the registry events register the machine's block entity type. */
    public void setBlockEntityType(BlockEntityType<?> blockEntityType) {
        this.blockEntityType = blockEntityType;
    }

    /** The machine's block, once registered (else null). */
    public Block getBlock() {
        return block;
    }

    public BlockEntityType<?> getBlockEntityType() {
        return blockEntityType;
    }

    /** The machine's item, or empty before registration. */
    public ItemStack asStack() {
        return block == null ? ItemStack.EMPTY : new ItemStack(block);
    }
}
