/*
 * Serves the server side of a pad's schedule screen: listing the caller's team's repeating-launch
 * schedules and creating, pausing, resuming or deleting them in the ContinuumSchedules store.
 * Every public action starts with reach, which needs the pad loaded, a launch site and within
 * range; toggle and delete then look the schedule up through own. views turns each matching
 * Schedule into a View record, which write and read carry over the network. create clamps each
 * input to config limits before registering the new schedule.
 */
package net.miterix.continuum.common;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.DiscoveryStage;
import net.miterix.continuum.machine.LaunchSites;

import org.jetbrains.annotations.Nullable;

/**
 * Schedule management for one pad: the {@link View} the UI lists, plus the
 * validated create / toggle / delete actions. Every action re-checks pad
 * reach and team ownership, so a stale client snapshot never widens what a
 * player may touch.
 */
public final class ScheduleService {
    private ScheduleService() {
    }

    /** One schedule row as shown in the UI (only the team's own). */
    public record View(
            UUID id,
            ResourceLocation destination,
            Mission.Type type,
            int probes,
            int count,
            long interval,
            int cap,
            int runs,
            boolean autoCollect,
            boolean enabled,
            long nextFire,
            String failure,
            String expedition,
            int crew
    ) {
        /**
         * write and read must list fields in the same order with the same encodings; a field added
         * to one side only makes every later field misread. The 1024 and 32 string limits here
         * match the ones read passes.
         */
        public void write(final FriendlyByteBuf buf) {
            buf.writeUUID(this.id);
            buf.writeResourceLocation(this.destination);
            buf.writeByte(this.type.ordinal());
            buf.writeVarInt(this.probes);
            buf.writeVarInt(this.count);
            buf.writeVarLong(this.interval);
            buf.writeVarInt(this.cap);
            buf.writeVarInt(this.runs);
            buf.writeBoolean(this.autoCollect);
            buf.writeBoolean(this.enabled);
            buf.writeLong(this.nextFire);
            buf.writeUtf(this.failure, 1024);
            buf.writeUtf(this.expedition, 32);
            buf.writeVarInt(this.crew);
        }

        /**
         * The type byte is clamped into the enum's range, so a bad ordinal picks the first or last
         * type instead of throwing; with three types, a byte of 7 reads as index 2 and a negative
         * byte as index 0.
         */
        public static View read(final FriendlyByteBuf buf) {
            return new View(buf.readUUID(), buf.readResourceLocation(),
                    Mission.Type.values()[Math.max(0, Math.min(buf.readByte(), Mission.Type.values().length - 1))],
                    buf.readVarInt(), buf.readVarInt(), buf.readVarLong(), buf.readVarInt(),
                    buf.readVarInt(), buf.readBoolean(), buf.readBoolean(), buf.readLong(),
                    buf.readUtf(1024), buf.readUtf(32), buf.readVarInt());
        }
    }

    /**
     * Returns a translated problem key, or null when the player may use the pad; the pad check
     * runs before the distance check, so a missing pad is reported ahead of being too far.
     */
    @Nullable
    private static String reach(final ServerPlayer player, final BlockPos pad) {
        final Level level = player.level();
        if (!level.isLoaded(pad) || LaunchSites.at(level, pad) == null) {
            return ContinuumLang.enc("phoenix_continuum.continuum_missions.no_pad");
        }
        // Squared distance is monotonic, so rejecting squared-far rejects far.
        final double range = ContinuumConfigs.INSTANCE.launchRangeBlocks;
        // With a range of 16 the limit is 256, so a player at squared distance 300 from the pad's
        // center (about 17.3 blocks) is refused.
        if (player.distanceToSqr(Vec3.atCenterOf(pad)) > range * range) {
            return ContinuumLang.enc("phoenix_continuum.continuum_missions.too_far_pad");
        }
        return null;
    }

    /** The caller's team's schedules at the pad. */
    public static List<View> views(final ServerPlayer player, final BlockPos pad) {
        // Schedules of other teams at the same pad are skipped silently, so they never appear in
        // the list.
        final UUID team = ContinuumHost.teamOf(player.getUUID());
        List<View> views = new ArrayList<>();
        for (Schedule s : ContinuumSchedules.get(player.server)
                .atPad(ContinuumSchedules.dimensionOf(player.level()), pad.asLong())) {
            if (!s.team.equals(team)) {
                continue;
            }
            // Only the crew size goes into the view; the names stay on the server.
            views.add(new View(s.id, s.destination, s.type, s.probes, s.count,
                    s.intervalMillis, s.cap, s.runs, s.autoCollect, s.enabled, s.nextFire,
                    s.lastFailure, s.expedition, s.crew.size()));
        }
        return views;
    }

    /**
     * Create + register a schedule as of NOW: the first launch fires after
     * {@code delaySeconds}, then every {@code intervalSeconds}.
     * Only a destination the team has discovered past UNKNOWN can be
     * scheduled. Returns the problem, or {@code null} on success.
     */
    @Nullable
    public static String create(final ServerPlayer player, final BlockPos pad,
            final ResourceLocation destination, final Mission.Type type, final int probes,
            final int count, final String expedition, final List<String> crew,
            final int delaySeconds, final int intervalSeconds, final int cap,
            final boolean autoCollect) {
        final String reach = reach(player, pad);
        if (reach != null) {
            return reach;
        }
        final ContinuumBody body = ContinuumData.body(destination);
        if (body == null) {
            return ContinuumLang.enc("phoenix_continuum.continuum_missions.no_destination");
        }
        final UUID team = ContinuumHost.teamOf(player.getUUID());
        final ContinuumTeamData data = ContinuumTeamData.get(player.server);
        if (data.effectiveStage(player.server, team, destination) == DiscoveryStage.UNKNOWN) {
            return ContinuumLang.enc("phoenix_continuum.continuum_missions.unresolved");
        }
        Schedule schedule = new Schedule(UUID.randomUUID(), team, player.getUUID(),
                player.getGameProfile().getName(), ContinuumSchedules.dimensionOf(player.level()),
                pad.asLong(), destination);
        schedule.type = type;
        // Probes are held to 0..maxProbesPerMission and count to 1..maxRocketsPerLaunch, so a
        // count of 0 or less becomes 1.
        schedule.probes = Math.max(0, Math.min(probes, ContinuumConfigs.INSTANCE.maxProbesPerMission));
        schedule.count = Math.max(1, Math.min(count, ContinuumConfigs.INSTANCE.maxRocketsPerLaunch));
        // Names longer than 24 characters keep their first 24, well under the 32-character limit
        // View uses on the wire.
        schedule.expedition = expedition.length() > 24 ? expedition.substring(0, 24) : expedition;
        schedule.crew = ContinuumMissions.validCrew(player, crew);
        // Negative seconds become 0, and the 1000L factor makes the product a long, so large
        // second counts do not overflow int; 90 seconds gives 90000 ms.
        schedule.intervalMillis = Math.max(0, intervalSeconds) * 1000L;
        // Cap is held to 0..1000; 0 means no limit, as finished() only ends a schedule when cap is
        // above zero.
        schedule.cap = Math.max(0, Math.min(cap, 1000));
        schedule.autoCollect = autoCollect;
        // The first fire waits out the requested delay from creation.
        schedule.nextFire = System.currentTimeMillis() + Math.max(0, delaySeconds) * 1000L;
        schedule.enabled = true;
        // Whatever the store's add returns is passed back as this action's result, with null
        // meaning success.
        return ContinuumSchedules.get(player.server).add(schedule);
    }

    /** The schedule, gated on the caller's own team + THIS pad's position and dimension. */
    @Nullable
    private static Schedule own(final ServerPlayer player, final BlockPos pad, final UUID id) {
        // An unknown id, another team's schedule, or one registered at another pad position or
        // dimension all give null, so callers report each case the same way.
        Schedule schedule = ContinuumSchedules.get(player.server).get(id);
        if (schedule == null || !schedule.team.equals(ContinuumHost.teamOf(player.getUUID()))
                || schedule.padPos != pad.asLong()
                || !schedule.padDimension.equals(ContinuumSchedules.dimensionOf(player.level()))) {
            return null;
        }
        return schedule;
    }

    /** Pause/resume. Re-enabling a finished or 0-interval schedule resets its run count. */
    @Nullable
    public static String toggle(final ServerPlayer player, final BlockPos pad, final UUID id) {
        final String reach = reach(player, pad);
        if (reach != null) {
            return reach;
        }
        Schedule schedule = own(player, pad, id);
        if (schedule == null) {
            return ContinuumLang.enc("phoenix_continuum.schedule_service.schedule_gone");
        }
        schedule.enabled = !schedule.enabled;
        if (schedule.enabled) {
            // Re-enabling a used-up or no-interval schedule starts it over; cap 3 with runs 3
            // drops runs to 0 so it can fire again.
            if (schedule.finished() || schedule.intervalMillis <= 0) {
                schedule.runs = 0;
            }
            // A future nextFire is kept, a past one becomes now, so a resumed schedule fires once
            // at the next check rather than making up missed intervals; retryAt is zeroed so an
            // earlier hold-off no longer delays it.
            schedule.nextFire = Math.max(schedule.nextFire, System.currentTimeMillis());
            schedule.retryAt = 0L;
        }
        // The schedule is changed in place, so the store must be marked dirty for the change to be
        // saved.
        ContinuumSchedules.get(player.server).setDirty();
        return null;
    }

    /** Delete a schedule. */
    @Nullable
    public static String delete(final ServerPlayer player, final BlockPos pad, final UUID id) {
        final String reach = reach(player, pad);
        if (reach != null) {
            return reach;
        }
        // Ownership is checked through own before removal, so an id from another team, pad or
        // dimension is never deleted through this pad.
        if (own(player, pad, id) == null) {
            return ContinuumLang.enc("phoenix_continuum.schedule_service.schedule_gone");
        }
        ContinuumSchedules.get(player.server).remove(id);
        return null;
    }
}
