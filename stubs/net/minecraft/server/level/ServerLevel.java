// Stand-in for Minecraft's ServerLevel: a server-side level with its players, saved data and structure templates.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final long seed;
    private ChunkGenerator generator = new ChunkGenerator() {};
    private boolean terrain;

    /** A null data folder keeps this level's saved data in memory only. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType,
            @Nullable Path dataFolder, long seed) {
        super(dimension, dimensionType, false, server.registryAccess());
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder, server.registryAccess());
        this.seed = seed;
    }

    /** A level whose type and chunk generator come from a level stem. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, LevelStem stem,
            @Nullable Path dataFolder, long seed) {
        this(server, dimension, stem.type().value(), dataFolder, seed);
        this.generator = stem.generator();
        this.terrain = true;
    }

    /** Not in the game as such: whether a generator makes this level's terrain (the overworld here has none). */
    public boolean hasTerrain() {
        return terrain;
    }

    /** Fills a new chunk through the generator: terrain, then decoration. */
    @Override
    protected void generate(LevelChunk chunk) {
        StructureManager structures = new StructureManager(this);
        generator.fillFromNoise(Blender.empty(), new RandomState(seed), structures, chunk).join();
        generator.applyBiomeDecoration(this, chunk, structures);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public long getSeed() {
        return seed;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public StructureTemplateManager getStructureManager() {
        return server.getStructureManager();
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }

    /** Not in the game as such: takes an entity out of this level (it keeps existing). */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** One game tick: weather, time, block entities, entities. */
    public void tick(BooleanSupplier hasTimeLeft) {
        advanceWeatherCycle();
        advanceTime();
        tickBlockEntities();
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }

    /** Vanilla eases rain and thunder toward their targets; here the weather stays as set. */
    private void advanceWeatherCycle() {
        oRainLevel = rainLevel;
        oThunderLevel = thunderLevel;
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        rainLevel = raining ? 1.0F : 0.0F;
        thunderLevel = thundering ? 1.0F : 0.0F;
    }

    /** Saves this level's dirty saved data. */
    public void save() {
        dataStorage.save();
    }
}
