/*
 * Asks the server to resend the sender's team state, with an empty payload. The handler runs on
 * the server thread and passes the sender to ContinuumServerEvents.sendState, which produces the
 * S2CContinuumStatePacket reply.
 */
package net.miterix.continuum.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.minecraft.server.level.ServerPlayer;
import net.miterix.continuum.common.ContinuumServerEvents;

/**
 * C→S: asks for the sender's team state; the server answers with an S2CContinuumStatePacket.
 * It carries nothing.
 */
public class C2SRequestStatePacket implements CustomPacketPayload {

    public static final Type<C2SRequestStatePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "c2_s_request_state_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SRequestStatePacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), C2SRequestStatePacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Used by the client to send the request, since there is nothing to carry.
     */
    public C2SRequestStatePacket() {
    }

    /** Nothing to read: the payload is empty. */
    public C2SRequestStatePacket(FriendlyByteBuf buf) {
    }

    /**
     * Writes nothing, which keeps it in step with the constructor that reads nothing.
     */
    public void encode(FriendlyByteBuf buf) {
    }

    public static void handle(C2SRequestStatePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Only a server player triggers the reply, and the state sent is for that player.
            if (ctx.player() instanceof ServerPlayer player) ContinuumServerEvents.sendState(player);
        });
    }
}
