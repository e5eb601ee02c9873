/*
 * Drives PdimActions on a server built in a temp directory, with one player at (10, 70, 10) in the
 * overworld. It checks refusals, paid entry, stored settings, leaving and deleting, arrival
 * heights over different worldgen specs, and a runtime dimension's weather. Each test gets a new
 * server. Payloads sent to a player are kept in sent, so the last one can be checked. An action
 * reports a refusal as a string holding a lang key and success as null. Specs registered through
 * PdimWorldgen are removed in finally blocks so they don't carry into later tests.
 */
package net.miterix.continuum.pdim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.miterix.continuum.api.ContinuumEvents;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.api.PdimWorldgen;
import net.miterix.continuum.common.ContinuumTeamData;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.DiscoveryStage;
import net.miterix.continuum.network.S2CPdimStatePacket;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdimActionsTest {
    static final ResourceLocation ROCK = ResourceLocation.fromNamespaceAndPath("pdimtest", "rock");

    @TempDir
    Path dir;
    MinecraftServer server;
    ServerPlayer player;
    final List<CustomPacketPayload> sent = new ArrayList<>();

    @BeforeEach
    void start() {
        ContinuumConfigs.init();
        // Marks infiniverse as loaded, the runtime route that lets dimensions be made. The refusal
        // test clears it again to reach the last refusal.
        ModList.get().setLoaded(List.of("infiniverse"));
        // Payloads given to the first route are dropped. The second route stores each payload
        // meant for a player, for the state-packet check.
        PacketDistributor.setRoutes(p -> {}, (pl, p) -> sent.add(p));
        server = new MinecraftServer(dir);
        player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Tester"),
                ClientInformation.createDefault());
        server.overworld().addFreshEntity(player);
        // This starting x of 10 is what the leave test expects the player to be sent back to.
        player.moveTo(10, 70, 10, 0, 0);
        // The game's blocks are registered before any dimension is made of them.
        Blocks.AIR.defaultBlockState();
    }

    @Test
    void refusalsLeaveEverythingAsItWas() {
        // An id with no body data is refused before anything else is checked.
        assertTrue(PdimActions.createAndEnter(player, ResourceLocation.fromNamespaceAndPath("pdimtest", "none"), 1f, false)
                .contains("pdim_actions.no_body"));
        ContinuumBody rock = PdimDimensionsTest.body(ROCK, ContinuumBody.Type.PLANET, 1f);
        ContinuumData.replaceBody(ROCK, rock);
        // The body now exists, but the player's team hasn't surveyed it.
        assertTrue(PdimActions.createAndEnter(player, ROCK, 1f, false).contains("pdim_actions.survey_first"));
        // Leaving is refused while the player is still in the overworld.
        assertTrue(PdimActions.leave(player).contains("pdim_actions.not_in_pdim"));
        // Adjusting is refused because no personal dimension of this body has been made yet.
        assertTrue(PdimActions.adjust(player, ROCK, 1f, 2f, -1f, false, false).contains("pdim_actions.none_there"));
        assertFalse(PdimActions.delete(player, ROCK));
        // Without the runtime route nothing can be made.
        ModList.get().setLoaded(List.of());
        // Raising the team to SURVEYED clears the earlier refusal, so only the missing runtime
        // route stops creation.
        ContinuumTeamData.get(server).raise(ContinuumHost.teamOf(player.getUUID()), ROCK, DiscoveryStage.SURVEYED);
        assertTrue(PdimActions.createAndEnter(player, ROCK, 1f, false).contains("pdim_actions.no_dimension_for"));
        // None of the refusals moved the player.
        assertEquals(server.overworld(), player.level());
    }

    @Test
    void enterOnAPlatformPayOnceAdjustAndLeaveBack() {
        ContinuumBody rock = PdimDimensionsTest.body(ROCK, ContinuumBody.Type.PLANET, 1f);
        // A copy of the test body that is already SURVEYED and charges two ender pearls to create.
        ContinuumData.replaceBody(ROCK, new ContinuumBody(rock.id(), rock.system(), rock.type(), rock.name(),
                "", null, false, 1f, 365f, 0f, 1f, rock.params(), 10f, "", DiscoveryStage.SURVEYED, null, List.of(),
                new ContinuumBody.PdimCost(ResourceLocation.withDefaultNamespace("ender_pearl"), 2), null, "", "",
                0f, 0f, 0f, null, null, null, List.of()));
        player.getInventory().add(new ItemStack(Items.ENDER_PEARL, 1));
        // One pearl against a cost of two is refused with the have-versus-need message.
        assertTrue(PdimActions.createAndEnter(player, ROCK, 1f, false).contains("continuum_pdim.cost_you_have"));
        // This brings the player to three pearls, one more than the cost.
        player.getInventory().add(new ItemStack(Items.ENDER_PEARL, 2));

        List<Boolean> created = new ArrayList<>();
        // Records isCreated on every entry, so the first visit should give true and the second
        // false.
        NeoForge.EVENT_BUS.addListener(ContinuumEvents.PdimEntered.class, e -> created.add(e.isCreated()));
        // The requested gravity of 9 is stored as 6.0, the same cap clampGravity applies to 40.
        assertNull(PdimActions.createAndEnter(player, ROCK, 9f, true));
        assertEquals(PdimDimensions.keyFor(ROCK), player.level().dimension());
        // The block under the player's feet is the obsidian platform built on arrival.
        assertEquals(Blocks.OBSIDIAN, player.level().getBlockState(BlockPos.containing(player.getX(), player.getY() - 1, player.getZ())).getBlock());
        PdimData.Entry entry = PdimData.get(server).entry(player.getUUID(), ROCK);
        assertEquals(new PdimData.Entry(6.0f, 0, 1f, -1f, true, false), entry);
        // Three pearls minus the cost of two leaves one.
        assertEquals(1, PdimCosts.count(player, new PdimCosts.Cost(ResourceLocation.withDefaultNamespace("ender_pearl"), 2)));
        assertInstanceOf(S2CPdimStatePacket.class, sent.get(sent.size() - 1));

        // A second visit is free, keeps the settings and the way back.
        assertNull(PdimActions.createAndEnter(player, ROCK, 1f, false));
        // The second entry fired the event without creating anything and took no pearls.
        assertEquals(List.of(true, false), created);
        // A day speed of 30 is stored as 20, the upper bound clampDaySpeed keeps. Gravity 0.5 and
        // 6000 stay as given.
        assertNull(PdimActions.adjust(player, ROCK, 0.5f, 30f, 6000f, false, true));
        assertEquals(new PdimData.Entry(0.5f, 0, 20f, 6000f, false, true), PdimData.get(server).entry(player.getUUID(), ROCK));

        assertNull(PdimActions.leave(player));
        assertEquals(server.overworld(), player.level());
        // The way back returns the player to x 10, where they stood before the first entry.
        assertEquals(10, player.getX());
        assertTrue(PdimActions.delete(player, ROCK));
        // After deletion the dimension is new again. One pearl left against a cost of two gives a
        // refusal, not null.
        assertNotNull(PdimActions.createAndEnter(player, ROCK, 1f, false), "made again, it costs again");
    }

    @Test
    void belowZeroTheSurfaceAndAFixedArrivalAreWhereThePlayerStands() {
        ResourceLocation fixed = ResourceLocation.fromNamespaceAndPath("pdimtest", "deep");
        for (ResourceLocation id : List.of(ROCK, fixed)) {
            ContinuumData.replaceBody(id, PdimDimensionsTest.body(id, ContinuumBody.Type.PLANET, 1f));
            ContinuumTeamData.get(server).raise(ContinuumHost.teamOf(player.getUUID()), id, DiscoveryStage.SURVEYED);
            // ROCK gets only these layers. fixed also gets arriveAt(-10) below.
            PdimWorldgen.of(id).flat("minecraft:plains", "minecraft:bedrock", "minecraft:stone*3", "minecraft:dirt");
        }
        PdimWorldgen.of(fixed).arriveAt(-10);
        try {
            assertNull(PdimActions.createAndEnter(player, ROCK, 1f, false));
            // The player stands at -59, just above the dirt. With five layers, that puts the
            // bedrock at -64.
            assertEquals(-59, player.getY());
            // Here the fixed arrival height of -10 is used instead.
            assertNull(PdimActions.createAndEnter(player, fixed, 1f, false));
            assertEquals(-10, player.getY());
        } finally {
            PdimWorldgen.remove(ROCK);
            PdimWorldgen.remove(fixed);
        }
    }

    @Test
    void aPlotStructureInAVoidIsWhatThePlayerArrivesOn() {
        ResourceLocation landing = ResourceLocation.fromNamespaceAndPath("pdimtest", "landing");
        // A 3×2×3 template: a stone floor at its y 0 and one iron block above the centre at y 1.
        var template = server.getStructureManager().getOrCreate(landing);
        template.setSize(new net.minecraft.core.Vec3i(3, 2, 3));
        for (int x = 0; x < 3; x++) for (int z = 0; z < 3; z++) template.blocks().put(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
        template.blocks().put(new BlockPos(1, 1, 1), Blocks.IRON_BLOCK.defaultBlockState());
        ContinuumData.replaceBody(ROCK, PdimDimensionsTest.body(ROCK, ContinuumBody.Type.PLANET, 1f));
        ContinuumTeamData.get(server).raise(ContinuumHost.teamOf(player.getUUID()), ROCK, DiscoveryStage.SURVEYED);
        PdimWorldgen.of(ROCK).plotStructure(landing);
        try {
            assertNull(PdimActions.createAndEnter(player, ROCK, 1f, false));
            // Standing at 66 on iron at 65 puts the template's floor at 64, with the player over
            // its centre column.
            assertEquals(66, player.getY());
            assertEquals(Blocks.IRON_BLOCK, player.level().getBlockState(BlockPos.containing(player.getX(), 65, player.getZ())).getBlock());
        } finally {
            PdimWorldgen.remove(ROCK);
        }
    }

    /** What the weather mixin runs each level tick, on a flat runtime dimension of a spec with no body. */
    @Test
    void aRuntimeDimensionIsFlatAsItsSpecSaysAndHasItsOwnWeather() {
        // No body is registered for this id, so the dimension comes only from the spec.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "pdimtest_storm");
        PdimWorldgen.of(id).flat("minecraft:plains", "minecraft:bedrock", "minecraft:stone*20").weather("storm");
        try {
            ServerLevel level = PdimRuntime.level(server, id);
            // Bedrock takes the bottom layer and stone the next 20, so min + 20 is the top stone
            // and min + 21 is the first air.
            assertEquals(Blocks.STONE, level.getBlockState(new BlockPos(3, level.getMinBuildHeight() + 20, -7)).getBlock());
            assertTrue(level.getBlockState(new BlockPos(3, level.getMinBuildHeight() + 21, -7)).isAir());
            // Each of 100 calls must report that it advanced the weather, and the storm spec
            // leaves the level thundering.
            for (int i = 0; i < 100; i++) assertTrue(PdimWeather.advance(level));
            assertTrue(level.isThundering());
        } finally {
            PdimWorldgen.remove(id);
        }
    }
}
