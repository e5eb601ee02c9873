package net.miterix.continuum.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C→S: the map's "Travel there" to a body's discipline world, or "Return" to where the player
 * left from.
 */
public class C2SConfluxTravelPacket implements CustomPacketPayload {

    public static final Type<C2SConfluxTravelPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "c2_s_conflux_travel_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SConfluxTravelPacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), C2SConfluxTravelPacket::new);

    /** Travel to the body's world. */
    public static C2SConfluxTravelPacket travel(ResourceLocation body) {
        return new C2SConfluxTravelPacket(false, body);
    }

    /** Return to where the player left from; the body is not used. */
    public static C2SConfluxTravelPacket back() {
        return new C2SConfluxTravelPacket(true, ResourceLocation.fromNamespaceAndPath("minecraft", "none"));
    }

    private final boolean back;
    private final ResourceLocation body;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public C2SConfluxTravelPacket(boolean back, ResourceLocation body) {
        this.back = back;
        this.body = body;
    }

    public C2SConfluxTravelPacket(FriendlyByteBuf buf) {
        this.back = buf.readBoolean();
        this.body = buf.readResourceLocation();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(back);
        buf.writeResourceLocation(body);
    }

    public static void handle(C2SConfluxTravelPacket msg, IPayloadContext ctx) {
        throw new UnsupportedOperationException("[missions]");
    }
}
