/*
 * Runs a GTCEu multiblock controller as a launch complex for missions. While formed, it is
 * registered with LaunchComplexes under the team held in its team field. It unregisters when the
 * structure breaks or the chunk unloads. Item requests scan the item buses among its current
 * parts: they read and take from input buses, and they deliver to output or input buses. Energy
 * requests sum, drain and charge across its energy hatches. Part lists are rebuilt from getParts()
 * on every call, so each answer reflects the structure as it stands at that moment.
 */
package net.miterix.continuum.machine;

import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.api.capability.recipe.IO;
import com.gregtechceu.gtceu.api.machine.multiblock.MultiblockControllerMachine;
import com.gregtechceu.gtceu.api.machine.multiblock.part.MultiblockPartMachine;
import com.gregtechceu.gtceu.api.machine.trait.NotifiableEnergyContainer;
import com.gregtechceu.gtceu.api.machine.trait.NotifiableItemStackHandler;
import com.gregtechceu.gtceu.common.machine.multiblock.part.EnergyHatchPartMachine;
import com.gregtechceu.gtceu.common.machine.multiblock.part.ItemBusPartMachine;
import com.gregtechceu.gtceu.utils.ExtendedUseOnContext;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The Launch Complex as a GTCEu multiblock: missions take their stock from its item input buses,
 * deliver to its output buses, and draw their power from its energy input hatches, whose best tier
 * is the complex's tier. Registered with LaunchComplexes while formed.
 */
public class LaunchComplexMachine extends MultiblockControllerMachine implements LaunchComplex {

    /** The team this complex is registered under, as LaunchComplexes returned it; null while unregistered. */
    private UUID team;

    public LaunchComplexMachine(BlockEntityCreationInfo info) {
        super(info);
    }

    @Override
    public void formStructure(String substructureName) {
        super.formStructure(substructureName);
        // Registration runs after super.formStructure, so the parts are already in place. The
        // current team value is passed in, and the value LaunchComplexes returns replaces it.
        team = LaunchComplexes.formed(this, getLevel(), getBlockPos(), getOwnerUUID(), team);
    }

    @Override
    public void invalidateStructure(String substructureName) {
        // Unregisters before the parent tears the structure down, and stores whatever team value
        // LaunchComplexes returns.
        team = LaunchComplexes.unregister(this, team);
        super.invalidateStructure(substructureName);
    }

    @Override
    public void onUnload() {
        // Unloading takes the same unregister path as breaking the structure, then lets the parent
        // finish.
        team = LaunchComplexes.unregister(this, team);
        super.onUnload();
    }

    /** Use on a formed controller opens the map (sneaking yields to the normal controller behaviour). */
    @Override
    public InteractionResult onUse(ExtendedUseOnContext context) {
        Player player = context.getPlayer();
        // An unformed controller, a use with no player, or a sneaking player falls through to the
        // standard controller behaviour. Otherwise LaunchComplexes decides the result.
        if (!isFormed() || player == null || player.isShiftKeyDown()) return super.onUse(context);
        return LaunchComplexes.use(context.getLevel(), getBlockPos(), player);
    }

    /**
     * Collects the inventories of the item bus parts whose handler faces io, in part order. Buses
     * facing another way and parts of other types are skipped.
     */
    private List<NotifiableItemStackHandler> buses(IO io) {
        List<NotifiableItemStackHandler> buses = new ArrayList<>();
        for (MultiblockPartMachine part : getParts()) {
            if (part instanceof ItemBusPartMachine bus && bus.getInventory().getHandlerIO() == io) buses.add(bus.getInventory());
        }
        return buses;
    }

    /**
     * Gathers the energy container of each energy hatch part in part order, with no filter on
     * direction.
     */
    private List<NotifiableEnergyContainer> hatches() {
        List<NotifiableEnergyContainer> hatches = new ArrayList<>();
        for (MultiblockPartMachine part : getParts()) {
            if (part instanceof EnergyHatchPartMachine hatch) hatches.add(hatch.energyContainer);
        }
        return hatches;
    }

    @Override
    public boolean hasBuses() {
        // True only when there is at least one input bus and at least one output bus. If either
        // list is empty, the result is false.
        return !buses(IO.IN).isEmpty() && !buses(IO.OUT).isEmpty();
    }

    @Override
    public int count(Predicate<ItemStack> filter) {
        // Adds up the stack sizes of every non-empty matching slot across the input buses. For
        // example, matching slots of 12 and 30 give 42, and no input buses give 0.
        int n = 0;
        for (NotifiableItemStackHandler bus : buses(IO.IN)) {
            for (int i = 0; i < bus.getSlots(); i++) {
                ItemStack s = bus.getStackInSlot(i);
                if (!s.isEmpty() && filter.test(s)) n += s.getCount();
            }
        }
        return n;
    }

    @Override
    public ItemStack peek(Predicate<ItemStack> filter) {
        for (NotifiableItemStackHandler bus : buses(IO.IN)) {
            for (int i = 0; i < bus.getSlots(); i++) {
                ItemStack s = bus.getStackInSlot(i);
                // Returns a copy of the first matching stack, so changing the result does not
                // touch the bus. The result is EMPTY when nothing matches.
                if (!s.isEmpty() && filter.test(s)) return s.copy();
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public List<ItemStack> take(Predicate<ItemStack> filter, int max) {
        List<ItemStack> taken = new ArrayList<>();
        for (NotifiableItemStackHandler bus : buses(IO.IN)) {
            // Removes up to max items slot by slot, lowering max by what each extract actually
            // gave. With max 10, a slot of 4 yields 4, a later slot of 16 yields 6, and then the
            // loops stop. Too few items just give a shorter list, and a max of 0 or less gives an
            // empty one.
            for (int i = 0; i < bus.getSlots() && max > 0; i++) {
                ItemStack s = bus.getStackInSlot(i);
                if (!s.isEmpty() && filter.test(s)) {
                    ItemStack out = bus.extractItem(i, max, false);
                    max -= out.getCount();
                    taken.add(out);
                }
            }
        }
        return taken;
    }

    /** Fills the buses facing io in part order; returns the leftover. */
    private ItemStack insert(IO io, ItemStack stack) {
        for (NotifiableItemStackHandler bus : buses(io)) {
            // Each insert returns what the slot refused, and that becomes the stack tried in the
            // next slot. The loop ends as soon as nothing is left.
            for (int i = 0; i < bus.getSlots() && !stack.isEmpty(); i++) stack = bus.insertItem(i, stack, false);
        }
        return stack;
    }

    @Override
    public ItemStack insertOutput(ItemStack stack) {
        return insert(IO.OUT, stack);
    }

    @Override
    public ItemStack insertInput(ItemStack stack) {
        return insert(IO.IN, stack);
    }

    /** The best tier among the energy hatches; 0 without one. */
    @Override
    public int padTier() {
        int tier = 0;
        for (MultiblockPartMachine part : getParts()) {
            // A hatch of tier 3 and one of tier 5 give 5.
            if (part instanceof EnergyHatchPartMachine hatch) tier = Math.max(tier, hatch.getTier());
        }
        return tier;
    }

    @Override
    public long energyCapacity() {
        long total = 0;
        // Sums the capacities of all hatches, or 0 when there are none.
        for (NotifiableEnergyContainer hatch : hatches()) total += hatch.getEnergyCapacity();
        return total;
    }

    @Override
    public long storedEnergy() {
        long total = 0;
        for (NotifiableEnergyContainer hatch : hatches()) total += hatch.getEnergyStored();
        return total;
    }

    @Override
    public boolean drainEnergy(long amount) {
        // A request of zero or less succeeds without touching any hatch. Checking the total first
        // makes the draw all or nothing. With 100 and 200 stored, a request for 250 passes, and
        // the loop takes 100 from the first hatch and 150 from the second.
        if (amount <= 0) return true;
        if (storedEnergy() < amount) return false;
        // Drawn from the hatches in part order; the sum check above makes it whole.
        for (NotifiableEnergyContainer hatch : hatches()) amount += hatch.changeEnergy(-amount);
        return true;
    }

    @Override
    public long chargeEnergy(long amount) {
        // Offers the still-unplaced part to each hatch in turn and returns how much went in.
        // Offering 1000 to hatches with room for 600 and 800 places 600, then 400, and returns
        // 1000. If every hatch fills first, the result is less than amount.
        long taken = 0;
        for (NotifiableEnergyContainer hatch : hatches()) {
            if (amount - taken <= 0) break;
            taken += hatch.changeEnergy(amount - taken);
        }
        return taken;
    }
}
