/*
 * Sends an operator's system or body definition from client to server as a flag, an id and raw
 * JSON text, written and read in one fixed order. On the server, handle runs on the main thread
 * and checks the swarms gate and operator rights. It then parses the text into a JSON object,
 * passes it to ContentCreator.createSystem or createBody according to the flag, and reports the
 * result message in chat.
 */
package net.miterix.continuum.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.common.ContinuumGates;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.data.ContentCreator;

/**
 * Carries a system or body definition to the server: system/body flag + id + raw JSON.
 * The server parses the JSON and hands it to {@link ContentCreator}.
 */
public class C2SCreatePacket implements CustomPacketPayload {

    public static final Type<C2SCreatePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "c2s_create"));

    /**
     * ofMember pairs encode with the buffer constructor, so both must keep the same field order
     * (boolean, id, string) and the same 16384 character cap, or decoding misreads the stream.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SCreatePacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), C2SCreatePacket::new);

    /**
     * True routes the definition to createSystem, false to createBody.
     */
    private final boolean system;
    private final ResourceLocation id;
    /** The definition as JSON text (may be a non-object — the server validates). */
    private final String json;

    public C2SCreatePacket(boolean system, ResourceLocation id, String json) {
        this.system = system;
        this.id = id;
        this.json = json;
    }

    public C2SCreatePacket(RegistryFriendlyByteBuf buf) {
        this.system = buf.readBoolean();
        this.id = buf.readResourceLocation();
        // The definition can be several KB, so allow more than the default string length.
        this.json = buf.readUtf(16384);
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeBoolean(this.system);
        buf.writeResourceLocation(this.id);
        buf.writeUtf(this.json, 16384);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(C2SCreatePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if ((ctx.player()) instanceof ServerPlayer serverPlayer) {
                if (!ContinuumGates.check(serverPlayer, "continuum:swarms")) return;
                // Operators only (or the singleplayer owner).
                boolean allowed =
                    serverPlayer.hasPermissions(2) || serverPlayer.server.isSingleplayerOwner(serverPlayer.getGameProfile());
                if (!allowed) {
                    serverPlayer.displayClientMessage(ContinuumLang.tr("phoenix_continuum.c2_s_create_packet.only_operators_can_create_continuum"), true);
                    return;
                }
                JsonObject definition;
                try {
                    definition = JsonParser.parseString(msg.json).getAsJsonObject();
                } catch (RuntimeException e) {
                    serverPlayer.displayClientMessage(ContinuumLang.tr("phoenix_continuum.c2_s_create_packet.that_definition_is_not_valid"), true);
                    return;
                }
                ContentCreator.Result result = msg.system
                                ? ContentCreator.createSystem(serverPlayer.server, msg.id, definition)
                                : ContentCreator.createBody(serverPlayer.server, msg.id, definition);
                // The creator's result message goes to chat, while the earlier refusals use the
                // action bar.
                serverPlayer.sendSystemMessage(ContinuumLang.component(result.message()));
            }
        });
    }
}
