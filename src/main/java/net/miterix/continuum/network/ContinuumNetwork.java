/*
 * Static helpers wrap NeoForge's PacketDistributor for sending to the server or to one player.
 * register binds each payload type id to its codec and to the static handle method of that payload
 * class. playToClient entries are handled on the client and playToServer entries on the server.
 * register must be called with the registrar given during payload registration, before any of
 * these payloads is sent.
 */
package net.miterix.continuum.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sending helpers and registration for every Continuum payload.
 */
public final class ContinuumNetwork {
    /**
     * The private constructor prevents instances, since the class has only static members.
     */
    private ContinuumNetwork() {}

    /**
     * For client-side use; it sends over the client's connection to the server.
     */
    public static void sendToServer(CustomPacketPayload msg) {
        PacketDistributor.sendToServer(msg);
    }

    /**
     * Delivers to the given player only; a team-wide update needs one call per player.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload msg) {
        PacketDistributor.sendToPlayer(player, msg);
    }

    /**
     * Registers every Continuum payload with its direction, codec and handler.
     */
    public static void register(PayloadRegistrar registrar) {
        // Each entry pairs a type id with its codec and forwards to the static handle method. Both
        // sides must register the same codec, because the codec alone defines the wire format.
        registrar.playToClient(S2CContinuumDataPacket.TYPE, S2CContinuumDataPacket.STREAM_CODEC,
                (msg, ctx) -> S2CContinuumDataPacket.handle(msg, ctx));
        registrar.playToClient(S2CContinuumStatePacket.TYPE, S2CContinuumStatePacket.STREAM_CODEC,
                (msg, ctx) -> S2CContinuumStatePacket.handle(msg, ctx));
        registrar.playToClient(S2COpenMapPacket.TYPE, S2COpenMapPacket.STREAM_CODEC,
                (msg, ctx) -> S2COpenMapPacket.handle(msg, ctx));
        registrar.playToClient(S2COpenPowerPacket.TYPE, S2COpenPowerPacket.STREAM_CODEC,
                (msg, ctx) -> S2COpenPowerPacket.handle(msg, ctx));
        registrar.playToClient(S2CMissionLaunchedPacket.TYPE, S2CMissionLaunchedPacket.STREAM_CODEC,
                (msg, ctx) -> S2CMissionLaunchedPacket.handle(msg, ctx));
        registrar.playToClient(S2CPadStockPacket.TYPE, S2CPadStockPacket.STREAM_CODEC,
                (msg, ctx) -> S2CPadStockPacket.handle(msg, ctx));
        // Server-bound handlers get the sending player from the context, as the handlers in this
        // package do through ctx.player().
        registrar.playToServer(C2SRequestPadStockPacket.TYPE, C2SRequestPadStockPacket.STREAM_CODEC,
                (msg, ctx) -> C2SRequestPadStockPacket.handle(msg, ctx));
        registrar.playToClient(S2CPdimStatePacket.TYPE, S2CPdimStatePacket.STREAM_CODEC,
                (msg, ctx) -> S2CPdimStatePacket.handle(msg, ctx));
        registrar.playToServer(C2SPdimPacket.TYPE, C2SPdimPacket.STREAM_CODEC,
                (msg, ctx) -> C2SPdimPacket.handle(msg, ctx));
        registrar.playToServer(C2SConfluxTravelPacket.TYPE, C2SConfluxTravelPacket.STREAM_CODEC,
                (msg, ctx) -> C2SConfluxTravelPacket.handle(msg, ctx));
        registrar.playToServer(C2SCollectAllPacket.TYPE, C2SCollectAllPacket.STREAM_CODEC,
                (msg, ctx) -> C2SCollectAllPacket.handle(msg, ctx));
        registrar.playToServer(C2SRequestHistoryPacket.TYPE, C2SRequestHistoryPacket.STREAM_CODEC,
                (msg, ctx) -> C2SRequestHistoryPacket.handle(msg, ctx));
        registrar.playToClient(S2CHistoryPacket.TYPE, S2CHistoryPacket.STREAM_CODEC,
                (msg, ctx) -> S2CHistoryPacket.handle(msg, ctx));
        registrar.playToServer(C2SRefitPacket.TYPE, C2SRefitPacket.STREAM_CODEC,
                (msg, ctx) -> C2SRefitPacket.handle(msg, ctx));
        registrar.playToServer(C2SRequestStatePacket.TYPE, C2SRequestStatePacket.STREAM_CODEC,
                (msg, ctx) -> C2SRequestStatePacket.handle(msg, ctx));
        registrar.playToServer(C2SLaunchMissionPacket.TYPE, C2SLaunchMissionPacket.STREAM_CODEC,
                (msg, ctx) -> C2SLaunchMissionPacket.handle(msg, ctx));
        registrar.playToServer(C2SCollectMissionPacket.TYPE, C2SCollectMissionPacket.STREAM_CODEC,
                (msg, ctx) -> C2SCollectMissionPacket.handle(msg, ctx));
        registrar.playToServer(C2SInvestigatePacket.TYPE, C2SInvestigatePacket.STREAM_CODEC,
                (msg, ctx) -> C2SInvestigatePacket.handle(msg, ctx));
        registrar.playToClient(S2CAnomalyStatePacket.TYPE, S2CAnomalyStatePacket.STREAM_CODEC,
                (msg, ctx) -> S2CAnomalyStatePacket.handle(msg, ctx));
        // The registration places no limit on who can send this; C2STunePacket.handle does its own
        // operator check.
        registrar.playToServer(C2STunePacket.TYPE, C2STunePacket.STREAM_CODEC,
                (msg, ctx) -> C2STunePacket.handle(msg, ctx));
        registrar.playToServer(C2SCreatePacket.TYPE, C2SCreatePacket.STREAM_CODEC,
                (msg, ctx) -> C2SCreatePacket.handle(msg, ctx));
        registrar.playToServer(C2SScheduleActionPacket.TYPE, C2SScheduleActionPacket.STREAM_CODEC,
                (msg, ctx) -> C2SScheduleActionPacket.handle(msg, ctx));
        registrar.playToClient(S2CSchedulesPacket.TYPE, S2CSchedulesPacket.STREAM_CODEC,
                (msg, ctx) -> S2CSchedulesPacket.handle(msg, ctx));
        // Swarm Control.
        registrar.playToServer(C2SSwarmControlPacket.TYPE, C2SSwarmControlPacket.STREAM_CODEC,
                (msg, ctx) -> C2SSwarmControlPacket.handle(msg, ctx));
        // C2SSwarmControlPacket.handle sends this reply after every request, so the two are
        // registered side by side.
        registrar.playToClient(S2CSwarmControlPacket.TYPE, S2CSwarmControlPacket.STREAM_CODEC,
                (msg, ctx) -> S2CSwarmControlPacket.handle(msg, ctx));
        // Holograms.
        registrar.playToClient(S2CHologramPacket.TYPE, S2CHologramPacket.STREAM_CODEC,
                (msg, ctx) -> S2CHologramPacket.handle(msg, ctx));
        registrar.playToServer(C2SReceiverRefreshPacket.TYPE, C2SReceiverRefreshPacket.STREAM_CODEC,
                (msg, ctx) -> C2SReceiverRefreshPacket.handle(msg, ctx));
    }
}
