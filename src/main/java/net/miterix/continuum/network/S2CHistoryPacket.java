/*
 * Server-to-client list of mission log entries, sent as a VarInt count followed by each entry in
 * MissionLog.Entry's own write format. The entries are read back with Entry.read in the same
 * order. The client hands the list to ContinuumClientState.acceptHistory.
 */
package net.miterix.continuum.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.client.ContinuumClientState;
import net.miterix.continuum.common.MissionLog;

public class S2CHistoryPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<S2CHistoryPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "s2_c_history_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CHistoryPacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), S2CHistoryPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private final List<MissionLog.Entry> entries;

    public S2CHistoryPacket(List<MissionLog.Entry> entries) {
        // List.copyOf takes a snapshot, so later changes to the caller's list do not alter what is
        // encoded; it also rejects null elements.
        this.entries = List.copyOf(entries);
    }

    public S2CHistoryPacket(FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        List<MissionLog.Entry> list = new ArrayList<>();
        // Entry.read must consume exactly the bytes Entry.write produced, or every later entry is
        // misread. The decoded list is a mutable ArrayList, unlike the copy on the sending side.
        for (int i = 0; i < count; i++) list.add(MissionLog.Entry.read(buf));
        this.entries = list;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeVarInt(entries.size());
        for (MissionLog.Entry e : entries) e.write(buf);
    }

    public static void handle(S2CHistoryPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // ContinuumClientState is only reached on a physical client.
            if (FMLEnvironment.dist.isClient()) ContinuumClientState.acceptHistory(msg.entries);
        });
    }
}
