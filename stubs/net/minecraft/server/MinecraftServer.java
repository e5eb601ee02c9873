// Stand-in for Minecraft's MinecraftServer: the levels, players, commands, registries and advancements of a running game.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LogManager.getLogger();

    private final Path serverDirectory;
    private final RegistryAccess.Frozen registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final StructureTemplateManager structureManager = new StructureTemplateManager(this::getResourceManager);
    private final PackRepository packRepository = new PackRepository(PackRepository.modResources());
    @Nullable
    private MultiPackResourceManager resourceManager;
    @Nullable
    private GameProfile singleplayerProfile;
    private int tickCount;
    private boolean running = true;

    /** A server whose world lives in serverDirectory/world; it starts with an overworld. */
    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
        this.registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        // Only an overworld is made; Minecraft builds every level from the world's dimension
        // settings.
        addLevel(new ServerLevel(this, Level.OVERWORLD, DimensionType.DEFAULT,
                serverDirectory.resolve("world").resolve("data"), 0L));
    }

    public Path getServerDirectory() {
        return serverDirectory;
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    // ---- levels --------------------------------------------------------

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public Set<ResourceKey<Level>> levelKeys() {
        return levels.keySet();
    }

    /** Not in the game under this name: adds (or replaces) a level, as dimension mods do. */
    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public void removeLevel(ResourceKey<Level> dimension) {
        levels.remove(dimension);
    }

    // ---- players -------------------------------------------------------

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getPlayerCount() {
        return playerList.getPlayerCount();
    }

    @Nullable
    public GameProfile getSingleplayerProfile() {
        return singleplayerProfile;
    }

    public void setSingleplayerProfile(@Nullable GameProfile profile) {
        this.singleplayerProfile = profile;
    }

    public boolean isSingleplayer() {
        return singleplayerProfile != null;
    }

    public boolean isSingleplayerOwner(GameProfile profile) {
        return singleplayerProfile != null && singleplayerProfile.getName().equals(profile.getName());
    }

    /** The single-player owner has level 4; everyone else 0. */
    public int getProfilePermissions(GameProfile profile) {
        // Only the owner check counts here; Minecraft first reads the operator list and gives ops
        // their listed level.
        return isSingleplayerOwner(profile) ? 4 : 0;
    }

    // ---- commands ------------------------------------------------------

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel overworld = overworld();
        // With no overworld this throws; Minecraft falls back to Vec3.ZERO for the position.
        return new CommandSourceStack(this, Vec3.atLowerCornerOf(overworld.getSharedSpawnPos()), Vec2.ZERO, overworld, 4,
                "Server", Component.literal("Server"), this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        LOGGER.info(message.getString());
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    @Override
    public boolean shouldInformAdmins() {
        return false;
    }

    // ---- data ----------------------------------------------------------

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public StructureTemplateManager getStructureManager() {
        return structureManager;
    }

    /** The data packs: the mods' own files, then the sources the host adds (AddPackFindersEvent). */
    public PackRepository getPackRepository() {
        return packRepository;
    }

    /** The server data of every pack, opened when first asked for and again on each reload. */
    public synchronized ResourceManager getResourceManager() {
        if (resourceManager == null) {
            resourceManager = new MultiPackResourceManager(PackType.SERVER_DATA, packRepository.openAllSelected());
        }
        return resourceManager;
    }

    /** What /reload does: the packs are opened again, then every player is synced. */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        // selectedIds is ignored and the future is already done; Minecraft selects those packs and
        // reloads asynchronously.
        synchronized (this) {
            if (resourceManager != null) resourceManager.close();
            resourceManager = null;
        }
        getResourceManager();
        playerList.reloadResources();
        return CompletableFuture.completedFuture(null);
    }

    // ---- running -------------------------------------------------------

    public int getTickCount() {
        return tickCount;
    }

    /** One server tick: every level in turn. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        for (ServerLevel level : levels.values().toArray(new ServerLevel[0])) level.tick(hasTimeLeft);
    }

    public boolean isRunning() {
        return running;
    }

    public void halt(boolean wait) {
        // wait is ignored; Minecraft's halt(true) also joins the server thread until it ends.
        running = false;
    }

    /** Saves every level's saved data. */
    public boolean saveEverything(boolean suppressLogs, boolean flush, boolean force) {
        // The three flags are ignored and the result is always true; Minecraft also saves players
        // and chunks and returns the chunk save's outcome.
        for (ServerLevel level : levels.values()) level.save();
        return true;
    }

    public boolean isDedicatedServer() {
        // Fixed false here; in Minecraft each server subclass gives its own answer.
        return false;
    }
}
