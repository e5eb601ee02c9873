// Stand-in for Minecraft's SoundInstance: one sound that the sound manager plays.
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    float getVolume();

    boolean isLooping();

    default boolean canStartSilent() {
        return false;
    }

    enum Attenuation { NONE, LINEAR }
}
