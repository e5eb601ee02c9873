/*
 * Builds a launch complex in the overworld, makes the player its owner, and checks the Solaris
 * marker sent for it. It then checks that a sync event resends the marker while the complex
 * stands, and that once the controller is gone a sync sends nothing and the team site is dropped.
 * SolarisMarkers.sent() is read as a list that only grows, so each check compares its size or the
 * entry at a known index.
 */
package net.miterix.continuum.integration.solaris;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gregtechceu.gtceu.api.machine.MetaMachine;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.miterix.continuum.machine.ContinuumMachines;
import net.miterix.continuum.machine.ContinuumMachinesTest;
import net.miterix.continuum.machine.LaunchComplexShape;
import net.neoforged.neoforge.common.NeoForge;
import net.phoenixvine.solaris.api.SolarisMarkerSyncEvent;
import net.phoenixvine.solaris.api.SolarisMarkers;
import net.phoenixvine.solaris.api.sites.TeamSiteData;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Solaris's map markers for the team's launch complexes. */
class SolarisSitesImplTest {

    @Test
    void aFormedComplexIsMarkedAndResentUntilItIsGone(@TempDir Path dir) throws Exception {
        Main game = Main.start(dir, List.of("gtceu", "solaris"));
        try {
            ServerLevel level = game.server.overworld();
            BlockPos at = new BlockPos(40, 64, 0);
            // Casings, glass and frames are laid first and the controller last, the same order
            // ContinuumMachinesTest.build uses.
            ContinuumMachinesTest.place(level, at, LaunchComplexShape.SLICES);
            level.setBlockAndUpdate(at, ContinuumMachines.LAUNCH_COMPLEX.getBlock().defaultBlockState());
            ((MetaMachine) level.getBlockEntity(at)).setOwnerUUID(game.player.getUUID());
            game.tick(2);

            // The newest marker sent is the one for this complex.
            SolarisMarkers.Marker marker = SolarisMarkers.sent().get(SolarisMarkers.sent().size() - 1);
            // The id is lc_ followed by the block position packed into a long, written in hex, so
            // each position gets its own id.
            assertEquals(new SolarisMarkers.Marker(game.player.getUUID(), "phoenix_continuum:lc_" + Long.toHexString(at.asLong()),
                    "Launch Complex", level.dimension().location(), 40, 64, 0, "FFB040", "HOME", "Continuum"), marker);

            // The size is taken before the sync, so the resent marker lands at exactly this index.
            int sent = SolarisMarkers.sent().size();
            NeoForge.EVENT_BUS.post(new SolarisMarkerSyncEvent(game.player));
            assertEquals(marker, SolarisMarkers.sent().get(sent), "a sync resends a standing complex");

            // Removing the controller block is how the complex is made to be gone.
            level.setBlockAndUpdate(at, Blocks.AIR.defaultBlockState());
            NeoForge.EVENT_BUS.post(new SolarisMarkerSyncEvent(game.player));
            // Only the earlier resend added an entry, so the second sync sent nothing.
            assertEquals(sent + 1, SolarisMarkers.sent().size(), "nothing is sent for a complex that is gone");
            assertTrue(TeamSiteData.get(level).forTeam(game.player.getUUID()).isEmpty(), "and its site is dropped");
        } finally {
            game.stop();
        }
    }
}
