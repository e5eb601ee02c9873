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
import net.miterix.continuum.network.ContinuumNetwork;
import net.miterix.continuum.network.S2COpenPowerPacket;

import org.jetbrains.annotations.Nullable;

/**
 * The basic Swarm Receiver block: takes its team's swarm power and passes it on as FE to the
 * machines that touch it. Active only when GregTech is absent.
 */
public class SwarmReceiverBlock extends Block implements EntityBlock {

    public SwarmReceiverBlock(Properties properties) {
        super(properties);
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SwarmReceiverBlockEntity(pos, state);
    }

    /**
     * Server only. The ticker pushes FE into neighbours and keeps the hologram registered.
     */
    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide || type != ContinuumRegistry.SWARM_RECEIVER_ENTITY.get())
            return null;
        return (tickLevel, pos, tickState, be) -> SwarmReceiverBlockEntity.tick(tickLevel, pos, tickState, (SwarmReceiverBlockEntity) be);
    }

    /**
     * The placer becomes the owner, which registers the receiver as a sink of the owner's team.
     */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        if (placer != null && level.getBlockEntity(pos) instanceof SwarmReceiverBlockEntity receiver)
            receiver.setOwner(placer.getUUID());
    }

    /**
     * Opens the power screen with this receiver's report, as the Swarm Receiver Array does.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof SwarmReceiverBlockEntity receiver)
            ContinuumNetwork.sendToPlayer(sp, new S2COpenPowerPacket(receiver.report(sp.server), pos, true));
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
