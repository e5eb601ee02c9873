package net.miterix.continuum.client;

import net.minecraft.sounds.SoundEvent;

/** Client sounds: the UI click and the looping ambient beds. */
public final class ContinuumSounds {
    private ContinuumSounds() {}

    /** One looping ambient bed that eases toward a target level and stops once faded out. */
    public interface Loop {
        void setTarget(float level);

        void fadeOut();
    }

    /** Starts a loop of the sound, fading in from silence. */
    public static Loop ambientLoop(SoundEvent event) {
        throw new UnsupportedOperationException("[client]");
    }

    public static void click() {
        throw new UnsupportedOperationException("[client]");
    }
}
