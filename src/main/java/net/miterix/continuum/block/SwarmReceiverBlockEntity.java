/*
 * Runs a swarm receiver that collects power handed to it through ContinuumSwarmPower.accept, keeps
 * it in a long buffer, and pushes it to neighbouring energy receivers each server tick, up to a
 * configured rate. While PadTiers.basic() holds and an owner is set on the server, it registers as
 * a sink under the owner's team and re-registers when that team changes. Removal or chunk unload
 * drops both that registration and its SwarmHolograms entry. It counts as active only when power
 * arrived within the last 60 game ticks, and its extract-only energy capability exists only while
 * the pad check holds.
 */
package net.miterix.continuum.block;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.miterix.continuum.ContinuumRegistry;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.api.ContinuumSwarmPower;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.SwarmHolograms;
import net.miterix.continuum.common.SwarmReceiver;
import net.miterix.continuum.common.SwarmReport;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.machine.PadTiers;

import org.jetbrains.annotations.Nullable;

public class SwarmReceiverBlockEntity extends BlockEntity implements ContinuumSwarmPower.Sink, SwarmReceiver, SwarmHolograms.Source {
    private long stored;
    private java.util.UUID owner;
    private java.util.UUID registeredTeam;
    private final IEnergyStorage output = new Output();
    // Far in the past, so the receiver starts out inactive until power arrives.
    private long receivedAt = Long.MIN_VALUE >> 1;

    public SwarmReceiverBlockEntity(BlockPos pos, BlockState state) {
        super(ContinuumRegistry.SWARM_RECEIVER_ENTITY.get(), pos, state);
    }

    private static int maxOut() {
        // The per-tick output limit comes from config and never drops below 1; it caps both the
        // push in tick and each extraction through Output.
        return Math.max(1, ContinuumConfigs.INSTANCE.swarmReceiverMaxFEPerTick);
    }
    private static long capacityFE() {
        // The configured capacity is clamped between 1000 and 9.0E18 so converting it to a long
        // cannot overflow.
        return (long) Math.min(9.0E18, Math.max(1_000.0, ContinuumConfigs.INSTANCE.swarmReceiverCapacityFE));
    }
    private boolean isActive() {
        return PadTiers.basic();
    }

    @Override
    public long stored() {
        return stored;
    }
    @Override
    public long capacity() {
        return capacityFE();
    }

    @Override
    public boolean active() {
        // Power must have arrived within the last 60 game ticks; accept refreshes receivedAt only
        // when it takes something, so a full buffer stops refreshing it.
        return isActive() && owner != null && level != null && level.getGameTime() - receivedAt < 60;
    }
    @Override @Nullable
    public java.util.UUID owner() {
        return owner;
    }

    @Override
    public int kind() {
        return 1;
    }
    @Override
    public int fill() {
        // A whole-number percentage, rounded down and capped at 100; for example, 2500 of 10000 FE
        // gives 25.
        return (int) Math.min(100, stored * 100 / Math.max(1, capacity()));
    }

    @Override
    public SwarmReport report(MinecraftServer server) {
        UUID team = owner == null ? null : ContinuumHost.teamOf(owner);
        // The note follows isActive(), the pad-tier check, not the recent-power test in active().
        String note = isActive() ? ContinuumLang.enc("phoenix_continuum.swarm_receiver_block_entity.note_active") : ContinuumLang.enc("phoenix_continuum.swarm_receiver_block_entity.note_inactive");
        String title = ContinuumLang.enc("phoenix_continuum.swarm_receiver_block_entity.title");

        // Without a team, the report is built directly with the no-owner note and an empty list
        // instead of going through SwarmReport.build.
        if (team == null)
            return new SwarmReport(title, "FE", stored, capacityFE(), maxOut(), 0, ContinuumLang.enc("phoenix_continuum.swarm_receiver_block_entity.no_owner"), List.of());

        return SwarmReport.build(server, team, title, stored, capacityFE(), maxOut(), note);
    }

    public void setOwner(@Nullable java.util.UUID player) {
        // Ignores null players and client-side calls; on the server the owner is replaced and
        // registration is retried.
        if (player == null || level == null || level.isClientSide)
            return;
        
        owner = player;

        setChanged();
        register();
    }

    private void register() {
        if (!isActive() || owner == null || level == null || level.isClientSide)
            return;
        
        UUID team = ContinuumHost.teamOf(owner);

        // If the sink is already registered under this team, nothing happens; otherwise the old
        // registration is dropped before registering under the new team, so registeredTeam names
        // only one team at a time.
        if (team.equals(registeredTeam))
            return;

        unregister();
        registeredTeam = team;

        ContinuumSwarmPower.register(team, this);
    }

    private void unregister() {
        if (registeredTeam != null)
            ContinuumSwarmPower.unregister(registeredTeam, this);

        // Cleared every time so the next register call always registers afresh.
        registeredTeam = null;
    }

    @Override
    public long accept(long newPower) {
        // Takes only what fits, so a non-positive offer or a full buffer returns 0; for example,
        // with 900 FE of room an offer of 1500 takes 900.
        long room = capacityFE() - stored;
        long taken = Math.max(0, Math.min(newPower, room));

        if (taken > 0) {
            stored += taken;
            // receivedAt moves only when energy is taken, and active() depends on it.
            if (level != null) receivedAt = level.getGameTime();
            setChanged();
        }

        return taken;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, SwarmReceiverBlockEntity be) {
        if (level.isClientSide)
            return;

        // Hologram registration repeats every tick while the pad check holds.
        if (be.isActive())
            SwarmHolograms.register(level, pos, be);
        
        if (be.stored > 0 && be.isActive()) {
            // One tick's budget is the smaller of the stored energy and maxOut, shared across the
            // six neighbours in Direction order.
            int budget = (int) Math.min(be.stored, maxOut());

            for (Direction side : Direction.values()) {
                if (budget <= 0) {
                    break;
                }

                // Each neighbour is queried through its face pointing back at this block.
                IEnergyStorage target = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos.relative(side), side.getOpposite());

                if (target == null || !target.canReceive())
                    continue;

                // Whatever one neighbour takes reduces the offer to the next; for example, a
                // budget of 1000 with 400 taken by the first leaves 600 for the rest.
                int moved = target.receiveEnergy(budget, false);

                if (moved > 0) {
                    budget -= moved;
                    be.stored -= moved;
                    be.setChanged();
                }
            }
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        register();
    }

    @Override
    public void setRemoved() {
        // Both the hologram entry and the team sink registration are dropped; chunk unload runs
        // the same pair.
        if (level != null)
            SwarmHolograms.unregister(level, worldPosition);
        
        unregister();
        super.setRemoved();
    }

    @Override
    public void onChunkUnloaded() {
        if (level != null)
            SwarmHolograms.unregister(level, worldPosition);
        
        unregister();
        super.onChunkUnloaded();
    }

    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ContinuumRegistry.SWARM_RECEIVER_ENTITY.get(),
            (be, side) -> {
                SwarmReceiverBlockEntity receiver = (SwarmReceiverBlockEntity) be;
                // While inactive, no energy capability is offered and tick pushes nothing, so the
                // buffer stays put.
                return receiver.isActive() ? receiver.output : null;
            });
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("Stored", stored);
        if (owner != null) tag.putUUID("Owner", owner);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // registeredTeam is not saved; onLoad registers again from the loaded owner.
        stored = tag.getLong("Stored");
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }

    private final class Output implements IEnergyStorage {
        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            return 0;
        }
        @Override
        public int extractEnergy(int amount, boolean simulate) {
            // Each call takes at most maxOut and never more than is stored, separately from the
            // budget used in tick.
            int take = (int) Math.min(Math.min(amount, stored), maxOut());

            if (take > 0 && !simulate) {
                stored -= take;
                setChanged();
            }

            return take;
        }
        @Override
        public int getEnergyStored() {
            // Long values are clamped to int range for the energy interface.
            return (int) Math.min(Integer.MAX_VALUE, stored);
        }
        @Override
        public int getMaxEnergyStored() {
            return (int) Math.min(Integer.MAX_VALUE, capacityFE());
        }
        @Override
        public boolean canExtract() {
            return true;
        }
        @Override
        public boolean canReceive() {
            return false;
        }
    }
}
