/*
 * Runs personal dimensions through a full game started with infiniverse loaded and every body
 * surveyed by admin command. It checks what client state comes back after a restart, the gravity
 * attribute inside and outside, a fall out of a void's bottom, fall damage where a spec turns it
 * on, and the level's sky effects. A new game starts before each test and is stopped after it. The
 * restart test replaces game with its second start, so that one is the game stopped afterwards.
 */
package net.miterix.continuum.pdim;

import static net.miterix.continuum.PhoenixContinuumStartTest.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.api.PdimWorldgen;
import net.miterix.continuum.client.pdim.PdimClientState;
import net.miterix.continuum.client.pdim.PdimSkyEffects;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A personal dimension as its player finds it in the stand-in game: state, gravity, falls and the sky. */
class PdimRulesTest {
    static final ResourceLocation FERRA = PhoenixContinuum.id("ferra");

    @TempDir
    Path dir;
    Main game;

    @BeforeEach
    void start() throws Exception {
        game = Main.start(dir, List.of("infiniverse"));
        type(game, "/continuumadmin discover all surveyed");
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    @Test
    void theDimensionAndItsCostAreKnownAfterAStartAgain() throws Exception {
        type(game, "/give @s minecraft:ender_pearl 2");
        type(game, "/pdim create phoenix_continuum:ferra");
        game.stop();
        // A new client knows nothing until the server tells it.
        PdimClientState.accept(false, 1f, 1f, -1f, false, false, Map.of(), Map.of(), false);
        // The same directory keeps the saved world, so the ferra dimension made before the stop
        // still exists.
        game = Main.start(dir, List.of("infiniverse"));
        game.tick();
        assertNotNull(PdimClientState.entry(FERRA));
        // The cost of two pearls, given before the stop to pay for creation, is known again after
        // the restart.
        assertEquals(2, PdimClientState.cost(FERRA).count());
    }

    @Test
    void gravityIsTheDimensionsInsideAndTheGamesAgainOutside() {
        type(game, "/pdim create phoenix_continuum:oriel");
        type(game, "/pdim gravity 0.5");
        // 0.04 is the game's default 0.08, seen after leaving, times the set 0.5.
        assertEquals(0.04, game.player.getAttribute(Attributes.GRAVITY).getValue(), 1e-9);
        type(game, "/pdim leave");
        assertEquals(0.08, game.player.getAttribute(Attributes.GRAVITY).getValue(), 1e-9);
    }

    @Test
    void outOfTheBottomOfAVoidBackInAtTheTopAndDownOnThePlatformUnhurt() {
        type(game, "/pdim create phoenix_continuum:oriel");
        // Going below the void's bottom sends the player to the top at 320. 200 ticks of falling
        // then land them on the platform at 64, with all 20 health.
        type(game, "/tp ~ -100 ~");
        assertEquals(320, game.player.getY());
        game.tick(200);
        assertEquals(64, game.player.getY());
        assertEquals(20f, game.player.getHealth());
    }

    @Test
    void aFallHurtsWhereTheSpecAllowsIt() {
        PdimWorldgen.of("pallid").fallDamage(true);
        try {
            type(game, "/pdim create phoenix_continuum:pallid 1");
            type(game, "/tp ~ ~10 ~");
            game.tick(40);
            assertEquals(64, game.player.getY());
            // A 10-block fall costs 10 − 3 = 7 health, the game's usual fall damage, which leaves
            // 13 of 20.
            assertEquals(13f, game.player.getHealth());
        } finally {
            PdimWorldgen.remove(PhoenixContinuum.id("pallid"));
        }
    }

    @Test
    void aPersonalDimensionsSkyIsDrawnByItsOwnEffects() {
        // The overworld here has no effects object, so a non-null one after creation comes from
        // the personal dimension.
        assertNull(game.minecraft().level.effects());
        type(game, "/pdim create phoenix_continuum:oriel");
        assertInstanceOf(PdimSkyEffects.class, game.minecraft().level.effects());
    }
}
