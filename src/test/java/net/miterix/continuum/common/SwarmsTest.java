/*
 * Tests the power and shade math in Swarms and the energy buffer in SwarmStorage. Before each test
 * it installs a fresh config, builds a server over a temp dir, takes that server's team data for a
 * random team, and registers a surveyed star and black hole through ContinuumTeamDataTest.body.
 * Expected values are recomputed from the config fields rather than written as numbers, so the
 * tests hold whatever the defaults are.
 */
package net.miterix.continuum.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.DiscoveryStage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The swarm power rules a team's swarms, shells and receivers run on. */
class SwarmsTest {
    final UUID team = UUID.randomUUID();
    MinecraftServer server;
    ContinuumTeamData data;
    ContinuumBody star;
    ContinuumBody hole;

    @BeforeEach
    void start(@TempDir Path dir) {
        // Replaced before every test, so the capacity lowered in the storage test does not carry
        // into the others.
        ContinuumConfigs.INSTANCE = new ContinuumConfigs();
        server = new MinecraftServer(dir);
        data = ContinuumTeamData.get(server);
        star = ContinuumTeamDataTest.body("rule_star", ContinuumBody.Type.STAR, DiscoveryStage.SURVEYED, null, null);
        hole = ContinuumTeamDataTest.body("rule_hole", ContinuumBody.Type.BLACK_HOLE, DiscoveryStage.SURVEYED, null, null);
    }

    @Test
    void powerGrowsPerLevelAndPenroseMultiplies() {
        ContinuumConfigs cfg = ContinuumConfigs.INSTANCE;
        data.setStationLevel(team, star.id(), 3);
        // Three swarm levels on a plain star give 3 × swarmPowerPerLevel per tick, rounded to a
        // whole number.
        assertEquals(Math.round(3 * cfg.swarmPowerPerLevel), Swarms.powerPerTick(server, team));
        data.setStationLevel(team, hole.id(), 2);
        // The black hole's two levels are scaled by penrosePowerMultiplier and added to the star's
        // power; the rounding is applied once to the sum.
        assertEquals(Math.round(3 * cfg.swarmPowerPerLevel + 2 * cfg.swarmPowerPerLevel * cfg.penrosePowerMultiplier),
                Swarms.powerPerTick(server, team));
    }

    @Test
    void aShellMakesNothingBelowItsMinimumAndShadesItsSystem() {
        ContinuumConfigs cfg = ContinuumConfigs.INSTANCE;
        // The largest whole shell level below shellMinCompletion × shellMaxLevel; subtracting 0.01
        // means an exact product such as 5 gives floor(4.99) = 4, not 5.
        int below = (int) Math.floor(cfg.shellMinCompletion * cfg.shellMaxLevel - 0.01);
        data.setShellLevel(team, star.id(), below);
        assertEquals(0, Swarms.powerPerTick(server, team));
        data.setShellLevel(team, star.id(), below + 1);
        // f is the shell's completion fraction, level over shellMaxLevel.
        double f = (below + 1.0) / cfg.shellMaxLevel;
        // A working shell yields a full swarm's power times shellPowerMultiplier, scaled by f
        // squared, so half completion gives a quarter of that.
        assertEquals(Math.round(cfg.swarmMaxLevel * cfg.swarmPowerPerLevel * cfg.shellPowerMultiplier * f * f),
                Swarms.powerPerTick(server, team));

        ContinuumBody planet = ContinuumTeamDataTest.body("rule_planet", ContinuumBody.Type.PLANET, DiscoveryStage.SURVEYED, null, null);
        // The planet is in the same test system as the star, so the shell dims it by
        // shellOutpostShadow × f.
        assertEquals(1.0 - cfg.shellOutpostShadow * f, Swarms.shadow(data, team, planet), 1e-9);
        data.setShellLevel(team, star.id(), 0);
        // With the shell at 0 there is no shade, and the factor is exactly 1.
        assertEquals(1.0, Swarms.shadow(data, team, planet));
    }

    @Test
    void storageKeepsWhatTheHatchesCannotTakeUpToItsCapacity() {
        var level = server.overworld();
        BlockPos pos = new BlockPos(3, 70, 3);
        // The hatches take 300 of the 1,000 offered and the store keeps the other 700, so the
        // whole 1,000 counts as drawn from the swarm.
        assertEquals(1_000L, SwarmStorage.exchange(server, level, pos, 1_000L, available -> 300L));
        assertEquals(700L, SwarmStorage.get(server).get(level, pos));
        // Lowering the capacity to 500 puts it below the 700 already stored.
        ContinuumConfigs.INSTANCE.swarmArrayCapacitorEU = 500;
        assertEquals(0L, SwarmStorage.exchange(server, level, pos, 1_000L, available -> 0L),
                "a full store keeps nothing more from the swarm");
        // The stored amount ends at the new capacity of 500.
        assertEquals(500L, SwarmStorage.get(server).get(level, pos));
    }
}
