/*
 * Defines the event types Continuum posts on the NeoForge event bus and the static helpers that
 * build and post them. Discovery and MissionChanged take their server from ServerLifecycleHooks,
 * and their helpers return without posting when no server is running. AnomalyInvestigated takes
 * its server from the player instead, so it posts with no such check. The pocket-dimension events
 * store no server and read it from their player on each call. MissionChanged stores the Mission
 * itself, and its getters read that object's fields when they are called.
 */
package net.miterix.continuum.api;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.miterix.continuum.common.Mission;
import net.miterix.continuum.data.DiscoveryStage;

/**
 * NeoForge events other systems listen to, posted on the NeoForge event bus.
 */
public final class ContinuumEvents {

    /**
     * Holds only nested event types and static post helpers, so it is never instantiated.
     */
    private ContinuumEvents() {}

    /** A team's stance toward a subject changed. */
    public static class Discovery extends Event {
        private final MinecraftServer server;
        private final UUID team;
        private final ResourceLocation subject;
        private final DiscoveryStage stage;

        /**
         * All four fields are final and set once here, so listeners see exactly the values the
         * poster passed.
         */
        public Discovery(MinecraftServer server, UUID team, ResourceLocation subject, DiscoveryStage stage) {
            this.server = server;
            this.team = team;
            this.subject = subject;
            this.stage = stage;
        }

        public MinecraftServer getServer() { return server; }
        public UUID getTeam() { return team; }
        public ResourceLocation getSubject() { return subject; }
        public DiscoveryStage getStage() { return stage; }
    }

    /**
     * One probe mission moved: sent, home, or lost. The mission rides along with the event.
     */
    public static class MissionChanged extends Event {
        /** What happened to the probe. */
        public enum Kind { LAUNCHED, SUCCEEDED, FAILED }

        private final MinecraftServer server;
        private final Kind kind;
        /**
         * Kept by reference rather than copied: getTeam, getDestination, getMissionType and
         * getProbes read this object when called, so a change to the mission after posting shows
         * up in later getter calls.
         */
        private final Mission mission;

        public MissionChanged(MinecraftServer server, Kind kind, Mission mission) {
            this.server = server;
            this.kind = kind;
            this.mission = mission;
        }

        public MinecraftServer getServer() { return server; }
        public Kind getKind() { return kind; }
        public UUID getTeam() { return mission.team; }
        public ResourceLocation getDestination() { return mission.destination; }
        /** The bare mission type's name. */
        public String getMissionType() { return mission.type.name(); }
        public int getProbes() { return mission.probes; }
    }

    /**
     * A player investigated a surface anomaly.
     */
    public static class AnomalyInvestigated extends Event {
        private final MinecraftServer server;
        private final ServerPlayer player;
        private final UUID team;
        private final ResourceLocation body;
        private final String anomaly;

        public AnomalyInvestigated(MinecraftServer server, ServerPlayer player, UUID team, ResourceLocation body, String anomaly) {
            this.server = server;
            this.player = player;
            this.team = team;
            this.body = body;
            this.anomaly = anomaly;
        }

        public MinecraftServer getServer() { return server; }
        public ServerPlayer getPlayer() { return player; }
        public UUID getTeam() { return team; }
        public ResourceLocation getBody() { return body; }
        public String getAnomaly() { return anomaly; }
    }

    /** A player entered a body's pocket dimension. */
    public static class PdimEntered extends Event {
        private final ServerPlayer player;
        private final ResourceLocation body;
        /**
         * Set by the poster; true means the dimension was made for this entry rather than already
         * existing.
         */
        private final boolean created;

        public PdimEntered(ServerPlayer player, ResourceLocation body, boolean created) {
            this.player = player;
            this.body = body;
            this.created = created;
        }

        public ServerPlayer getPlayer() { return player; }
        /**
         * No server field is stored; this reads the player's server each time, which is why
         * PdimEntered and PdimLeft have no server constructor argument.
         */
        public MinecraftServer getServer() { return player.server; }
        public ResourceLocation getBody() { return body; }
        /** Whether this dimension was just created to receive them. */
        public boolean isCreated() { return created; }
    }

    /** A player left a pocket dimension. */
    public static class PdimLeft extends Event {
        private final ServerPlayer player;
        private final ResourceLocation body;

        public PdimLeft(ServerPlayer player, ResourceLocation body) {
            this.player = player;
            this.body = body;
        }

        public ServerPlayer getPlayer() { return player; }
        public MinecraftServer getServer() { return player.server; }
        public ResourceLocation getBody() { return body; }
    }

    /** Posts an investigation. */
    public static void postAnomaly(ServerPlayer player, UUID team, ResourceLocation body, String anomaly) {
        // Uses player.server directly instead of looking up the current server, so unlike
        // postDiscovery and postMission this has no early return.
        NeoForge.EVENT_BUS.post(new AnomalyInvestigated(player.server, player, team, body, anomaly));
    }

    /** Posts a discovery; does nothing while no server is running. */
    public static void postDiscovery(UUID team, ResourceLocation subject, DiscoveryStage stage) {
        // Null before the server starts or after it stops; returning silently lets callers post
        // without checking first.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        NeoForge.EVENT_BUS.post(new Discovery(server, team, subject, stage));
    }

    public static void postMission(MissionChanged.Kind kind, Mission mission) {
        // Same guard as postDiscovery; the Mission goes into the event by reference, so listeners
        // read it live through the event's getters.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        // The event returned by post is not used, so listener changes to it never reach the
        // caller.
        NeoForge.EVENT_BUS.post(new MissionChanged(server, kind, mission));
    }
}
