/*
 * For a source dimension and a target dimension, walks GregTech's ore vein, bedrock fluid and
 * bedrock ore registries from the server's live registry access. Every dimension filter that lets
 * source through is widened so that target is let through too. Any runtime failure while reading
 * the registries ends the call with a warning and no summary.
 */
package net.miterix.continuum.pdim;

import com.gregtechceu.gtceu.api.data.worldgen.GTOreDefinition;
import com.gregtechceu.gtceu.api.data.worldgen.bedrockfluid.BedrockFluidDefinition;
import com.gregtechceu.gtceu.api.data.worldgen.bedrockore.BedrockOreDefinition;
import com.gregtechceu.gtceu.api.registry.GTRegistries;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.miterix.continuum.PhoenixContinuum;

/**
 * Extends GregTech ore and bedrock worldgen dimension filters to pocket worlds.
 */
final class PdimGt {

    private PdimGt() {}

    /**
     * Adds {@code target} to every ore vein, bedrock fluid and bedrock ore whose dimension filter
     * contains {@code source}, in the live registry.
     */
    static void mirror(MinecraftServer server, ResourceKey<Level> source, ResourceKey<Level> target) {
        // Count only the definitions changed in this call, for the summary log.
        int veins = 0;
        int fluids = 0;
        int bedrockOres = 0;
        RegistryAccess.Frozen access = server.registryAccess();
        try {
            for (GTOreDefinition vein : access.registryOrThrow(GTRegistries.Keys.ORE_VEIN)) {
                Set<ResourceKey<Level>> filter = vein.dimensionFilter();
                // A null filter is left as it is. Definitions that already contain target are
                // skipped, so calling this again with the same pair changes and counts nothing.
                if (filter != null && filter.contains(source) && !filter.contains(target)) {
                    // A new set is built rather than adding to the existing one, so the original
                    // set object is left unchanged. Veins take the new set through their
                    // dimensions setter, while fluids and bedrock ores have their field
                    // reassigned.
                    HashSet<ResourceKey<Level>> widened = new HashSet<>(filter);
                    widened.add(target);
                    vein.dimensions(widened);
                    veins++;
                }
            }
            for (BedrockFluidDefinition fluid : access.registryOrThrow(GTRegistries.Keys.BEDROCK_FLUID)) {
                if (fluid.dimensionFilter != null && fluid.dimensionFilter.contains(source)
                        && !fluid.dimensionFilter.contains(target)) {
                    HashSet<ResourceKey<Level>> widened = new HashSet<>(fluid.dimensionFilter);
                    widened.add(target);
                    fluid.dimensionFilter = widened;
                    fluids++;
                }
            }
            for (BedrockOreDefinition ore : access.registryOrThrow(GTRegistries.Keys.BEDROCK_ORE)) {
                if (ore.dimensionFilter != null && ore.dimensionFilter.contains(source)
                        && !ore.dimensionFilter.contains(target)) {
                    HashSet<ResourceKey<Level>> widened = new HashSet<>(ore.dimensionFilter);
                    widened.add(target);
                    ore.dimensionFilter = widened;
                    bedrockOres++;
                }
            }
        } catch (RuntimeException e) { // registry missing or not as expected: log and leave worldgen as it is
            // Any changes made before the failure are kept, but they are not counted in a log
            // line.
            PhoenixContinuum.LOGGER.warn("Could not give {} the ores of {}: {}", target.location(),
                    source.location(), e.getMessage());
            return;
        }
        // Logs only when at least one definition was widened.
        if (veins + fluids + bedrockOres > 0) {
            PhoenixContinuum.LOGGER.info(
                    "{} now has {} ore vein(s), {} bedrock fluid(s) and {} bedrock ore(s) like {}",
                    target.location(), veins, fluids, bedrockOres, source.location());
        }
    }
}
