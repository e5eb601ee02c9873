/*
 * Reports a launch to the client by carrying the mission id, the destination and the rocket count.
 * They are written in that order as a UUID, a resource location and a var-int, and the buffer
 * constructor reads them back in the same order. The handler queues its work on the main thread
 * and, on a physical client, passes the destination to the client hooks.
 */
package net.miterix.continuum.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.client.ContinuumClientHooks;

/**
 * S→C: reply to a launch that went ahead: the first mission's id, where it is bound and how many
 * rockets left. The client shows the ascent.
 */
public class S2CMissionLaunchedPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<S2CMissionLaunchedPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "s2_c_mission_launched_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CMissionLaunchedPacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), S2CMissionLaunchedPacket::new);

    private final UUID mission;
    private final ResourceLocation destination;
    /**
     * Sent as a var-int, which takes fewer bytes for small non-negative counts; a negative count
     * still round-trips but always costs five bytes.
     */
    private final int rockets;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public S2CMissionLaunchedPacket(UUID mission, ResourceLocation destination, int rockets) {
        this.mission = mission;
        this.destination = destination;
        this.rockets = rockets;
    }

    public S2CMissionLaunchedPacket(FriendlyByteBuf buf) {
        this.mission = buf.readUUID();
        this.destination = buf.readResourceLocation();
        // The read order must match encode exactly, since nothing on the wire names the fields;
        // swapping two reads would misread the rest of the buffer.
        this.rockets = buf.readVarInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUUID(mission);
        buf.writeResourceLocation(destination);
        buf.writeVarInt(rockets);
    }

    public static void handle(S2CMissionLaunchedPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> { if (FMLEnvironment.dist.isClient()) ContinuumClientHooks.launched(msg.destination); });
    }
}
