// Stand-in for GTCEu's MetaMachine: a machine that is itself the block entity of its block.
package com.gregtechceu.gtceu.api.machine;

import com.gregtechceu.gtceu.api.block.MetaMachineBlock;
import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.utils.ExtendedUseOnContext;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public class MetaMachine extends BlockEntity {

    private @Nullable UUID ownerUUID;
    private Direction frontFacing = Direction.NORTH;

    public MetaMachine(BlockEntityCreationInfo info) {
        super(info.type(), info.pos(), info.state());
    }

    /** The machine standing at pos, or null when there is none. */
    public static @Nullable MetaMachine getMachine(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof MetaMachine machine ? machine : null;
    }

    /** The definition of the block this machine stands in. */
    public MachineDefinition getDefinition() {
        return ((MetaMachineBlock) getBlockState().getBlock()).definition;
    }

    /** The player who placed the machine, or null. */
    public @Nullable UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(@Nullable UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public Direction getFrontFacing() {
        return frontFacing;
    }

    public void setFrontFacing(Direction frontFacing) {
        this.frontFacing = frontFacing;
    }

    /** A player using the machine's block. Passes by default. */
    public InteractionResult onUse(ExtendedUseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Every server tick. */
    public void serverTick() {}

    /** The machine's chunk unloads. */
    public void onUnload() {}

    /** Broken or unloaded: the machine hears of it through onUnload. */
    @Override
    public void setRemoved() {
        super.setRemoved();
        onUnload();
    }
}
