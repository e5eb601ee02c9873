/*
 * Sends the player's PDIM state to the client: an inside flag, gravity, day speed, locked time and
 * two sky flags, then a map of per-body entries, a map of per-body costs and a trailing everyVisit
 * flag. The buffer constructor reads exactly the sequence encode writes: six scalar fields, a
 * counted section of body entries, a counted section of costs, then the last boolean. handle
 * forwards every decoded value to PdimClientState on the main thread.
 */
package net.miterix.continuum.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.client.pdim.PdimClientState;
import net.miterix.continuum.pdim.PdimCosts;
import net.miterix.continuum.pdim.PdimData;

/** Syncs PDIM state, per-body entries and costs to the client. */
public class S2CPdimStatePacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<S2CPdimStatePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "s2_c_pdim_state_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CPdimStatePacket> STREAM_CODEC =
            StreamCodec.ofMember(S2CPdimStatePacket::encode, S2CPdimStatePacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private final boolean inside;
    private final float gravity;
    private final float daySpeed;
    private final float lockedTime;
    private final boolean orbitView;
    private final boolean fixedSky;
    private final Map<ResourceLocation, PdimData.Entry> mine;
    private final Map<ResourceLocation, PdimCosts.Cost> costs;
    private final boolean everyVisit;

    public S2CPdimStatePacket(boolean inside, float gravity, float daySpeed, float lockedTime,
            boolean orbitView, boolean fixedSky, Map<ResourceLocation, PdimData.Entry> mine,
            Map<ResourceLocation, PdimCosts.Cost> costs, boolean everyVisit) {
        this.inside = inside; this.gravity = gravity; this.daySpeed = daySpeed;
        this.lockedTime = lockedTime; this.orbitView = orbitView; this.fixedSky = fixedSky;
        this.mine = mine; this.costs = costs; this.everyVisit = everyVisit;
    }

    public S2CPdimStatePacket(FriendlyByteBuf buf) {
        this.inside = buf.readBoolean(); this.gravity = buf.readFloat();
        this.daySpeed = buf.readFloat(); this.lockedTime = buf.readFloat();
        this.orbitView = buf.readBoolean(); this.fixedSky = buf.readBoolean();
        // Each mine record is a body id, three floats and two booleans. For example, a single
        // entry is a count of 1, then the id, 12 bytes of floats and 2 bytes of flags.
        int n = buf.readVarInt();
        this.mine = new HashMap<>();
        for (int i = 0; i < n; i++) {
            ResourceLocation body = buf.readResourceLocation();
            float g = buf.readFloat(); float d = buf.readFloat(); float l = buf.readFloat();
            boolean ov = buf.readBoolean(); boolean fs = buf.readBoolean();
            // The entry's second component is not on the wire, so each decoded entry carries 0
            // there, whatever the server held.
            mine.put(body, new PdimData.Entry(g, 0, d, l, ov, fs));
        }
        // Costs start right after the last mine record. A count of 0 leaves an empty map and moves
        // straight on to the everyVisit flag.
        int cn = buf.readVarInt();
        this.costs = new HashMap<>();
        for (int i = 0; i < cn; i++) {
            ResourceLocation body = buf.readResourceLocation();
            // Reads the body key first, then the cost's item id and its count, matching the order
            // in encode.
            costs.put(body, new PdimCosts.Cost(buf.readResourceLocation(), buf.readVarInt()));
        }
        this.everyVisit = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(inside); buf.writeFloat(gravity); buf.writeFloat(daySpeed);
        buf.writeFloat(lockedTime); buf.writeBoolean(orbitView); buf.writeBoolean(fixedSky);
        // Map iteration order does not matter on the wire because the reader rebuilds keyed maps,
        // and unique keys mean no record overwrites another when read back.
        buf.writeVarInt(mine.size());
        mine.forEach((body, e) -> { buf.writeResourceLocation(body);
            buf.writeFloat(e.gravity()); buf.writeFloat(e.daySpeed()); buf.writeFloat(e.lockedTime());
            buf.writeBoolean(e.orbitView()); buf.writeBoolean(e.fixedSky()); });
        buf.writeVarInt(costs.size());
        costs.forEach((body, c) -> { buf.writeResourceLocation(body);
            buf.writeResourceLocation(c.item()); buf.writeVarInt(c.count()); });
        // Written last, so the reader takes it only after both counted sections are consumed.
        buf.writeBoolean(everyVisit);
    }

    public static void handle(S2CPdimStatePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (FMLEnvironment.dist.isClient())
                PdimClientState.accept(msg.inside, msg.gravity,
                        msg.daySpeed, msg.lockedTime, msg.orbitView, msg.fixedSky, msg.mine, msg.costs, msg.everyVisit);
        });
    }
}
