/*
 * Runs a formed multiblock that takes in swarm power for its owner's team. formStructure registers
 * it with ContinuumSwarmPower and SwarmHolograms, and invalidateStructure and onUnload undo both
 * through unregister. Each accept call first offers energy to TeslaLink when that integration is
 * loaded. It then passes the rest to SwarmStorage.exchange, with fillHatches as the callback that
 * pushes energy into the energy hatches. accept also stamps receivedAt, which active reads, and a
 * plain right-click sends the player a report packet that opens the power screen.
 */
package net.miterix.continuum.machine;

import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.api.machine.multiblock.MultiblockControllerMachine;
import com.gregtechceu.gtceu.api.machine.multiblock.part.MultiblockPartMachine;
import com.gregtechceu.gtceu.common.machine.multiblock.part.EnergyHatchPartMachine;
import com.gregtechceu.gtceu.utils.ExtendedUseOnContext;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.api.ContinuumSwarmPower;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.SwarmHolograms;
import net.miterix.continuum.common.SwarmReceiver;
import net.miterix.continuum.common.SwarmReport;
import net.miterix.continuum.common.SwarmStorage;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.integration.tesla.TeslaLink;
import net.miterix.continuum.network.ContinuumNetwork;
import net.miterix.continuum.network.S2COpenPowerPacket;

import org.jetbrains.annotations.NotNull;

public class SwarmReceiverMachine extends MultiblockControllerMachine implements ContinuumSwarmPower.Sink, SwarmReceiver, SwarmHolograms.Source {

    /**
     * Team this machine is currently registered under, or null when it is not registered, so
     * unregister removes it from the same team it joined.
     */
    private UUID registeredTeam;
    // far in the past, so the receiver starts out inactive
    private long receivedAt = Long.MIN_VALUE / 2;

    /**
     * receivedAt is refreshed by every accept call that passes its formed and server check,
     * whatever the amount, so a call at tick 1000 keeps this true through tick 1059.
     */
    @Override
    public boolean active() {
        // active while power arrived within the last 60 ticks
        return isFormed() && getOwnerUUID() != null && getLevel() != null
                && getLevel().getGameTime() - receivedAt < 60L;
    }

    @Override
    public UUID owner() {
        return getOwnerUUID();
    }

    @Override
    public int kind() {
        return 1;
    }

    @Override
    public int fill() {
        // Percentage capped at 100, with capacity floored at 1 to avoid dividing by zero; for
        // example, stored 250 and capacity 1000 give 25.
        return (int) Math.min(100, stored() * 100 / Math.max(1, capacity()));
    }

    @Override
    public long stored() {
        // The stored amount lives in SwarmStorage, keyed by level and block position, and reads as
        // 0 wherever no server is reachable.
        return getLevel() == null || getLevel().getServer() == null ? 0
                : SwarmStorage.get(getLevel().getServer()).get(getLevel(), getBlockPos());
    }

    @Override
    public long capacity() {
        // Clamps the configured value to 0..9e18, below Long.MAX_VALUE (about 9.22e18), so the
        // cast cannot saturate; a negative config gives 0.
        return (long) Math.min(9e18, Math.max(0, ContinuumConfigs.INSTANCE.swarmArrayCapacitorEU));
    }

    @Override
    public SwarmReport report(net.minecraft.server.MinecraftServer server) {
        java.util.UUID owner = getOwnerUUID();
        // With no owner set, a fixed UUID is passed so teamOf never receives null.
        java.util.UUID team = ContinuumHost.teamOf(owner != null ? owner : new java.util.UUID(0, 0));
        String note = ContinuumLang.enc(TeslaLink.loaded()
                ? "phoenix_continuum.swarm_receiver_machine.note_tesla"
                : "phoenix_continuum.swarm_receiver_machine.note");
        return SwarmReport.build(server, team,
                ContinuumLang.enc("phoenix_continuum.swarm_receiver_machine.title"),
                stored(), capacity(), 0, note);
    }

    public SwarmReceiverMachine(BlockEntityCreationInfo info) {
        super(info);
    }

    /**
     * Can be called repeatedly: a second call finds registeredTeam null and only repeats the
     * hologram removal.
     */
    private void unregister() {
        if (registeredTeam != null) ContinuumSwarmPower.unregister(registeredTeam, this);
        registeredTeam = null;
        if (getLevel() != null) SwarmHolograms.unregister(getLevel(), getBlockPos());
    }

    @Override
    public void invalidateStructure(@NotNull String substructureName) {
        unregister();
        super.invalidateStructure(substructureName);
    }

    @Override
    public void onUnload() {
        unregister();
        super.onUnload();
    }

    @Override
    public void formStructure(@NotNull String substructureName) {
        super.formStructure(substructureName);
        // super runs first so the structure is formed before registering, and registration happens
        // only on the server and only once an owner exists.
        if (getLevel() == null || getLevel().isClientSide || getOwnerUUID() == null) return;
        // Clearing any earlier registration first means a re-form never leaves this machine listed
        // under an older team or registered twice.
        unregister();
        registeredTeam = ContinuumHost.teamOf(getOwnerUUID());
        ContinuumSwarmPower.register(registeredTeam, this);
        SwarmHolograms.register(getLevel(), getBlockPos(), this);
    }

    @Override
    public @NotNull InteractionResult onUse(@NotNull ExtendedUseOnContext context) {
        Player player = context.getPlayer();
        if (isFormed() && player != null && !player.isShiftKeyDown()) {
            if (player instanceof ServerPlayer sp
                    && getLevel() != null && getLevel().getServer() != null) {
                MinecraftServer server = getLevel().getServer();
                ContinuumNetwork.sendToPlayer(sp,
                        new S2COpenPowerPacket(report(server), getBlockPos(), true));
            }
            // The click is consumed on both sides, but only the server side sends the packet;
            // shift-clicks and unformed machines fall through to the default handling.
            return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
        }
        return super.onUse(context);
    }

    @Override
    public long accept(long amount) {
        // An unformed machine accepts nothing and does not refresh receivedAt, so it goes
        // inactive.
        if (!isFormed() || getLevel() == null || getLevel().getServer() == null) return 0;
        long toTesla = 0;
        receivedAt = getLevel().getGameTime();
        if (amount > 0 && TeslaLink.loaded()) {
            java.util.UUID owner = getOwnerUUID();
            // Tesla takes its share first and only the remainder reaches SwarmStorage; for
            // example, amount 1000 with 300 filled here sends 700 on, and the result is 300 plus
            // whatever exchange returns.
            toTesla = TeslaLink.fill(owner == null ? null : ContinuumHost.teamOf(owner), owner, amount);
        }
        return toTesla + SwarmStorage.exchange(getLevel().getServer(), getLevel(), getBlockPos(),
                amount - toTesla, this::fillHatches);
    }

    /**
     * Fills hatches greedily in getParts order and returns how much it placed. For example, 500
     * available with hatch rooms 200 then 1000 puts 200 and 300 and returns 500. Full hatches and
     * non-hatch parts are skipped.
     */
    private long fillHatches(long available) {
        long remaining = available;
        for (MultiblockPartMachine part : getParts()) {
            if (remaining <= 0) break;
            if (part instanceof EnergyHatchPartMachine hatch) {
                long room = hatch.energyContainer.getEnergyCapacity() - hatch.energyContainer.getEnergyStored();
                long put = Math.min(remaining, room);
                if (put <= 0) continue;
                hatch.energyContainer.changeEnergy(put);
                remaining -= put;
            }
        }
        return available - remaining;
    }
}
