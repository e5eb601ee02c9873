package net.miterix.continuum.data;

import com.google.gson.JsonObject;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * One star system, as its JSON defines it after inheritance and tuning patches
 * (data/&lt;ns&gt;/continuum/systems/&lt;path&gt;.json).
 * <p>
 * Immutable and side-neutral. Built by {@link ContinuumData#parseSystem}.
 *
 * @param id               file id {@code <ns>:<path>}
 * @param name             {@code name}
 * @param description      {@code description}, "" when absent
 * @param galaxyX          {@code galaxy[0]}
 * @param galaxyY          {@code galaxy[1]} (height)
 * @param galaxyZ          {@code galaxy[2]}
 * @param starColor        {@code star_color}, 0xRRGGBB
 * @param starRadius       {@code star_radius}
 * @param starKind         {@code star_kind}, lower case (star, red_giant, ..., black_hole, quasar,
 *                         binary_black_hole, dyson_swarm, dyson_sphere)
 * @param initialStage     {@code initial_stage}, where every team starts
 * @param minTier          {@code gate.min_tier}, lower case ("start" when absent)
 * @param hole             {@code hole}, the accretion disk of a black-hole kind
 * @param companion        {@code companion}, a second star, or null
 * @param visibility       {@code visibility} ({@code visible_if}, {@code accessible_if}), or null
 * @param detectedResearch the first id of {@code grants_research.detected}, or null
 * @param surveyedResearch the first id of {@code grants_research} (a plain array) or of its
 *                         {@code surveyed} list, or null
 */
public record ContinuumSystem(
        ResourceLocation id,
        String name,
        String description,
        float galaxyX,
        float galaxyY,
        float galaxyZ,
        int starColor,
        float starRadius,
        String starKind,
        DiscoveryStage initialStage,
        String minTier,
        HoleStyle hole,
        @Nullable Companion companion,
        @Nullable JsonObject visibility,
        @Nullable ResourceLocation detectedResearch,
        @Nullable ResourceLocation surveyedResearch) {

    public ContinuumSystem {
        starKind = starKind == null ? "star" : starKind.toLowerCase(Locale.ROOT);
        if (hole == null) hole = HoleStyle.DEFAULT;
    }

    /** Whether the centre is a black hole of any kind. */
    public boolean hasHole() {
        return starKind.equals("black_hole") || starKind.equals("quasar")
                || starKind.equals("binary_black_hole");
    }

    public boolean isQuasar() {
        return starKind.equals("quasar");
    }

    public boolean isBinaryHole() {
        return starKind.equals("binary_black_hole");
    }

    /**
     * The look of a black hole's accretion disk: JSON {@code hole{...}}.
     *
     * @param diskSize       {@code disk_size} (1.0)
     * @param diskIntensity  {@code disk_intensity} (1.0)
     * @param feeding        {@code feeding}, 0..1 (0.0)
     * @param tilt           {@code tilt}, map view, 0 = edge on (0.075)
     * @param hotColor       {@code hot_color}, 0xRRGGBB; negative means unset, keep the star colour
     * @param coolColor      {@code cool_color}, 0xRRGGBB; negative means unset
     * @param skyInclination {@code sky_inclination}, degrees (45)
     * @param skyLean        {@code sky_lean}, degrees (15)
     * @param separation     {@code separation}, binary holes only (3.2)
     * @param massRatio      {@code mass_ratio}, binary holes only (0.6)
     * @param periodSeconds  {@code period_seconds}, binary holes only (24)
     */
    public record HoleStyle(float diskSize, float diskIntensity, float feeding, float tilt,
                            int hotColor, int coolColor, float skyInclination, float skyLean,
                            float separation, float massRatio, float periodSeconds) {
        /** A system that says nothing about its disk. */
        public static final HoleStyle DEFAULT = new HoleStyle(1.0f, 1.0f, 0.0f, 0.075f,
                -1, -1, 45.0f, 15.0f, 3.2f, 0.6f, 24.0f);
        /** The disk colours used when a style leaves them unset. */
        public static final int DEFAULT_HOT = 0xFFC060;
        public static final int DEFAULT_COOL = 0xC04020;

        public HoleStyle withColors(int hotRgb, int coolRgb) {
            return new HoleStyle(diskSize, diskIntensity, feeding, tilt, hotRgb, coolRgb,
                    skyInclination, skyLean, separation, massRatio, periodSeconds);
        }

        public HoleStyle withDisk(float size, float intensity) {
            return new HoleStyle(size, intensity, feeding, tilt, hotColor, coolColor,
                    skyInclination, skyLean, separation, massRatio, periodSeconds);
        }

        public HoleStyle withFeeding(float feeding) {
            return new HoleStyle(diskSize, diskIntensity, feeding, tilt, hotColor, coolColor,
                    skyInclination, skyLean, separation, massRatio, periodSeconds);
        }
    }

    /**
     * A second star circling the first: JSON {@code companion{kind, color, radius, separation,
     * mass_ratio, period_seconds}}.
     */
    public record Companion(String kind, int color, float radius, float separation,
                            float massRatio, float periodSeconds) {}
}
