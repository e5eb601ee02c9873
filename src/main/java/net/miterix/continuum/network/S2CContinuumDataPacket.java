package net.miterix.continuum.network;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.integration.emi.ContinuumEmiBridge;

/**
 * S→C: the system and body definitions, as JSON text per id. The client rebuilds its data from
 * them.
 */
public class S2CContinuumDataPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<S2CContinuumDataPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "s2_c_continuum_data_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CContinuumDataPacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), S2CContinuumDataPacket::new);

    /**
     * Characters allowed in one definition's JSON, on both sides. Well above any hand-written or
     * generated body, and far above the 32767 default.
     */
    private static final int MAX_JSON = 262144;

    private final ContinuumData.Snapshot snapshot;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public S2CContinuumDataPacket(ContinuumData.Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    /**
     * Systems, then bodies, each as a count followed by id and JSON pairs. Linked maps keep the
     * server's order.
     */
    public S2CContinuumDataPacket(FriendlyByteBuf buf) {
        Map<ResourceLocation, String> systems = readMap(buf);
        Map<ResourceLocation, String> bodies = readMap(buf);
        this.snapshot = new ContinuumData.Snapshot(systems, bodies);
    }

    public void encode(FriendlyByteBuf buf) {
        writeMap(buf, snapshot.systems());
        writeMap(buf, snapshot.bodies());
    }

    private static Map<ResourceLocation, String> readMap(FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        Map<ResourceLocation, String> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            ResourceLocation id = buf.readResourceLocation();
            map.put(id, buf.readUtf(MAX_JSON));
        }
        return map;
    }

    private static void writeMap(FriendlyByteBuf buf, Map<ResourceLocation, String> map) {
        buf.writeVarInt(map.size());
        for (Map.Entry<ResourceLocation, String> e : map.entrySet()) {
            buf.writeResourceLocation(e.getKey());
            buf.writeUtf(e.getValue(), MAX_JSON);
        }
    }

    /** On the client: the synced copy replaces what it had. */
    public static void handle(S2CContinuumDataPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ContinuumData.acceptSync(msg.snapshot);
            // The EMI body pages follow the synced data; the bridge loads only with EMI.
            if (ModList.get().isLoaded("emi")) ContinuumEmiBridge.reload();
        });
    }
}
