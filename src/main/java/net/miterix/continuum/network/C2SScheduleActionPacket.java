/*
 * Carries schedule-panel requests for a launch pad to the server: list, create, toggle or delete a
 * scheduled mission. Static factories build each kind and fill only the fields it needs, but every
 * packet writes the full field set, so unused fields travel with their defaults. The handler runs
 * on the main thread behind the missions gate and dispatches by action code to ScheduleService. It
 * shows any error in chat and then always replies with an S2CSchedulesPacket holding the pad's
 * current schedule views.
 */
package net.miterix.continuum.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.miterix.continuum.common.ContinuumGates;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.Mission;
import net.miterix.continuum.common.ScheduleService;

/** C→S: schedule panel actions — list / create / toggle / delete. The
 *  server answers every action with the current schedule list. */
public class C2SScheduleActionPacket implements CustomPacketPayload {

    public static final Type<C2SScheduleActionPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "c2_s_schedule_action_packet"));

    public static final StreamCodec<RegistryFriendlyByteBuf, C2SScheduleActionPacket> STREAM_CODEC =
            StreamCodec.ofMember((p, b) -> p.encode(b), C2SScheduleActionPacket::new);

    /**
     * Action codes are sent as one byte; the handler's switch treats LIST and any unknown code the
     * same way, doing nothing before the reply.
     */
    public static final byte LIST = 0;
    public static final byte CREATE = 1;
    public static final byte TOGGLE = 2;
    public static final byte DELETE = 3;

    /** Requests the schedule list for a pad. */
    public static C2SScheduleActionPacket list(BlockPos pad) {
        return new C2SScheduleActionPacket(LIST, pad);
    }

    /**
     * Toggle and delete differ from list only by the schedule id, which is set after construction
     * because id is not final.
     */
    public static C2SScheduleActionPacket toggle(BlockPos pad, UUID id) {
        C2SScheduleActionPacket p = new C2SScheduleActionPacket(TOGGLE, pad);
        p.id = id;
        return p;
    }

    public static C2SScheduleActionPacket delete(BlockPos pad, UUID id) {
        C2SScheduleActionPacket p = new C2SScheduleActionPacket(DELETE, pad);
        p.id = id;
        return p;
    }

    /**
     * The crew names are copied into a new list, so later changes to
     * the caller's list do not reach the packet.
     */
    public static C2SScheduleActionPacket create(
            BlockPos pad,
            ResourceLocation dest,
            Mission.Type type,
            int probes,
            int count,
            String expedition,
            List<String> crewNames,
            int launchDelaySeconds,
            int intervalSeconds,
            int runLimit,
            boolean autoCollect) {
        C2SScheduleActionPacket p = new C2SScheduleActionPacket(CREATE, pad);
        p.destination = dest;
        p.missionType = type;
        p.probes = probes;
        p.count = count;
        p.expedition = expedition;
        p.crew = new ArrayList<>(crewNames);
        p.delay = launchDelaySeconds;
        p.interval = intervalSeconds;
        p.cap = runLimit;
        p.autoCollect = autoCollect;
        return p;
    }

    private final byte action;
    private final BlockPos pad;
    /**
     * Every field has a non-null default because encode writes all of them for every action, so a
     * list packet still sends an id, a destination and a type.
     */
    private UUID id = new UUID(0, 0);
    private ResourceLocation destination = ResourceLocation.fromNamespaceAndPath("minecraft", "none");
    private Mission.Type missionType =
            Mission.Type.SURVEY;
    private int probes;
    private int count = 1;
    private String expedition = "";
    private List<String> crew = new ArrayList<>();
    private int delay;
    private int interval;
    private int cap;
    private boolean autoCollect;

    /**
     * Private: outside code builds packets only through the static factories, each of which pairs
     * an action with its fields.
     */
    private C2SScheduleActionPacket(byte action, BlockPos pad) {
        this.action = action;
        this.pad = pad;
    }

    /**
     * Field order must mirror encode exactly; the action byte is not range-checked here, and the
     * handler's default branch absorbs unknown codes.
     */
    public C2SScheduleActionPacket(FriendlyByteBuf buf) {
        this.action = buf.readByte();
        this.pad = buf.readBlockPos();
        this.id = buf.readUUID();
        this.destination = buf.readResourceLocation();
        // Clamps the mission type ordinal, so an out-of-range byte picks the first or last type
        // instead of throwing.
        this.missionType = Mission.Type.values()[Math.max(0, Math.min(
            buf.readByte(), Mission.Type.values().length - 1))];
        this.probes = buf.readVarInt();
        this.count = buf.readVarInt();
        // The expedition name is capped at 32 characters; packets not built by create carry the
        // empty default.
        this.expedition = buf.readUtf(32);
        // At most 8 crew names, each up to 32 characters, are read, which matches encode's limit.
        int size = Math.min(buf.readVarInt(), 8);
        for (int i = 0; i < size; i++) this.crew.add(buf.readUtf(32));
        this.delay = buf.readVarInt();
        this.interval = buf.readVarInt();
        this.cap = buf.readVarInt();
        this.autoCollect = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeByte(this.action);
        buf.writeBlockPos(this.pad);
        buf.writeUUID(this.id);
        buf.writeResourceLocation(this.destination);
        buf.writeByte(this.missionType.ordinal());
        buf.writeVarInt(this.probes);
        buf.writeVarInt(this.count);
        buf.writeUtf(this.expedition, 32);
        // A crew of 10 is sent as a count of 8 followed by the first 8 names, and the other two
        // are dropped.
        int crewSize = Math.min(this.crew.size(), 8);
        buf.writeVarInt(crewSize);
        for (int i = 0; i < crewSize; i++) buf.writeUtf(this.crew.get(i), 32);
        buf.writeVarInt(this.delay);
        buf.writeVarInt(this.interval);
        buf.writeVarInt(this.cap);
        buf.writeBoolean(this.autoCollect);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(C2SScheduleActionPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            if (!ContinuumGates.check(player, "continuum:missions")) {
                return;
            }
            // CREATE passes every field to ScheduleService, while TOGGLE and DELETE need only the
            // pad and the id.
            String err = switch (msg.action) {
                case CREATE -> ScheduleService.create(
                        player, msg.pad, msg.destination, msg.missionType, msg.probes, msg.count,
                        msg.expedition, msg.crew, msg.delay, msg.interval, msg.cap, msg.autoCollect);
                case TOGGLE -> ScheduleService.toggle(player, msg.pad, msg.id);
                case DELETE -> ScheduleService.delete(player, msg.pad, msg.id);
                default -> null;
            };
            if (err != null) {
                player.sendSystemMessage(ContinuumLang.component(err));
            }
            // Always send the current schedule list back so the panel redraws,
            // whether or not the action succeeded.
            ContinuumNetwork.sendToPlayer(
                    player, new S2CSchedulesPacket(msg.pad,
                            ScheduleService.views(player, msg.pad)));
        });
    }
}
