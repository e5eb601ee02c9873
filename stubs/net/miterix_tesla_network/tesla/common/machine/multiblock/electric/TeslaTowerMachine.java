// Stand-in for Tesla Network's TeslaTowerMachine: here only its energy bank, a team's or player's wireless EU store.
package net.miterix_tesla_network.tesla.common.machine.multiblock.electric;

import java.math.BigInteger;

public class TeslaTowerMachine {

    /** A wireless EU bank with a capacity (or none) and what it holds. */
    public static class TeslaEnergyBank {
        private final BigInteger capacity;
        private BigInteger stored = BigInteger.ZERO;

        /** A null capacity means unbounded. */
        public TeslaEnergyBank(BigInteger capacity) {
            this.capacity = capacity;
        }

        public BigInteger getStored() {
            return stored;
        }

        /** Stores up to amount; returns what was taken (never negative). */
        public BigInteger fill(BigInteger amount) {
            if (amount.signum() <= 0) return BigInteger.ZERO;
            BigInteger taken = capacity == null ? amount : amount.min(capacity.subtract(stored).max(BigInteger.ZERO));
            stored = stored.add(taken);
            return taken;
        }
    }
}
