package net.miterix.continuum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.miterix.continuum.client.ContinuumClientHooks;
import net.miterix.continuum.common.ContinuumServerEvents;

/**
 * The observatory. It has no block entity: using it opens the observatory screen on the client,
 * which reads only the client's synced state.
 */
public class ObservatoryBlock extends Block {

    public ObservatoryBlock(Properties properties) {
        super(properties);
    }

    /**
     * The server side engages the player's team and sends its state; the client side opens the
     * screen through a client-only hook.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp)
            ContinuumServerEvents.engageAndSend(sp);
        else if (level.isClientSide)
            ContinuumClientHooks.openObservatory();
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
