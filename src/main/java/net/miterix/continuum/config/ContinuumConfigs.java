package net.miterix.continuum.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import net.miterix.continuum.PhoenixContinuum;
import net.neoforged.fml.loading.FMLPaths;

/**
 * The mod's settings, one shared instance read on both sides.
 * <p>
 * They are read from {@code config/phoenix_continuum.json} when that file is there: a JSON
 * object with the field names below as keys, e.g. {@code {"launchRangeBlocks": 16}}. A field the
 * file leaves out keeps its default.
 * <p>
 * Fields are public and mutable: code reads them directly, and game tests switch some of them
 * for the length of a test. {@link #INSTANCE} is null until {@link #init()} has run (the mod
 * constructor calls it first), and readers that can run earlier check for that.
 */
public final class ContinuumConfigs {

    /** The live settings; null before {@link #init()}. */
    public static ContinuumConfigs INSTANCE;

    // ---- research and discovery --------------------------------------------

    /** Tell team members in chat about each research node a body grants them. */
    public boolean announceResearch = true;

    // ---- launching -------------------------------------------------------------

    /** How far (blocks) a player may stand from a pad or control to use it remotely. */
    public double launchRangeBlocks = 64.0;
    /** Only a multiblock launch complex may launch; false lets a single pad block launch. */
    public boolean requireMultiblockPad = true;
    /** Probes one mission may carry. */
    public int maxProbesPerMission = 8;
    /** Rockets one convoy launch may send at once. */
    public int maxRocketsPerLaunch = 8;
    /** Wear a repair kit takes off a rocket (0..1). */
    public double repairKitWear = 0.25;

    // ---- launch windows --------------------------------------------------------

    /** How much alignment changes trip times; 0 turns launch windows off. */
    public double launchWindowStrength = 0.3;
    /** Real minutes in one in-game "day" of orbital motion. */
    public double launchWindowDayMinutes = 20.0;
    /** The fastest a window cycle may turn, in real minutes. */
    public double launchWindowMinCycleMinutes = 60.0;
    /** The slowest a window cycle may turn, in real minutes. */
    public double launchWindowMaxCycleMinutes = 480.0;

    // ---- schedules -------------------------------------------------------------

    /** Repeating launch schedules run at all. */
    public boolean scheduledLaunches = true;
    /** Schedules one pad may hold, across all teams. */
    public int maxSchedulesPerPad = 4;
    /** The shortest repeat interval, in seconds. */
    public int minScheduleIntervalSeconds = 60;

    // ---- pads and energy -------------------------------------------------------

    /** FE one launch takes from a basic pad, per rocket tier step. */
    public int basicLaunchEnergyFE = 50_000;
    /** FE a basic pad takes in per tick. */
    public int basicPadMaxFePerTick = 1_000;
    /** Ticks of one amp at the pad's voltage that a launch from a launch complex takes. */
    public long launchEnergyAmpTicks = 1_200L;
    /** Launch-complex voltage tiers each body gate needs. */
    public int padTierStart = 1;
    public int padTierEarly = 2;
    public int padTierMid = 3;
    public int padTierLate = 4;
    public int padTierEndgame = 5;

    // ---- swarms, shells and receivers -------------------------------------------

    /** Levels a swarm around a star can reach. */
    public int swarmMaxLevel = 10;
    /** Levels a Penrose swarm around a black hole can reach. */
    public int penroseMaxLevel = 10;
    /** Power per swarm level per tick, for a star of radius 1. */
    public double swarmPowerPerLevel = 100.0;
    /** Penrose swarms and shells make this many times more. */
    public double penrosePowerMultiplier = 2.0;
    /** Levels a shell can be built up to. */
    public int shellMaxLevel = 10;
    /** The built fraction below which a shell makes nothing. */
    public double shellMinCompletion = 0.25;
    /** A complete shell makes this many times what a full swarm makes. */
    public double shellPowerMultiplier = 4.0;
    /** How much a complete shell darkens outposts in its system (0..1). */
    public double shellOutpostShadow = 0.3;
    /** Payload pods one level takes. */
    public int swarmCollectorsPerLevel = 8;
    public int penroseCollectorsPerLevel = 8;
    public int shellSegmentsPerLevel = 8;
    public int penroseSegmentsPerLevel = 8;
    /** Blocks around a swarm control in which it looks for a launch pad. */
    public int swarmControlPadRange = 8;
    /** FE per tick a basic swarm control needs to stay online. */
    public int swarmControlFePerTick = 64;
    /** FE per tick a swarm receiver block can put out. */
    public int swarmReceiverMaxFEPerTick = 8_192;
    /** FE a swarm receiver block can hold. */
    public double swarmReceiverCapacityFE = 1_000_000.0;
    /** EU the GregTech swarm array keeps for hatches that cannot take it yet. */
    public double swarmArrayCapacitorEU = 1_000_000.0;

    // ---- personal dimensions -----------------------------------------------------

    /** Give each player a plot of their own in a shared body dimension. */
    public boolean personalPlots = true;
    /** Create personal dimensions while the server runs (needs Infiniverse). */
    public boolean runtimePersonalDimensions = true;
    /** Charge a personal dimension's cost on every visit, not only when it is made. */
    public boolean pdimCostEveryVisit = false;

    // ---- client --------------------------------------------------------------------

    /** Loudness of the ambient space sounds (0..1). */
    public double ambienceVolume = 1.0;

    /** Sets up {@link #INSTANCE} from the config file, or the defaults. Called first thing in the mod constructor. */
    public static void init() {
        Path file = FMLPaths.CONFIGDIR.get().resolve(PhoenixContinuum.MOD_ID + ".json");
        ContinuumConfigs read = null;
        if (Files.exists(file)) {
            try (Reader in = Files.newBufferedReader(file)) {
                read = new Gson().fromJson(in, ContinuumConfigs.class);
            } catch (IOException | JsonParseException e) {
                // A broken file leaves the defaults in force; the log says why.
                PhoenixContinuum.LOGGER.warn("Could not read {}, using the defaults: {}", file, e.getMessage());
            }
        }
        // An empty file reads as null, which also means the defaults.
        INSTANCE = read != null ? read : new ContinuumConfigs();
    }
}
