/*
 * Carries a swarm report, a block position and an open flag from server to client and passes them
 * to ContinuumClientHooks.openPower. On the wire the position comes first, then the flag, then the
 * report's own encoding. The buffer constructor reads the same sequence back.
 */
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
import net.miterix.continuum.common.SwarmReport;

public class S2COpenPowerPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<S2COpenPowerPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "s2_c_open_power_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2COpenPowerPacket> STREAM_CODEC = StreamCodec.ofMember(S2COpenPowerPacket::encode, S2COpenPowerPacket::new);

    private final SwarmReport report;
    private final BlockPos pos;
    private final boolean open;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public S2COpenPowerPacket(SwarmReport report, BlockPos pos, boolean open) {
        this.report = report;
        this.pos = pos;
        this.open = open;
    }
    public S2COpenPowerPacket(FriendlyByteBuf buf) {
        // Reads in wire order (pos, then open, then report), which is not the order the other
        // constructor takes its arguments.
        this.pos = buf.readBlockPos(); this.open = buf.readBoolean(); this.report = SwarmReport.read(buf);
    }

    public void encode(FriendlyByteBuf buf) {
        // report must not be null here, since its write method is called.
        buf.writeBlockPos(pos); buf.writeBoolean(open); report.write(buf);
    }

    public static void handle(S2COpenPowerPacket msg, IPayloadContext ctx) {
        // enqueueWork moves the call onto the game's main thread, and the dist check keeps the
        // client hook from running outside a client.
        ctx.enqueueWork(() -> { if (FMLEnvironment.dist.isClient()) ContinuumClientHooks.openPower(msg.report, msg.pos, msg.open); });
    }
}
