/*
 * Runs a swarm control block that pays energy each tick to stay online. On every server tick it
 * spends a fixed amount from its buffer while it has an owner and enough stored, and active()
 * reports whether that happened. Energy comes in only through the Input capability, which is
 * offered on every side and cannot be extracted from. The block registers with SwarmHolograms on
 * load and on each tick, and unregisters on removal or chunk unload. Stored energy and owner are
 * saved; online is recomputed on the next tick.
 */
package net.miterix.continuum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.miterix.continuum.ContinuumRegistry;
import net.miterix.continuum.common.SwarmHolograms;
import net.miterix.continuum.config.ContinuumConfigs;

import org.jetbrains.annotations.Nullable;

public class SwarmControlBlockEntity extends BlockEntity implements SwarmHolograms.Source {
    private static final int SECONDS_OF_BUFFER = 30;

    private long stored;
    private boolean online;
    private java.util.UUID owner;
    private final IEnergyStorage input = new Input();

    public SwarmControlBlockEntity(BlockPos pos, BlockState state) {
        super(ContinuumRegistry.SWARM_CONTROL_ENTITY.get(), pos, state);
    }

    /**
     * Per-tick use is read from config and never drops below 1.
     */
    private static int drain() {
        return Math.max(1, ContinuumConfigs.INSTANCE.swarmControlFePerTick);
    }
    private static long capacity() {
        // The buffer holds 30 seconds of drain at 20 ticks per second; for example, 50 FE per tick
        // gives 30000 FE.
        return drain() * 20L * SECONDS_OF_BUFFER;
    }

    public void setOwner(@Nullable java.util.UUID player) {
        if (player == null)
            return;

        this.owner = player;

        setChanged();
    }

    @Override
    public boolean active() {
        return online;
    }
    @Override @Nullable
    public java.util.UUID owner() {
        return owner;
    }

    public long stored() {
        return stored;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, SwarmControlBlockEntity be) {
        if (level.isClientSide)
            return;

        SwarmHolograms.register(level, pos, be);

        // The block goes online only with an owner and enough stored to cover a full tick's drain;
        // with 40 FE stored against a drain of 50, it goes offline and keeps the 40.
        boolean now = be.owner != null && be.stored >= drain();
        if (now) {
            be.stored -= drain();
            be.setChanged();
        }
        
        // The block is marked dirty only when the online state actually flips.
        if (now != be.online) {
            be.online = now;
            be.setChanged();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();

        if (level != null)
            SwarmHolograms.register(level, worldPosition, this);
    }

    @Override
    public void setRemoved() {
        if (level != null)
            SwarmHolograms.unregister(level, worldPosition);
        
        super.setRemoved();
    }

    @Override
    public void onChunkUnloaded() {
        if (level != null)
            SwarmHolograms.unregister(level, worldPosition);
        
        super.onChunkUnloaded();
    }

    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ContinuumRegistry.SWARM_CONTROL_ENTITY.get(),
            (be, side) -> {
                SwarmControlBlockEntity control = (SwarmControlBlockEntity) be;
                // The same input handler is returned for every side, whatever the block's state.
                return control.input;
            });
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("Stored", stored);
        if (owner != null)
            tag.putUUID("Owner", owner);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        stored = tag.getLong("Stored");
        // A missing Stored key reads as 0, and a missing UUID leaves the owner null; online stays
        // false until the first tick sets it.
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }

    private final class Input implements IEnergyStorage {
        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            // Intake is capped at four ticks' worth of drain per call.
            int take = (int) Math.max(0, Math.min(Math.min(amount, (long) drain() * 4), capacity() - stored));

            // With a drain of 50, an offer of 1000 is cut to 200 by the four-tick cap, and to 100
            // if only 100 FE of room is left; a full buffer accepts 0.
            if (take > 0 && !simulate) {
                stored += take;
                setChanged();
            }

            return take;
        }
        @Override
        public int extractEnergy(int amount, boolean simulate) {
            return 0;
        }
        @Override
        public int getEnergyStored() {
            // The long buffer is reported clamped to int range, since the energy interface returns
            // int.
            return (int) Math.min(Integer.MAX_VALUE, stored);
        }
        @Override
        public int getMaxEnergyStored() {
            return (int) Math.min(Integer.MAX_VALUE, capacity());
        }
        @Override
        public boolean canExtract() {
            return false;
        }
        @Override
        public boolean canReceive() {
            return true;
        }
    }
}
