package net.miterix.continuum.pdim;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.miterix.continuum.api.ContinuumEvents;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.api.PdimWorldgen;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.ContinuumTeamData;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.DiscoveryStage;
import net.miterix.continuum.network.ContinuumNetwork;
import net.miterix.continuum.network.S2CPdimStatePacket;

import org.jetbrains.annotations.Nullable;

/**
 * What a player does with personal dimensions: make one and go in, adjust it, leave, forget it.
 * Every refusal comes back as a {@code ContinuumLang.enc} String; null means it went ahead.
 * Server only.
 */
public final class PdimActions {
    /** The height of the obsidian platform in a void. */
    private static final int PLATFORM_Y = 64;
    /** "No ground here"; not a negative height, as a dimension reaches below 0. */
    private static final int NO_GROUND = Integer.MIN_VALUE;

    private PdimActions() {}

    /**
     * Enters the player's dimension of a body, making it first (and charging its cost) when the
     * player has none yet. Gravity and the orbit view apply only when it is made.
     */
    @Nullable
    public static String createAndEnter(ServerPlayer player, ResourceLocation body, float gravity,
                                        boolean orbitView) {
        MinecraftServer server = player.server;
        ContinuumBody data = ContinuumData.body(body);
        if (data == null) return ContinuumLang.enc("phoenix_continuum.pdim_actions.no_body");
        UUID team = ContinuumHost.teamOf(player.getUUID());
        if (!ContinuumTeamData.get(server).effectiveStage(server, team, body).atLeast(DiscoveryStage.SURVEYED)) {
            return ContinuumLang.enc("phoenix_continuum.pdim_actions.survey_first", data.name());
        }
        ServerLevel level = PdimRuntime.exists(server, body) ? PdimRuntime.level(server, body) : null;
        if (level == null) return ContinuumLang.enc("phoenix_continuum.pdim_actions.no_dimension_for", data.name());

        PdimData store = PdimData.get(server);
        PdimData.Entry entry = store.entry(player.getUUID(), body);
        boolean created = entry == null;
        // The cost is taken when the dimension is made, or on every visit when the server says so.
        PdimCosts.Cost cost = PdimCosts.costOf(data);
        if (cost != null && !cost.free() && (created || everyVisit()) && !player.isCreative()
                && !PdimCosts.take(player, cost)) {
            return ContinuumLang.enc("phoenix_continuum.continuum_pdim.cost_you_have",
                    ContinuumLang.fromComponent(cost.describe()), PdimCosts.count(player, cost));
        }

        PdimWorldgen.Spec spec = PdimWorldgen.resolve(body, data);
        if (created) {
            entry = new PdimData.Entry(PdimDimensions.clampGravity(gravity), store.nextFreePlot(body),
                    1.0f, -1.0f, orbitView, false);
            store.put(player.getUUID(), body, entry);
        }
        BlockPos origin = PdimRules.plotsOn(spec) ? PdimDimensions.plotOrigin(entry.plot()) : BlockPos.ZERO;
        int[] spawn = spec.spawn();
        int x = spawn != null ? spawn[0] : origin.getX();
        int z = spawn != null ? spawn[2] : origin.getZ();
        level.getChunk(new BlockPos(x, 0, z));
        if (created && spec.plotStructure() != null) {
            PdimStructures.place(level, spec.plotStructure(), new BlockPos(x, ground(level, x, z, PLATFORM_Y), z));
        }
        int y = switch (spec.arrival()) {
            case FIXED -> spec.fixedY();
            case SURFACE -> ground(level, x, z, NO_GROUND);
            // A plot structure stands where the platform would; the player arrives on top of it.
            case PLATFORM -> spec.plotStructure() != null ? ground(level, x, z, NO_GROUND) : NO_GROUND;
        };
        if (spawn != null) y = spawn[1];
        if (y == NO_GROUND) y = platform(level, x, z);

        // Only a trip from outside keeps where to go back to; moving between dimensions keeps the first.
        if (PdimDimensions.bodyOf(player.level().dimension()) == null) {
            store.setBack(player.getUUID(), new PdimData.Back(player.level().dimension().location(),
                    player.getX(), player.getY(), player.getZ()));
        }
        player.teleportTo(level, x + 0.5, y, z + 0.5, player.getYRot(), player.getXRot());
        NeoForge.EVENT_BUS.post(new ContinuumEvents.PdimEntered(player, body, created));
        sendState(player);
        return null;
    }

    /** The first free height above the highest block at x z, or fallback when the column is empty. */
    private static int ground(ServerLevel level, int x, int z, int fallback) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, level.getMaxBuildHeight() - 1, z);
        for (; pos.getY() >= level.getMinBuildHeight(); pos.move(0, -1, 0)) {
            if (!level.getBlockState(pos).isAir()) return pos.getY() + 1;
        }
        return fallback;
    }

    /** Lays a 5 by 5 obsidian platform (where there is air) and gives the height to stand at. */
    private static int platform(ServerLevel level, int x, int z) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                BlockPos pos = new BlockPos(x + dx, PLATFORM_Y - 1, z + dz);
                if (level.getBlockState(pos).isAir()) level.setBlockAndUpdate(pos, Blocks.OBSIDIAN.defaultBlockState());
            }
        }
        return PLATFORM_Y;
    }

    /** Changes the player's settings for a body's dimension. */
    @Nullable
    public static String adjust(ServerPlayer player, ResourceLocation body, float gravity, float daySpeed,
                                float lockedTime, boolean orbitView, boolean fixedSky) {
        PdimData.Entry changed = PdimData.get(player.server).update(player.getUUID(), body,
                e -> new PdimData.Entry(PdimDimensions.clampGravity(gravity), e.plot(),
                        PdimDimensions.clampDaySpeed(daySpeed), lockedTime, orbitView, fixedSky));
        if (changed == null) return ContinuumLang.enc("phoenix_continuum.pdim_actions.none_there");
        sendState(player);
        return null;
    }

    /** Takes the player back to where they came from. */
    @Nullable
    public static String leave(ServerPlayer player) {
        ResourceLocation body = PdimDimensions.bodyOf(player.level().dimension());
        if (body == null) return ContinuumLang.enc("phoenix_continuum.pdim_actions.not_in_pdim");
        PdimData.Back back = PdimData.get(player.server).takeBack(player.getUUID());
        ServerLevel level = back == null ? null
                : player.server.getLevel(ResourceKey.create(Registries.DIMENSION, back.dimension()));
        // With nowhere kept (or that level gone), the player goes to the world spawn.
        if (level == null) {
            level = player.server.overworld();
            BlockPos spawn = level.getSharedSpawnPos();
            back = new PdimData.Back(level.dimension().location(), spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        }
        player.teleportTo(level, back.x(), back.y(), back.z(), player.getYRot(), player.getXRot());
        NeoForge.EVENT_BUS.post(new ContinuumEvents.PdimLeft(player, body));
        sendState(player);
        return null;
    }

    /** Forgets the player's dimension of a body; false when they had none. */
    public static boolean delete(ServerPlayer player, ResourceLocation body) {
        if (!PdimData.get(player.server).remove(player.getUUID(), body)) return false;
        sendState(player);
        return true;
    }

    /** Sends the player their personal-dimension state. */
    public static void sendState(ServerPlayer player) {
        PdimData store = PdimData.get(player.server);
        ResourceLocation body = PdimDimensions.bodyOf(player.level().dimension());
        PdimData.Entry here = body == null ? null : store.entry(player.getUUID(), body);
        Map<ResourceLocation, PdimCosts.Cost> costs = new LinkedHashMap<>();
        for (ContinuumBody b : ContinuumData.allBodies()) {
            PdimCosts.Cost cost = PdimCosts.costOf(b);
            if (cost != null) costs.put(b.id(), cost);
        }
        ContinuumNetwork.sendToPlayer(player, new S2CPdimStatePacket(body != null,
                here == null ? 1.0f : here.gravity(), here == null ? 1.0f : here.daySpeed(),
                here == null ? -1.0f : here.lockedTime(), here != null && here.orbitView(),
                here != null && here.fixedSky(), store.entries(player.getUUID()), costs, everyVisit()));
    }

    private static boolean everyVisit() {
        return ContinuumConfigs.INSTANCE != null && ContinuumConfigs.INSTANCE.pdimCostEveryVisit;
    }
}
