// Stand-in for GTCEu's GTValues: the voltage tiers, their EU/t values and their short names.
package com.gregtechceu.gtceu.api;

public final class GTValues {

    private GTValues() {}

    public static final int ULV = 0;
    public static final int LV = 1;
    public static final int MV = 2;
    public static final int HV = 3;
    public static final int EV = 4;
    public static final int IV = 5;
    public static final int LuV = 6;
    public static final int ZPM = 7;
    public static final int UV = 8;
    public static final int UHV = 9;
    public static final int UEV = 10;
    public static final int UIV = 11;
    public static final int UXV = 12;
    public static final int OpV = 13;
    public static final int MAX = 14;

    /** Voltage of each tier in EU/t: 8 times a power of four (MAX is Integer.MAX_VALUE). */
    public static final long[] V = new long[MAX + 1];

    /** Usable voltage of each tier (a recipe's full draw at one amp): 7 at ULV, then 15/16 of V. */
    public static final long[] VA = new long[MAX + 1];

    /** Short tier names, indexed like V. */
    public static final String[] VN = {"ULV", "LV", "MV", "HV", "EV", "IV", "LuV", "ZPM", "UV", "UHV",
            "UEV", "UIV", "UXV", "OpV", "MAX"};

    static {
        for (int tier = 0; tier <= MAX; tier++) {
            V[tier] = 8L << (2 * tier);
            VA[tier] = tier == ULV ? 7L : V[tier] * 15 / 16;
        }
        // the top tier is capped at the largest int
        V[MAX] = Integer.MAX_VALUE;
        VA[MAX] = Integer.MAX_VALUE;
    }
}
