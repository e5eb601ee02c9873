/*
 * Defines the script-side event group and its seven handlers, plus the thin wrapper objects that
 * scripts receive. Every wrapper except the worldgen one keeps the Continuum or NeoForge event it
 * was built from and forwards getters to it, turning ids into strings and enum kinds into
 * lower-cased names. The visibility wrapper also writes a result back into its event. Six handlers
 * are server handlers; the worldgen handler is a startup handler whose event only delegates to
 * PdimWorldgen's static methods.
 */
package net.miterix.continuum.integration.kubejs;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.event.KubeEvent;

import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.miterix.continuum.api.ContinuumEvents;
import net.miterix.continuum.api.PdimWorldgen;
import net.miterix.continuum.common.visibility.ContinuumVisibilityEvent;
import net.miterix.continuum.data.ContinuumBody;

/**
 * JavaScript-facing Continuum events.
 */
public final class ContinuumKubeEvents {
    /**
     * Everything here is static or nested, so the holder class is never instantiated.
     */
    private ContinuumKubeEvents() {}

    /**
     * The group name is the global that scripts use, so each handler is reached as
     * ContinuumEvents.<handler name>, for example ContinuumEvents.pdimEnter; renaming either
     * string breaks existing scripts.
     */
    public static final EventGroup GROUP = EventGroup.of("ContinuumEvents");

    /** A Continuum host's access decision; scripts may override the result. */
    public static final EventHandler VISIBILITY =
            GROUP.server("visibility", () -> VisibilityEvent.class);

    /** A subject reaching a discovery stage. */
    public static final EventHandler DISCOVERY =
            GROUP.server("discovery", () -> DiscoveryEvent.class);

    /** A mission changing state. */
    public static final EventHandler MISSION =
            GROUP.server("mission", () -> MissionEvent.class);

    /** An anomaly being investigated. */
    public static final EventHandler ANOMALY =
            GROUP.server("anomaly", () -> AnomalyEvent.class);

    /** A player entering a PDIM. */
    public static final EventHandler PDIM_ENTER =
            GROUP.server("pdimEnter", () -> PdimEnterEvent.class);

    /** A player leaving a PDIM. */
    public static final EventHandler PDIM_LEAVE =
            GROUP.server("pdimLeave", () -> PdimLeaveEvent.class);

    /** Startup event for configuring PDIM worldgen. */
    public static final EventHandler PDIM_WORLDGEN =
            GROUP.startup("pdimWorldgen", () -> PdimWorldgenEvent.class);

    /**
     * Holds no state, because each method forwards to a PdimWorldgen static. Configuration a
     * script makes therefore lands in PdimWorldgen rather than on this event object, and a new
     * instance can be created for every post.
     */
    public static class PdimWorldgenEvent implements KubeEvent {
        /** The PDIM spec for a body. */
        public PdimWorldgen.Spec pdim(String body) {
            return PdimWorldgen.of(body);
        }

        /** Configures every body matching the test. */
        public void where(Predicate<ContinuumBody> test, Consumer<PdimWorldgen.Spec> configure) {
            PdimWorldgen.where(test, configure);
        }

        /** Configures bodies of a type. */
        public void type(String type, Consumer<PdimWorldgen.Spec> configure) {
            PdimWorldgen.forType(type, configure);
        }

        /** Configures bodies in a system. */
        public void system(String system, Consumer<PdimWorldgen.Spec> configure) {
            PdimWorldgen.forSystem(system, configure);
        }

        /**
         * Forwards to PdimWorldgen.forAll with no filter, unlike where, type and system, which
         * first narrow the bodies by a test, type or system.
         */
        public void all(Consumer<PdimWorldgen.Spec> configure) {
            PdimWorldgen.forAll(configure);
        }
    }

    public static class PdimEnterEvent implements KubeEvent {
        /**
         * Getters read this event on every call instead of copying its fields, so they return
         * whatever it holds at that moment.
         */
        private final ContinuumEvents.PdimEntered event;

        /**
         * Package-private, so only code in this package, the plugin's bus listeners, builds these
         * wrappers.
         */
        PdimEnterEvent(ContinuumEvents.PdimEntered event) { this.event = event; }

        /**
         * Player and server come through unchanged, while the body id is handed to scripts in its
         * string form.
         */
        public ServerPlayer getPlayer() { return event.getPlayer(); }
        public MinecraftServer getServer() { return event.getServer(); }
        /** The body id. */
        public String getBody() { return event.getBody().toString(); }
        /** Whether this entry created the PDIM. */
        public boolean getCreated() { return event.isCreated(); }
    }

    public static class PdimLeaveEvent implements KubeEvent {
        private final ContinuumEvents.PdimLeft event;

        PdimLeaveEvent(ContinuumEvents.PdimLeft event) { this.event = event; }

        public ServerPlayer getPlayer() { return event.getPlayer(); }
        public MinecraftServer getServer() { return event.getServer(); }
        /** The body id. */
        public String getBody() { return event.getBody().toString(); }
    }

    public static class AnomalyEvent implements KubeEvent {
        private final ContinuumEvents.AnomalyInvestigated event;

        AnomalyEvent(ContinuumEvents.AnomalyInvestigated event) { this.event = event; }

        public MinecraftServer getServer() { return event.getServer(); }
        public ServerPlayer getPlayer() { return event.getPlayer(); }
        /**
         * The team stays a UUID object, unlike the body and anomaly, which scripts get as strings.
         */
        public UUID getTeam() { return event.getTeam(); }
        /** The body id investigated. */
        public String getBody() { return event.getBody().toString(); }
        /** The anomaly id. */
        public String getAnomaly() { return event.getAnomaly(); }
    }

    public static class VisibilityEvent implements KubeEvent {
        private final ContinuumVisibilityEvent event;

        /**
         * The wrapper keeps the posted ContinuumVisibilityEvent itself, so setResult, allow or
         * deny from a script writes directly into the event that the bus dispatched.
         */
        VisibilityEvent(ContinuumVisibilityEvent event) { this.event = event; }

        public MinecraftServer getServer() { return event.getServer(); }
        public UUID getTeam() { return event.getTeam(); }
        /** The subject as an id. */
        public String getSubject() { return event.getSubject().toString(); }
        /** The visibility kind, lower-cased. */
        public String getKind() { return event.getKind().name().toLowerCase(); }
        /**
         * Reads the live result, which may already hold an earlier script listener's allow or
         * deny.
         */
        public boolean getResult() { return event.getResult(); }
        public void setResult(boolean result) { event.setResult(result); }
        /** Convenience: force-grant; {@link #deny()} force-denies. */
        public void allow() { event.setResult(true); }
        /**
         * Each call simply overwrites the result, so when scripts disagree the last one to run
         * wins; for example, allow followed by deny leaves false.
         */
        public void deny() { event.setResult(false); }
    }

    public static class DiscoveryEvent implements KubeEvent {
        private final ContinuumEvents.Discovery event;

        DiscoveryEvent(ContinuumEvents.Discovery event) { this.event = event; }

        public MinecraftServer getServer() { return event.getServer(); }
        public UUID getTeam() { return event.getTeam(); }
        /**
         * The subject id is passed to scripts as a string, like every other id in these wrappers.
         */
        public String getSubject() { return event.getSubject().toString(); }
        /** The discovery stage, lower-cased. */
        public String getStage() { return event.getStage().name().toLowerCase(); }
    }

    public static class MissionEvent implements KubeEvent {
        private final ContinuumEvents.MissionChanged event;

        MissionEvent(ContinuumEvents.MissionChanged event) { this.event = event; }

        public MinecraftServer getServer() { return event.getServer(); }
        public UUID getTeam() { return event.getTeam(); }
        /** The change kind, lower-cased. */
        public String getKind() { return event.getKind().name().toLowerCase(); }
        /** The destination as an id. */
        public String getDestination() { return event.getDestination().toString(); }
        /**
         * The mission type is already a string and is returned as is, while the kind and
         * destination are converted.
         */
        public String getMissionType() { return event.getMissionType(); }
        public int getProbes() { return event.getProbes(); }
    }
}
