/*
 * Looks up a structure template by id in the level's structure manager, centres it horizontally on
 * the given ground position, loads that chunk and places the template unrotated and unmirrored
 * with its entities, returning whether placement happened.
 */
package net.miterix.continuum.pdim;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.miterix.continuum.PhoenixContinuum;

/**
 * Places a pack's plot structure template into a personal dimension.
 */
final class PdimStructures {

    private PdimStructures() {}

    /** True if the template existed and was placed. */
    static boolean place(final ServerLevel level, final ResourceLocation template, final BlockPos ground) {
        // An empty Optional means no template with that id is known, so the method logs and
        // returns false without touching the level.
        final Optional<StructureTemplate> found = level.getStructureManager().get(template);
        if (found.isEmpty()) {
            PhoenixContinuum.LOGGER.warn("Plot structure {} does not exist", template);
            return false;
        }
        final StructureTemplate structure = found.get();
        // The template's footprint is used to centre it. With integer division a width of 9 gives
        // an offset of -4, covering columns -4..+4 around ground; a width of 10 gives -5, covering
        // -5..+4.
        final Vec3i size = structure.getSize();
        // Centred on the plot.
        final BlockPos corner = ground.offset(-size.getX() / 2, 0, -size.getZ() / 2);
        // Load the chunk before placing.
        level.getChunk(ground);
        final StructurePlaceSettings settings = new StructurePlaceSettings()
                .setRotation(Rotation.NONE)
                .setMirror(Mirror.NONE)
                .setIgnoreEntities(false);
        // The corner is passed as both positions, and UPDATE_CLIENTS sends the block changes to
        // clients; the method returns placeInWorld's own boolean.
        return structure.placeInWorld(level, corner, corner, settings, level.getRandom(), Block.UPDATE_CLIENTS);
    }
}
