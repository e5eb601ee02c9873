/*
 * Client-to-server request from a swarm control block. It carries an action byte, the control
 * block position and a target id, written by encode and read back by the buffer constructor in
 * that same order. The handler runs on the server thread and ignores the request unless the sender
 * is a server player who passes the swarms gate and stands within the configured launch range of a
 * loaded control block. It then sends the action to SwarmControlService. After every action,
 * REFRESH and unknown bytes included, it replies with a fresh S2CSwarmControlPacket view of that
 * control block.
 */
package net.miterix.continuum.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.common.ContinuumGates;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.ContinuumServerEvents;
import net.miterix.continuum.common.SwarmControlService;
import net.miterix.continuum.config.ContinuumConfigs;

public class C2SSwarmControlPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<C2SSwarmControlPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "c2_s_swarm_control_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SSwarmControlPacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), C2SSwarmControlPacket::new);

    /**
     * REFRESH has no case in the handler, so its only effect is the reply view sent after the
     * switch.
     */
    public static final byte REFRESH = 0, SELECT = 1, BUILD_SWARM = 2, BUILD_SHELL = 3, BIGGER = 4, SMALLER = 5;

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private final byte action;
    private final BlockPos control;
    private final ResourceLocation target;

    public C2SSwarmControlPacket(byte action, BlockPos control, ResourceLocation target) {
        this.action = action;
        this.control = control;
        this.target = target;
    }

    /**
     * Fields are read in the exact order encode writes them; changing one side without the other
     * misaligns every later field.
     */
    public C2SSwarmControlPacket(FriendlyByteBuf buf) {
        this.action = buf.readByte();
        this.control = buf.readBlockPos();
        this.target = buf.readResourceLocation();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeByte(action);
        buf.writeBlockPos(control);
        buf.writeResourceLocation(target);
    }

    public static void handle(C2SSwarmControlPacket msg, IPayloadContext ctx) {
        // Work is deferred to the main thread, so world and service state are only touched there,
        // not on the network thread.
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            if (sp == null || !ContinuumGates.check(sp, "continuum:swarms")) return;
            double range = ContinuumConfigs.INSTANCE.launchRangeBlocks;
            // The squared distance to the block centre is compared with the squared range, which
            // avoids a square root: with range 16 the limit is 256, so a player 17 blocks away
            // (289) is ignored.
            if (!sp.level().isLoaded(msg.control)
                    || sp.distanceToSqr(Vec3.atCenterOf(msg.control)) > range * range) return;
            switch (msg.action) {
                case SELECT -> SwarmControlService.select(sp, msg.control, msg.target);
                case BUILD_SWARM, BUILD_SHELL -> {
                    // The flag picks a shell build over a swarm build, and build returns an error
                    // key or null. On success the sender's whole team gets the new state, not just
                    // the sender.
                    String err = SwarmControlService.build(sp, msg.control, msg.action == BUILD_SHELL);
                    if (err != null) sp.sendSystemMessage(ContinuumLang.component(err));
                    else ContinuumServerEvents.sendStateToTeam(sp.server, ContinuumHost.teamOf(sp.getUUID()));
                }
                // BIGGER and SMALLER differ only in the step passed to resize, +1 or -1.
                case BIGGER -> SwarmControlService.resize(sp, msg.control, 1);
                case SMALLER -> SwarmControlService.resize(sp, msg.control, -1);
                default -> {}
            }
            ContinuumNetwork.sendToPlayer(sp, new S2CSwarmControlPacket(
                    SwarmControlService.view(sp, msg.control), false));
        });
    }
}
