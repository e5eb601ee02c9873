package net.miterix.continuum.common;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.miterix.continuum.data.ContinuumBody;

/**
 * A rocket's own data, kept in the custom data of its stack: the hull tier (1..4), the fitted
 * modules and their levels, and the wear (0..1).
 * <p>
 * Module ids: overdrive, reinforced_hull, hull_interlock, stellar_shield, singularity_shield.
 * Works on both sides (screens and EMI read it).
 */
public final class RocketStats {
    /** The custom-data compound that holds a rocket's stats. */
    private static final String ROOT = "ContinuumRocket";
    private static final String TIER = "Tier";
    private static final String WEAR = "Wear";
    private static final String MODULES = "Modules";

    public static final int MIN_TIER = 1;
    public static final int MAX_TIER = 4;

    private RocketStats() {}

    // ---- stored values ------------------------------------------------------

    /** The hull tier, 1..4; a rocket that was never refitted is tier 1. */
    public static int tier(ItemStack rocket) {
        CompoundTag root = root(rocket);
        return root.contains(TIER) ? clampTier(root.getInt(TIER)) : MIN_TIER;
    }

    public static void setTier(ItemStack rocket, int tier) {
        CompoundTag tag = StackNbt.getOrCreateTag(rocket);
        CompoundTag root = tag.getCompound(ROOT);
        root.putInt(TIER, clampTier(tier));
        tag.put(ROOT, root);
        StackNbt.setTag(rocket, tag);
    }

    /** The level of a fitted module; 0 when it is not fitted. */
    public static int level(ItemStack rocket, String upgrade) {
        return Math.max(0, root(rocket).getCompound(MODULES).getInt(upgrade));
    }

    /** Sets a module's level; 0 or less removes it. */
    public static void setLevel(ItemStack rocket, String upgrade, int level) {
        CompoundTag tag = StackNbt.getOrCreateTag(rocket);
        CompoundTag root = tag.getCompound(ROOT);
        CompoundTag modules = root.getCompound(MODULES);
        if (level <= 0) modules.remove(upgrade);
        else modules.putInt(upgrade, level);
        root.put(MODULES, modules);
        tag.put(ROOT, root);
        StackNbt.setTag(rocket, tag);
    }

    /** Wear, 0 (new) .. 1 (worn out). */
    public static float wear(ItemStack rocket) {
        return Math.max(0f, Math.min(1f, root(rocket).getFloat(WEAR)));
    }

    /** Sets the wear, clamped to 0..1. */
    public static void setWear(ItemStack rocket, float wear) {
        CompoundTag tag = StackNbt.getOrCreateTag(rocket);
        CompoundTag root = tag.getCompound(ROOT);
        root.putFloat(WEAR, Math.max(0f, Math.min(1f, wear)));
        tag.put(ROOT, root);
        StackNbt.setTag(rocket, tag);
    }

    /** The stats compound of a stack (a copy); empty when it has none. */
    private static CompoundTag root(ItemStack rocket) {
        CompoundTag tag = StackNbt.getTag(rocket);
        return tag == null ? new CompoundTag() : tag.getCompound(ROOT);
    }

    private static int clampTier(int tier) {
        return Math.max(MIN_TIER, Math.min(MAX_TIER, tier));
    }

    // ---- rules --------------------------------------------------------------

    /** The display name of a hull tier, e.g. "MK2". */
    public static String tierName(int tier) {
        return "MK" + tier;
    }

    /**
     * How many levels of a module a hull tier can carry; 0 or less means none. Each tier makes
     * more room: overdrive tier + 1 (up to 5), reinforced hull one per tier (up to 3), the
     * interlock on every hull, stellar shielding from MK3 and singularity shielding on MK4.
     */
    public static int upgradeCap(int tier, String upgrade) {
        tier = clampTier(tier);
        return switch (upgrade) {
            case "overdrive" -> Math.min(5, tier + 1);
            case "reinforced_hull" -> Math.min(3, tier);
            case "hull_interlock" -> 1;
            case "stellar_shield" -> tier >= 3 ? 1 : 0;
            case "singularity_shield" -> tier >= 4 ? 1 : 0;
            default -> 0;
        };
    }

    /** The hull tier a body needs: its gate, start and early 1, mid 2, late 3, endgame 4. */
    public static int requiredTier(ContinuumBody body) {
        return switch (body.minTier().toLowerCase(Locale.ROOT)) {
            case "mid" -> 2;
            case "late" -> 3;
            case "endgame" -> MAX_TIER;
            default -> MIN_TIER;
        };
    }

    /** The fraction taken off trip times (hull tier and overdrive), 0..1. */
    public static float tripReduction(ItemStack rocket) {
        // 5% per hull tier above MK1 and 10% per overdrive level: MK4 with overdrive 5 saves 65%.
        return Math.min(0.9f, 0.05f * (tier(rocket) - MIN_TIER) + 0.10f * level(rocket, "overdrive"));
    }

    /** The multiplier on wear per flight (hull tier and reinforced hull); 1 = unchanged. */
    public static float wearFactor(ItemStack rocket) {
        // 10% less per hull tier above MK1, then 25% less per reinforced-hull level.
        return (1f - 0.10f * (tier(rocket) - MIN_TIER))
                * Math.max(0f, 1f - 0.25f * level(rocket, "reinforced_hull"));
    }

    /** The multiplier on the failure chance (hull tier); 1 = unchanged. */
    public static float failureFactor(ItemStack rocket) {
        // 12% less per hull tier above MK1: MK4 fails at 64% of the MK1 rate.
        return 1f - 0.12f * (tier(rocket) - MIN_TIER);
    }
}
