/*
 * Parses an admin discovery command against the server's registered command tree without executing
 * it, and treats a full, error-free parse as acceptance.
 */
package net.miterix.continuum.gametest;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** "continuumadmin discover all surveyed" must be accepted by the real command graph. */
@GameTestHolder("phoenix_continuum")
@PrefixGameTestTemplate(false)
public class DiscoverAllGameTests {

    @GameTest(template = "gametest_empty", timeoutTicks = 100)
    public static void discoverAllIsAnAcceptedCommand(GameTestHelper helper) {
        net.minecraft.server.MinecraftServer server = helper.getLevel().getServer();
        net.minecraft.commands.CommandSourceStack source =
                server.createCommandSourceStack().withPermission(4);
        // The command is only parsed here, so no discovery actually takes place.
        var parse = server.getCommands().getDispatcher()
                .parse("continuumadmin discover all surveyed", source);
        // If any word is unknown, parsing stops there and leaves characters unread.
        helper.assertTrue(!parse.getReader().canRead(), "the command should parse completely");
        // The exception map collects failures from the command nodes that were tried.
        helper.assertTrue(parse.getExceptions().isEmpty(), "the command should not have parse errors");
        helper.succeed();
    }
}
