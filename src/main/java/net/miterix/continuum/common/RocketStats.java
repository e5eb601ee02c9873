package net.miterix.continuum.common;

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
        throw new UnsupportedOperationException("[missions]");
    }

    /** How many levels of a module a hull tier can carry; 0 or less means none. */
    public static int upgradeCap(int tier, String upgrade) {
        throw new UnsupportedOperationException("[missions]");
    }

    /** The hull tier a body needs. */
    public static int requiredTier(ContinuumBody body) {
        throw new UnsupportedOperationException("[missions]");
    }

    /** The fraction taken off trip times (hull tier and overdrive), 0..1. */
    public static float tripReduction(ItemStack rocket) {
        throw new UnsupportedOperationException("[missions]");
    }

    /** The multiplier on wear per flight (hull tier and reinforced hull); 1 = unchanged. */
    public static float wearFactor(ItemStack rocket) {
        throw new UnsupportedOperationException("[missions]");
    }

    /** The multiplier on the failure chance (hull tier); 1 = unchanged. */
    public static float failureFactor(ItemStack rocket) {
        throw new UnsupportedOperationException("[missions]");
    }
}
