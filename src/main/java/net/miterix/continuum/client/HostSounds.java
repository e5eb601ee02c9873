/*
 * Looks up sound events in the built-in registry by path under one fixed namespace, with one
 * shorthand accessor per ambient sound, each delegating to get.
 */
package net.miterix.continuum.client;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Typed handles for the host-provided ambient sounds in the
 * {@code phoenixconflux} namespace.
 *
 * <p>Each call resolves to {@code null} when the sound is not registered.
 */
public final class HostSounds {

    public static final String NAMESPACE = "phoenixconflux";

    /**
     * Only static lookups are offered, so instances are never needed.
     */
    private HostSounds() {
    }

    /**
     * Each accessor looks the sound up again on every call; nothing is cached here.
     */
    public static @Nullable SoundEvent void_cosmic_drone() {return get("ambient/void/cosmic_drone");}

    public static @Nullable SoundEvent void_ethereal_wind() {return get("ambient/void/ethereal_wind");}

    public static @Nullable SoundEvent phoenix_volcanic_rumble() {return get("ambient/phoenix/volcanic_rumble");}

    public static @Nullable SoundEvent phoenix_volcanic_wind() {return get("ambient/phoenix/volcanic_wind");}

    public static @Nullable SoundEvent sculk_deep_cave() {return get("ambient/sculk/deep_cave");}

    public static @Nullable SoundEvent sealed_a_neon_hum() {return get("ambient/sealed_a/neon_hum");}

    public static @Nullable SoundEvent sealed_b_inverted_hum() {return get("ambient/sealed_b/inverted_hum");}

    /**
     * The path is joined to NAMESPACE, so "ambient/void/cosmic_drone" becomes
     * phoenixconflux:ambient/void/cosmic_drone. A path with characters a resource location rejects
     * throws rather than returning null.
     */
    public static @Nullable SoundEvent get(String path) {
        return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath(NAMESPACE, path));
    }
}
