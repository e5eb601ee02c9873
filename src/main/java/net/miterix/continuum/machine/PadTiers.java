package net.miterix.continuum.machine;

import java.util.Locale;

import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.integration.gtceu.ContinuumGt;
import net.miterix.continuum.integration.gtceu.GregTech;

/**
 * Launch pad tier semantics: what a tier costs to power and how it is
 * named, with two tables behind one API.
 *
 * GTCEu present: a pad's tier is a GTCEu voltage tier and launches cost
 * a configured number of amp-ticks at that voltage.
 *
 * GTCEu absent (basic mode): a pad's tier is a small integer and launches
 * cost Forge energy. The bodies' "early/mid/late/endgame" strings map
 * onto 0..4 here.
 */
public final class PadTiers {
    /**
     * Indexed by basic-mode tier, so BASIC_MAX_TIER is 4.
     */
    private static final String[] BASIC_NAMES = {
            "basic", "reinforced", "advanced", "superior", "apex"
    };
    public static final int BASIC_MAX_TIER = BASIC_NAMES.length - 1;

    private PadTiers() {
    }

    /** True on the no-dependency FE path (GTCEu absent). */
    public static boolean basic() {
        return !GregTech.loaded();
    }

    /** The pad tier a body requires to launch from. */
    public static int required(ContinuumBody body) {
        ContinuumConfigs cfg = ContinuumConfigs.INSTANCE;
        // Gate strings match regardless of case. Locale.ROOT keeps the lowercasing the same in
        // every locale.
        String gate = body.minTier().toLowerCase(Locale.ROOT);
        if (basic()) {
            return switch (gate) {
                case "early" -> 1;
                case "mid" -> 2;
                case "late" -> 3;
                case "endgame" -> 4;
                // Any unrecognised gate string needs only tier 0 in basic mode.
                default -> 0;
            };
        }
        return switch (gate) {
            case "early" -> cfg.padTierEarly;
            case "mid" -> cfg.padTierMid;
            case "late" -> cfg.padTierLate;
            case "endgame" -> cfg.padTierEndgame;
            default -> cfg.padTierStart;
        };
    }

    /** Display name for a pad tier. */
    public static String name(int tier) {
        if (basic()) {
            return ContinuumLang.text(
                    "phoenix_continuum.pad_tier." + BASIC_NAMES[Math.max(0, Math.min(tier, BASIC_MAX_TIER))]);
        }
        return ContinuumGt.tierName(tier);
    }

    /** Energy one launch costs at a pad tier: voltage times the configured
     * amp-ticks in GTCEu mode, raw Forge energy in basic mode. */
    public static long launchEnergy(int tier) {
        ContinuumConfigs cfg = ContinuumConfigs.INSTANCE;
        if (basic()) {
            // Cost grows linearly with tier. With 1000 FE configured, tier 0 costs 1000 and tier 4
            // costs 5000. The long cast comes before the multiply, and negative tiers cost the
            // same as tier 0.
            return (long) cfg.basicLaunchEnergyFE * (1 + Math.max(0, tier));
        }
        return ContinuumGt.voltage(tier) * cfg.launchEnergyAmpTicks;
    }

    /** The unit the energy cost is measured in, for messages. */
    public static String energyUnit() {
        return basic() ? "FE" : "EU";
    }
}
