/*
 * Times each ChunkGenerator.applyBiomeDecoration call and reports it to WorldgenTimes under
 * "decoration", keyed by the dimension id. The HEAD hook stores System.nanoTime in a per-thread
 * slot. The RETURN hook reads that slot back and records the elapsed nanoseconds, so the two hooks
 * must run on the same thread for one call.
 */
package net.miterix.continuum.mixin;

import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.miterix.continuum.pdim.WorldgenTimes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ChunkGenerator.class, remap = false)
public abstract class ChunkGeneratorTimingMixin {

    /**
     * ThreadLocal gives each worldgen thread its own start slot, so decoration running on several
     * threads at once cannot overwrite another thread's start time.
     */
    private static final ThreadLocal<long[]> CONTINUUM$START =
            ThreadLocal.withInitial(() -> new long[1]);

    @Inject(method = "applyBiomeDecoration", at = @At("HEAD"), remap = false)
    private void continuum$decorationStart(WorldGenLevel level, ChunkAccess chunk,
                                           StructureManager structures, CallbackInfo ci) {
        CONTINUUM$START.get()[0] = System.nanoTime();
    }

    @Inject(method = "applyBiomeDecoration", at = @At("RETURN"), remap = false)
    private void continuum$decorationEnd(WorldGenLevel level, ChunkAccess chunk,
                                         StructureManager structures, CallbackInfo ci) {
        long start = CONTINUUM$START.get()[0];
        // A zero start means this thread never ran the HEAD hook, so nothing is recorded instead
        // of a bogus elapsed time.
        if (start == 0L) return;
        WorldgenTimes.record("decoration",
                level.getLevel().dimension().location().toString(),
                System.nanoTime() - start);
    }
}
