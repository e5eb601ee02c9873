package net.miterix.continuum.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.miterix.continuum.block.LaunchPadBlockEntity;
import net.miterix.continuum.integration.gtceu.ContinuumGt;
import net.miterix.continuum.integration.gtceu.GregTech;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the launch complex at a position: a GTCEu multiblock in GTCEu
 * mode, or the basic launch pad in basic mode.
 */
public final class LaunchSites {
    private LaunchSites() {
    }

    /** The launch complex owning {@code pos}, or null if none is there. */
    @Nullable
    public static LaunchComplex at(Level level, BlockPos pos) {
        // In GTCEu mode only the multiblock lookup is used, and the basic pad is found only when
        // GTCEu is absent.
        if (GregTech.loaded()) {
            return ContinuumGt.complexAt(level, pos);
        }
        return level.getBlockEntity(pos) instanceof LaunchPadBlockEntity pad ? pad : null;
    }
}
