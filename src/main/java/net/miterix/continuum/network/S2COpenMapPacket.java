package net.miterix.continuum.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.client.ContinuumClientHooks;

/**
 * S→C: opens the mission map bound to the launch site at pos (a pad or a Launch Complex
 * controller), so that it can launch from there.
 */
public class S2COpenMapPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<S2COpenMapPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "s2_c_open_map_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2COpenMapPacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), S2COpenMapPacket::new);

    private final BlockPos pos;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public S2COpenMapPacket(BlockPos pos) {
        this.pos = pos;
    }

    public S2COpenMapPacket(FriendlyByteBuf buf) {
        this.pos = buf.readBlockPos();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
    }

    /**
     * Opens the map screen with the launch site on a physical client.
     */
    public static void handle(S2COpenMapPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> { if (FMLEnvironment.dist.isClient()) ContinuumClientHooks.openMap(msg.pos); });
    }
}
