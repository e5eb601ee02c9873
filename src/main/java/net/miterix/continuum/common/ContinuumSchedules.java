package net.miterix.continuum.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.machine.LaunchComplex;
import net.miterix.continuum.machine.LaunchSites;

import org.jetbrains.annotations.Nullable;

/**
 * The server's auto-repeat timetable.
 * <p>
 * A schedule describes a mission pattern to keep repeating from one launch pad.
 * On each tick the server walks this table and, when a pattern becomes due,
 * launches a fresh mission through {@link ContinuumMissions}.
 */
public final class ContinuumSchedules extends SavedData {
    /**
     * Saved data is found by this key. Renaming it leaves existing schedules behind in the save.
     */
    private static final String ID = "phoenix_continuum_schedules";
    /**
     * Delay before retrying a schedule whose launch attempt failed entirely.
     */
    private static final long RETRY_MILLIS = 5_000;

    /**
     * Insertion order is kept, so listing, ticking and saving visit schedules in the order they
     * were added.
     */
    private final Map<UUID, Schedule> schedules = new LinkedHashMap<>();

    // ---- plumbing -------------------------------------------------------

    public static ContinuumSchedules get(MinecraftServer server) {
        // Kept in overworld storage, so there is one table per server whatever dimension a pad is
        // in.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ContinuumSchedules::new, ContinuumSchedules::load), ID);
    }

    public static String dimensionOf(Level level) {
        return level.dimension().location().toString();
    }

    public List<Schedule> all() {
        return new ArrayList<>(schedules.values());
    }

    public List<Schedule> atPad(String dimension, long pad) {
        List<Schedule> found = new ArrayList<>();
        for (Schedule s : schedules.values()) {
            if (s.padPos == pad && s.padDimension.equals(dimension)) found.add(s);
        }
        return found;
    }

    @Nullable
    public Schedule get(UUID id) {
        return schedules.get(id);
    }

    /**
     * @return {@code null} on success, or the reason it was refused.
     */
    @Nullable
    public String add(Schedule schedule) {
        ContinuumConfigs cfg = ContinuumConfigs.INSTANCE;
        // The per-pad limit is checked before the interval is normalised.
        if (atPad(schedule.padDimension, schedule.padPos).size() >= cfg.maxSchedulesPerPad) {
            return ContinuumLang.enc("phoenix_continuum.continuum_schedules.pad_full", cfg.maxSchedulesPerPad);
        }

        // A non-positive interval makes a one-shot that runs only once.
        schedule.intervalMillis = schedule.intervalMillis <= 0
                ? 0
                : Math.max(cfg.minScheduleIntervalSeconds * 1_000L, schedule.intervalMillis);
        // Positive intervals below the minimum are raised to it. With a 60-second minimum, 30_000
        // ms becomes 60_000 ms. A one-shot is given a cap of 1.
        if (schedule.intervalMillis == 0) schedule.cap = 1;

        schedules.put(schedule.id, schedule);
        setDirty();
        return null;
    }

    public boolean remove(UUID id) {
        boolean removed = schedules.remove(id) != null;
        if (removed) setDirty();
        return removed;
    }

    public int clearPad(String dimension, long pad) {
        int before = schedules.size();
        // Removing through the values view removes the entries from the map itself.
        schedules.values().removeIf(s -> s.padPos == pad && s.padDimension.equals(dimension));
        int removed = before - schedules.size();
        if (removed != 0) setDirty();
        return removed;
    }

    // ---- clock ------------------------------------------------------------

    public static void tick(MinecraftServer server) {
        ContinuumSchedules store = get(server);
        if (store.schedules.isEmpty()) return;
        if (!ContinuumConfigs.INSTANCE.scheduledLaunches) return;

        long now = System.currentTimeMillis();
        // Iterate a snapshot of the schedules.
        for (Schedule schedule : store.all()) {
            if (!schedule.enabled) continue;
            // Both the booked time and any retry delay must have passed.
            if (now < schedule.nextFire) continue;
            if (now < schedule.retryAt) continue;

            // run can disable or change the schedule, so the loop walks the copy from all() and
            // not the live map.
            store.run(server, schedule, now);
        }
    }

    /**
     * Try to launch one due schedule.
     */
    private void run(MinecraftServer server, Schedule schedule, long now) {
        Level level = server.getLevel(ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.parse(schedule.padDimension)));
        BlockPos pad = BlockPos.of(schedule.padPos);

        // A pad in an unloaded chunk is not available. Wait quietly for it to
        // return rather than stopping or warning over a simple load state.
        if (level == null || !level.isLoaded(pad)) return;

        // The destination is checked before the pad, so an unknown body stops the schedule even if
        // the pad is gone too.
        ContinuumBody body = ContinuumData.body(schedule.destination);
        if (body == null) {
            stop(server, schedule, ContinuumLang.enc("phoenix_continuum.continuum_schedules.stop_destination"));
            return;
        }

        // The pad no longer hosts a launch complex. Stop rather than
        // retrying forever.
        LaunchComplex complex = LaunchSites.at(level, pad);
        if (complex == null) {
            stop(server, schedule, ContinuumLang.enc("phoenix_continuum.continuum_schedules.stop_pad"));
            return;
        }

        // How many rockets go up this time. Only extract, deploy and rescue
        // missions fly as convoys; everything else is a single shot.
        boolean convoy = schedule.type.convoy();
        // With count 5 and a per-launch maximum of 3, three rockets go up. A count of 0 still
        // sends one.
        int wanted = convoy
                ? Math.max(1, Math.min(schedule.count, ContinuumConfigs.INSTANCE.maxRocketsPerLaunch))
                : 1;

        // Launch until the first failure.
        int launched = 0;
        String error = null;
        for (int i = 0; i < wanted; i++) {
            // A convoy that launches only some of its rockets still counts as a run. The rest are
            // not retried.
            error = ContinuumMissions.launchScheduled(server, level, pad, schedule.team, schedule.owner,
                    schedule.ownerName, schedule.destination, schedule.type, schedule.probes,
                    schedule.expedition, schedule.crew, schedule.autoCollect);
            if (error != null) break;
            launched++;
        }

        // Nothing could launch at all. Retry shortly and say why - but only
        // once per distinct reason.
        if (launched == 0) {
            schedule.retryAt = now + RETRY_MILLIS;
            // error is non-null here, because wanted is at least 1 and the loop only ends with no
            // launches when a call fails.
            if (!error.equals(schedule.lastFailure)) {
                schedule.lastFailure = error;
                ContinuumMissions.notifyTeam(server, schedule.team,
                        ContinuumLang.tr(
                                "phoenix_continuum.continuum_schedules.scheduled_to_is_waiting",
                                schedule.type.label().toLowerCase(Locale.ROOT), body.name(), error)
                        .withStyle(ChatFormatting.GOLD));
            }
            // retryAt and lastFailure are saved, so the retry delay and the silencing of repeat
            // reasons survive a reload.
            setDirty();
            return;
        }

        // Clearing this lets the same failure reason be reported again after a later success.
        schedule.lastFailure = ""; // launching again, so the next failure is reported
        schedule.runs++;

        // Book the next cycle, or switch off a finished or one-shot schedule.
        if (schedule.finished() || schedule.intervalMillis <= 0) {
            schedule.enabled = false;
            ContinuumMissions.notifyTeam(server, schedule.team,
                    ContinuumLang.tr(
                            "phoenix_continuum.continuum_schedules.scheduled_to_has_made_its",
                            schedule.type.label().toLowerCase(Locale.ROOT), body.name())
                    .withStyle(ChatFormatting.GRAY));
        } else {
            // The next cycle counts from this run, not from the old nextFire. A late run pushes
            // later cycles back and missed cycles are not caught up.
            schedule.nextFire = now + schedule.intervalMillis;
        }
        setDirty();
    }

    /**
     * Switch a schedule off and tell the team why.
     */
    private void stop(MinecraftServer server, Schedule schedule, String why) {
        schedule.enabled = false;
        setDirty();
        ContinuumMissions.notifyTeam(server, schedule.team,
                ContinuumLang.tr("phoenix_continuum.continuum_schedules.a_scheduled_launch_was_switched", why)
                .withStyle(ChatFormatting.RED));
    }

    // ---- persistence --------------------------------------------------------

    public static ContinuumSchedules load(CompoundTag tag, HolderLookup.Provider registries) {
        ContinuumSchedules data = new ContinuumSchedules();
        // A missing list reads as empty, so an absent tag loads as no schedules.
        for (Tag t : tag.getList("Schedules", Tag.TAG_COMPOUND)) {
            try {
                Schedule s = Schedule.load((CompoundTag) t);
                data.schedules.put(s.id, s);
            } catch (RuntimeException ignored) {
                // One unreadable schedule shouldn't take the rest with it.
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Schedule s : schedules.values()) list.add(s.save());
        tag.put("Schedules", list);
        return tag;
    }
}
