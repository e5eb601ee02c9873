package net.miterix.continuum.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** Client sounds: the UI click and the looping ambient beds. */
public final class ContinuumSounds {
    private ContinuumSounds() {}

    /** How far a loop's level moves toward its target each tick (a full fade takes two seconds). */
    private static final float EASE_PER_TICK = 0.025f;

    /** One looping ambient bed that eases toward a target level and stops once faded out. */
    public interface Loop {
        void setTarget(float level);

        void fadeOut();
    }

    /** Starts a loop of the sound, fading in from silence. */
    public static Loop ambientLoop(SoundEvent event) {
        AmbientLoop loop = new AmbientLoop(event);
        Minecraft.getInstance().getSoundManager().play(loop);
        return loop;
    }

    public static void click() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    private static final class AmbientLoop extends AbstractTickableSoundInstance implements Loop {
        private float target;
        private boolean fading;

        AmbientLoop(SoundEvent event) {
            super(event, SoundSource.AMBIENT, SoundInstance.createUnseededRandom());
            this.looping = true;
            this.delay = 0;
            this.relative = true;
            this.attenuation = SoundInstance.Attenuation.NONE;
            this.volume = 0.0f;
        }

        @Override
        public void setTarget(float level) {
            target = level;
        }

        @Override
        public void fadeOut() {
            fading = true;
        }

        /** Starts at zero volume, so it must be allowed to start silent. */
        @Override
        public boolean canStartSilent() {
            return true;
        }

        @Override
        public void tick() {
            float want = fading ? 0.0f : target;
            volume = volume < want ? Math.min(want, volume + EASE_PER_TICK) : Math.max(want, volume - EASE_PER_TICK);
            if (fading && volume <= 0.0f) stop();
        }
    }
}
