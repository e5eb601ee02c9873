package net.miterix.continuum.client;

import net.minecraft.core.BlockPos;
import net.miterix.continuum.common.SwarmControlView;
import net.miterix.continuum.common.SwarmReport;

/** Client-side entry points for payload handlers: screens opened or refreshed from the server. */
public final class ContinuumClientHooks {
    private ContinuumClientHooks() {}

    /** Opens the power screen, or refreshes the one already open at {@code pos}. */
    public static void openPower(SwarmReport report, BlockPos pos, boolean open) {
        throw new UnsupportedOperationException("[client]");
    }

    /** Opens the swarm control panel, or refreshes the one already open for the same control. */
    public static void swarmControl(SwarmControlView view, boolean open) {
        throw new UnsupportedOperationException("[client]");
    }
}
