/*
 * Server-to-client set of found anomaly keys, sent as a VarInt count followed by each key as a
 * string of at most 256 characters. On the client the decoded set is passed to
 * ContinuumClientState.acceptAnomalies.
 */
package net.miterix.continuum.network;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.client.ContinuumClientState;

public class S2CAnomalyStatePacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<S2CAnomalyStatePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "s2_c_anomaly_state_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CAnomalyStatePacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), S2CAnomalyStatePacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The constructor keeps the caller's set as given, and encode writes it in that set's
     * iteration order. Decoding into a HashSet drops that order.
     */
    private final Set<String> found;

    public S2CAnomalyStatePacket(Set<String> found) {
        this.found = found;
    }

    public S2CAnomalyStatePacket(FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        this.found = new HashSet<>();
        // A count of zero yields an empty set, which is still handed on to the client state. A key
        // longer than 256 characters makes decoding fail.
        for (int i = 0; i < count; i++) found.add(buf.readUtf(256));
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeVarInt(found.size());
        for (String key : found) buf.writeUtf(key, 256);
    }

    public static void handle(S2CAnomalyStatePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The dist check means ContinuumClientState is only called on a physical client.
            if (FMLEnvironment.dist.isClient()) ContinuumClientState.acceptAnomalies(msg.found);
        });
    }
}
