/*
 * Asks the server to investigate a named anomaly on a body, carrying the body id and an anomaly
 * string of at most 64 characters. The handler runs on the main thread, requires the anomalies
 * gate, calls AnomalyActions.investigate and shows any returned error in red chat.
 */
package net.miterix.continuum.network;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.common.AnomalyActions;
import net.miterix.continuum.common.ContinuumGates;
import net.miterix.continuum.common.ContinuumLang;

/** C→S: investigate an anomaly on a body; errors are reported back in chat. */
public class C2SInvestigatePacket implements CustomPacketPayload {
    public static final Type<C2SInvestigatePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "c2_s_investigate_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SInvestigatePacket> STREAM_CODEC =
        StreamCodec.ofMember((p, buf) -> p.encode(buf), C2SInvestigatePacket::new);

    private final ResourceLocation body;
    private final String anomaly;

    public C2SInvestigatePacket(ResourceLocation body, String anomaly) {
        this.body = body;
        this.anomaly = anomaly;
    }

    /**
     * Reads in the order encode writes: body id, then the anomaly string capped at 64 characters,
     * so a longer string fails decoding.
     */
    public C2SInvestigatePacket(FriendlyByteBuf buf) {
        this.body = buf.readResourceLocation();
        this.anomaly = buf.readUtf(64);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeResourceLocation(this.body);
        buf.writeUtf(this.anomaly, 64);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(C2SInvestigatePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer sp = (ServerPlayer) ctx.player();
            // Nothing happens without a player or when the anomalies gate rejects them, and no
            // message is sent in that case.
            if (sp == null || !ContinuumGates.check(sp, "continuum:anomalies")) {
                return;
            }
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // investigate signals success with null; a non-null string is the error text, passed
            // through ContinuumLang.component and coloured red.
            String err = AnomalyActions.investigate(player, msg.body, msg.anomaly);
            if (err != null) {
                player.sendSystemMessage(ContinuumLang.component(err)
                    .withStyle(ChatFormatting.RED));
            }
        });
    }
}
