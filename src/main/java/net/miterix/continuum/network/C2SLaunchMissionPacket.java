package net.miterix.continuum.network;

import java.util.ArrayList;
import java.util.List;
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
import net.miterix.continuum.common.ContinuumTeamData;
import net.miterix.continuum.common.Mission;

/**
 * C→S: the planner's Launch. Sends count rockets from the launch site at pad to destination, with
 * the same fields a created schedule carries.
 */
public class C2SLaunchMissionPacket implements CustomPacketPayload {

    public static final Type<C2SLaunchMissionPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "c2_s_launch_mission_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SLaunchMissionPacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), C2SLaunchMissionPacket::new);

    /** Crew names sent at most; the reader stops at the same count. */
    private static final int MAX_CREW = 8;

    private final BlockPos pad;
    private final ResourceLocation destination;
    private final Mission.Type missionType;
    private final int probes;
    private final int count;
    private final String expedition;
    private final List<String> crew;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** A launch with no expedition name and no crew. */
    public C2SLaunchMissionPacket(BlockPos pad, ResourceLocation destination, Mission.Type type, int probes, int count) {
        this(pad, destination, type, probes, count, "", List.of());
    }

    /**
     * The crew names are copied, so later changes to the caller's list do not reach the packet.
     */
    public C2SLaunchMissionPacket(BlockPos pad, ResourceLocation destination, Mission.Type type, int probes, int count,
            String expedition, List<String> crew) {
        this.pad = pad;
        this.destination = destination;
        this.missionType = type;
        this.probes = probes;
        this.count = count;
        this.expedition = expedition;
        this.crew = new ArrayList<>(crew);
    }

    public C2SLaunchMissionPacket(FriendlyByteBuf buf) {
        this.pad = buf.readBlockPos();
        this.destination = buf.readResourceLocation();
        // Clamped like the schedule packet's type byte, so an out-of-range value maps to the first
        // or last type.
        this.missionType = Mission.Type.values()[Math.max(0, Math.min(
            buf.readByte(), Mission.Type.values().length - 1))];
        this.probes = buf.readVarInt();
        this.count = buf.readVarInt();
        this.expedition = buf.readUtf(32);
        int size = Math.min(buf.readVarInt(), MAX_CREW);
        this.crew = new ArrayList<>();
        for (int i = 0; i < size; i++) this.crew.add(buf.readUtf(32));
    }

    /**
     * Writes at most MAX_CREW names with a count that says so, so the reader never runs into the
     * bytes after the list.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(pad);
        buf.writeResourceLocation(destination);
        buf.writeByte(missionType.ordinal());
        buf.writeVarInt(probes);
        buf.writeVarInt(count);
        buf.writeUtf(expedition, 32);
        int size = Math.min(crew.size(), MAX_CREW);
        buf.writeVarInt(size);
        for (int i = 0; i < size; i++) buf.writeUtf(crew.get(i), 32);
    }

    public static void handle(C2SLaunchMissionPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp) || !ContinuumGates.check(sp, "continuum:missions")) return;
            UUID team = ContinuumHost.teamOf(sp.getUUID());
            List<Mission> missions = ContinuumTeamData.get(sp.server).missions(team);
            int before = missions.size();
            String err = ContinuumMissions.launchMany(sp, msg.destination, msg.pad, msg.missionType, msg.probes,
                    msg.count, msg.expedition, msg.crew);
            if (err != null) {
                sp.sendSystemMessage(ContinuumLang.component(err).withStyle(ChatFormatting.RED));
                return;
            }
            // The launched rockets are the missions added at the end of the team's list (read again:
            // a team's first launch makes its list).
            missions = ContinuumTeamData.get(sp.server).missions(team);
            ContinuumNetwork.sendToPlayer(sp, new S2CMissionLaunchedPacket(missions.get(before).id, msg.destination,
                    missions.size() - before));
            ContinuumServerEvents.sendStateToTeam(sp.server, team);
        });
    }
}
