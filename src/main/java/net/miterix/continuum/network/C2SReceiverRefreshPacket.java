/*
 * Lets a client ask for a fresh power report from a swarm receiver at a block position. The server
 * ignores positions that are unloaded or out of launch range. It finds the receiver as a block
 * entity or, when GregTech is loaded, through ContinuumGt, and answers with an S2COpenPowerPacket
 * built from receiver.report.
 */
package net.miterix.continuum.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.common.SwarmReceiver;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.integration.gtceu.ContinuumGt;
import net.miterix.continuum.integration.gtceu.GregTech;

public class C2SReceiverRefreshPacket implements CustomPacketPayload {
    public static final Type<C2SReceiverRefreshPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "c2_s_receiver_refresh_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SReceiverRefreshPacket> STREAM_CODEC =
        StreamCodec.ofMember((p, buf) -> p.encode(buf), C2SReceiverRefreshPacket::new);

    private final BlockPos pos;

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public C2SReceiverRefreshPacket(BlockPos pos) {
        this.pos = pos;
    }

    public C2SReceiverRefreshPacket(FriendlyByteBuf buf) {
        this.pos = buf.readBlockPos();
    }

    /**
     * Only the position travels; the receiver data comes back in the reply packet.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(this.pos);
    }

    public static void handle(C2SReceiverRefreshPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer serverPlayer)) return;
            // Ignore positions in unloaded chunks or beyond the configured launch range.
            double maxDist = ContinuumConfigs.INSTANCE.launchRangeBlocks;
            // Checked before any block entity lookup, so the lookups below only touch loaded
            // chunks.
            if (!serverPlayer.level().isLoaded(msg.pos)) return;
            // Compares squared distances to avoid a square root: with a launch range of 64 the
            // limit is 4096, so a block centre 70 blocks away (4900) is ignored.
            if (serverPlayer.distanceToSqr(Vec3.atCenterOf(msg.pos)) > maxDist * maxDist) return;
            SwarmReceiver receiver = null;
            if (serverPlayer.level().getBlockEntity(msg.pos) instanceof SwarmReceiver r) {
                receiver = r;
            }
            // Otherwise look the receiver up through the GregTech integration.
            if (receiver == null && GregTech.loaded()) {
                receiver = ContinuumGt.receiverAt(
                    serverPlayer.level(), msg.pos);
            }
            // When neither lookup finds a receiver there is no reply at all, so the client gets no
            // error for a wrong position.
            if (receiver != null) {
                ContinuumNetwork.sendToPlayer(
                    serverPlayer,
                    new S2COpenPowerPacket(receiver.report(serverPlayer.server), msg.pos, false));
            }
        });
    }
}
