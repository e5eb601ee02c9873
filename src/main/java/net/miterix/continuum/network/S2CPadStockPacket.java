/*
 * Answers a pad-stock request with the launch site's position and its stock view. The encoder
 * writes the block position first and then lets the view write itself. The buffer constructor
 * reads them back in that order, using the view's own read. The handler queues the work on the
 * main thread and, on a physical client, gives the position and the view to the client state.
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
import net.miterix.continuum.client.ContinuumClientState;
import net.miterix.continuum.common.ContinuumMissions;

/**
 * S→C: reply to C2SRequestPadStockPacket: what the launch site at pad holds, for the mission
 * planner.
 */
public class S2CPadStockPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<S2CPadStockPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "s2_c_pad_stock_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CPadStockPacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), S2CPadStockPacket::new);

    private final BlockPos pad;
    /**
     * The view owns its wire format through its write and read, so a change to either must be made
     * in both, or every field after it misreads.
     */
    private final ContinuumMissions.PadStockView stock;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public S2CPadStockPacket(BlockPos pad, ContinuumMissions.PadStockView stock) {
        this.pad = pad;
        this.stock = stock;
    }

    /**
     * The pad comes first, then the view in the order its write puts it.
     */
    public S2CPadStockPacket(FriendlyByteBuf buf) {
        this.pad = buf.readBlockPos();
        this.stock = ContinuumMissions.PadStockView.read(buf);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(pad);
        stock.write(buf);
    }

    public static void handle(S2CPadStockPacket msg, IPayloadContext ctx) {
        // Runs only on a physical client, so a dedicated server never reaches the client state
        // class.
        ctx.enqueueWork(() -> { if (FMLEnvironment.dist.isClient()) ContinuumClientState.acceptPadStock(msg.pad, msg.stock); });
    }
}
