/*
 * Client-to-server edit of tuning data for a body or, with the system flag, a system. It either
 * sets a JSON value at a path or resets that subject's patches. The factory methods fix the reset
 * and system flags, and the public constructor builds a body edit. The handler checks the swarms
 * gate and then requires operator level 2 or the singleplayer owner. It skips subjects that
 * ContinuumData does not know and parses the value before passing it to TuningPatches. Only when
 * that reports no error does it reload all data on the server.
 */
package net.miterix.continuum.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.common.ContinuumGates;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.TuningPatches;

public class C2STunePacket implements CustomPacketPayload {

    public static final Type<C2STunePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "c2s_tune"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2STunePacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), C2STunePacket::new);

    /** Maximum length of the JSON value string on the wire. */
    private static final int MAX_VALUE = 8192;

    private final boolean reset;
    private final boolean system;
    private final ResourceLocation subject;
    private final String path;
    private final String valueJson;

    /**
     * Builds a set-value edit for a body, with reset and system both false.
     */
    public C2STunePacket(ResourceLocation body, String path, String valueJson) {
        this(false, false, body, path, valueJson);
    }

    private C2STunePacket(boolean reset, boolean system, ResourceLocation subject,
                          String path, String valueJson) {
        this.reset = reset;
        this.system = system;
        this.subject = subject;
        this.path = path;
        this.valueJson = valueJson;
    }

    /**
     * Reset packets carry an empty path and value; the handler never reads them when reset is set.
     */
    public static C2STunePacket reset(ResourceLocation body) {
        return new C2STunePacket(true, false, body, "", "");
    }

    public static C2STunePacket forSystem(ResourceLocation system, String path, String valueJson) {
        return new C2STunePacket(false, true, system, path, valueJson);
    }

    public static C2STunePacket resetSystem(ResourceLocation system) {
        return new C2STunePacket(true, true, system, "", "");
    }

    /**
     * The path is capped at 128 characters and the value at MAX_VALUE, the same limits encode
     * uses; readUtf fails on a longer string, so an oversized packet does not decode.
     */
    public C2STunePacket(RegistryFriendlyByteBuf buf) {
        this.reset = buf.readBoolean();
        this.system = buf.readBoolean();
        this.subject = buf.readResourceLocation();
        this.path = buf.readUtf(128);
        this.valueJson = buf.readUtf(MAX_VALUE);
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeBoolean(reset);
        buf.writeBoolean(system);
        buf.writeResourceLocation(subject);
        buf.writeUtf(path, 128);
        buf.writeUtf(valueJson, MAX_VALUE);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(C2STunePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            if (sp == null || !ContinuumGates.check(sp, "continuum:swarms")) return;

            // Permission level 2, or ownership of the integrated server, is required. Anyone else
            // gets a message in the action bar, because the overlay flag is true.
            boolean allowed = sp.hasPermissions(2)
                    || sp.server.isSingleplayerOwner(sp.getGameProfile());
            if (!allowed) {
                sp.displayClientMessage(ContinuumLang.tr("phoenix_continuum.c2_s_tune_packet.only_operators_can_tune_continuum"), true);
                return;
            }

            // Ignore subjects that are not currently loaded.
            boolean exists = msg.system
                    ? ContinuumData.system(msg.subject) != null
                    : ContinuumData.body(msg.subject) != null;
            if (!exists) return;

            String error;
            if (msg.reset) {
                error = TuningPatches.reset(msg.subject, msg.system);
            } else {
                JsonElement value;
                try {
                    // An empty value string is not parsed and reaches TuningPatches.set as null.
                    // Malformed JSON throws a RuntimeException subclass, which ends the request
                    // with a message.
                    value = msg.valueJson.isEmpty() ? null : JsonParser.parseString(msg.valueJson);
                } catch (RuntimeException e) {
                    sp.displayClientMessage(ContinuumLang.tr("phoenix_continuum.c2_s_tune_packet.that_value_is_not_valid"), true);
                    return;
                }
                // Both set and reset return error text or null; a non-null result is inserted into
                // the translated message and skips the reload.
                error = TuningPatches.set(msg.subject, msg.path, value, msg.system);
            }
            if (error != null) {
                sp.displayClientMessage(ContinuumLang.tr("phoenix_continuum.c2_s_tune_packet.tuner", error), true);
                return;
            }

            // Reload the data so the change takes effect.
            ContinuumData.reloadNow(sp.server);
        });
    }
}
