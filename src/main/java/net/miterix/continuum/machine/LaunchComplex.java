package net.miterix.continuum.machine;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

/**
 * A built launch complex: the single, mod-free view the launch pipeline
 * sees, whether it is a GTCEu multiblock or a basic-mode launch pad.
 * This contract includes no GTCEu class, so the interface classloads in
 * basic mode.
 */
public interface LaunchComplex {
    /** Whether the complex's structure is formed. */
    boolean isFormed();

    /** Whether the complex has the buses item exchange needs. */
    default boolean hasBuses() {
        // Defaults to true. A complex without the buses item exchange needs has to override this.
        return true;
    }

    /** Total items matching {@code filter} across the input buses. */
    int count(Predicate<ItemStack> filter);

    /** The first matching input stack as seen (not extracted), or empty. */
    ItemStack peek(Predicate<ItemStack> filter);

    /** Extract at most {@code max} matching items from the input buses. */
    List<ItemStack> take(Predicate<ItemStack> filter, int max);

    /** Insert {@code stack} into an output bus; returns the remainder. */
    ItemStack insertOutput(ItemStack stack);

    /** Insert {@code stack} into an input bus; returns the remainder. */
    ItemStack insertInput(ItemStack stack);

    /** The complex's pad tier. */
    int padTier();

    /** Energy the complex can hold. */
    long energyCapacity();

    /** Energy currently available for a launch. */
    long storedEnergy();

    /**
     * Draw exactly {@code amount} for a launch. All-or-nothing: takes the
     * energy and returns true, or touches nothing and returns false.
     */
    boolean drainEnergy(long amount);

    /**
     * Store up to {@code amount} of received energy. Returns the amount
     * stored.
     */
    long chargeEnergy(long amount);

    /** Every formed complex the team registered. */
    static List<LaunchComplex> complexesOf(UUID team) {
        // Delegates to LaunchComplexes, which filters out unformed complexes each time this is
        // called.
        return LaunchComplexes.of(team);
    }
}
