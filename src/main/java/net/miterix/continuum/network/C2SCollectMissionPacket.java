/*
 * Carries a request to collect one finished mission, named by UUID, with an optional pad position.
 * The wire order is the mission id, then a boolean flag, then the pad position only when the flag
 * is set. On the server's main thread, the handler requires a server player who passes the
 * missions gate, then calls ContinuumMissions.collect. An error string is shown to the sender in
 * red chat. On success, the whole team receives fresh state.
 */
package net.miterix.continuum.network;

import java.util.UUID;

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
 * C→S: collects one finished mission by its id. The pad, when the map has one, is where the
 * rocket and resources are delivered; without one they go to the inventory.
 */
public class C2SCollectMissionPacket implements CustomPacketPayload {

    public static final Type<C2SCollectMissionPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "c2_s_collect_mission_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SCollectMissionPacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), C2SCollectMissionPacket::new);

    /**
     * The id of the mission to collect, as sent by the client.
     */
    private final UUID mission;
    @Nullable
    private final BlockPos pad;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public C2SCollectMissionPacket(UUID mission, @Nullable BlockPos pad) {
        this.mission = mission;
        this.pad = pad;
    }

    /**
     * Read order matches encode: the mission id, then a flag and the pad position when present.
     */
    public C2SCollectMissionPacket(FriendlyByteBuf buf) {
        // Reads the mission id before the pad flag, so a change to the order here must also be
        // made in encode.
        this.mission = buf.readUUID();
        this.pad = buf.readBoolean() ? buf.readBlockPos() : null;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUUID(mission);
        buf.writeBoolean(pad != null);
        // A null pad writes only the false flag, and the reader then leaves pad null.
        if (pad != null) buf.writeBlockPos(pad);
    }

    public static void handle(C2SCollectMissionPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Work is queued onto the server thread, then skipped for anything but a server player
            // who passes the missions gate.
            if (!(ctx.player() instanceof ServerPlayer sp) || !ContinuumGates.check(sp, "continuum:missions")) return;
            // collect returns null on success, or an error string otherwise.
            String err = ContinuumMissions.collect(sp, msg.mission, msg.pad);
            // The error reaches only the sender, while a success refreshes the whole team's view
            // of its missions.
            if (err != null) sp.sendSystemMessage(ContinuumLang.component(err).withStyle(ChatFormatting.RED));
            else ContinuumServerEvents.sendStateToTeam(sp.server, ContinuumHost.teamOf(sp.getUUID()));
        });
    }
}
