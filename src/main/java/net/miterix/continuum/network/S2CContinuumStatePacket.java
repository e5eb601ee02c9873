/*
 * Carries one team-state snapshot from the server to the client. The stream codec encodes it by
 * handing the buffer to the snapshot's own write, and decodes it through the buffer constructor,
 * which calls the snapshot's read. On arrival, handle defers the work to the main thread and
 * passes the snapshot to the client hooks only on a physical client.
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
import net.miterix.continuum.common.ContinuumStateSnapshot;

/**
 * S→C: the receiving player's team state (stages, server clock, open windows, missions and the
 * rest the map shows), in one snapshot.
 */
public class S2CContinuumStatePacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<S2CContinuumStatePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "s2_c_continuum_state_packet"));
    /**
     * ofMember pairs the instance encode with the buffer constructor, so the snapshot's write and
     * read must stay exact mirror images of each other.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CContinuumStatePacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), S2CContinuumStatePacket::new);

    private final ContinuumStateSnapshot snapshot;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public S2CContinuumStatePacket(ContinuumStateSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    /**
     * The snapshot reads itself, in the order its write puts it.
     */
    public S2CContinuumStatePacket(FriendlyByteBuf buf) {
        this.snapshot = ContinuumStateSnapshot.read(buf);
    }

    public void encode(FriendlyByteBuf buf) {
        snapshot.write(buf);
    }

    public static void handle(S2CContinuumStatePacket msg, IPayloadContext ctx) {
        // The call runs only on a physical client, so a dedicated server never reaches the client
        // hooks.
        ctx.enqueueWork(() -> { if (FMLEnvironment.dist.isClient()) ContinuumClientHooks.state(msg.snapshot); });
    }
}
