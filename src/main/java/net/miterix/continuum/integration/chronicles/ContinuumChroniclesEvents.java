/*
 * Listens on the NeoForge bus for Continuum's discovery, mission, anomaly and personal-dimension
 * events and maps each to a ContinuumTriggers id plus a small string-valued tag of its details.
 * Discovery and mission events belong to a team and go through fireTeam, reaching each of that
 * team's players who are online at that moment. Anomaly and personal-dimension events go through
 * fire to the one acting player. With Chronicles absent, every call ends inside ChroniclesBridge
 * without reaching the mod.
 */
package net.miterix.continuum.integration.chronicles;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.miterix.continuum.api.ContinuumEvents;
import net.miterix.continuum.data.DiscoveryStage;

/**
 * Turns Phoenix Continuum's events into Chronicles event triggers, so that a quest can be
 * built on what the planet program does.
 *
 * Every call goes through {@link ChroniclesBridge}, so the whole class simply no-ops when
 * Chronicles is absent.
 */
@EventBusSubscriber(modid = "phoenix_continuum")
public final class ContinuumChroniclesEvents {

    private ContinuumChroniclesEvents() {}

    // ---- Discovery -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onDiscovery(ContinuumEvents.Discovery event) {
        // Only SURVEYED and DETECTED map to a trigger; any other stage leaves id null.
        String id = event.getStage() == DiscoveryStage.SURVEYED ? ContinuumTriggers.DISCOVERY_SURVEYED
                : event.getStage() == DiscoveryStage.DETECTED ? ContinuumTriggers.DISCOVERY_DETECTED : null;
        // A stage with no trigger fires nothing at all, not even an event with an empty id.
        if (id == null) return;
        // The body id goes into the tag as text under "subject", the key the DISCOVERY trigger
        // docs name.
        ChroniclesBridge.fireTeam(event.getServer(), event.getTeam(), id,
                ChroniclesBridge.data("subject", event.getSubject().toString()));
    }

    // ---- Missions --------------------------------------------------------------------------

    @SubscribeEvent
    public static void onMission(ContinuumEvents.MissionChanged event) {
        // A switch expression over the enum without a default compiles only while it covers every
        // kind, so a kind added to MissionChanged will need a case here.
        String id = switch (event.getKind()) {
            case LAUNCHED -> ContinuumTriggers.MISSION_LAUNCHED;
            case SUCCEEDED -> ContinuumTriggers.MISSION_SUCCEEDED;
            case FAILED -> ContinuumTriggers.MISSION_FAILED;
        };
        // Each team member receives the same tag, with the destination id as text and the mission
        // type string.
        ChroniclesBridge.fireTeam(event.getServer(), event.getTeam(), id,
                ChroniclesBridge.data("destination", event.getDestination().toString(),
                        "type", event.getMissionType()));
    }

    // ---- Anomalies -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onAnomaly(ContinuumEvents.AnomalyInvestigated event) {
        ChroniclesBridge.fire(event.getPlayer(), ContinuumTriggers.ANOMALY_INVESTIGATED,
                ChroniclesBridge.data("body", event.getBody().toString(),
                        "anomaly", event.getAnomaly()));
    }

    // ---- Personal dimensions ---------------------------------------------------------------

    @SubscribeEvent
    public static void onPdimEntered(ContinuumEvents.PdimEntered event) {
        // One tag serves both fires below, since both triggers carry the same body data.
        net.minecraft.nbt.CompoundTag data =
                ChroniclesBridge.data("body", event.getBody().toString());
        // Entered is always fired first; created follows only when this arrival made the
        // dimension.
        ChroniclesBridge.fire(event.getPlayer(), ContinuumTriggers.PDIM_ENTERED, data);
        if (event.isCreated()) ChroniclesBridge.fire(event.getPlayer(), ContinuumTriggers.PDIM_CREATED, data);
    }

    @SubscribeEvent
    public static void onPdimLeft(ContinuumEvents.PdimLeft event) {
        ChroniclesBridge.fire(event.getPlayer(), ContinuumTriggers.PDIM_LEFT,
                ChroniclesBridge.data("body", event.getBody().toString()));
    }
}
