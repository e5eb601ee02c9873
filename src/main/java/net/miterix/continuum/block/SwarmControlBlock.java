package net.miterix.continuum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.miterix.continuum.ContinuumRegistry;
import net.miterix.continuum.common.ContinuumServerEvents;
import net.miterix.continuum.common.SwarmControlService;
import net.miterix.continuum.network.ContinuumNetwork;
import net.miterix.continuum.network.S2CSwarmControlPacket;

import org.jetbrains.annotations.Nullable;

/**
 * The basic Swarm Control block: an FE-fed panel that picks swarm targets and sends builds from a
 * nearby pad. It works with and without GregTech.
 */
public class SwarmControlBlock extends Block implements EntityBlock {

    public SwarmControlBlock(Properties properties) {
        super(properties);
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SwarmControlBlockEntity(pos, state);
    }

    /**
     * Server only. The ticker drains energy and keeps the hologram registered; the client needs
     * none.
     */
    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide || type != ContinuumRegistry.SWARM_CONTROL_ENTITY.get())
            return null;
        return (tickLevel, pos, tickState, be) -> SwarmControlBlockEntity.tick(tickLevel, pos, tickState, (SwarmControlBlockEntity) be);
    }

    /**
     * The placer becomes the owner, so the block counts for the placer's team.
     */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        if (!level.isClientSide && placer != null && level.getBlockEntity(pos) instanceof SwarmControlBlockEntity control)
            control.setOwner(placer.getUUID());
    }

    /**
     * Opens the control panel, as the Swarm Control Array's controller does.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp) {
            ContinuumServerEvents.engageAndSend(sp);
            ContinuumNetwork.sendToPlayer(sp, new S2CSwarmControlPacket(SwarmControlService.view(sp, pos), true));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
