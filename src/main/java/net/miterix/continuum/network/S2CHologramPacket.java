/*
 * Server-to-client hologram state for one block. Encode writes it field by field: position, active
 * flag, target id, swarm and shell counts with their maxima, X and Z offsets as VarInts, scale as
 * a float and kind as a VarInt. The buffer constructor reads the fields back in that order. On the
 * client the state is passed to HologramClient.accept.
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
import net.miterix.continuum.client.render.HologramClient;

/**
 * One placed block's hologram state, handed to the client-side hologram renderer.
 */
public class S2CHologramPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<S2CHologramPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "s2_c_hologram_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CHologramPacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), S2CHologramPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * @param kind {@link #CONTROL} or {@link #RECEIVER}
     */
    public record State(BlockPos pos, boolean active, ResourceLocation target,
                        int swarm, int swarmMax, int shell, int shellMax,
                        int offsetX, int offsetZ, float scale, int kind) {

        /**
         * The record does not check kind, so any int value is written and read unchanged.
         */
        public static final int CONTROL = 0;
        public static final int RECEIVER = 1;
    }

    private final State state;

    public S2CHologramPacket(State state) {
        this.state = state;
    }

    public S2CHologramPacket(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so these reads follow encode's write
        // order; reordering either side shifts every later field.
        this.state = new State(buf.readBlockPos(), buf.readBoolean(), buf.readResourceLocation(),
                buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                buf.readVarInt(), buf.readVarInt(), buf.readFloat(), buf.readVarInt());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(state.pos);
        buf.writeBoolean(state.active);
        buf.writeResourceLocation(state.target);
        buf.writeVarInt(state.swarm);
        buf.writeVarInt(state.swarmMax);
        buf.writeVarInt(state.shell);
        buf.writeVarInt(state.shellMax);
        // The offsets may be negative, and a negative VarInt always takes five bytes.
        buf.writeVarInt(state.offsetX);
        buf.writeVarInt(state.offsetZ);
        // Scale is sent as a full four-byte float, not rounded to an int.
        buf.writeFloat(state.scale);
        buf.writeVarInt(state.kind);
    }

    public static void handle(S2CHologramPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // HologramClient is only called on a physical client.
            if (FMLEnvironment.dist.isClient()) HologramClient.accept(msg.state);
        });
    }
}
