/*
 * Turns a GTCEu electric multiblock controller into a swarm hologram source. It registers itself
 * with SwarmHolograms by position when its structure forms, and unregisters when the structure
 * breaks or the machine unloads. It reports itself active only while formed and running a recipe.
 * A plain right-click on a formed controller, on the server, re-registers it, engages the player
 * and sends the swarm control view for its position; other clicks fall through to standard
 * controller handling.
 */
package net.miterix.continuum.machine;

import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.api.machine.multiblock.WorkableElectricMultiblockMachine;
import com.gregtechceu.gtceu.utils.ExtendedUseOnContext;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.miterix.continuum.common.ContinuumServerEvents;
import net.miterix.continuum.common.SwarmControlService;
import net.miterix.continuum.common.SwarmHolograms;
import net.miterix.continuum.network.ContinuumNetwork;
import net.miterix.continuum.network.S2CSwarmControlPacket;

/**
 * The Swarm Control Machine. As a GTCEu multiblock it is an active
 * hologram source while formed and its recipe logic is working.
 * Right-click opens the swarm control panel.
 */
public class SwarmControlMachine extends WorkableElectricMultiblockMachine
        implements SwarmHolograms.Source {

    public SwarmControlMachine(BlockEntityCreationInfo info) {
        super(info);
    }

    @Override
    public boolean active() {
        return isFormed() && getRecipeLogic().isWorking();
    }

    @Override
    public UUID owner() {
        return getOwnerUUID();
    }

    /** The column this controller services: one behind the facing. */
    @Override
    public int[] offset() {
        Direction back = getFrontFacing().getOpposite();
        // Only the X and Z steps are returned. A controller facing north has its back to the
        // south, giving {0, 1}.
        return new int[]{back.getStepX(), back.getStepZ()};
    }

    private void register() {
        // Both register helpers return early on the client or before a level is attached, so the
        // index is kept on the server only.
        if (getLevel() == null || getLevel().isClientSide) return;
        SwarmHolograms.register(
                getLevel(), getBlockPos(), this);
    }

    private void unregister() {
        if (getLevel() == null || getLevel().isClientSide) return;
        SwarmHolograms.unregister(
                getLevel(), getBlockPos());
    }

    @Override
    public void formStructure(String substructureName) {
        super.formStructure(substructureName);
        // Registering after super.formStructure indexes the source once the structure has formed.
        register();
    }

    @Override
    public void invalidateStructure(String substructureName) {
        // The source leaves the index before super tears the structure down.
        unregister();
        super.invalidateStructure(substructureName);
    }

    @Override
    public void onUnload() {
        unregister();
        super.onUnload();
    }

    /** Right-click opens the control panel (shift yields to the normal
     * multiblock controller behaviour). */
    @Override
    public InteractionResult
            onUse(ExtendedUseOnContext context) {
        Player player = context.getPlayer();
        // When the structure is unformed, there is no player, or the player is sneaking, the
        // default multiblock behaviour applies.
        if (!isFormed() || player == null || player.isShiftKeyDown()) {
            return super.onUse(context);
        }
        if (player instanceof ServerPlayer sp
                && getLevel() != null && getLevel().getServer() != null) {
            // Re-registering covers a controller that is formed but not currently in the index.
            register(); // make sure this controller is indexed
            ContinuumServerEvents
                    .engageAndSend(sp);
            ContinuumNetwork.sendToPlayer(sp,
                    new S2CSwarmControlPacket(
                            SwarmControlService
                                    .view(sp, getBlockPos()), true));
        }
        // Also reached on the client for a plain click, where it returns SUCCESS while the server
        // side sends the panel.
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }
}
