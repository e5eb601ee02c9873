/*
 * Times NoiseBasedChunkGenerator.fillFromNoise and reports it to WorldgenTimes under "noise",
 * keyed by the generator settings id. Because the method returns a CompletableFuture, the hook
 * starts the clock at RETURN and swaps in a future chained with whenComplete. That chained future
 * records the elapsed time when the work completes, so the asynchronous part of the fill is timed.
 * The hook is marked cancellable because that is required for setReturnValue.
 */
package net.miterix.continuum.mixin;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.miterix.continuum.pdim.WorldgenTimes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = NoiseBasedChunkGenerator.class, remap = false)
public abstract class NoiseGeneratorTimingMixin {

    @Inject(method = "fillFromNoise", at = @At("RETURN"), cancellable = true, remap = false)
    private void continuum$noiseTimed(Blender blender, RandomState randomState,
                                      StructureManager structures, ChunkAccess chunk,
                                      CallbackInfoReturnable<CompletableFuture<ChunkAccess>> cir) {
        long start = System.nanoTime();
        // unwrapKey is empty when the settings are not a registered entry, so those chunks are
        // grouped under "inline settings".
        String key = ((NoiseBasedChunkGenerator) (Object) this).generatorSettings()
                .unwrapKey()
                .map(k -> k.location().toString())
                .orElse("inline settings");
        // whenComplete runs on both success and failure, so a failed fill is still timed, and
        // callers receive the chained future in place of the one the method returned.
        cir.setReturnValue(cir.getReturnValue().whenComplete((done, error) ->
                WorldgenTimes.record("noise", key, System.nanoTime() - start)));
    }
}
