// Stand-in for GTCEu's NotifiableEnergyContainer: a machine's EU store.
package com.gregtechceu.gtceu.api.machine.trait;

public class NotifiableEnergyContainer {

    private final long capacity;
    private long stored;

    public NotifiableEnergyContainer(long capacity) {
        this.capacity = Math.max(0, capacity);
    }

    public long getEnergyCapacity() {
        return capacity;
    }

    public long getEnergyStored() {
        return stored;
    }

    /** Adds (or, when negative, takes) up to differenceAmount; returns the amount that changed. */
    public long changeEnergy(long differenceAmount) {
        long next = Math.max(0, Math.min(capacity, stored + differenceAmount));
        long changed = next - stored;
        stored = next;
        return changed;
    }
}
