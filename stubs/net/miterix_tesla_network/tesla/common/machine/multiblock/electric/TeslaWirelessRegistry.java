// Stand-in for Tesla Network's TeslaWirelessRegistry: the energy bank of each team or player, by UUID.
package net.miterix_tesla_network.tesla.common.machine.multiblock.electric;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public final class TeslaWirelessRegistry {

    private static final Map<UUID, TeslaTowerMachine.TeslaEnergyBank> BANKS = new ConcurrentHashMap<>();

    private TeslaWirelessRegistry() {}

    /** The bank of a team or player, or null when it has none. */
    public static @Nullable TeslaTowerMachine.TeslaEnergyBank getBank(UUID owner) {
        return BANKS.get(owner);
    }

    /** Gives the team or player a bank (replacing any). */
    public static void putBank(UUID owner, TeslaTowerMachine.TeslaEnergyBank bank) {
        BANKS.put(owner, bank);
    }
}
