/*
 * Carries the fleet's collect-all request from client to server, with an optional pad position
 * written behind a presence flag. The handler runs on the server's main thread through
 * enqueueWork. It drops the packet unless the sender is a server player who passes the missions
 * gate, then asks ContinuumMissions to collect the team's finished missions. A returned error
 * string goes back to the sender as red chat. On success, the updated state is sent to every
 * member of the sender's team.
 */
package net.miterix.continuum.network;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.common.ContinuumGates;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.ContinuumMissions;
import net.miterix.continuum.common.ContinuumServerEvents;

import org.jetbrains.annotations.Nullable;

/**
 * C→S: the fleet's "Collect all": collects every finished mission of the sender's team. The pad,
 * when the map has one, is where the returns are delivered.
 */
public class C2SCollectAllPacket implements CustomPacketPayload {

    /**
     * The id under which this payload is registered and recognised on the wire.
     */
    public static final Type<C2SCollectAllPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "c2_s_collect_all_packet"));
    /**
     * Couples encode with the buffer constructor, so both must keep the same field order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SCollectAllPacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), C2SCollectAllPacket::new);

    /**
     * Null when the map has no pad, and the returns then go wherever collectAll sends them without
     * one.
     */
    @Nullable
    private final BlockPos pad;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public C2SCollectAllPacket(@Nullable BlockPos pad) {
        this.pad = pad;
    }

    /**
     * A flag says whether a pad position follows.
     */
    public C2SCollectAllPacket(FriendlyByteBuf buf) {
        // Reads the presence flag first, and reads the position only when the flag is true,
        // matching encode.
        this.pad = buf.readBoolean() ? buf.readBlockPos() : null;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(pad != null);
        // The position is written only after a true flag, so a null pad costs one boolean.
        if (pad != null) buf.writeBlockPos(pad);
    }

    public static void handle(C2SCollectAllPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Packets from a non-server player or from a player without the missions gate are
            // dropped without a reply.
            if (!(ctx.player() instanceof ServerPlayer sp) || !ContinuumGates.check(sp, "continuum:missions")) return;
            // A null result means success, and any other value is the error to show.
            String err = ContinuumMissions.collectAll(sp, msg.pad);
            // An error leaves the team state unsent, while success refreshes every member of the
            // sender's team.
            if (err != null) sp.sendSystemMessage(ContinuumLang.component(err).withStyle(ChatFormatting.RED));
            else ContinuumServerEvents.sendStateToTeam(sp.server, ContinuumHost.teamOf(sp.getUUID()));
        });
    }
}
