/*
 * Runs on the server for the looked-at block and collects tooltip lines as encoded translation
 * strings, then stores them as a string list under KEY. A hologram source of kind 0 yields
 * swarm-control lines and kind 1 yields receiver lines. Any other block is looked up as a launch
 * complex through LaunchSites, which yields pad lines. Each helper appends to one shared list in
 * display order. Values come from server-wide data such as schedules, team data and control
 * targets.
 */
package net.miterix.continuum.integration.jade;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.ContinuumSchedules;
import net.miterix.continuum.common.ContinuumTeamData;
import net.miterix.continuum.common.Schedule;
import net.miterix.continuum.common.SwarmControlService;
import net.miterix.continuum.common.SwarmControlTargets;
import net.miterix.continuum.common.SwarmHolograms;
import net.miterix.continuum.common.SwarmReceiver;
import net.miterix.continuum.common.SwarmReport;
import net.miterix.continuum.common.Swarms;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.integration.gtceu.ContinuumGt;
import net.miterix.continuum.integration.gtceu.GregTech;
import net.miterix.continuum.item.ContinuumPenroseCollectorItem;
import net.miterix.continuum.item.ContinuumPenroseSegmentItem;
import net.miterix.continuum.item.ContinuumProbeItem;
import net.miterix.continuum.item.ContinuumRocketItem;
import net.miterix.continuum.item.ContinuumShellSegmentItem;
import net.miterix.continuum.item.ContinuumSwarmCollectorItem;
import net.miterix.continuum.machine.LaunchComplex;
import net.miterix.continuum.machine.LaunchSites;
import net.miterix.continuum.machine.PadTiers;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IServerDataProvider;

/**
 * Server-side data behind the tooltip lines for launch pads, swarm controls and receivers.
 * Only the encoded lines are sent to the client.
 */
final class ContinuumServerInfo implements IServerDataProvider<BlockAccessor> {

    /**
     * Package-visible name of the list tag that appendServerData writes.
     */
    static final String KEY = "ContinuumLines";

    @Override
    public ResourceLocation getUid() {
        return ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "info_server");
    }

    /** A "<label>: <value>" line built from encoded translation keys. */
    private static String line(String label, String value) {
        // The label key is encoded on its own and nested as the first argument of the line key,
        // with the value as the second. For example, label "tier" becomes the key ending in
        // label_tier.
        return ContinuumLang.enc("phoenix_continuum.continuum_server_info.line",
                ContinuumLang.enc("phoenix_continuum.continuum_server_info.label_" + label), value);
    }

    /**
     * Builds the lines for the looked-at block: a swarm control, a receiver, or a launch pad.
     * Nothing is written when there are no lines.
     */
    @Override
    public void appendServerData(CompoundTag data, BlockAccessor accessor) {
        Level level = accessor.getLevel();
        BlockPos pos = accessor.getPosition();
        // Schedules, team data and control targets are all read from the server, so a level
        // without one gets no lines and the tag is left untouched.
        if (level.getServer() == null) return;
        List<String> lines = new ArrayList<>();
        SwarmHolograms.Source source = SwarmHolograms.sourceAt(level, pos);
        // Hologram sources are checked before launch sites, so a source block never shows pad
        // lines. A source of any kind other than 0 or 1 falls through to the launch-site lookup.
        if (source != null && source.kind() == 0) {
            control(lines, level, pos, source);
        } else if (source != null && source.kind() == 1) {
            receiver(lines, level, pos, source);
        } else {
            LaunchComplex complex = LaunchSites.at(level, pos);
            if (complex != null) pad(lines, level, pos, complex);
        }
        // When nothing applies, no KEY entry is written at all rather than an empty list.
        if (lines.isEmpty()) return;
        ListTag list = new ListTag();
        for (String line : lines) list.add(StringTag.valueOf(line));
        data.put(KEY, list);
    }

    private static void pad(List<String> lines, Level level, BlockPos pos, LaunchComplex complex) {
        String unit = PadTiers.energyUnit();
        // Status comes first, also for an unformed pad.
        lines.add(line("status", complex.isFormed()
                ? ContinuumLang.enc("phoenix_continuum.continuum_server_info.ready")
                : ContinuumLang.enc("phoenix_continuum.continuum_server_info.not_formed")));
        // An unformed pad stops after its status line, so tier, energy, stock and schedule lines
        // appear only on formed pads.
        if (!complex.isFormed()) return;
        lines.add(line("tier", PadTiers.name(complex.padTier())));
        // Locale.ROOT with %,d gives comma grouping whatever the server locale, e.g. 1234567
        // prints as 1,234,567.
        lines.add(line("energy", String.format(Locale.ROOT, "%,d / %,d %s",
                complex.storedEnergy(), complex.energyCapacity(), unit)));
        // Each count is a separate pass with its own predicate. Pods and segments each merge two
        // item classes into one number.
        int rockets = complex.count(s -> s.getItem() instanceof ContinuumRocketItem);
        int probes = complex.count(s -> s.getItem() instanceof ContinuumProbeItem);
        int pods = complex.count(s -> s.getItem() instanceof ContinuumSwarmCollectorItem
                || s.getItem() instanceof ContinuumPenroseCollectorItem);
        int segments = complex.count(s -> s.getItem() instanceof ContinuumShellSegmentItem
                || s.getItem() instanceof ContinuumPenroseSegmentItem);
        // Stock line: shown whenever the pad has buses or holds anything; the full form adds
        // pods and segments.
        if (complex.hasBuses() || rockets + probes + pods + segments > 0)
            lines.add(line(complex.hasBuses() ? "in_the_buses" : "stocked", ContinuumLang.enc(
                    pods + segments > 0
                            ? "phoenix_continuum.continuum_server_info.stock_full"
                            : "phoenix_continuum.continuum_server_info.stock",
                    rockets, probes, pods, segments)));
        var schedules = ContinuumSchedules.get(level.getServer());
        // Entries are matched by dimension and the packed long form of the position, so only
        // schedules for this exact block count.
        List<Schedule> padEntries = schedules.atPad(ContinuumSchedules.dimensionOf(level), pos.asLong());
        if (!padEntries.isEmpty()) {
            // Armed counts only enabled entries, e.g. three schedules with two enabled encode the
            // arguments 3 and 2.
            long armed = padEntries.stream().filter(s -> s.enabled).count();
            lines.add(line("schedules", ContinuumLang.enc("phoenix_continuum.continuum_server_info.schedules_value",
                    padEntries.size(), armed)));
        }
    }

    /** Receiver: status, team swarm output, stored energy and output limit. */
    private static void receiver(List<String> lines, Level level, BlockPos pos,
                                 SwarmHolograms.Source source) {
        // A plain receiver is a block entity; otherwise it is looked up as a GT machine
        // when GregTech is loaded.
        SwarmReceiver receiver = level.getBlockEntity(pos) instanceof SwarmReceiver plain ? plain
                : GregTech.loaded() ? ContinuumGt.receiverAt(level, pos) : null;
        // A receiver source that holds neither a plain nor a GregTech receiver gets no lines, not
        // even a status line.
        if (receiver == null) return;
        SwarmReport r = receiver.report(level.getServer());
        lines.add(line("status", source.active()
                ? ContinuumLang.enc("phoenix_continuum.continuum_server_info.receiving")
                : ContinuumLang.enc("phoenix_continuum.continuum_server_info.idle")));
        // The same unit string from the report is used for all three amounts, e.g. 4096 per tick
        // prints as "4,096 EU/t" when the unit is EU.
        lines.add(line("team_swarms_make", String.format(Locale.ROOT, "%,d %s/t", r.teamPerTick(), r.unit())));
        // The stored and pass-on lines are skipped when capacity or output limit is zero or less,
        // so a receiver without a buffer shows only its status and team output.
        if (r.capacity() > 0) lines.add(line("stored",
                String.format(Locale.ROOT, "%,d / %,d %s", r.stored(), r.capacity(), r.unit())));
        if (r.maxOut() > 0) lines.add(line("passes_on", String.format(Locale.ROOT, "up to %,d %s/t", r.maxOut(), r.unit())));
    }

    private static void control(List<String> lines, Level level, BlockPos pos,
                                SwarmHolograms.Source source) {
        lines.add(line("status", source.active()
                ? ContinuumLang.enc("phoenix_continuum.continuum_server_info.online")
                : ContinuumLang.enc("phoenix_continuum.continuum_server_info.offline")));
        UUID owner = source.owner();
        // A control with no owner shows only its status, because the team, target and levels all
        // depend on the owner's team.
        if (owner == null) return;
        UUID team = ContinuumHost.teamOf(owner);
        ResourceLocation target = SwarmControlService.targetOf(level.getServer(), level, pos, team);
        // A missing target and a target without body data both end with the none-surveyed line.
        ContinuumBody body = target == null ? null : ContinuumData.body(target);
        if (body == null) {
            lines.add(line("target", ContinuumLang.enc("phoenix_continuum.continuum_server_info.none_surveyed_yet")));
            return;
        }
        ContinuumTeamData data = ContinuumTeamData.get(level.getServer());
        // Penrose bodies get the hole wording and any other body gets the star wording, with the
        // body name as the argument.
        lines.add(line("target", ContinuumLang.enc(Swarms.isPenrose(body)
                ? "phoenix_continuum.continuum_server_info.target_hole" : "phoenix_continuum.continuum_server_info.target_star", body.name())));
        // Swarm and shell levels are the team's current level at this target over the body's
        // maximum, e.g. 3 / 10.
        lines.add(line("swarm", data.stationLevel(team, target) + " / " + Swarms.maxLevel(body)));
        // A %.2g format keeps two significant digits for the scale, e.g. 1.5 prints as 1.5x and
        // 0.125 as 0.13x.
        lines.add(line("shell", data.shellLevel(team, target) + " / " + Swarms.shellMaxLevel(body)));
        // Hologram scale set for this control.
        lines.add(line("hologram_size", String.format(Locale.ROOT, "%.2gx",
                SwarmControlTargets.get(level.getServer()).scale(level, pos))));
    }
}
