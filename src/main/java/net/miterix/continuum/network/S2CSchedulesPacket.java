/*
 * Sends a pad position and a list of schedule views to the client, where
 * ContinuumClientState.acceptSchedules receives both. On the wire the position comes first, then a
 * VarInt count, then each view in list order as written by View.write. The buffer constructor
 * reads the same sequence back, so the decoded list keeps the sender's order.
 */
package net.miterix.continuum.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.client.ContinuumClientState;
import net.miterix.continuum.common.ScheduleService;

public class S2CSchedulesPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<S2CSchedulesPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "s2_c_schedules_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CSchedulesPacket> STREAM_CODEC = StreamCodec.ofMember(S2CSchedulesPacket::encode, S2CSchedulesPacket::new);

    private final BlockPos pad;
    private final List<ScheduleService.View> views;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public S2CSchedulesPacket(BlockPos pad, List<ScheduleService.View> views) {
        this.pad = pad;
        this.views = views;
    }

    public S2CSchedulesPacket(FriendlyByteBuf buf) {
        this.pad = buf.readBlockPos();
        // Reads the number of views written by encode
        int n = buf.readVarInt();
        // An empty list travels as a count of 0 and decodes to a new empty ArrayList.
        this.views = new ArrayList<>();
        for (int i = 0; i < n; i++) views.add(ScheduleService.View.read(buf));
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(pad);
        // views must not be null, since its size is taken. A list of three views writes the count
        // 3 followed by three View records.
        buf.writeVarInt(views.size());
        for (ScheduleService.View v : views) v.write(buf);
    }

    public static void handle(S2CSchedulesPacket msg, IPayloadContext ctx) {
        // Runs queued on the main thread and calls into client state only when running on the
        // client dist.
        ctx.enqueueWork(() -> { if (FMLEnvironment.dist.isClient()) ContinuumClientState.acceptSchedules(msg.pad, msg.views); });
    }
}
