package net.miterix.continuum.common;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.network.ContinuumNetwork;
import net.miterix.continuum.network.S2CHologramPacket;

import org.jetbrains.annotations.Nullable;

/**
 * Which blocks project a holographic display, and what each one shows.
 *
 * A block joins by {@link #register registering} a {@link Source}. Each server
 * tick the state of every source is rebuilt, and a packet goes to the players
 * near it when the state has changed, or every fifth tick regardless.
 */
public final class SwarmHolograms {

    /**
     * Holds only static state and is never instantiated.
     */
    private SwarmHolograms() {
    }

    /**
     * A block that projects a display. Asked each tick for its state; the
     * answer it gives is what every player near it is shown.
     */
    public interface Source {

        /** Whether anything is drawn at all. */
        boolean active();

        /** The owner whose team's data is shown, or null for nobody. */
        @Nullable
        UUID owner();

        /** The projector's offset, x and z. */
        default int[] offset() {
            // stateOf reads elements 0 and 1, so any override must return at least two values.
            return new int[] {0, 0};
        }

        /** 0 for a pad, 1 for a projection. */
        default int kind() {
            return 0;
        }

        /** How full a projection is, of {@code 100}. Unused by a pad. */
        default int fill() {
            return 0;
        }
    }

    /**
     * Pairs the dimension with the position, so equal coordinates in different dimensions do not
     * collide.
     */
    private record Key(ResourceKey<Level> dimension, BlockPos pos) {}

    /**
     * ConcurrentHashMap lets tick() iterate while register and unregister change the map, without
     * a ConcurrentModificationException.
     */
    private static final Map<Key, Source> SOURCES = new ConcurrentHashMap<>();

    /** Each block's last sent state: resend only on change, or every fifth tick. */
    private static final Map<Key, S2CHologramPacket.State> LAST = new ConcurrentHashMap<>();

    /** How far, in blocks, a player still receives a display. */
    private static final double RANGE = 128;

    /**
     * Counts server ticks. Only its remainder by 5 is used, to pick resend ticks.
     */
    private static int tick;

    /** Projects from this block from now on; registering again replaces the source. */
    public static void register(Level level, BlockPos pos, Source source) {
        // Only the server keeps sources. Calls from the client side are ignored.
        if (level.isClientSide) return;
        // immutable() stops a mutable position passed in from changing the stored key later.
        SOURCES.put(new Key(level.dimension(), pos.immutable()), source);
    }

    /** Stops the projection, and sends an inactive copy of its last state so clients clear it. */
    public static void unregister(Level level, BlockPos pos) {
        if (level.isClientSide) return;
        Key key = new Key(level.dimension(), pos.immutable());
        // Nothing was registered here, so there is nothing to clear.
        if (SOURCES.remove(key) == null) return;
        S2CHologramPacket.State last = LAST.remove(key);
        // With no state ever recorded, clients have nothing to clear and no packet is sent.
        if (last == null || !(level instanceof ServerLevel server)) return;
        send(server, key, new S2CHologramPacket.State(
                last.pos(), false, last.target(), last.swarm(), last.swarmMax(),
                last.shell(), last.shellMax(), last.offsetX(), last.offsetZ(), last.scale(), last.kind()));
    }

    /** The source registered at a block, or null. */
    @Nullable
    public static Source sourceAt(Level level, BlockPos pos) {
        return SOURCES.get(new Key(level.dimension(), pos.immutable()));
    }

    /** Whether a block currently wants anything projecting over it. */
    public static boolean isActive(Level level, BlockPos pos) {
        Source source = SOURCES.get(new Key(level.dimension(), pos.immutable()));
        return source != null && source.active();
    }

    /**
     * The state of a block as it is now, or null when its level is not loaded
     * or it has no owner. A pad shows its control's target body from its
     * team's data; a projection shows its own fill.
     */
    private static S2CHologramPacket.@Nullable State stateOf(MinecraftServer server, Key key,
                                                             Source source) {
        ServerLevel level = server.getLevel(key.dimension());
        UUID team = source.owner();
        // Null makes tick() skip this source without touching LAST or sending anything.
        if (level == null || team == null) return null;
        // resolve the owner to their team
        team = ContinuumHost.teamOf(team);

        int[] offset = source.offset();
        // A projection (kind 1) sends its fill as the swarm value out of 100, a shell of 0 of 1,
        // and a fixed scale of 1.0 under a "minecraft:none" target.
        if (source.kind() == 1) {
            return new S2CHologramPacket.State(key.pos(), source.active(),
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("minecraft", "none"),
                    source.fill(), 100, 0, 1, offset[0], offset[1], 1.0F, 1);
        }

        // the zoom is this control's own
        float scale = SwarmControlTargets.get(server).scale(level, key.pos());
        ResourceLocation target = SwarmControlService.targetOf(server, level, key.pos(), team);
        ContinuumBody body = target == null ? null : ContinuumData.body(target);
        // A body that is not a swarm is treated the same as no target.
        if (body != null && !Swarms.isSwarm(body)) body = null;
        if (body == null) {
            // With no usable target the state is sent inactive. It still carries the control's
            // offsets and scale.
            return new S2CHologramPacket.State(key.pos(), false,
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("minecraft", "none"),
                    0, 1, 0, 1, offset[0], offset[1], scale, 0);
        }

        ContinuumTeamData data = ContinuumTeamData.get(server);
        return new S2CHologramPacket.State(key.pos(), source.active(), target,
                data.stationLevel(team, target), Swarms.maxLevel(body),
                data.shellLevel(team, target), Swarms.shellMaxLevel(body),
                offset[0], offset[1], scale, 0);
    }

    private static void send(ServerLevel level, Key key, S2CHologramPacket.State state) {
        for (ServerPlayer player : level.players()) {
            // Squared distance from the block centre is compared with RANGE squared (16384), which
            // avoids a square root.
            if (player.distanceToSqr(
                    key.pos().getX() + 0.5, key.pos().getY() + 0.5, key.pos().getZ() + 0.5) > RANGE * RANGE) {
                continue;
            }
            ContinuumNetwork.sendToPlayer(player, new S2CHologramPacket(state));
        }
    }

    /** Rebuilds every state and sends the changed ones, or all of them every fifth tick. */
    public static void tick(MinecraftServer server) {
        // Every fifth tick each state is sent even if unchanged. A player who comes into range
        // then gets the display within five ticks.
        boolean resend = ++tick % 5 == 0;
        for (Map.Entry<Key, Source> entry : SOURCES.entrySet()) {
            S2CHologramPacket.State state = stateOf(server, entry.getKey(), entry.getValue());
            if (state == null) continue;

            // LAST is updated before the change check, so it records the newest state even when
            // nothing is sent.
            S2CHologramPacket.State before = LAST.put(entry.getKey(), state);
            // States are compared by record equality. Unchanged ones are skipped except on resend
            // ticks.
            if (!resend && state.equals(before)) continue;

            ServerLevel level = server.getLevel(entry.getKey().dimension());
            if (level != null) send(level, entry.getKey(), state);
        }
    }
}
