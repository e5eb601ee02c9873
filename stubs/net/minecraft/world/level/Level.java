// Stand-in for Minecraft's Level: a dimension's blocks, block entities, entities, time and weather.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    public float oRainLevel;
    public float rainLevel;
    public float oThunderLevel;
    public float thunderLevel;

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources = new DamageSources();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    private BlockPos spawnPos = new BlockPos(0, 64, 0);
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
    }

    // ---- identity ------------------------------------------------------

    public ResourceKey<Level> dimension() { return dimension; }

    public DimensionType dimensionType() { return dimensionType; }

    public RegistryAccess registryAccess() { return registryAccess; }

    @Override
    public boolean isClientSide() { return isClientSide; }

    @Override
    @Nullable
    public MinecraftServer getServer() { return null; }

    @Override
    public RandomSource getRandom() { return random; }

    public DamageSources damageSources() { return damageSources; }

    // ---- time and weather ---------------------------------------------

    public long getGameTime() { return gameTime; }

    public long getDayTime() { return dayTime; }

    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    /** Not in the game as such: moves both clocks one tick on. */
    public void advanceTime() {
        gameTime++;
        dayTime++;
    }

    public float getRainLevel(float partialTick) { return oRainLevel + (rainLevel - oRainLevel) * partialTick; }

    public float getThunderLevel(float partialTick) { return (oThunderLevel + (thunderLevel - oThunderLevel) * partialTick) * getRainLevel(partialTick); }

    public boolean isRaining() { return getRainLevel(1.0F) > 0.2F; }

    public boolean isThundering() { return dimensionType.hasSkyLight() && !dimensionType.hasCeiling() && getThunderLevel(1.0F) > 0.9F; }

    public BlockPos getSharedSpawnPos() { return spawnPos; }

    /**
     * The angle is ignored in this stub, where the game also stores it as the spawn angle.
     */
    public void setDefaultSpawnPos(BlockPos pos, float angle) { this.spawnPos = pos.immutable(); }

    // ---- height --------------------------------------------------------

    public int getMinBuildHeight() { return dimensionType.minY(); }

    public int getHeight() { return dimensionType.height(); }

    public int getMaxBuildHeight() { return getMinBuildHeight() + getHeight(); }

    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight(); }

    // ---- chunks --------------------------------------------------------

    public LevelChunk getChunk(int x, int z) {
        // Chunks are made on first use and kept in the map from then on, unlike the game, which
        // loads or generates them through its chunk source and unloads them.
        LevelChunk chunk = chunks.get(ChunkPos.asLong(x, z));
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(x, z));
            chunks.put(ChunkPos.asLong(x, z), chunk);
            generate(chunk);
        }
        return chunk;
    }

    /** Not in the game as such: fills a chunk made on first use; nothing here. */
    protected void generate(LevelChunk chunk) {}

    public LevelChunk getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos); }

    /** Every chunk counts as present: chunks are made on first use. */
    public boolean hasChunk(int x, int z) { return true; }

    public boolean hasChunkAt(BlockPos pos) { return true; }

    /**
     * Only the height bound is checked here; the game also asks whether the chunk is loaded.
     */
    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos); }

    // ---- blocks --------------------------------------------------------

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getChunk(pos).getBlockState(pos);
    }

    /** Stores the state, runs the old block's removal and the new block's placement, adds its block entity. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored in this stub, so neighbours, clients and drops are never handled
        // by flag as in the game, and isMoving is always passed as false.
        if (isOutsideBuildHeight(pos)) return false;
        LevelChunk chunk = getChunk(pos);
        BlockState old = chunk.setBlockState(pos, state, false);
        if (old == null) return false;
        old.onRemove(this, pos, state, false);
        state.onPlace(this, pos, old, false);
        if (state.getBlock() instanceof EntityBlock entityBlock && getBlockEntity(pos) == null) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos.immutable(), state);
            if (blockEntity != null) setBlockEntity(blockEntity);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always sets air and ignores isMoving, unlike the game, which sets the position's fluid
        // block, so a waterlogged spot keeps its water there.
        return setBlock(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        // Only removes the block here: the game also drops its items when asked, shows the break
        // effect and returns false for air.
        return removeBlock(pos, false);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    /**
     * Empty here, where the game notifies the neighbouring blocks.
     */
    public void updateNeighborsAt(BlockPos pos, Block block) {}

    // ---- block entities -----------------------------------------------

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return getChunk(pos).getBlockEntity(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        LevelChunk chunk = getChunk(pos);
        BlockEntity old = chunk.getBlockEntity(pos);
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        chunk.setBlockEntity(blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        LevelChunk chunk = getChunk(pos);
        BlockEntity old = chunk.getBlockEntity(pos);
        if (old != null) {
            chunk.removeBlockEntity(pos);
            old.setRemoved();
        }
    }

    public void blockEntityChanged(BlockPos pos) {
        getChunk(pos).setUnsaved(true);
    }

    /** Runs the ticker of every block entity whose block supplies one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        List<BlockEntity> all = new ArrayList<>();
        for (LevelChunk chunk : new ArrayList<>(chunks.values())) all.addAll(chunk.getBlockEntities().values());
        for (BlockEntity blockEntity : all) {
            if (blockEntity.isRemoved()) continue;
            BlockState state = getBlockState(blockEntity.getBlockPos());
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.getTicker(this, state, blockEntity.getType());
                if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
            }
        }
    }

    /** NeoForge: the capability a block exposes on a side, or null. */
    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable BlockState state,
            @Nullable BlockEntity blockEntity, @Nullable C context) {
        return capability.getCapability(this, pos, state, blockEntity, context);
    }

    // ---- entities ------------------------------------------------------

    public boolean addFreshEntity(Entity entity) {
        // Always accepted here, even twice over; the game's server level refuses an entity whose
        // UUID is already present and returns false.
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof Player player) players.add(player);
        return players;
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.location() + "]";
    }
}
