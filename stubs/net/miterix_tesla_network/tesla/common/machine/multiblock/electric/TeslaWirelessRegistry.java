// Stand-in for Tesla Network's TeslaWirelessRegistry: the energy bank of each team or player, by UUID.
package net.miterix_tesla_network.tesla.common.machine.multiblock.electric;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

public final class TeslaWirelessRegistry {

    private static final Map<UUID, TeslaTowerMachine.TeslaEnergyBank> BANKS = new ConcurrentHashMap<>();

    private TeslaWirelessRegistry() {}

    /** The bank of a team or player, or null when it has none. */
    public static @Nullable TeslaTowerMachine.TeslaEnergyBank getBank(UUID owner) {
        return BANKS.get(owner);
    }

    /** The mod's start: a player who logs in owns an unbounded bank (as if the player had a tower). */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class,
                e -> BANKS.putIfAbsent(e.getEntity().getUUID(), new TeslaTowerMachine.TeslaEnergyBank(null)));
    }

    /** Every bank by owner. */
    public static Map<UUID, TeslaTowerMachine.TeslaEnergyBank> banks() {
        return Map.copyOf(BANKS);
    }
}
