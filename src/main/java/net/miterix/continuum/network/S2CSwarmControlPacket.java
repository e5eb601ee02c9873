/*
 * Carries a swarm control view and an open flag from server to client, where
 * ContinuumClientHooks.swarmControl receives both. The wire holds the flag first and then the
 * view's own encoding, and encode and the buffer constructor keep that same order.
 */
package net.miterix.continuum.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.client.ContinuumClientHooks;
import net.miterix.continuum.common.SwarmControlView;

public class S2CSwarmControlPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<S2CSwarmControlPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "s2_c_swarm_control_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CSwarmControlPacket> STREAM_CODEC = StreamCodec.ofMember(S2CSwarmControlPacket::encode, S2CSwarmControlPacket::new);

    private final SwarmControlView view;
    private final boolean open;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public S2CSwarmControlPacket(SwarmControlView view, boolean open) {
        this.view = view;
        this.open = open;
    }
    public S2CSwarmControlPacket(FriendlyByteBuf buf) {
        // Reads the flag before the view, the reverse of the other constructor's argument order,
        // to match what encode writes.
        this.open = buf.readBoolean(); this.view = SwarmControlView.read(buf);
    }

    public void encode(FriendlyByteBuf buf) {
        // view must be non-null here, since its write method is called.
        buf.writeBoolean(open); view.write(buf);
    }

    public static void handle(S2CSwarmControlPacket msg, IPayloadContext ctx) {
        // The hook runs queued on the main thread, and only when running on the client dist.
        ctx.enqueueWork(() -> { if (FMLEnvironment.dist.isClient()) ContinuumClientHooks.swarmControl(msg.view, msg.open); });
    }
}
