/*
 * Holds a launch pad's stock, output and energy buffer, and serves them to the launch logic
 * through LaunchComplex. Eighteen item slots are split into nine input slots, which accept only
 * stock items, and nine output slots. Automation reaches the slots through the Outside view. Item
 * and energy capabilities are exposed only while PadTiers.basic() holds. Once the pad is active
 * and owned on the server, it is registered with LaunchComplexes, and that registration is dropped
 * on removal or chunk unload. Energy, items and owner are saved; the registered team is not, so
 * onLoad registers again.
 */
package net.miterix.continuum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.miterix.continuum.ContinuumRegistry;
import net.miterix.continuum.common.ContinuumMissions;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.machine.LaunchComplex;
import net.miterix.continuum.machine.LaunchComplexes;
import net.miterix.continuum.machine.PadTiers;

import org.jetbrains.annotations.Nullable;

public class LaunchPadBlockEntity extends BlockEntity implements LaunchComplex {
    /**
     * The energy buffer holds this many basic launches; for example, a config value of 100000 FE
     * per launch gives a capacity of 800000 FE.
     */
    private static final int BUFFER_LAUNCHES = 8;

    /**
     * Slots 0 to INPUT_SLOTS-1 are input and INPUT_SLOTS to SLOTS-1 are output; every slot loop
     * below relies on this split.
     */
    public static final int INPUT_SLOTS = 9;
    public static final int SLOTS = 18;

    private final PadEnergy energy;

    private final ItemStackHandler items = new ItemStackHandler(SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            // Any slot change marks the block entity dirty so the inventory gets saved.
            setChanged();
        }
    };

    private final IItemHandler outside = new Outside();
    private java.util.UUID owner;
    private java.util.UUID registeredTeam;

    public LaunchPadBlockEntity(BlockPos pos, BlockState state) {
        super(ContinuumRegistry.LAUNCH_PAD_ENTITY.get(), pos, state);

        ContinuumConfigs cfg = ContinuumConfigs.INSTANCE;
        // The product is computed as a long and clamped to Integer.MAX_VALUE because EnergyStorage
        // takes an int capacity; both the capacity and the receive rate are then kept at 1 or
        // more.
        int cap = (int) Math.min(Integer.MAX_VALUE, cfg.basicLaunchEnergyFE * (long) BUFFER_LAUNCHES);
        this.energy = new PadEnergy(Math.max(1, cap), Math.max(1, cfg.basicPadMaxFePerTick));
    }

    public void stock(ItemStack stack) {
        if (!ContinuumMissions.isStockItem(stack))
            return;

        // A copy is inserted so the caller's stack changes only through the shrink below.
        ItemStack left = insertInput(stack.copy());

        // The stack shrinks by the amount actually placed; for example, a 64 stack with 10 left
        // over is shrunk by 54, leaving 10 with the caller.
        stack.shrink(stack.getCount() - left.getCount());
    }

    /**
     * Returns copies of every non-empty slot, input and output, so changing the list never changes
     * the inventory.
     */
    public java.util.List<ItemStack> contents() {
        java.util.List<ItemStack> all = new java.util.ArrayList<>();
        for (int i = 0; i < SLOTS; i++)
            if (!items.getStackInSlot(i).isEmpty())
                all.add(items.getStackInSlot(i).copy());
        return all;
    }

    /**
     * Ignores null players and client-side calls; on the server it replaces any existing owner and
     * then tries to register.
     */
    public void setOwner(@Nullable java.util.UUID player) {
        if (player == null || level == null || level.isClientSide)
            return;

        this.owner = player;

        setChanged();

        register();
    }

    /**
     * Sets the owner only when none is set yet, so a claimed pad keeps its first owner.
     */
    public void claim(java.util.UUID player) {
        if (owner == null)
            setOwner(player);
    }

    /**
     * Registration needs an active pad, an owner and a level; LaunchComplexes.formed is given the
     * previously registered team, and its result becomes the new registeredTeam.
     */
    private void register() {
        if (!isActive() || owner == null || level == null)
            return;

        registeredTeam = LaunchComplexes.formed(this, level, worldPosition, owner, registeredTeam);
    }

    private void unregister() {
        // Keeps whatever LaunchComplexes.unregister returns as the registered team.
        registeredTeam = LaunchComplexes.unregister(this, registeredTeam);
    }

    private boolean isActive() {
        return PadTiers.basic();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        register();
    }

    @Override
    public void setRemoved() {
        // Unregistering before the superclass call takes the pad out of LaunchComplexes once it is
        // gone; chunk unload does the same.
        unregister();
        super.setRemoved();
    }

    @Override
    public void onChunkUnloaded() {
        unregister();
        super.onChunkUnloaded();
    }

    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Returning null while the pad is inactive hides its energy and items from neighbours on
        // every side.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ContinuumRegistry.LAUNCH_PAD_ENTITY.get(), (be, side) -> {
            LaunchPadBlockEntity pad = (LaunchPadBlockEntity) be;
            return pad.isActive() ? pad.energy : null;
        });
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ContinuumRegistry.LAUNCH_PAD_ENTITY.get(), (be, side) -> {
            LaunchPadBlockEntity pad = (LaunchPadBlockEntity) be;
            return pad.isActive() ? pad.outside : null;
        });
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Energy is saved as an int; loadAdditional clamps it to the capacity built from the
        // current config, so a saved value above that capacity is cut down.
        tag.putInt("Energy", energy.getEnergyStored());
        tag.put("Items", items.serializeNBT(registries));
        if (owner != null)
            tag.putUUID("Owner", owner);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing Energy key reads as 0, Items is loaded only when present, and the owner
        // becomes null when no UUID was saved.
        energy.set(tag.getInt("Energy"));
        if (tag.contains("Items"))
            items.deserializeNBT(registries, tag.getCompound("Items"));
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }

    private static TagKey<Block> foundation(int tier) {
        // Builds the block tag phoenix_continuum:pad_foundation/tier_N for the given tier.
        return TagKey.create(Registries.BLOCK, net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
            "phoenix_continuum", "pad_foundation/tier_" + tier));
    }

    @Override
    public boolean isFormed() {
        return isActive();
    }

    @Override
    public boolean hasBuses() {
        return false;
    }

    @Override
    public int padTier() {
        if (level == null)
            return 0;
        // Checks the block directly beneath the pad from the highest basic tier down, so a block
        // in several foundation tags counts as its highest tier; 0 means there is no level or no
        // matching tag.
        net.minecraft.world.level.block.state.BlockState below = level.getBlockState(worldPosition.below());
        for (int tier = net.miterix.continuum.machine.PadTiers.BASIC_MAX_TIER; tier >= 1; tier--)
            if (below.is(foundation(tier)))
                return tier;
        return 0;
    }

    @Override
    public long energyCapacity() {
        return energy.getMaxEnergyStored();
    }

    @Override
    public long storedEnergy() {
        return energy.getEnergyStored();
    }

    @Override
    public boolean drainEnergy(long amount) {
        // Non-positive amounts succeed without touching the buffer; otherwise the drain is all or
        // nothing. The int cast stays in range because amount is at most the stored int value.
        if (amount <= 0)
            return true;
        if (energy.getEnergyStored() < amount)
            return false;
        energy.drain((int) amount);
        return true;
    }

    @Override
    public long chargeEnergy(long amount) {
        if (amount <= 0) 
            return 0;

        // This bypasses the per-call receive limit and is clamped only to free room; for example,
        // capacity 800, stored 700 and amount 500 takes 100. set does not mark the block dirty,
        // which is why setChanged is called separately.
        int room = energy.getMaxEnergyStored() - energy.getEnergyStored();
        int take = (int) Math.min(amount, room);

        if (take > 0)
            energy.set(energy.getEnergyStored() + take);
        if (take > 0)
            setChanged();

        return take;
    }

    @Override
    public int count(java.util.function.Predicate<ItemStack> matches) {
        int n = 0;
        // count, peek and take search only the input slots; output slots are never read here.
        for (int i = 0; i < INPUT_SLOTS; i++) {
            ItemStack s = items.getStackInSlot(i);
            if (!s.isEmpty() && matches.test(s))
                n += s.getCount();
        }
        return n;
    }

    @Override
    public ItemStack peek(java.util.function.Predicate<ItemStack> matches) {
        for (int i = 0; i < INPUT_SLOTS; i++) {
            ItemStack s = items.getStackInSlot(i);
            if (!s.isEmpty() && matches.test(s))
                return s.copy();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public java.util.List<ItemStack> take(java.util.function.Predicate<ItemStack> matches, int count) {
        java.util.List<ItemStack> taken = new java.util.ArrayList<>();
        for (int i = 0; i < INPUT_SLOTS && count > 0; i++) {
            ItemStack s = items.getStackInSlot(i);
            if (!s.isEmpty() && matches.test(s)) {
                // Extracts up to the remaining count from this slot and carries any shortfall to
                // later matching slots, so the result can hold several stacks, and their total may
                // be less than requested.
                ItemStack out = items.extractItem(i, count, false);

                count -= out.getCount();
                taken.add(out);
            }
        }
        return taken;
    }

    private ItemStack insert(ItemStack stack, int from, int to) {
        // Each slot receives what the previous one left over, and the loop stops early once
        // everything is placed; whatever found no room is returned.
        for (int i = from; i < to && !stack.isEmpty(); i++)
            stack = items.insertItem(i, stack, false);
        return stack;
    }

    @Override
    public ItemStack insertOutput(ItemStack stack) {
        return insert(stack, INPUT_SLOTS, SLOTS);
    }
    @Override
    public ItemStack insertInput(ItemStack stack) {
        // Non-stock items come back unchanged, so they never reach the input slots.
        return ContinuumMissions.isStockItem(stack) ? insert(stack, 0, INPUT_SLOTS) : stack;
    }

    // Automation may only insert into the input slots and only extract from the output slots.
    private final class Outside implements IItemHandler {
        @Override
        public int getSlots() {
            // All eighteen slots are visible, but the checks below limit which of them accept or
            // release items.
            return SLOTS;
        }
        @Override
        public ItemStack getStackInSlot(int slot) {
            return items.getStackInSlot(slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // A refused insert returns the whole stack, which tells the caller nothing was taken.
            if (slot >= INPUT_SLOTS || !isItemValid(slot, stack))
                return stack;

            return items.insertItem(slot, stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return slot < INPUT_SLOTS ? ItemStack.EMPTY : items.extractItem(slot, amount, simulate);
        }
        @Override
        public int getSlotLimit(int slot) {
            return items.getSlotLimit(slot);
        }
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot < INPUT_SLOTS && ContinuumMissions.isStockItem(stack);
        }
    }

    private final class PadEnergy extends EnergyStorage {
        PadEnergy(int capacity, int maxReceive) {
            // With an extract limit of 0 the capability cannot pull energy out; spending goes
            // through drainEnergy instead.
            super(capacity, maxReceive, 0);
        }
        @Override
        public int receiveEnergy(int toReceive, boolean simulate) {
            int accepted = super.receiveEnergy(toReceive, simulate);

            // Only a real, non-zero intake marks the block dirty; simulated calls change nothing.
            if (accepted > 0 && !simulate) {
                setChanged();
            }

            return accepted;
        }

        void drain(int amount) {
            // Floors at zero instead of going negative.
            this.energy = Math.max(0, this.energy - amount);
            setChanged();
        }

        void set(int value) {
            // Clamps to the range 0 to capacity without marking the block dirty; callers that need
            // a save call setChanged themselves.
            this.energy = Math.max(0, Math.min(this.capacity, value));
        }
    }
}
