package net.miterix.continuum.pdim;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.neoforged.fml.ModList;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.api.PdimWorldgen;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumData;

import org.jetbrains.annotations.Nullable;

/**
 * Personal dimensions made while the game runs, through Infiniverse when it is
 * loaded and the config allows it.
 */
public final class PdimRuntime {

    private PdimRuntime() {}

    /** Is the runtime route there to take? */
    public static boolean available() {
        // Here a config that has not loaded yet means off. plotsOn treats the same case the other
        // way.
        return ModList.get().isLoaded("infiniverse")
                // the runtime route can be switched off in the config
                && ContinuumConfigs.INSTANCE != null
                && ContinuumConfigs.INSTANCE.runtimePersonalDimensions;
    }

    /**
     * The level of {@code body}, making it if it does not already exist, or null
     * when it neither exists nor can be made.
     */
    @Nullable
    public static ServerLevel level(final MinecraftServer server, final ResourceLocation body) {
        final ResourceKey<Level> key = PdimDimensions.keyFor(body);
        final ServerLevel existing = server.getLevel(key);
        // A level that already exists is returned even when the runtime route is off.
        if (existing != null) return existing;
        if (!available()) return null;
        try {
            // Mirror the GregTech ores before the level exists.
            mirrorOres(server, body);
            // The stem is passed as a supplier, so the spec is not turned into a level stem here.
            return InfiniverseBridge.create(server, key, () -> stem(server, body));
        } catch (final RuntimeException e) {
            PhoenixContinuum.LOGGER.error("Could not make the personal dimension of {}: {}",
                    body, e.getMessage());
            return null;
        }
    }

    /**
     * Whether the level exists, or {@link #level} will be able to make it.
     */
    public static boolean exists(final MinecraftServer server, final ResourceLocation body) {
        // While the runtime route is open, every body counts as existing, even one never made.
        // Otherwise only bodies with a registered level stem count.
        if (available()) return true;
        return server.registryAccess().registryOrThrow(Registries.LEVEL_STEM)
                .containsKey(PdimDimensions.keyFor(body).location());
    }

    /**
     * Unload the level of {@code body}. Returns whether it was loaded and the
     * runtime route could unload it.
     */
    public static boolean unload(final MinecraftServer server, final ResourceLocation body) {
        // A level that is not loaded returns false without touching the bridge.
        if (!available() || server.getLevel(PdimDimensions.keyFor(body)) == null) return false;
        InfiniverseBridge.unload(server, PdimDimensions.keyFor(body));
        return true;
    }

    /** Mirror the GregTech ores of the spec's source dimension into {@code body}'s, when GregTech is loaded. */
    public static void mirrorOres(final MinecraftServer server, final ResourceLocation body) {
        final PdimWorldgen.Spec spec = PdimWorldgen.resolve(body, ContinuumData.body(body));
        // A spec with no ore source, or a game without GregTech, mirrors nothing.
        if (spec.gtOresFrom() == null || !ModList.get().isLoaded("gtceu")) return;
        PdimGt.mirror(server, ResourceKey.create(Registries.DIMENSION, spec.gtOresFrom()),
                PdimDimensions.keyFor(body));
    }

    /** The level stem described by the body's spec. */
    static LevelStem stem(final MinecraftServer server, final ResourceLocation body) {
        final PdimWorldgen.Spec spec = PdimWorldgen.resolve(body, ContinuumData.body(body));
        final RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE,
                server.registryAccess());
        // A stem that does not parse throws IllegalStateException carrying the codec's message,
        // which level() catches.
        return LevelStem.CODEC.parse(ops, spec.toDimensionJson())
                .getOrThrow(IllegalStateException::new);
    }
}
