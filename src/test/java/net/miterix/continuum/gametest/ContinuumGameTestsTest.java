/*
 * Starts one game with Infiniverse loaded and runs each listed game test through the /test
 * command, one after another, checking the summary the game prints for each. All the listed tests
 * share the one started game, so anything a test leaves in the world is still there when the next
 * one runs. The game is stopped in a finally block, so it stops whether an assertion fails or not.
 */
package net.miterix.continuum.gametest;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.miterix.continuum.PhoenixContinuumStartTest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's game tests, run through the game's /test command with Infiniverse loaded. */
class ContinuumGameTestsTest {

    /** The game tests that pass. */
    private static final List<String> PASSING = List.of(
            "basicpadgametests.padtierenergyandlaunchchecks",
            "commandlistgametests.bodiesmadeingameshowinthecommandlistsandcanbesearchedbyname",
            "commandlistgametests.bodiesmadeingameshowinthecommandlistsandcanbesearchedbyname",
            "discoverallgametests.discoverallisanacceptedcommand",
            "generatedgalaxygametests.generateclearandundoworkperworld",
            "generatedworldgametests.abodymadeinageneratedsystemloadsandislisted",
            "generatedworldgametests.abodymadeinageneratedsystemloadsandislisted",
            "generatedworldgametests.ageneratedworldfindsitsbodyfromitsdimension",
            "generatedworldgametests.tuningageneratedstarintoablackholechangesitsbody",
            "pdimworldgengametests.adimensionismadewhilethegamerunswithinfiniverse",
            "pdimworldgengametests.apersonaldimensioncanhaveitsownweather",
            "pdimworldgengametests.everyworldgenhelperwritesadimensionthegamecanload",
            "pdimworldgengametests.gregtechoresgenerateinapersonaldimensionlikeitssource",
            "pdimworldgengametests.plotscanbeturnedoffforabodyorforeverything",
            "pdimworldgengametests.rulesarekeptandplotsmapbacktotheirnumber",
            "pdimworldgengametests.rulesfilesandautoresolvefromthebody",
            "schedulegametests.adminscanlisttoggleandremoveschedules",
            "schedulegametests.apadlauncheswaitsandtakesitsrockethomewithnobodythere",
            "schedulegametests.playersmanagetheirpadsschedulesfromtheserverside",
            "schedulegametests.repeatingscheduleskeeptheirtimeandstopattheircap",
            "swarmgametests.blackholeshostpenroseswarmsandthecommandchangeslevels",
            "swarmgametests.capacitorkeepswhatthehatchescannottake",
            "swarmgametests.shellsandswarmstradeoff",
            "swarmgametests.swarmpowerreachessinksandstationsarenotslots",
            "swarmmissiongametests.swarmsandshellsarebuiltwiththeirownitems",
            "swarmmissiongametests.thecontrolblockpickstargetsandsendsbuildsfromanearbypad",
            "tunersyncgametests.acentralbodyisthesizeitssystemdrawsitandvisitorsarenamedforwhattheyare",
            "tunersyncgametests.pushededitsstayuntiltheservercopyhasthemthentheserverwins");

    /**
     * Takes a JUnit temporary folder as the game folder, so each run starts from an empty
     * directory.
     */
    @Test
    void theGameTestsPass(@TempDir Path dir) throws Exception {
        // The second argument lists the mods to load besides this one; here only Infiniverse.
        Main game = Main.start(dir, List.of("infiniverse"));
        try {
            // Names are run in list order; a name listed twice is simply run again.
            for (String name : PASSING) {
                // Sends the command to the running game; the returned text is what the assertion
                // checks.
                String printed = PhoenixContinuumStartTest.type(game, "/test run " + name);
                // Each run names a single test, so a pass prints one passed and none failed. The
                // printed text is the failure message, so a failing run shows what the game
                // reported.
                assertTrue(printed.contains("1 passed, 0 failed"), printed);
            }
        } finally {
            // Runs even after a failed assertion, so the game is not left running into the next
            // test class.
            game.stop();
        }
    }
}
