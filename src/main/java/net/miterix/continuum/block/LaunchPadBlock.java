package net.miterix.continuum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The basic Launch Pad, the launch site when GregTech is absent. Its block entity holds the stock,
 * the energy and the owner; the block places, opens and drops it.
 */
public class LaunchPadBlock extends Block implements EntityBlock {

    public LaunchPadBlock(Properties properties) {
        super(properties);
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LaunchPadBlockEntity(pos, state);
    }

    /**
     * The placer becomes the pad's owner, which registers the pad with the owner's team.
     */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        throw new UnsupportedOperationException("[missions]");
    }

    /**
     * An empty hand claims an unowned pad and opens the mission map bound to it.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        throw new UnsupportedOperationException("[missions]");
    }

    /**
     * A stock item (rocket, probes, payloads) goes into the pad's input slots for its schedules.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        throw new UnsupportedOperationException("[missions]");
    }

    /**
     * Drops every stack the pad holds, input and output, when the block itself goes away. A state
     * change to the same block keeps the contents.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof LaunchPadBlockEntity pad) {
            for (ItemStack stack : pad.contents())
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
