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
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.ContinuumMissions;
import net.miterix.continuum.machine.LaunchComplexes;
import net.miterix.continuum.machine.PadTiers;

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
        if (placer != null && level.getBlockEntity(pos) instanceof LaunchPadBlockEntity pad)
            pad.setOwner(placer.getUUID());
    }

    /**
     * An empty hand claims an unowned pad and opens the mission map bound to it.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof LaunchPadBlockEntity pad) {
            pad.claim(player.getUUID());
            // The pad's status goes to the action bar, above the map that opens.
            player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.launch_pad_block.pad_status",
                    PadTiers.name(pad.padTier()), pad.storedEnergy(), pad.energyCapacity()), true);
        }
        return LaunchComplexes.use(level, pos, player);
    }

    /**
     * A stock item (rocket, probes, payloads) goes into the pad's input slots for its schedules.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (!ContinuumMissions.isStockItem(stack))
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof LaunchPadBlockEntity pad) {
            int before = stack.getCount();
            String name = stack.getHoverName().getString();
            pad.stock(stack);
            if (stack.getCount() < before)
                player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.launch_pad_block.stocked_in_the_pad_for",
                        (before - stack.getCount()) + " x " + name), true);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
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
