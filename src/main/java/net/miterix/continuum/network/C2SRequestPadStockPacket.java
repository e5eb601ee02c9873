/*
 * Asks what the launch site at a given block position holds for the mission planner. The handler
 * runs on the server thread and answers with an S2CPadStockPacket carrying the pad and
 * ContinuumMissions.padStock. That answer comes only when the position is loaded, holds a launch
 * site, and lies within the configured launch range of the player. Any failed check drops the
 * request without a reply.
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
import net.miterix.continuum.common.ContinuumMissions;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.machine.LaunchSites;

/**
 * C→S: asks what the launch site at pad holds for the mission planner; the server answers with an
 * S2CPadStockPacket.
 */
public class C2SRequestPadStockPacket implements CustomPacketPayload {

    public static final Type<C2SRequestPadStockPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "c2_s_request_pad_stock_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SRequestPadStockPacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), C2SRequestPadStockPacket::new);

    /**
     * The block position of the launch site, as sent by the client.
     */
    private final BlockPos pad;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public C2SRequestPadStockPacket(BlockPos pad) {
        this.pad = pad;
    }

    public C2SRequestPadStockPacket(FriendlyByteBuf buf) {
        this.pad = buf.readBlockPos();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(pad);
    }

    /**
     * Loaded, a launch site, and within launch range, or no reply.
     */
    public static void handle(C2SRequestPadStockPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            // Distance is compared squared to avoid a square root. For example, a range of 64
            // gives a limit of 4096, measured to the block's centre.
            double range = ContinuumConfigs.INSTANCE.launchRangeBlocks;
            // The loaded check comes first, so LaunchSites.at never looks at an unloaded position.
            if (!sp.level().isLoaded(msg.pad) || LaunchSites.at(sp.level(), msg.pad) == null
                    || sp.distanceToSqr(Vec3.atCenterOf(msg.pad)) > range * range) return;
            ContinuumNetwork.sendToPlayer(sp, new S2CPadStockPacket(msg.pad, ContinuumMissions.padStock(sp, msg.pad)));
        });
    }
}
