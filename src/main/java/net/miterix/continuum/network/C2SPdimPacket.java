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
import net.miterix.continuum.pdim.PdimActions;

/**
 * Asks the server to <b>enter</b> (or create), <b>leave</b>, adjust or delete
 * a body's pocket dimension; the work is done by {@link net.miterix.continuum.pdim.PdimActions}.
 */
public class C2SPdimPacket implements CustomPacketPayload {

    public static final Type<C2SPdimPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "c2_s_pdim_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SPdimPacket> STREAM_CODEC =
        StreamCodec.ofMember((p, buf) -> p.encode(buf), C2SPdimPacket::new);

    /**
     * Sent as its ordinal, so client and server must share the same constant order.
     */
    public enum Action {
        /** Create (if needed) and enter the body's pocket dimension. */
        ENTER,
        /** Leave the pocket dimension. */
        LEAVE,
        /** Live-tune a pocket dimension. */
        ADJUST,
        /** Delete a body's pocket dimension. */
        DELETE
    }

    private final Action action;
    /** Target body; not used by LEAVE. */
    private final ResourceLocation body;
    /** Gravity passed on creation and adjustment. */
    private final float gravity;
    /** ADJUST: the dimension's day-length multiplier. */
    private final float daySpeed;
    /** ADJUST: locked time; negative leaves it unset. */
    private final float lockedTime;
    /** Whether to use the orbit view. */
    private final boolean orbitView;
    private final boolean fixedSky;

    /** ENTER/LEAVE: no live-tune values. */
    public C2SPdimPacket(Action action, ResourceLocation body, float gravity, boolean orbitView) {
        // Day speed 1.0, locked time -1 and no fixed sky are exactly the values handle treats as
        // untuned, so an ENTER built here makes no follow-up adjust call.
        this(action, body, gravity, 1.0f, -1.0f, orbitView);
    }

    /** ADJUST: the live-tune values. */
    public C2SPdimPacket(Action action, ResourceLocation body, float gravity, float daySpeed, float lockedTime,
                         boolean orbitView) {
        this(action, body, gravity, daySpeed, lockedTime, orbitView, false);
    }

    /**
     * @param action     what to do
     * @param body       the target body (ignored on LEAVE)
     * @param gravity    gravity passed on creation and adjustment
     * @param daySpeed   dimension day-length multiplier (1.0 = default; ADJUST)
     * @param lockedTime locked time (negative = unset; ADJUST)
     * @param orbitView  whether to use the orbit view
     * @param fixedSky   whether the sky stays fixed
     */
    public C2SPdimPacket(Action action, ResourceLocation body, float gravity, float daySpeed, float lockedTime,
                         boolean orbitView, boolean fixedSky) {
        this.orbitView = orbitView;
        this.fixedSky = fixedSky;
        this.action = action;
        this.body = body;
        this.gravity = gravity;
        this.daySpeed = daySpeed;
        this.lockedTime = lockedTime;
    }

    public C2SPdimPacket(FriendlyByteBuf buf) {
        // readByte is signed and the value is clamped into range, e.g. -3 becomes ENTER and 9
        // becomes DELETE, so a bad byte never throws.
        this.action = Action.values()[Math.max(0, Math.min(buf.readByte(), Action.values().length - 1))];
        this.body = buf.readResourceLocation();
        this.gravity = buf.readFloat();
        this.daySpeed = buf.readFloat();
        this.lockedTime = buf.readFloat();
        this.orbitView = buf.readBoolean();
        this.fixedSky = buf.readBoolean();
    }

    /**
     * Every field is written for every action, so body must be non-null even for LEAVE.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeByte(this.action.ordinal());
        buf.writeResourceLocation(this.body);
        buf.writeFloat(this.gravity);
        buf.writeFloat(this.daySpeed);
        buf.writeFloat(this.lockedTime);
        buf.writeBoolean(this.orbitView);
        buf.writeBoolean(this.fixedSky);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(C2SPdimPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer sp = (ServerPlayer) ctx.player();
            if (sp == null || !ContinuumGates.check(sp, "continuum:travel")) {
                return;
            }
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            String err;
            // ENTER has no case of its own and lands in default, as does any other action not
            // listed.
            switch (msg.action) {
                case LEAVE -> err = PdimActions.leave(player);
                case ADJUST -> err = PdimActions.adjust(player, msg.body, msg.gravity, msg.daySpeed, msg.lockedTime, msg.orbitView, msg.fixedSky);
                // A false result from delete becomes the none-there message.
                case DELETE -> err = PdimActions.delete(player, msg.body)
                    ? null : ContinuumLang.enc("phoenix_continuum.pdim_actions.none_there");
                default -> {
                    // Enter, then apply any non-default tuning right away.
                    err = PdimActions.createAndEnter(player, msg.body,
                                    msg.gravity, msg.orbitView);
                    // For example, daySpeed 2.0 or lockedTime 0.0 triggers the adjust. Only the
                    // enter error is reported; the adjust result is not used.
                    if (err == null && (msg.daySpeed != 1.0f || msg.lockedTime >= 0.0f || msg.fixedSky)) {
                        PdimActions.adjust(player, msg.body, msg.gravity,
                                        msg.daySpeed, msg.lockedTime, msg.orbitView, msg.fixedSky);
                    }
                }
            }
            if (err != null) {
                player.displayClientMessage(ContinuumLang.component(err), true);
            }
        });
    }
}
