/*
 * Tests the per-team state kept by ContinuumTeamData: discovery stages that only rise above a
 * body's initial stage, swarm, shell and station levels, a capped mission log, visibility
 * overrides, and a save-and-reload round trip. The static body helper builds each body and
 * registers it in ContinuumData, so the team data and ContinuumVisibility can find it by id;
 * SwarmsTest reuses the same helper. All tests share one random TEAM. Each test works on either a
 * new ContinuumTeamData or the one a server over a temp dir hands out.
 */
package net.miterix.continuum.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.common.visibility.ContinuumVisibility;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.DiscoveryStage;

import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContinuumTeamDataTest {

    /**
     * Random once per class load, so every test here writes under the same team id; the tests use
     * different body ids, so their stored stages and levels do not meet.
     */
    static final UUID TEAM = UUID.randomUUID();

    /** A body put straight into the loaded data. */
    static ContinuumBody body(String path, ContinuumBody.Type type, DiscoveryStage initial,
                              @Nullable JsonObject visibility, @Nullable ContinuumBody.Transient visitor,
                              ContinuumBody.Anomaly... anomalies) {
        ResourceLocation id = PhoenixContinuum.id(path);
        // Only the id, type, name, initial stage, visibility rule, visitor and anomalies vary per
        // call; every body joins the same "test_system", and the other positional arguments are
        // fixed values the tests do not examine.
        ContinuumBody body = new ContinuumBody(id, PhoenixContinuum.id("test_system"), type, path, "", null,
                type != ContinuumBody.Type.PLANET, 1f, 100f, 0f, 1f, null, 1f, "start", initial, null,
                List.of(), null, visitor, "", "", 0f, 0f, 0f, visibility, null, null, List.of(anomalies));
        // Registering the body lets code that looks bodies up by id see it; a later call with the
        // same path replaces the earlier body, which SwarmsTest relies on when it rebuilds
        // "rule_star" for each test.
        ContinuumData.replaceBody(id, body);
        return body;
    }

    @BeforeAll
    static void config() {
        // Installs a default config only when none exists, so an instance already set earlier in
        // the same JVM is left as it is.
        if (ContinuumConfigs.INSTANCE == null) ContinuumConfigs.INSTANCE = new ContinuumConfigs();
    }

    @Test
    void aStageOnlyMovesForwardFromWhereTheDataStarts() {
        ContinuumBody moon = body("rule_moon", ContinuumBody.Type.PLANET, DiscoveryStage.DETECTED, null, null);
        ContinuumTeamData data = new ContinuumTeamData();
        // No server and nothing stored for the team, so the effective stage is the body's initial
        // DETECTED.
        assertEquals(DiscoveryStage.DETECTED, data.effectiveStage(null, TEAM, moon.id()));
        // raise reports whether the stored stage changed; asking for the stage the data already
        // gives counts as no change.
        assertFalse(data.raise(TEAM, moon.id(), DiscoveryStage.DETECTED), "already there by the data");
        assertTrue(data.raise(TEAM, moon.id(), DiscoveryStage.SURVEYED));
        assertFalse(data.raise(TEAM, moon.id(), DiscoveryStage.DETECTED), "never lowers");
        assertEquals(DiscoveryStage.SURVEYED, data.effectiveStage(null, TEAM, moon.id()));
        // Clearing the team's stored stages makes the body's initial stage apply again.
        data.resetStages(TEAM);
        assertEquals(DiscoveryStage.DETECTED, data.effectiveStage(null, TEAM, moon.id()), "back to the start");
    }

    @Test
    void swarmAndShellOnOneStarExcludeEachOtherAndStationsCountAlone() {
        ContinuumBody star = body("rule_star", ContinuumBody.Type.STAR, DiscoveryStage.UNKNOWN, null, null);
        ContinuumBody planet = body("rule_planet", ContinuumBody.Type.PLANET, DiscoveryStage.UNKNOWN, null, null);
        ContinuumTeamData data = new ContinuumTeamData();
        data.setStationLevel(TEAM, star.id(), 7);
        data.setShellLevel(TEAM, star.id(), 2);
        // On a star, setting a shell level drops the swarm (station level) to 0, and the next
        // steps show the reverse.
        assertEquals(0, data.stationLevel(TEAM, star.id()), "a shell replaces the swarm");
        data.setStationLevel(TEAM, star.id(), 4);
        assertEquals(0, data.shellLevel(TEAM, star.id()), "a swarm replaces the shell");
        assertEquals(4, data.stationLevel(TEAM, star.id()), "not clamped to a station's 3");
        data.setStationLevel(TEAM, planet.id(), 1);
        // The star's swarm at level 4 is not counted; only the planet's level-1 station is.
        assertEquals(1, data.stationCount(TEAM), "a swarm adds no mission slot");
        // Level 0 removes the station, so the count falls back to zero.
        data.setStationLevel(TEAM, planet.id(), 0);
        assertEquals(0, data.stationCount(TEAM));
        // The swarm on the star still puts TEAM in the set; the random id added to the returned
        // copy is gone on the next call, which gives size 1.
        data.teamsWithStations().add(UUID.randomUUID());
        assertEquals(1, data.teamsWithStations().size(), "a fresh set each time");
    }

    @Test
    void theLogKeepsTheNewestLimitEntries() {
        ContinuumTeamData data = new ContinuumTeamData();
        // Five more entries than the log holds, so the first five must be dropped.
        for (int i = 0; i < MissionLog.LIMIT + 5; i++) {
            data.log(TEAM, MissionLog.Kind.LAUNCH, PhoenixContinuum.id("b"), "line " + i);
        }
        List<MissionLog.Entry> log = data.history(TEAM);
        assertEquals(MissionLog.LIMIT, log.size());
        assertEquals("line 5", log.get(0).text());
    }

    @Test
    void anOverrideBeatsTheRulesUntilCleared(@TempDir Path dir) {
        JsonObject hidden = new JsonObject();
        // A visibility rule that is always false, so only an override can show the body.
        hidden.addProperty("visible_if", false);
        ContinuumBody secret = body("rule_secret", ContinuumBody.Type.PLANET, DiscoveryStage.UNKNOWN, hidden, null);
        MinecraftServer server = new MinecraftServer(dir);
        // Clears visibility results from earlier tests before the first check for this body.
        ContinuumVisibility.clearCache();
        assertFalse(ContinuumVisibility.visible(server, TEAM, secret), "the body's rule hides it");
        ContinuumTeamData data = ContinuumTeamData.get(server);
        data.setVisibilityOverride(TEAM, secret.id(), true);
        // The cache is not cleared between override changes, so each change must be seen by the
        // very next visibility check.
        assertTrue(ContinuumVisibility.visible(server, TEAM, secret));
        // Null removes the override, and the body's own rule hides it again.
        data.setVisibilityOverride(TEAM, secret.id(), null);
        assertFalse(ContinuumVisibility.visible(server, TEAM, secret));
    }

    @Test
    void teamDataSurvivesARestart(@TempDir Path dir) {
        ResourceLocation id = PhoenixContinuum.id("rule_saved");
        MinecraftServer first = new MinecraftServer(dir);
        ContinuumTeamData data = ContinuumTeamData.get(first);
        // "rule_saved" is never registered as a body, so this shows that team data stores state
        // for an id that has no loaded body.
        data.raise(TEAM, id, DiscoveryStage.SURVEYED);
        data.setStationLevel(TEAM, id, 2);
        data.setVisibilityOverride(TEAM, id, false);
        data.markAnomalyInvestigated(TEAM, id, "ruin");
        data.markEngaged(TEAM);
        data.log(TEAM, MissionLog.Kind.COMET, id, "seen");
        // Writes the overworld's data storage into the temp dir; the second server below, built
        // over the same dir, must read every value back from there.
        first.overworld().getDataStorage().save();

        ContinuumTeamData again = ContinuumTeamData.get(new MinecraftServer(dir));
        assertEquals(DiscoveryStage.SURVEYED, again.storedStage(TEAM, id));
        assertEquals(2, again.stationLevel(TEAM, id));
        assertEquals(Boolean.FALSE, again.visibilityOverride(TEAM, id));
        assertTrue(again.anomalyInvestigated(TEAM, id, "ruin"));
        assertTrue(again.isEngaged(TEAM));
        assertEquals("seen", again.history(TEAM).get(0).text());
        // A team with nothing saved gets null from storedStage, not a default stage.
        assertNull(again.storedStage(UUID.randomUUID(), id));
    }
}
