package net.miterix.continuum.client.pdim;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.miterix.continuum.pdim.PdimCosts;
import net.miterix.continuum.pdim.PdimData;

import org.jetbrains.annotations.Nullable;

/** The client's copy of its personal-dimension state, as S2CPdimStatePacket last sent it. */
public final class PdimClientState {
    private PdimClientState() {}

    public static void accept(boolean inside, float gravity, float daySpeed, float lockedTime, boolean orbitView,
            boolean fixedSky, Map<ResourceLocation, PdimData.Entry> mine, Map<ResourceLocation, PdimCosts.Cost> costs,
            boolean everyVisit) {
        throw new UnsupportedOperationException("[client]");
    }

    /** Negative when the time of day is not locked. */
    public static float lockedTime() {
        throw new UnsupportedOperationException("[client]");
    }

    public static float daySpeed() {
        throw new UnsupportedOperationException("[client]");
    }

    public static boolean orbitView() {
        throw new UnsupportedOperationException("[client]");
    }

    public static boolean fixedSky() {
        throw new UnsupportedOperationException("[client]");
    }

    /** This player's entry for the body, or null when it has no void for it yet. */
    public static @Nullable PdimData.Entry entry(ResourceLocation body) {
        throw new UnsupportedOperationException("[client]");
    }

    public static @Nullable PdimCosts.Cost cost(ResourceLocation body) {
        throw new UnsupportedOperationException("[client]");
    }

    public static boolean chargesEveryVisit() {
        throw new UnsupportedOperationException("[client]");
    }

    /** True while the player is in their own personal dimension. */
    public static boolean inside() {
        throw new UnsupportedOperationException("[client]");
    }
}
