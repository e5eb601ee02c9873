package net.miterix.continuum.common;

import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.miterix.continuum.data.DiscoveryStage;

/**
 * Hooks for discovery that happens outside Continuum: snapshot before the external progression logic
 * runs, then announce + sweep + refresh after.
 */
public final class ContinuumConfluxHooks {
    private ContinuumConfluxHooks() {
    }

    /**
     * The snapshot is returned as a plain Object, so callers just pass it back to after unchanged.
     */
    public static Object before(MinecraftServer server, UUID team) {
        return ContinuumDiscoveryNotifier.snapshot(server, team);
    }

    @SuppressWarnings("unchecked")
    public static void after(MinecraftServer server, UUID team, Object before) {
        // Anything other than a map skips the announcement, but the sweep and refresh still run.
        if (before instanceof Map<?, ?> snapshot)
            ContinuumDiscoveryNotifier.announce(server, team, (Map<ResourceLocation, DiscoveryStage>) snapshot);
        ResearchGrants.sweep(server, team);
        ContinuumServerEvents.sendStateToTeam(server, team);
    }

    /** A team's membership changed — no new discovery, just refresh their view of it. */
    public static void teamChanged(MinecraftServer server, UUID team) {
        // No announcement or sweep here, since membership alone changes no stages.
        ContinuumServerEvents.sendStateToTeam(server, team);
    }
}
