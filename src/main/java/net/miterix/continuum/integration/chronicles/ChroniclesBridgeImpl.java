/*
 * Forwards trigger registration and event firing straight to Chronicles' QuestAPI, and setup
 * registers every Continuum trigger with the description quest authors see. ChroniclesBridge calls
 * each of these methods only after its present() check passes, so this class and its QuestAPI
 * import are resolved only when Chronicles is loaded.
 */
package net.miterix.continuum.integration.chronicles;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.phoenixvine.chronicles.QuestAPI;

import org.jetbrains.annotations.Nullable;

/**
 * The only class that imports Chronicles. {@link ChroniclesBridge} calls in here only
 * when {@code ChroniclesBridge.present()} returns true, so with Chronicles absent it is never
 * loaded. Never reference it from anywhere else.
 */
final class ChroniclesBridgeImpl {

    private ChroniclesBridgeImpl() {}

    /**
     * Takes the id and optional description as given; ChroniclesBridge adds no checks of its own
     * beyond the presence test.
     */
    static void registerTrigger(String id, @Nullable String description) {
        QuestAPI.registerExternalTrigger(id, description);
    }

    /**
     * Reached both from ChroniclesBridge.fire and from the per-player loop in
     * ChroniclesBridge.fireTeam.
     */
    static void fire(Player player, String id, @Nullable CompoundTag data) {
        QuestAPI.fireExternalEvent(player, id, data);
    }

    /**
     * Registers one trigger for each of the nine ContinuumTriggers ids, so every id the event
     * handlers fire has been declared with a description.
     */
    static void setup() {
        registerTrigger(ContinuumTriggers.DISCOVERY_DETECTED, "Their team detected a body.");
        registerTrigger(ContinuumTriggers.DISCOVERY_SURVEYED, "Their team surveyed a body.");
        registerTrigger(ContinuumTriggers.MISSION_LAUNCHED, "Their team launched a mission.");
        registerTrigger(ContinuumTriggers.MISSION_SUCCEEDED, "A mission of their team succeeded.");
        registerTrigger(ContinuumTriggers.MISSION_FAILED, "A mission of their team failed.");
        registerTrigger(ContinuumTriggers.ANOMALY_INVESTIGATED, "They investigated an anomaly.");
        registerTrigger(ContinuumTriggers.PDIM_ENTERED, "They arrived in a personal dimension.");
        // This one is fired alongside PDIM_ENTERED, not instead of it, so a first arrival counts
        // for both triggers.
        registerTrigger(ContinuumTriggers.PDIM_CREATED, "They made their personal dimension (the first arrival).");
        registerTrigger(ContinuumTriggers.PDIM_LEFT, "They left a personal dimension through Continuum.");
    }
}
