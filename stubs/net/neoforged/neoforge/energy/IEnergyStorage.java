// Stand-in for NeoForge's IEnergyStorage: a Forge Energy (FE) buffer.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    /** Adds up to toReceive FE; returns what was (or, simulated, would be) accepted. */
    int receiveEnergy(int toReceive, boolean simulate);

    /** Removes up to toExtract FE; returns what was (or would be) removed. */
    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
