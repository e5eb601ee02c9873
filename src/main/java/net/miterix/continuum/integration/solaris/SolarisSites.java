package net.miterix.continuum.integration.solaris;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModList;

/**
 * Continuum's bridge to Solaris's marker map.
 *
 * <p>This class references no Solaris type, so it loads freely without Solaris. Every call is
 * gated by {@link #present()}; the Solaris calls live in {@link SolarisSitesImpl}, which is only
 * reached once Solaris is known to be loaded.</p>
 */
public final class SolarisSites {

    private SolarisSites() {}

    /** Whether Solaris is installed. */
    public static boolean present() {
        // Checked on every call rather than cached. A false result keeps SolarisSitesImpl, and
        // with it every Solaris class, from being loaded.
        return ModList.get().isLoaded("solaris");
    }

    /** Wire the marker sync hook. No-op without Solaris — see {@link #present()}. */
    public static void init() {
        if (present()) SolarisSitesImpl.init();
    }

    /**
     * Register a launch complex as a Solaris map site and send its marker to the online team members.
     * No-op without Solaris — see {@link #present()}.
     */
    public static void register(ServerLevel level, UUID team, BlockPos pos) {
        // Without Solaris nothing is stored. Marker syncs only resend stored sites, so complexes
        // registered then never get markers.
        if (present()) SolarisSitesImpl.register(level, team, pos);
    }
}
