// Stand-in for GTCEu's NotifiableFluidTank: one fluid (a material) and its amount in mB.
package com.gregtechceu.gtceu.api.machine.trait;

import com.gregtechceu.gtceu.api.data.chemical.material.Material;

public class NotifiableFluidTank {

    private final long capacity;
    private Material fluid;
    private long amount;

    public NotifiableFluidTank(long capacity) {
        this.capacity = capacity;
    }

    public Material getFluid() {
        return fluid;
    }

    public long getFluidAmount() {
        return amount;
    }

    /** Adds up to amount of the fluid (none if another fluid is in); returns what went in. */
    public long fill(Material material, long add) {
        if (fluid != null && fluid != material) return 0;
        long put = Math.min(add, capacity - amount);
        if (put > 0) {
            fluid = material;
            amount += put;
        }
        return put;
    }

    /** Takes up to max; returns what came out. */
    public long drain(long max, boolean simulate) {
        long out = Math.min(max, amount);
        if (!simulate) {
            amount -= out;
            if (amount == 0) fluid = null;
        }
        return out;
    }
}
