package net.miterix.continuum.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.miterix.continuum.ContinuumRegistry;
import net.miterix.continuum.api.ContinuumEvents;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.block.LaunchPadBlockEntity;
import net.miterix.continuum.common.visibility.ContinuumVisibility;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.DiscoveryStage;
import net.miterix.continuum.item.ContinuumRocketItem;
import net.miterix.continuum.machine.LaunchComplex;
import net.miterix.continuum.machine.LaunchSites;
import net.miterix.continuum.machine.PadTiers;

import org.jetbrains.annotations.Nullable;

/**
 * Launching missions, landing them, and telling the team.
 * <p>
 * Every refusal comes back as a {@link ContinuumLang#enc} String (null means it went ahead).
 * Loadable on the client too, for {@link #durationText}.
 * <p>
 * A player's launch takes the rocket and payload from the launch complex's input buses, or at a
 * pad that has none from the player's inventory and then the pad's stock; a schedule takes them
 * from the site itself.
 */
public final class ContinuumMissions {

    /** Missions a team may have out (flying or waiting to be collected) before its stations. */
    public static final int BASE_SLOTS = 4;
    /** Wear one flight puts on a bare MK1 rocket. */
    static final float FLIGHT_WEAR = 0.10f;
    /** Extra wear a failed flight brings home. */
    static final float FAILED_WEAR = 0.20f;
    /** Failure chance of a new MK1 rocket, and what each point of wear adds. */
    static final float BASE_FAILURE = 0.02f;
    static final float FAILURE_PER_WEAR = 0.30f;
    /** Each crew member lowers the failure chance by this share. */
    static final float CREW_FAILURE = 0.05f;
    /** The share of failures that strand the rocket, and how long its signal lasts. */
    static final float STRAND_CHANCE = 0.20f;
    static final long DISTRESS_MILLIS = 5 * 60_000L;
    /** Repair kits a rescue run carries. */
    public static final int RESCUE_KITS = 2;
    /** Repair kits a repair run carries to a damaged outpost. */
    public static final int REPAIR_KITS = 1;
    /** How long an outpost takes for one cycle, and the most cycles it holds before a haul. */
    public static final long OUTPOST_CYCLE_MILLIS = 20 * 60_000L;
    public static final int OUTPOST_CYCLES = 8;
    /** Wear at which a fitted hull interlock refuses to launch. */
    public static final float INTERLOCK_WEAR = 0.75f;
    /** An orbital station at its highest level: the level past which a failure cannot strand. */
    private static final int STATION_MAX = 3;

    private static final RandomSource RANDOM = RandomSource.create();

    private ContinuumMissions() {}

    /**
     * What a launch site holds, for the mission planner and the swarm control panel.
     *
     * @param rockets           rockets ready to fly
     * @param probes            survey probes
     * @param collectors        swarm collector pods
     * @param penroseCollectors Penrose collector pods
     * @param segments          shell segments
     * @param penroseSegments   Penrose shell segments
     * @param repairKits        repair kits
     */
    public record PadStockView(int rockets, int probes, int collectors, int penroseCollectors,
                               int segments, int penroseSegments, int repairKits) {
        public static final PadStockView EMPTY = new PadStockView(0, 0, 0, 0, 0, 0, 0);

        public void write(FriendlyByteBuf buf) {
            buf.writeVarInt(rockets);
            buf.writeVarInt(probes);
            buf.writeVarInt(collectors);
            buf.writeVarInt(penroseCollectors);
            buf.writeVarInt(segments);
            buf.writeVarInt(penroseSegments);
            buf.writeVarInt(repairKits);
        }

        public static PadStockView read(FriendlyByteBuf buf) {
            return new PadStockView(buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt());
        }
    }

    /** Where a launch draws its rocket and payload from: input buses, a pad, or an inventory. */
    private interface Source {
        int count(Predicate<ItemStack> matches);

        ItemStack peek(Predicate<ItemStack> matches);

        void take(Predicate<ItemStack> matches, int count);
    }

    private static Source of(LaunchComplex complex) {
        return new Source() {
            @Override public int count(Predicate<ItemStack> matches) { return complex.count(matches); }
            @Override public ItemStack peek(Predicate<ItemStack> matches) { return complex.peek(matches); }
            @Override public void take(Predicate<ItemStack> matches, int count) { complex.take(matches, count); }
        };
    }

    /** The player's main inventory; creative players still pay, as a pad would. */
    private static Source of(ServerPlayer player) {
        List<ItemStack> items = player.getInventory().items;
        return new Source() {
            @Override public int count(Predicate<ItemStack> matches) {
                int n = 0;
                for (ItemStack s : items) if (!s.isEmpty() && matches.test(s)) n += s.getCount();
                return n;
            }

            @Override public ItemStack peek(Predicate<ItemStack> matches) {
                for (ItemStack s : items) if (!s.isEmpty() && matches.test(s)) return s.copy();
                return ItemStack.EMPTY;
            }

            @Override public void take(Predicate<ItemStack> matches, int count) {
                for (ItemStack s : items) {
                    if (count <= 0) break;
                    if (s.isEmpty() || !matches.test(s)) continue;
                    int n = Math.min(count, s.getCount());
                    s.shrink(n);
                    count -= n;
                }
                player.getInventory().setChanged();
            }
        };
    }

    /** Draws from the first source, then from the second. */
    private static Source both(Source first, Source second) {
        return new Source() {
            @Override public int count(Predicate<ItemStack> matches) { return first.count(matches) + second.count(matches); }

            @Override public ItemStack peek(Predicate<ItemStack> matches) {
                ItemStack found = first.peek(matches);
                return found.isEmpty() ? second.peek(matches) : found;
            }

            @Override public void take(Predicate<ItemStack> matches, int count) {
                int fromFirst = Math.min(count, first.count(matches));
                first.take(matches, fromFirst);
                second.take(matches, count - fromFirst);
            }
        };
    }

    /**
     * Where a launch draws from: a schedule and a launch complex with buses use the site; a pad
     * without buses uses the player's inventory, then what the pad was stocked with.
     */
    private static Source sourceOf(LaunchComplex complex, @Nullable ServerPlayer player) {
        return player == null || complex.hasBuses() ? of(complex) : both(of(player), of(complex));
    }

    /** One launch as asked for; player is null for a schedule. */
    private record Launch(MinecraftServer server, Level level, BlockPos pad, UUID team, UUID owner,
                          String ownerName, @Nullable ServerPlayer player, ResourceLocation destination,
                          Mission.Type type, int probes, String expedition, List<String> crew,
                          boolean autoCollect) {}

    // ---- launching --------------------------------------------------------------

    /**
     * A player launches {@code count} rockets of one mission from the pad at {@code pad}.
     * Returns null on success, else the encoded refusal.
     */
    @Nullable
    public static String launchMany(ServerPlayer player, ResourceLocation destination, BlockPos pad,
                                    Mission.Type type, int probes, int count) {
        return launchMany(player, destination, pad, type, probes, count, "", List.of());
    }

    /**
     * As above, with an expedition name and crew. When only some of a convoy can go, the player
     * is told how many went and why the rest stayed, and it counts as launched.
     */
    @Nullable
    public static String launchMany(ServerPlayer player, ResourceLocation destination, BlockPos pad,
                                    Mission.Type type, int probes, int count, String expedition,
                                    List<String> crew) {
        // Only convoy types send more than one rocket, as a schedule does.
        int wanted = type.convoy() ? Math.max(1, Math.min(count, ContinuumConfigs.INSTANCE.maxRocketsPerLaunch)) : 1;
        Launch launch = new Launch(player.server, player.level(), pad, ContinuumHost.teamOf(player.getUUID()),
                player.getUUID(), player.getGameProfile().getName(), player, destination, type,
                probes, expedition.length() > 24 ? expedition.substring(0, 24) : expedition,
                validCrew(player, crew), false);
        int launched = 0;
        String error = null;
        while (launched < wanted && (error = launch(launch)) == null) launched++;
        if (launched == 0) return error;
        if (launched < wanted) {
            ContinuumBody body = ContinuumData.body(destination);
            player.sendSystemMessage(ContinuumLang.tr("phoenix_continuum.continuum_missions.launched_of_rockets_to",
                    launched, wanted, body.name(),
                    ContinuumLang.enc("phoenix_continuum.continuum_missions.stopped_suffix", error))
                    .withStyle(ChatFormatting.GOLD));
        }
        return null;
    }

    /**
     * A schedule launches one rocket on its owner's behalf, with nobody at the pad. Returns null
     * on success, else the encoded reason it could not.
     */
    @Nullable
    public static String launchScheduled(MinecraftServer server, Level level, BlockPos pad, UUID team,
                                         UUID owner, String ownerName, ResourceLocation destination,
                                         Mission.Type type, int probes, String expedition,
                                         List<String> crew, boolean autoCollect) {
        return launch(new Launch(server, level, pad, team, owner, ownerName, null, destination, type,
                probes, expedition, crew, autoCollect));
    }

    /**
     * A swarm control sends a STATION (swarm) or SHELL mission from the pad next to it. Returns
     * null on success, else the encoded refusal.
     */
    @Nullable
    public static String launchFromControl(ServerPlayer player, BlockPos control, BlockPos pad,
                                           ResourceLocation target, Mission.Type type) {
        double range = ContinuumConfigs.INSTANCE.launchRangeBlocks;
        if (player.distanceToSqr(Vec3.atCenterOf(control)) > range * range) {
            return ContinuumLang.enc("phoenix_continuum.continuum_missions.too_far_control");
        }
        return launchMany(player, target, pad, type, 0, 1);
    }

    /**
     * The energy one launch from a pad asks for, capped at 90% of the pad's capacity. For example,
     * a capacity of 1,000,000 caps it at 900,000. Multiplying before dividing keeps the long
     * arithmetic exact enough.
     */
    public static long launchEnergy(LaunchComplex complex) {
        return Math.min(PadTiers.launchEnergy(complex.padTier()), complex.energyCapacity() * 9L / 10L);
    }

    /** Checks one launch and, when everything is there, makes it. Null on success. */
    @Nullable
    private static String launch(Launch l) {
        MinecraftServer server = l.server();
        ContinuumBody body = ContinuumData.body(l.destination());
        if (body == null) return ContinuumLang.enc("phoenix_continuum.continuum_missions.no_destination");
        if (l.player() != null) {
            Component denial = ContinuumGates.missionDenial(l.player(), ContinuumGates.featureOf(l.type()),
                    body.id().toString(), body.system().toString());
            if (denial != null) return ContinuumLang.fromComponent(denial);
        }
        ContinuumTeamData data = ContinuumTeamData.get(server);
        DiscoveryStage stage = data.effectiveStage(server, l.team(), body.id());
        if (stage == DiscoveryStage.UNKNOWN) return ContinuumLang.enc("phoenix_continuum.continuum_missions.unresolved");
        if (!ContinuumVisibility.accessible(server, l.team(), body)) {
            return ContinuumLang.enc("phoenix_continuum.continuum_missions.cannot_reach", body.name());
        }
        if (body.transientInfo() != null && l.type() != Mission.Type.EXTRACT) {
            return ContinuumLang.enc("phoenix_continuum.continuum_missions.only_extract_passing", body.visitorKind());
        }
        String refusal = typeRefusal(l, body, stage, data);
        if (refusal != null) return refusal;
        if (data.missions(l.team()).size() >= BASE_SLOTS + data.stationCount(l.team())) {
            return ContinuumLang.enc("phoenix_continuum.continuum_missions.too_many");
        }

        // The launch site, its reach, tier and energy.
        LaunchComplex complex = site(l.level(), l.pad());
        if (complex == null) {
            return ContinuumLang.enc(PadTiers.basic() || !(l.level().getBlockEntity(l.pad()) instanceof LaunchPadBlockEntity)
                    ? "phoenix_continuum.continuum_missions.no_pad"
                    : "phoenix_continuum.continuum_missions.complex_required");
        }
        double range = ContinuumConfigs.INSTANCE.launchRangeBlocks;
        if (l.player() != null && l.player().distanceToSqr(Vec3.atCenterOf(l.pad())) > range * range) {
            return ContinuumLang.enc("phoenix_continuum.continuum_missions.too_far_pad");
        }
        // A single pad block in GregTech mode (allowed by requireMultiblockPad=false) has no hatches
        // to form, rate or power; it launches as it stands.
        boolean single = !PadTiers.basic() && complex instanceof LaunchPadBlockEntity;
        if (!single && !complex.isFormed()) return ContinuumLang.enc("phoenix_continuum.continuum_missions.not_built");
        int needTier = single ? 0 : PadTiers.required(body);
        if (complex.padTier() < needTier) {
            return ContinuumLang.enc(PadTiers.basic() ? "phoenix_continuum.continuum_missions.pad_tier_low_basic"
                            : "phoenix_continuum.continuum_missions.pad_tier_low_hatch",
                    PadTiers.name(complex.padTier()), body.name(), PadTiers.name(needTier));
        }
        long energy = single ? 0L : launchEnergy(complex);
        if (complex.storedEnergy() < energy) {
            return ContinuumLang.enc(PadTiers.basic() ? "phoenix_continuum.continuum_missions.pad_energy_basic"
                            : "phoenix_continuum.continuum_missions.pad_energy_hatches",
                    String.format(Locale.ROOT, "%,d", energy), PadTiers.energyUnit(),
                    String.format(Locale.ROOT, "%,d", complex.storedEnergy()));
        }

        // The rocket: the first one fit for this flight, else why the first one is not.
        Source source = sourceOf(complex, l.player());
        String place = ContinuumLang.enc(l.player() == null || complex.hasBuses() ? "phoenix_continuum.continuum_missions.place_buses"
                : "phoenix_continuum.continuum_missions.place_inventory");
        ItemStack rocket = source.peek(s -> s.getItem() instanceof ContinuumRocketItem && rocketRefusal(s, body, l.type()) == null);
        if (rocket.isEmpty()) {
            ItemStack any = source.peek(s -> s.getItem() instanceof ContinuumRocketItem);
            return any.isEmpty() ? ContinuumLang.enc("phoenix_continuum.continuum_missions.need_rocket", place)
                    : rocketRefusal(any, body, l.type());
        }

        long now = System.currentTimeMillis();
        boolean station = !Swarms.isSwarm(body) && data.stationLevel(l.team(), body.id()) > 0;
        LaunchWindows.Window window = LaunchWindows.of(body, now);
        long duration = Math.max(1_000L, Math.round(body.tripMinutes() * 60_000.0
                * (1.0 - RocketStats.tripReduction(rocket)) * window.factor() * (station ? 0.9 : 1.0)));
        String timing = timingRefusal(l, body, data, now + duration, now);
        if (timing != null) return timing;

        // The payload: what this type carries, counted where the rocket is.
        Payload payload = payload(l, body, data);
        if (payload.count() > 0 && source.count(payload.matches()) < payload.count()) {
            return payload.missing(place);
        }

        // Everything is there: take it and fly.
        if (!complex.drainEnergy(energy)) return ContinuumLang.enc("phoenix_continuum.continuum_missions.lost_power");
        source.take(s -> ItemStack.isSameItemSameComponents(s, rocket), 1);
        if (payload.count() > 0) source.take(payload.matches(), payload.count());

        Mission m = new Mission();
        m.team = l.team();
        m.owner = l.owner();
        m.ownerName = l.ownerName();
        m.destination = body.id();
        m.type = l.type();
        m.probes = payload.probes() ? payload.count() : 0;
        m.payload = payload.probes() ? 0 : payload.count();
        m.startMillis = now;
        m.durationMillis = duration;
        m.padDimension = l.level().dimension().location().toString();
        m.padPos = l.pad().asLong();
        m.rocket = StackNbt.saveStack(rocket);
        m.wear = Math.min(1f, RocketStats.wear(rocket)
                + FLIGHT_WEAR * RocketStats.wearFactor(rocket) * (station ? 0.85f : 1f));
        m.autoCollect = l.autoCollect();
        m.expedition = l.expedition();
        m.crew = new ArrayList<>(l.crew());
        data.addMission(l.team(), m);

        String head = m.expedition.isEmpty() ? m.type.label()
                : ContinuumLang.enc("phoenix_continuum.continuum_missions.log_expedition_head", m.expedition, m.type.label());
        data.log(l.team(), MissionLog.Kind.LAUNCH, body.id(), ContinuumLang.enc(
                "phoenix_continuum.continuum_missions.log_launched", head, body.name(), durationText(duration),
                window.applies() ? ContinuumLang.enc("phoenix_continuum.continuum_missions.log_window", window.label()) : "",
                m.type == Mission.Type.RESCUE ? ContinuumLang.enc("phoenix_continuum.continuum_missions.log_rescue_tail") : ""));
        ContinuumEvents.postMission(ContinuumEvents.MissionChanged.Kind.LAUNCHED, m);
        return null;
    }

    /** The launch site at pad; in GregTech mode a lone pad block counts when the config allows it. */
    @Nullable
    private static LaunchComplex site(Level level, BlockPos pad) {
        if (!level.isLoaded(pad)) return null;
        LaunchComplex complex = LaunchSites.at(level, pad);
        if (complex == null && !ContinuumConfigs.INSTANCE.requireMultiblockPad
                && level.getBlockEntity(pad) instanceof LaunchPadBlockEntity single) {
            return single;
        }
        return complex;
    }

    /** Why this type cannot go to this body now, or null. */
    @Nullable
    private static String typeRefusal(Launch l, ContinuumBody body, DiscoveryStage stage, ContinuumTeamData data) {
        UUID team = l.team();
        ResourceLocation id = body.id();
        boolean surveyed = stage.atLeast(DiscoveryStage.SURVEYED);
        switch (l.type()) {
            case SURVEY:
                return surveyed ? ContinuumLang.enc("phoenix_continuum.continuum_missions.fully_surveyed", body.name()) : null;
            case EXTRACT:
                if (!surveyed && body.transientInfo() == null)
                    return ContinuumLang.enc("phoenix_continuum.continuum_missions.extract_needs_survey");
                return body.yields().isEmpty() ? ContinuumLang.enc("phoenix_continuum.continuum_missions.nothing_extract") : null;
            case DEPLOY: {
                if (!surveyed) return ContinuumLang.enc("phoenix_continuum.continuum_missions.outpost_needs_survey");
                if (body.yields().isEmpty()) return ContinuumLang.enc("phoenix_continuum.continuum_missions.nothing_build");
                // Judged by the outpost it leaves: the probes there, those on their way (a convoy's
                // rockets before this one) and its own.
                ContinuumTeamData.Outpost o = data.outpost(team, id);
                int probes = (o == null ? 0 : o.probes) + payload(l, body, data).count();
                for (Mission m : data.missions(team)) {
                    if (m.state == Mission.State.IN_FLIGHT && m.type == Mission.Type.DEPLOY && id.equals(m.destination)) probes += m.probes;
                }
                return probes > ContinuumConfigs.INSTANCE.maxProbesPerMission
                        ? ContinuumLang.enc("phoenix_continuum.continuum_missions.outpost_full") : null;
            }
            case HAUL:
            case REPAIR: {
                ContinuumTeamData.Outpost o = data.outpost(team, id);
                if (o == null) return ContinuumLang.enc("phoenix_continuum.continuum_missions.no_outpost");
                if (l.type() == Mission.Type.REPAIR) {
                    return o.damaged ? null : ContinuumLang.enc("phoenix_continuum.continuum_missions.not_damaged");
                }
                return o.cycles > 0 ? null : ContinuumLang.enc("phoenix_continuum.continuum_missions.nothing_haul");
            }
            case STATION: {
                if (!surveyed) return ContinuumLang.enc("phoenix_continuum.continuum_missions.station_needs_survey");
                if (Swarms.isSwarm(body) && data.shellLevel(team, id) > 0) {
                    return ContinuumLang.enc("phoenix_continuum.continuum_missions.swarm_in_shell", Swarms.shellName(body));
                }
                if (inFlight(data, team, id, Mission.Type.STATION)) {
                    return ContinuumLang.enc("phoenix_continuum.continuum_missions.station_crew_en_route", body.name());
                }
                if (data.stationLevel(team, id) >= Swarms.maxLevel(body)) {
                    return ContinuumLang.enc(Swarms.isSwarm(body) ? "phoenix_continuum.continuum_missions.swarm_full"
                            : "phoenix_continuum.continuum_missions.station_full", body.name());
                }
                return null;
            }
            case SHELL: {
                if (!Swarms.isSwarm(body)) return ContinuumLang.enc("phoenix_continuum.continuum_missions.shell_needs_star");
                if (!surveyed) return ContinuumLang.enc("phoenix_continuum.continuum_missions.shell_needs_survey");
                if (data.shellLevel(team, id) >= Swarms.shellMaxLevel(body)) {
                    return ContinuumLang.enc("phoenix_continuum.continuum_missions.shell_finished", Swarms.shellName(body), body.name());
                }
                return inFlight(data, team, id, Mission.Type.SHELL)
                        ? ContinuumLang.enc("phoenix_continuum.continuum_missions.shell_crew_en_route", body.name()) : null;
            }
            case RESCUE: {
                if (stranded(data, team, id) == null)
                    return ContinuumLang.enc("phoenix_continuum.continuum_missions.no_distress", body.name());
                return inFlight(data, team, id, Mission.Type.RESCUE)
                        ? ContinuumLang.enc("phoenix_continuum.continuum_missions.rescue_en_route", body.name()) : null;
            }
            default:
                return null;
        }
    }

    /** Why this rocket cannot fly there: its hull, its shielding, its interlock; or null. */
    @Nullable
    private static String rocketRefusal(ItemStack rocket, ContinuumBody body, Mission.Type type) {
        int need = RocketStats.requiredTier(body);
        if (RocketStats.tier(rocket) < need) {
            return ContinuumLang.enc("phoenix_continuum.continuum_missions.hull_too_low", body.name(),
                    RocketStats.tierName(need), RocketStats.tierName(RocketStats.tier(rocket)));
        }
        String shield = Swarms.isPenrose(body) ? "singularity_shield" : Swarms.isSwarm(body) ? "stellar_shield" : null;
        if (shield != null && RocketStats.level(rocket, shield) <= 0) {
            return ContinuumLang.enc("phoenix_continuum.continuum_missions.needs_shield", body.name(),
                    ContinuumLang.enc(shield.equals("stellar_shield") ? "phoenix_continuum.rocket_stats.shield_stellar"
                            : "phoenix_continuum.rocket_stats.shield_singularity"));
        }
        if (RocketStats.level(rocket, "hull_interlock") > 0 && RocketStats.wear(rocket) >= INTERLOCK_WEAR) {
            return ContinuumLang.enc("phoenix_continuum.continuum_missions.interlock");
        }
        return null;
    }

    /** Whether the flight arrives in time: a visitor still here, a distress signal still going. */
    @Nullable
    private static String timingRefusal(Launch l, ContinuumBody body, ContinuumTeamData data, long arrival, long now) {
        if (body.transientInfo() != null) {
            long[] window = ContinuumTransients.get(l.server()).window(body.id(), now);
            if (window == null) return ContinuumLang.enc("phoenix_continuum.continuum_missions.passed_beyond", body.name());
            if (arrival >= window[1]) {
                return ContinuumLang.enc("phoenix_continuum.continuum_missions.gone_before_arrive", body.name(),
                        durationText(window[1] - now));
            }
        }
        Mission stranded = l.type() == Mission.Type.RESCUE ? stranded(data, l.team(), body.id()) : null;
        if (stranded != null && arrival > stranded.distressUntilMillis) {
            return ContinuumLang.enc("phoenix_continuum.continuum_missions.signal_fades_first",
                    durationText(stranded.distressUntilMillis - now));
        }
        return null;
    }

    /** What one rocket of a launch carries, and the refusal when it is not there. */
    private record Payload(Predicate<ItemStack> matches, int count, boolean probes, String key, String what) {
        String missing(String place) {
            return ContinuumLang.enc(key, what, place);
        }
    }

    private static Payload payload(Launch l, ContinuumBody body, ContinuumTeamData data) {
        int maxProbes = ContinuumConfigs.INSTANCE.maxProbesPerMission;
        switch (l.type()) {
            case EXTRACT:
            case DEPLOY: {
                int n = Math.max(1, Math.min(l.probes(), maxProbes));
                return new Payload(s -> s.is(ContinuumRegistry.PROBE.get()), n, true,
                        n == 1 ? "phoenix_continuum.continuum_missions.need_probes_one"
                                : "phoenix_continuum.continuum_missions.need_probes_many", String.valueOf(n));
            }
            case STATION:
            case SHELL: {
                boolean shell = l.type() == Mission.Type.SHELL;
                if (!Swarms.isSwarm(body)) {
                    // An orbital station is built by the probes its crew takes along.
                    int n = Math.max(1, Math.min(l.probes(), maxProbes));
                    return new Payload(s -> s.is(ContinuumRegistry.PROBE.get()), n, true,
                            "phoenix_continuum.continuum_missions.need_payload",
                            ContinuumLang.enc(n == 1 ? "phoenix_continuum.continuum_missions.probes_one"
                                    : "phoenix_continuum.continuum_missions.probes_many", n));
                }
                boolean penrose = Swarms.isPenrose(body);
                int n = Swarms.payloadPerLevel(body, shell);
                var item = shell ? (penrose ? ContinuumRegistry.PENROSE_SEGMENT.get() : ContinuumRegistry.SHELL_SEGMENT.get())
                        : (penrose ? ContinuumRegistry.PENROSE_COLLECTOR.get() : ContinuumRegistry.SWARM_COLLECTOR.get());
                return new Payload(s -> s.is(item), n, false, "phoenix_continuum.continuum_missions.need_payload",
                        Swarms.payloadName(shell, n, penrose));
            }
            case REPAIR:
                return new Payload(s -> s.is(ContinuumRegistry.REPAIR_KIT.get()), REPAIR_KITS, false,
                        REPAIR_KITS == 1 ? "phoenix_continuum.continuum_missions.repair_kits_one"
                                : "phoenix_continuum.continuum_missions.repair_kits_many", String.valueOf(REPAIR_KITS));
            case RESCUE:
                return new Payload(s -> s.is(ContinuumRegistry.REPAIR_KIT.get()), RESCUE_KITS, false,
                        "phoenix_continuum.continuum_missions.rescue_kits_many", String.valueOf(RESCUE_KITS));
            default:
                return new Payload(s -> false, 0, false, "", "");
        }
    }

    private static boolean inFlight(ContinuumTeamData data, UUID team, ResourceLocation body, Mission.Type type) {
        for (Mission m : data.missions(team)) {
            if (m.state == Mission.State.IN_FLIGHT && m.type == type && body.equals(m.destination)) return true;
        }
        return false;
    }

    @Nullable
    private static Mission stranded(ContinuumTeamData data, UUID team, ResourceLocation body) {
        for (Mission m : data.missions(team)) {
            if (m.state == Mission.State.STRANDED && body.equals(m.destination)) return m;
        }
        return null;
    }

    // ---- landing ------------------------------------------------------------------

    /** Lands every mission whose flight time is up, on every team. */
    public static void resolveDue(MinecraftServer server) {
        ContinuumTeamData data = ContinuumTeamData.get(server);
        long now = System.currentTimeMillis();
        for (UUID team : data.teamsWithMissions()) {
            boolean changed = false;
            for (Mission m : new ArrayList<>(data.missions(team))) {
                if (m.state == Mission.State.STRANDED && m.distressUntilMillis < now) {
                    lose(server, data, m);
                    changed = true;
                } else if (m.isDue(now)) {
                    land(server, data, m, now);
                    if (m.autoCollect && m.state.finished() && m.state != Mission.State.STRANDED) takeIn(server, data, m);
                    changed = true;
                }
            }
            if (changed) ContinuumServerEvents.sendStateToTeam(server, team);
        }
    }

    /** The chance a flight fails: wear, hull and crew. */
    static float failureChance(Mission m) {
        ItemStack rocket = StackNbt.loadStack(m.rocket);
        float chance = (BASE_FAILURE + FAILURE_PER_WEAR * RocketStats.wear(rocket)) * RocketStats.failureFactor(rocket);
        return Math.max(0f, chance * (1f - CREW_FAILURE * m.crew.size()));
    }

    private static void land(MinecraftServer server, ContinuumTeamData data, Mission m, long now) {
        ContinuumBody body = ContinuumData.body(m.destination);
        String name = nameOf(m.destination);
        String text;
        MissionLog.Kind kind;
        if (body == null || RANDOM.nextFloat() < failureChance(m)) {
            m.wear = Math.min(1f, m.wear + FAILED_WEAR);
            if (m.type == Mission.Type.HAUL && body != null) takeHaul(data, m, body);
            String lost = lostText(m);
            boolean anchored = body != null && !Swarms.isSwarm(body) && data.stationLevel(m.team, body.id()) >= STATION_MAX;
            if (body != null && !anchored && RANDOM.nextFloat() < STRAND_CHANCE) {
                m.state = Mission.State.STRANDED;
                m.distressUntilMillis = now + DISTRESS_MILLIS;
                kind = MissionLog.Kind.STRANDED;
                text = ContinuumLang.enc("phoenix_continuum.continuum_missions.distress_signal_from_the_failed", name,
                        m.type.label().toLowerCase(Locale.ROOT), lost, RESCUE_KITS, durationText(DISTRESS_MILLIS), "");
            } else {
                m.state = Mission.State.FAILED;
                kind = MissionLog.Kind.FAILED;
                text = ContinuumLang.enc("phoenix_continuum.continuum_missions.to_failed_the_rocket_came",
                        m.type.label(), name, lost, "");
            }
            ContinuumEvents.postMission(ContinuumEvents.MissionChanged.Kind.FAILED, m);
        } else {
            m.state = Mission.State.SUCCESS;
            kind = m.type == Mission.Type.STATION || m.type == Mission.Type.SHELL ? MissionLog.Kind.STATION
                    : m.type == Mission.Type.RESCUE ? MissionLog.Kind.RESCUED : MissionLog.Kind.LANDED;
            text = succeed(server, data, m, body);
            ContinuumEvents.postMission(ContinuumEvents.MissionChanged.Kind.SUCCEEDED, m);
        }
        if (!m.expedition.isEmpty()) {
            text = ContinuumLang.enc("phoenix_continuum.continuum_missions.landed_expedition", m.expedition, text, "");
        }
        data.setDirty();
        data.log(m.team, kind, m.destination, text);
        notifyTeam(server, m.team, ContinuumLang.component(text)
                .withStyle(m.state == Mission.State.SUCCESS ? ChatFormatting.GREEN : ChatFormatting.RED));
    }

    /** What a landed mission did, as its log line. */
    private static String succeed(MinecraftServer server, ContinuumTeamData data, Mission m, ContinuumBody body) {
        UUID team = m.team;
        ResourceLocation id = body.id();
        switch (m.type) {
            case SURVEY: {
                // The hooks announce both moves once and sweep the research.
                Object before = ContinuumConfluxHooks.before(server, team);
                data.advance(team, id, DiscoveryStage.SURVEYED);
                data.advance(team, body.system(), DiscoveryStage.DETECTED);
                ContinuumConfluxHooks.after(server, team, before);
                return ContinuumLang.enc("phoenix_continuum.continuum_missions.landed_survey", body.name());
            }
            case STATION: {
                int level = Math.min(Swarms.maxLevel(body), data.stationLevel(team, id) + 1);
                data.setStationLevel(team, id, level);
                if (!Swarms.isSwarm(body)) {
                    return ContinuumLang.enc("phoenix_continuum.continuum_missions.landed_station", body.name(), level,
                            ContinuumLang.enc(level >= STATION_MAX ? "phoenix_continuum.stations.describe_max"
                                    : "phoenix_continuum.stations.describe"));
                }
                return ContinuumLang.enc("phoenix_continuum.continuum_missions.landed_swarm", Swarms.kindName(body),
                        body.name(), level, Swarms.describe(body, level));
            }
            case SHELL: {
                boolean apart = data.stationLevel(team, id) > 0;
                int level = Math.min(Swarms.shellMaxLevel(body), data.shellLevel(team, id) + 1);
                data.setShellLevel(team, id, level);
                return ContinuumLang.enc(apart ? "phoenix_continuum.continuum_missions.landed_shell_apart"
                                : "phoenix_continuum.continuum_missions.landed_shell",
                        Swarms.shellName(body), body.name(), level, Swarms.describeShell(body, level));
            }
            case DEPLOY:
                data.deployOutpost(team, id, m.probes);
                return ContinuumLang.enc(m.probes == 1 ? "phoenix_continuum.continuum_missions.landed_deploy_one"
                        : "phoenix_continuum.continuum_missions.landed_deploy_many", body.name(), m.probes);
            case HAUL:
                m.payload = takeHaul(data, m, body);
                return ContinuumLang.enc("phoenix_continuum.continuum_missions.landed_haul", body.name());
            case REPAIR: {
                ContinuumTeamData.Outpost o = data.outpost(team, id);
                if (o != null) o.damaged = false;
                return ContinuumLang.enc("phoenix_continuum.continuum_missions.landed_repair", body.name());
            }
            case RESCUE: {
                Mission stranded = stranded(data, team, id);
                if (stranded != null) {
                    // The stranded rocket comes home as a failed flight, to be collected.
                    stranded.state = Mission.State.FAILED;
                    stranded.distressUntilMillis = 0L;
                }
                return ContinuumLang.enc("phoenix_continuum.continuum_missions.landed_rescue", body.name());
            }
            default:
                return ContinuumLang.enc("phoenix_continuum.continuum_missions.landed_extract", body.name());
        }
    }

    /**
     * Takes an outpost's ready cycles for a haul: the rolls it brings, each probe one a cycle,
     * fewer under a shell in the outpost's system.
     */
    private static int takeHaul(ContinuumTeamData data, Mission m, ContinuumBody body) {
        ContinuumTeamData.Outpost o = data.outpost(m.team, body.id());
        if (o == null) return 0;
        int rolls = (int) Math.round(o.probes * o.cycles * Swarms.shadow(data, m.team, body));
        o.cycles = 0;
        data.setDirty();
        return rolls;
    }

    /** What a failed flight loses, as the sentence that follows the failure ("" for nothing). */
    private static String lostText(Mission m) {
        if (m.type == Mission.Type.RESCUE) return ContinuumLang.enc("phoenix_continuum.continuum_missions.lost_rescue");
        if (m.type == Mission.Type.HAUL) return ContinuumLang.enc("phoenix_continuum.continuum_missions.lost_haul");
        if (m.type == Mission.Type.REPAIR) return ContinuumLang.enc("phoenix_continuum.continuum_missions.lost_repair");
        if (m.probes > 0) {
            return ContinuumLang.enc("phoenix_continuum.continuum_missions.lost_probes", ContinuumLang.enc(m.probes == 1
                    ? "phoenix_continuum.continuum_missions.probes_text_one"
                    : "phoenix_continuum.continuum_missions.probes_text_many", m.probes));
        }
        if (m.payload > 0) {
            ContinuumBody body = ContinuumData.body(m.destination);
            return ContinuumLang.enc("phoenix_continuum.continuum_missions.lost_payload",
                    Swarms.payloadName(m.type == Mission.Type.SHELL, m.payload, Swarms.isPenrose(body)));
        }
        return "";
    }

    /** A stranded rocket whose signal faded is gone for good. */
    private static void lose(MinecraftServer server, ContinuumTeamData data, Mission m) {
        String text = ContinuumLang.enc("phoenix_continuum.continuum_missions.the_distress_signal_from_faded",
                nameOf(m.destination));
        data.removeMission(m.team, m.id);
        data.log(m.team, MissionLog.Kind.LOST, m.destination, text);
        notifyTeam(server, m.team, ContinuumLang.component(text).withStyle(ChatFormatting.DARK_RED));
    }

    // ---- collecting -----------------------------------------------------------------

    /** The rocket a mission brings home, with the wear of its flight. */
    private static ItemStack rocketOf(Mission m) {
        ItemStack rocket = StackNbt.loadStack(m.rocket);
        if (rocket.isEmpty()) rocket = ContinuumRegistry.ROCKET.asStack();
        RocketStats.setWear(rocket, m.wear);
        return rocket;
    }

    /**
     * What a landed extraction or haul brings home: each probe (for a haul, each roll its cycles
     * gave) rolls each of the body's yields.
     */
    private static List<ItemStack> resourcesOf(Mission m) {
        List<ItemStack> out = new ArrayList<>();
        ContinuumBody body = ContinuumData.body(m.destination);
        boolean haul = m.type == Mission.Type.HAUL;
        if (m.state != Mission.State.SUCCESS || (m.type != Mission.Type.EXTRACT && !haul) || body == null) return out;
        int rolls = haul ? m.payload : m.probes;
        for (ContinuumBody.Yield y : body.yields()) {
            var item = BuiltInRegistries.ITEM.get(y.item());
            if (item == null || item == Items.AIR) continue;
            int count = 0;
            for (int i = 0; i < rolls; i++) {
                if (RANDOM.nextFloat() < y.chance()) count += y.min() + RANDOM.nextInt(Math.max(1, y.max() - y.min() + 1));
            }
            for (int left = count; left > 0; ) {
                ItemStack stack = new ItemStack(item, Math.min(left, item.getDefaultMaxStackSize()));
                left -= stack.getCount();
                out.add(stack);
            }
        }
        return out;
    }

    /** A body's name, or its id once it is gone from the data. */
    private static String nameOf(ResourceLocation id) {
        ContinuumBody body = ContinuumData.body(id);
        return body == null ? id.toString() : body.name();
    }

    private static int total(List<ItemStack> stacks) {
        int n = 0;
        for (ItemStack s : stacks) n += s.getCount();
        return n;
    }

    /** A scheduled return goes back into its pad: the rocket into the input, the rest out. */
    private static void takeIn(MinecraftServer server, ContinuumTeamData data, Mission m) {
        Level level = server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(m.padDimension)));
        BlockPos pos = BlockPos.of(m.padPos);
        LaunchComplex pad = level == null || !level.isLoaded(pos) ? null : LaunchSites.at(level, pos);
        ItemStack rocket = rocketOf(m);
        if (pad == null || !pad.insertInput(rocket).isEmpty()) {
            notifyTeam(server, m.team, ContinuumLang.tr("phoenix_continuum.continuum_missions.a_scheduled_return_does_not")
                    .withStyle(ChatFormatting.GOLD));
            return;
        }
        List<ItemStack> items = resourcesOf(m);
        for (ItemStack stack : items) {
            ItemStack left = pad.insertOutput(stack);
            if (!left.isEmpty()) Containers.dropItemStack(level, pos.getX(), pos.getY() + 1, pos.getZ(), left);
        }
        String name = nameOf(m.destination);
        String text = items.isEmpty() ? ContinuumLang.enc("phoenix_continuum.continuum_missions.pad_took_in", name)
                : ContinuumLang.enc("phoenix_continuum.continuum_missions.pad_took_in_items", name, total(items));
        data.removeMission(m.team, m.id);
        data.log(m.team, MissionLog.Kind.COLLECTED, m.destination, text);
        notifyTeam(server, m.team, ContinuumLang.component(text).withStyle(ChatFormatting.GRAY));
    }

    /**
     * A player collects one landed mission of their team: the rocket goes to the inventory, and
     * the resources to the launch complex's output buses at pad when it has them, else to the
     * inventory too. Null on success, else the encoded refusal.
     */
    @Nullable
    public static String collect(ServerPlayer player, UUID missionId, @Nullable BlockPos pad) {
        UUID team = ContinuumHost.teamOf(player.getUUID());
        ContinuumTeamData data = ContinuumTeamData.get(player.server);
        Mission m = null;
        for (Mission each : data.missions(team)) if (each.id.equals(missionId)) m = each;
        if (m == null || m.state == Mission.State.LOST) return ContinuumLang.enc("phoenix_continuum.continuum_missions.mission_gone");
        if (m.state == Mission.State.IN_FLIGHT) return ContinuumLang.enc("phoenix_continuum.continuum_missions.mission_underway");
        if (m.state == Mission.State.STRANDED) {
            return ContinuumLang.enc("phoenix_continuum.continuum_missions.rocket_stranded",
                    durationText(m.distressUntilMillis - System.currentTimeMillis()));
        }
        int[] counts = deliver(player, m, pad);
        String items = counts[0] == 0 ? "" : counts[1] > 0
                ? ContinuumLang.enc("phoenix_continuum.continuum_missions.log_collected_items_delivered", counts[0], counts[1])
                : ContinuumLang.enc("phoenix_continuum.continuum_missions.log_collected_items", counts[0]);
        String text = ContinuumLang.enc("phoenix_continuum.continuum_missions.log_collected",
                nameOf(m.destination), items);
        data.removeMission(team, m.id);
        data.log(team, MissionLog.Kind.COLLECTED, m.destination, text);
        player.sendSystemMessage(ContinuumLang.component(text).withStyle(ChatFormatting.GREEN));
        return null;
    }

    /** Collects every landed mission of the player's team. Null on success, else the refusal. */
    @Nullable
    public static String collectAll(ServerPlayer player, @Nullable BlockPos pad) {
        UUID team = ContinuumHost.teamOf(player.getUUID());
        ContinuumTeamData data = ContinuumTeamData.get(player.server);
        int items = 0;
        int buses = 0;
        boolean any = false;
        for (Mission m : new ArrayList<>(data.missions(team))) {
            if (m.state != Mission.State.SUCCESS && m.state != Mission.State.FAILED) continue;
            int[] counts = deliver(player, m, pad);
            items += counts[0];
            buses += counts[1];
            any = true;
            data.removeMission(team, m.id);
            data.log(team, MissionLog.Kind.COLLECTED, m.destination, ContinuumLang.enc(
                    "phoenix_continuum.continuum_missions.log_collected", nameOf(m.destination), counts[0] == 0 ? ""
                            : ContinuumLang.enc("phoenix_continuum.continuum_missions.log_collected_items", counts[0])));
        }
        if (!any) return ContinuumLang.enc("phoenix_continuum.continuum_missions.nothing_is_ready_to_collect");
        String where = buses == 0 ? ContinuumLang.enc("phoenix_continuum.continuum_missions.where_inventory")
                : buses == items ? ContinuumLang.enc("phoenix_continuum.continuum_missions.where_all_buses")
                : ContinuumLang.enc("phoenix_continuum.continuum_missions.where_some_buses", buses);
        player.sendSystemMessage(ContinuumLang.tr("phoenix_continuum.continuum_missions.collected_the_rocket_and_resources",
                items, where).withStyle(ChatFormatting.GREEN));
        return null;
    }

    /** Hands a mission's rocket and resources over; returns {resources, of them into buses}. */
    private static int[] deliver(ServerPlayer player, Mission m, @Nullable BlockPos pad) {
        LaunchComplex complex = null;
        double range = ContinuumConfigs.INSTANCE.launchRangeBlocks;
        if (pad != null && player.level().isLoaded(pad) && player.distanceToSqr(Vec3.atCenterOf(pad)) <= range * range) {
            complex = LaunchSites.at(player.level(), pad);
        }
        give(player, rocketOf(m));
        List<ItemStack> items = resourcesOf(m);
        int all = total(items);
        int buses = 0;
        for (ItemStack stack : items) {
            if (complex != null && complex.hasBuses()) {
                int before = stack.getCount();
                stack = complex.insertOutput(stack);
                buses += before - stack.getCount();
            }
            if (!stack.isEmpty()) give(player, stack);
        }
        return new int[] {all, buses};
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    // ---- pads ---------------------------------------------------------------------

    /** What the launch site at {@code pad} holds, as the player sees it. */
    public static PadStockView padStock(ServerPlayer player, BlockPos pad) {
        LaunchComplex complex = site(player.level(), pad);
        if (complex == null) return PadStockView.EMPTY;
        Source s = sourceOf(complex, player);
        return new PadStockView(s.count(x -> x.getItem() instanceof ContinuumRocketItem),
                s.count(x -> x.is(ContinuumRegistry.PROBE.get())),
                s.count(x -> x.is(ContinuumRegistry.SWARM_COLLECTOR.get())),
                s.count(x -> x.is(ContinuumRegistry.PENROSE_COLLECTOR.get())),
                s.count(x -> x.is(ContinuumRegistry.SHELL_SEGMENT.get())),
                s.count(x -> x.is(ContinuumRegistry.PENROSE_SEGMENT.get())),
                s.count(x -> x.is(ContinuumRegistry.REPAIR_KIT.get())));
    }

    /** Whether a pad's input accepts this stack (rockets, probes, payload pods, kits). */
    public static boolean isStockItem(ItemStack stack) {
        return !stack.isEmpty() && (stack.getItem() instanceof ContinuumRocketItem
                || stack.is(ContinuumRegistry.PROBE.get())
                || stack.is(ContinuumRegistry.SWARM_COLLECTOR.get())
                || stack.is(ContinuumRegistry.PENROSE_COLLECTOR.get())
                || stack.is(ContinuumRegistry.SHELL_SEGMENT.get())
                || stack.is(ContinuumRegistry.PENROSE_SEGMENT.get())
                || stack.is(ContinuumRegistry.REPAIR_KIT.get()));
    }

    /** The crew names that may fly: the team's members among {@code names}. */
    public static List<String> validCrew(ServerPlayer player, List<String> names) {
        UUID team = ContinuumHost.teamOf(player.getUUID());
        List<String> crew = new ArrayList<>();
        for (ServerPlayer p : player.server.getPlayerList().getPlayers()) {
            String name = p.getGameProfile().getName();
            if (ContinuumHost.teams().onTeam(p, team) && names.contains(name) && !crew.contains(name)) crew.add(name);
        }
        return crew;
    }

    // ---- telling ------------------------------------------------------------------

    /** Sends a chat line to every online member of a team. */
    public static void notifyTeam(MinecraftServer server, UUID team, Component message) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (ContinuumHost.teams().onTeam(p, team)) p.sendSystemMessage(message);
        }
    }

    /** A duration as short text, e.g. "1h 05m", "4m 30s", "12s". */
    public static String durationText(long millis) {
        long s = Math.max(0L, millis) / 1000L;
        if (s >= 3600) return String.format(Locale.ROOT, "%dh %02dm", s / 3600, s % 3600 / 60);
        if (s >= 60) return String.format(Locale.ROOT, "%dm %02ds", s / 60, s % 60);
        return s + "s";
    }
}
