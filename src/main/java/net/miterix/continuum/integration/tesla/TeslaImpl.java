/*
 * Routes an energy fill into a Tesla Network wireless bank, trying the team's bank and then the
 * owner's. TeslaLink calls it only after confirming the mod is loaded.
 */
package net.miterix.continuum.integration.tesla;

import java.math.BigInteger;
import java.util.UUID;

import net.miterix_tesla_network.tesla.common.machine.multiblock.electric.TeslaTowerMachine;
import net.miterix_tesla_network.tesla.common.machine.multiblock.electric.TeslaWirelessRegistry;

/**
 * The only class allowed to touch Tesla classes. Referenced from
 * {@link TeslaLink} strictly behind it.
 */
final class TeslaImpl {
    private TeslaImpl() {
    }

    static long fill(UUID team, UUID owner, long amount) {
        TeslaTowerMachine.TeslaEnergyBank bank =
                team == null ? null : TeslaWirelessRegistry.getBank(team);
        // A null team skips straight to the owner lookup. With neither bank found, nothing is
        // stored and 0 is returned.
        if (bank == null && owner != null) {
            bank = TeslaWirelessRegistry.getBank(owner);
        }
        if (bank == null) return 0L;
        return bank.fill(BigInteger.valueOf(amount)).longValue();
    }
}
