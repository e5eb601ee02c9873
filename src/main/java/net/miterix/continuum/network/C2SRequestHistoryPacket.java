/*
 * Asks the server for the sender's team mission log, with an empty payload. The handler runs on
 * the server thread and resolves the team from the sender's UUID. It reads that team's history
 * from ContinuumTeamData and replies with an S2CHistoryPacket to the sender alone.
 */
package net.miterix.continuum.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.minecraft.server.level.ServerPlayer;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.common.ContinuumTeamData;

/**
 * C→S: asks for the sender's team mission log; the server answers with an S2CHistoryPacket,
 * oldest entry first. It carries nothing.
 */
public class C2SRequestHistoryPacket implements CustomPacketPayload {

    public static final Type<C2SRequestHistoryPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "c2_s_request_history_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SRequestHistoryPacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), C2SRequestHistoryPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Used by the client to send the request, since the payload has no fields.
     */
    public C2SRequestHistoryPacket() {
    }

    /** Nothing to read: the payload is empty. */
    public C2SRequestHistoryPacket(FriendlyByteBuf buf) {
    }

    /**
     * Writes nothing, which keeps it in step with the constructor that reads nothing.
     */
    public void encode(FriendlyByteBuf buf) {
    }

    public static void handle(C2SRequestHistoryPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Only a server player gets a reply. The team comes from the sender, so the request
            // cannot name another team.
            if (ctx.player() instanceof ServerPlayer player) {
                ContinuumNetwork.sendToPlayer(player, new S2CHistoryPacket(ContinuumTeamData.get(player.server)
                        .history(ContinuumHost.teamOf(player.getUUID()))));
            }
        });
    }
}
