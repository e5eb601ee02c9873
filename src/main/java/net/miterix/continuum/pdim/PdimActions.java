package net.miterix.continuum.pdim;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * What a player does with personal dimensions: make one and go in, adjust it, leave, forget it.
 * Every refusal comes back as a {@code ContinuumLang.enc} String; null means it went ahead.
 * Server only.
 */
public final class PdimActions {

    private PdimActions() {}

    /**
     * Enters the player's dimension of a body, making it first (and charging its cost) when the
     * player has none yet. Gravity and the orbit view apply only when it is made.
     */
    @Nullable
    public static String createAndEnter(ServerPlayer player, ResourceLocation body, float gravity,
                                        boolean orbitView) {
        throw new UnsupportedOperationException("[pdim]");
    }

    /** Changes the player's settings for a body's dimension. */
    @Nullable
    public static String adjust(ServerPlayer player, ResourceLocation body, float gravity, float daySpeed,
                                float lockedTime, boolean orbitView, boolean fixedSky) {
        throw new UnsupportedOperationException("[pdim]");
    }

    /** Takes the player back to where they came from. */
    @Nullable
    public static String leave(ServerPlayer player) {
        throw new UnsupportedOperationException("[pdim]");
    }

    /** Forgets the player's dimension of a body; false when they had none. */
    public static boolean delete(ServerPlayer player, ResourceLocation body) {
        throw new UnsupportedOperationException("[pdim]");
    }

    /** Sends the player their personal-dimension state. */
    public static void sendState(ServerPlayer player) {
        throw new UnsupportedOperationException("[pdim]");
    }
}
