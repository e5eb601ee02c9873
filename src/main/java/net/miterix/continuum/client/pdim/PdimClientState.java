package net.miterix.continuum.client.pdim;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.miterix.continuum.pdim.PdimCosts;
import net.miterix.continuum.pdim.PdimData;

import org.jetbrains.annotations.Nullable;

/** The client's copy of its personal-dimension state, as S2CPdimStatePacket last sent it. */
public final class PdimClientState {
    private PdimClientState() {}

    private static boolean inside;
    private static float daySpeed = 1f;
    private static float lockedTime = -1f;
    private static boolean orbitView;
    private static boolean fixedSky;
    private static Map<ResourceLocation, PdimData.Entry> mine = Map.of();
    private static Map<ResourceLocation, PdimCosts.Cost> costs = Map.of();
    private static boolean everyVisit;

    /** The gravity is the server's to apply; the client keeps the rest. */
    public static void accept(boolean inside, float gravity, float daySpeed, float lockedTime, boolean orbitView,
            boolean fixedSky, Map<ResourceLocation, PdimData.Entry> mine, Map<ResourceLocation, PdimCosts.Cost> costs,
            boolean everyVisit) {
        PdimClientState.inside = inside;
        PdimClientState.daySpeed = daySpeed;
        PdimClientState.lockedTime = lockedTime;
        PdimClientState.orbitView = orbitView;
        PdimClientState.fixedSky = fixedSky;
        PdimClientState.mine = Map.copyOf(mine);
        PdimClientState.costs = Map.copyOf(costs);
        PdimClientState.everyVisit = everyVisit;
    }

    /** Negative when the time of day is not locked. */
    public static float lockedTime() {
        return lockedTime;
    }

    public static float daySpeed() {
        return daySpeed;
    }

    public static boolean orbitView() {
        return orbitView;
    }

    public static boolean fixedSky() {
        return fixedSky;
    }

    /** This player's entry for the body, or null when it has no void for it yet. */
    public static @Nullable PdimData.Entry entry(ResourceLocation body) {
        return mine.get(body);
    }

    public static @Nullable PdimCosts.Cost cost(ResourceLocation body) {
        return costs.get(body);
    }

    public static boolean chargesEveryVisit() {
        return everyVisit;
    }

    /** True while the player is in their own personal dimension. */
    public static boolean inside() {
        return inside;
    }
}
