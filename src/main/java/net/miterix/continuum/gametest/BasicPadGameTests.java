package net.miterix.continuum.gametest;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.miterix.continuum.ContinuumRegistry;

/**
 * A Launch Pad checks the block under it (Iron is tier 1), stores Forge
 * Energy itself, and refuses a launch without mentioning GregTech.
 */
@GameTestHolder("phoenix_continuum")
@PrefixGameTestTemplate(false)
public class BasicPadGameTests {

    // Only runs when GregTech is not loaded; otherwise it passes straight away.
    @GameTest(template = "gametest_empty", timeoutTicks = 200)
    public static void padTierEnergyAndLaunchChecks(GameTestHelper helper) {
        // The checks below are skipped while GregTech is loaded. The test then counts as passed,
        // so a GregTech run never reaches the pad assertions.
        if (net.miterix.continuum.integration.gtceu.GregTech.loaded()) {
            helper.succeed();
            return;
        }
        BlockPos ground = new BlockPos(1, 1, 1);
        BlockPos pad = ground.above();

        // Dirt goes down before the pad, so the first tier reading sees a known surface that gives
        // tier 0.
        helper.setBlock(ground, Blocks.DIRT);
        helper.setBlock(pad, ContinuumRegistry.LAUNCH_PAD.get());
        BlockEntity be = helper.getBlockEntity(pad);
        helper.assertTrue(be instanceof net.miterix.continuum.block.LaunchPadBlockEntity,
                "the pad should have its block entity");
        net.miterix.continuum.block.LaunchPadBlockEntity lp = (net.miterix.continuum.block.LaunchPadBlockEntity) be;
        // The pad is found as the launch site at its position.
        helper.assertTrue(net.miterix.continuum.machine.LaunchSites.at(helper.getLevel(), helper.absolutePos(pad)) == lp,
                "the pad should be found as the launch site");

        // There is no tick between each setBlock and its tier check. padTier therefore has to read
        // the block below on every call, not a value it saved earlier.
        helper.assertTrue(lp.padTier() == 0, "a pad on dirt is tier 0, is " + lp.padTier());

        // The surface it really stands on decides what it is good for.
        helper.setBlock(ground, Blocks.IRON_BLOCK);
        helper.assertTrue(lp.padTier() == 1, "iron under the pad makes it tier 1, is " + lp.padTier());
        helper.setBlock(ground, Blocks.NETHERITE_BLOCK);
        helper.assertTrue(lp.padTier() == 4, "netherite under the pad makes it tier 4, is " + lp.padTier());

        // Energy goes in as Forge Energy and is held by the pad itself.
        net.neoforged.neoforge.energy.IEnergyStorage fe = helper.getLevel()
                .getCapability(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK,
                        helper.absolutePos(pad), null);
        helper.assertTrue(fe != null, "the pad should take Forge Energy");
        // Passing false as the second argument makes the transfer real, not simulated. The pad may
        // take less than the 1000 offered, so the check only requires more than zero.
        helper.assertTrue(fe.receiveEnergy(1000, false) > 0, "the pad should accept energy");
        helper.assertTrue(lp.storedEnergy() > 0, "the energy should be stored");

        // Draining is exact, and it cannot pull more than is stored.
        long have = lp.storedEnergy();
        // Draining exactly the stored amount must succeed and leave zero behind for the next two
        // checks.
        helper.assertTrue(lp.drainEnergy(have), "draining what is stored should work");
        helper.assertTrue(lp.storedEnergy() == 0, "the pad should be empty after draining");
        // A drain larger than the stored amount must return false; here that is 1 against 0.
        helper.assertTrue(!lp.drainEnergy(1), "an empty pad cannot pay");

        // The launch check refuses over an unpowered pad without ever
        // mentioning GregTech.
        net.neoforged.neoforge.common.util.FakePlayer player =
                net.neoforged.neoforge.common.util.FakePlayerFactory.getMinecraft(helper.getLevel());
        // Bodies with non-null transientInfo are skipped, and the first remaining body becomes the
        // destination.
        net.miterix.continuum.data.ContinuumBody destination =
                net.miterix.continuum.data.ContinuumData.allBodies().stream()
                        .filter(b -> b.transientInfo() == null).findFirst().orElse(null);
        helper.assertTrue(destination != null, "there should be a body to launch to");
        // The player is centred over the pad position, one block up, so it stands on the pad.
        player.setPos(helper.absolutePos(pad).getX() + 0.5,
                      helper.absolutePos(pad).getY() + 1,
                      helper.absolutePos(pad).getZ() + 0.5);
        // A non-null result is the refusal text. Null would mean the launch was not refused.
        String refusal = net.miterix.continuum.common.ContinuumMissions.launchMany(player,
                destination.id(), helper.absolutePos(pad),
                net.miterix.continuum.common.Mission.Type.SURVEY, 0, 1);
        helper.assertTrue(refusal != null, "an unpowered pad should refuse to launch");
        // Neither "GregTech" nor "Launch Complex" may appear, because either would point the
        // player at GregTech machinery.
        helper.assertTrue(!refusal.contains("GregTech") && !refusal.contains("Launch Complex"),
                "the refusal should not talk about GregTech: " + refusal);

        helper.succeed();
    }
}
