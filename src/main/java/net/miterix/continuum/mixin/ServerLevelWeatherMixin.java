/*
 * Lets PdimWeather take over the weather cycle of a ServerLevel. At the head of
 * advanceWeatherCycle, advance is called for the level, and a true result cancels the vanilla
 * cycle for that call.
 */
package net.miterix.continuum.mixin;

import net.minecraft.server.level.ServerLevel;
import net.miterix.continuum.pdim.PdimWeather;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ServerLevel.class, remap = false)
public abstract class ServerLevelWeatherMixin {

    @Inject(method = "advanceWeatherCycle", at = @At("HEAD"), cancellable = true, remap = false)
    private void continuum$ownWeather(CallbackInfo ci) {
        // A false result leaves the vanilla weather cycle to run as usual.
        if (PdimWeather.advance((ServerLevel) (Object) this)) {
            ci.cancel();
        }
    }
}
