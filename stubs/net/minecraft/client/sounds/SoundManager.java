// Stand-in for Minecraft's SoundManager: plays sound instances; nothing is heard here, the playing ones are kept and ticked.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (sound.getVolume() == 0.0F && !sound.canStartSilent()) return;
        if (sound instanceof TickableSoundInstance || sound.isLooping()) playing.add(sound);
    }

    /** Ticks the tickable sounds and drops the stopped ones (the client's tick does this). */
    public void tick() {
        playing.removeIf(s -> {
            if (!(s instanceof TickableSoundInstance t)) return false;
            t.tick();
            return t.isStopped();
        });
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }
}
