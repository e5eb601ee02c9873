package net.miterix.continuum.integration.tesla;

import java.util.UUID;

import net.neoforged.fml.ModList;

/** Tesla Network energy sink, only loaded when the Tesla Network mod is. */
public final class TeslaLink {
    /**
     * Null until first asked, then cached. It is forced to false once a Tesla class fails to link.
     */
    private static Boolean loaded;

    private TeslaLink() {
    }

    public static boolean loaded() {
        if (loaded == null) {
            loaded = ModList.get() != null
                    && ModList.get().isLoaded("phoenix_tesla_network");
        }
        return loaded;
    }

    /**
     * Adds up to {@code amount} to the team's wireless bank (falling back
     * to the owner's bank). Returns the amount the bank reports.
     */
    public static long fill(UUID team, UUID owner, long amount) {
        // Zero or negative amounts never reach the bank.
        if (!loaded() || amount <= 0) return 0L;
        try {
            return TeslaImpl.fill(team, owner, amount);
        } catch (LinkageError e) {
            loaded = false;
            return 0L;
        }
    }
}
