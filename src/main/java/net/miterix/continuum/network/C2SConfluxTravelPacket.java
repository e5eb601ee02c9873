/*
 * Moves a player to a body's discipline world or back to where they were before. One packet type
 * serves both actions, chosen by a boolean flag, and a body id is always written. On the server
 * thread, the handler checks the travel gate and runs travel or back. An error from either is
 * shown above the hotbar rather than in chat. Travel records the player's dimension and
 * coordinates in persistent player data, and back consumes that record.
 */
package net.miterix.continuum.network;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.common.ContinuumGates;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.ContinuumTeamData;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.DiscoveryStage;

import org.jetbrains.annotations.Nullable;

/**
 * C→S: the map's "Travel there" to a body's discipline world, or "Return" to where the player
 * left from.
 */
public class C2SConfluxTravelPacket implements CustomPacketPayload {

    public static final Type<C2SConfluxTravelPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "c2_s_conflux_travel_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SConfluxTravelPacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), C2SConfluxTravelPacket::new);

    /** Where a player left from for a discipline world, kept on the player. */
    private static final String RETURN = "ContinuumConfluxReturn";

    /** Travel to the body's world. */
    public static C2SConfluxTravelPacket travel(ResourceLocation body) {
        // The flag is false, so the handler takes the travel path with this body.
        return new C2SConfluxTravelPacket(false, body);
    }

    /** Return to where the player left from; the body is not used. */
    public static C2SConfluxTravelPacket back() {
        // encode always writes a resource location, so a fixed id fills the body field, and handle
        // never reads it when back is set.
        return new C2SConfluxTravelPacket(true, ResourceLocation.fromNamespaceAndPath("minecraft", "none"));
    }

    private final boolean back;
    private final ResourceLocation body;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public C2SConfluxTravelPacket(boolean back, ResourceLocation body) {
        this.back = back;
        this.body = body;
    }

    public C2SConfluxTravelPacket(FriendlyByteBuf buf) {
        this.back = buf.readBoolean();
        this.body = buf.readResourceLocation();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(back);
        buf.writeResourceLocation(body);
    }

    public static void handle(C2SConfluxTravelPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp) || !ContinuumGates.check(sp, "continuum:travel")) return;
            // Either helper returns null on success or an error string, which is shown as an
            // action bar message.
            String err = msg.back ? back(sp) : travel(sp, msg.body);
            if (err != null) sp.displayClientMessage(ContinuumLang.component(err).withStyle(ChatFormatting.RED), true);
        });
    }

    @Nullable
    private static String travel(ServerPlayer sp, ResourceLocation id) {
        ContinuumBody body = ContinuumData.body(id);
        if (body == null) return ContinuumLang.enc("phoenix_continuum.continuum_missions.no_destination");
        ContinuumHost.Travel travel = ContinuumHost.travel();
        if (travel == null) return ContinuumLang.enc("phoenix_continuum.conflux_travel.no_worlds");
        if (body.discipline() == null) return ContinuumLang.enc("phoenix_continuum.conflux_travel.not_conflux");
        UUID team = ContinuumHost.teamOf(sp.getUUID());
        // The body's discipline is non-null by the check above, so comparing from its side never
        // dereferences null.
        if (!body.discipline().equals(ContinuumHost.research().getDiscipline(team)))
            return ContinuumLang.enc("phoenix_continuum.conflux_travel.not_yours");
        if (!ContinuumTeamData.get(sp.server).effectiveStage(sp.server, team, id).atLeast(DiscoveryStage.SURVEYED))
            return ContinuumLang.enc("phoenix_continuum.conflux_travel.survey_first", body.name());
        // The dimension is looked up by the body id's string form, the same key later passed to
        // visit.
        ResourceKey<Level> dimension = travel.dimensionOf(id.toString());
        if (dimension == null || sp.server.getLevel(dimension) == null)
            return ContinuumLang.enc("phoenix_continuum.conflux_travel.not_available", body.name());
        if (sp.level().dimension().equals(dimension))
            return ContinuumLang.enc("phoenix_continuum.conflux_travel.already_on", body.name());
        // The departure point is captured before visit, because visit moves the player.
        CompoundTag from = new CompoundTag();
        from.putString("Dimension", sp.level().dimension().location().toString());
        from.putDouble("X", sp.getX());
        from.putDouble("Y", sp.getY());
        from.putDouble("Z", sp.getZ());
        if (!travel.visit(sp, id.toString()))
            return ContinuumLang.enc("phoenix_continuum.conflux_travel.not_available", body.name());
        // The return point is stored only after visit succeeds, so a failed trip keeps any earlier
        // one. Travelling on from one discipline world to another overwrites it with the departure
        // point of the latest trip.
        sp.getPersistentData().put(RETURN, from);
        return null;
    }

    @Nullable
    private static String back(ServerPlayer sp) {
        // getCompound yields an empty tag when the key is absent, which is reported as nowhere to
        // return to.
        CompoundTag from = sp.getPersistentData().getCompound(RETURN);
        if (from.isEmpty()) return ContinuumLang.enc("phoenix_continuum.conflux_travel.nowhere");
        // tryParse gives null for a malformed id, and that is reported the same way as a level
        // that no longer exists.
        ResourceLocation dimension = ResourceLocation.tryParse(from.getString("Dimension"));
        ServerLevel level = dimension == null ? null
                : sp.server.getLevel(ResourceKey.create(Registries.DIMENSION, dimension));
        if (level == null) return ContinuumLang.enc("phoenix_continuum.conflux_travel.place_gone");
        // Only the position is restored. The player keeps their current facing.
        sp.teleportTo(level, from.getDouble("X"), from.getDouble("Y"), from.getDouble("Z"), sp.getYRot(), sp.getXRot());
        // The record is cleared after teleporting, so each trip allows one return.
        sp.getPersistentData().remove(RETURN);
        return null;
    }
}
