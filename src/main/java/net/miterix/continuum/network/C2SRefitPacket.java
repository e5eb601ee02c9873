/*
 * Sends one rocket refit step, made of an action and a module key, from client to server. The
 * server runs it on the main thread behind the swarms gate, lets RocketRefit.apply do the work,
 * and shows any non-null returned error on the action bar.
 */
package net.miterix.continuum.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.common.ContinuumGates;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.RocketRefit;

/**
 * Server-authoritative rocket refit: the server applies the given
 * {@link RocketRefit.Action} for the module key via {@link RocketRefit}
 * and reports any error back to the player.
 */
public class C2SRefitPacket implements CustomPacketPayload {

    public static final Type<C2SRefitPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "c2_s_refit_packet"));

    public static final StreamCodec<RegistryFriendlyByteBuf, C2SRefitPacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), C2SRefitPacket::new);

    /**
     * Sent as its ordinal in a single byte, so client and server must share the same constant
     * order.
     */
    private final RocketRefit.Action action;
    private final String key;

    public C2SRefitPacket(RocketRefit.Action action, String key) {
        this.action = action;
        this.key = key;
    }

    public C2SRefitPacket(FriendlyByteBuf buf) {
        // The action byte is clamped into the enum's range, so a byte past the last ordinal picks
        // the last action and a negative byte picks the first, instead of throwing an index error.
        this.action = RocketRefit.Action.values()[Math.max(0,
                Math.min(buf.readByte(), RocketRefit.Action.values().length - 1))];
        // The key is capped at 64 characters on both sides, so encoding a longer key fails.
        this.key = buf.readUtf(64);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeByte(this.action.ordinal());
        buf.writeUtf(this.key, 64);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(C2SRefitPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer sp = (ServerPlayer) ctx.player();
            if (sp == null || !ContinuumGates.check(sp, "continuum:swarms")) {
                return;
            }
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // apply returns null when the refit goes through, and nothing is sent back in that
            // case.
            String error = RocketRefit.apply(player, msg.action, msg.key);
            if (error != null) {
                player.displayClientMessage(ContinuumLang.component(error), true);
            }
        });
    }
}
