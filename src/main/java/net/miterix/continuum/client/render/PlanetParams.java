package net.miterix.continuum.client.render;

import org.jetbrains.annotations.Nullable;

/**
 * How a planet looks: the surface, atmosphere, rings and spin a body's JSON describes.
 * <p>
 * Plain numbers only. It sits with the renderers because they are its main readers, but the
 * server reads it too (personal-dimension worldgen, game tests), so it must never touch a
 * client-only class.
 *
 * @param seed               {@code surface.seed}, the noise seed
 * @param scale              {@code surface.scale}, terrain feature scale
 * @param bump               {@code surface.bump}, relief strength
 * @param oceanLevel         {@code surface.ocean_level}, 0 = dry .. 1 = all sea
 * @param polarIce           {@code surface.polar_ice}, 0..1
 * @param cloudCover         {@code surface.cloud_cover}, 0..1
 * @param low                {@code surface.low}, 0xRRGGBB
 * @param mid                {@code surface.mid}, 0xRRGGBB
 * @param high               {@code surface.high}, 0xRRGGBB
 * @param oceanDeep          {@code surface.ocean_deep}, 0xRRGGBB
 * @param oceanShallow       {@code surface.ocean_shallow}, 0xRRGGBB
 * @param emissive           {@code surface.emissive}, 0xRRGGBB
 * @param emissiveAmount     {@code surface.emissive_amount}, 0..1
 * @param atmoColor          {@code atmosphere.color}, 0xRRGGBB
 * @param atmoDensity        {@code atmosphere.density}, 0 = none
 * @param gasGiant           {@code gas_giant}
 * @param style              {@code style} as a number (see the STYLE_ constants)
 * @param axialTiltDeg       {@code axial_tilt}, degrees
 * @param spinDegPerSec      {@code spin_deg_per_sec}
 * @param cloudSpinDegPerSec {@code cloud_spin_deg_per_sec}
 * @param ring               {@code rings}, or null for none
 */
public record PlanetParams(
        float seed, float scale, float bump,
        float oceanLevel, float polarIce, float cloudCover,
        int low, int mid, int high, int oceanDeep, int oceanShallow,
        int emissive, float emissiveAmount,
        int atmoColor, float atmoDensity,
        boolean gasGiant, int style,
        float axialTiltDeg, float spinDegPerSec, float cloudSpinDegPerSec,
        @Nullable Ring ring) {

    /** No special style. */
    public static final int STYLE_NONE = 0;
    public static final int STYLE_STORM = 1;
    public static final int STYLE_VEINS = 2;
    public static final int STYLE_CRYSTAL = 3;
    public static final int STYLE_CHROME = 4;
    public static final int STYLE_SHATTER = 5;
    /** Always shows an aurora in the sky of a personal dimension. */
    public static final int STYLE_AURORA = 6;
    /** A comet: skipped by the sky's planet pass, drawn as a visitor. */
    public static final int STYLE_COMET = 7;

    /** The look of a body whose JSON gives nothing: the tuner's defaults. */
    public static final PlanetParams DEFAULT = new PlanetParams(
            1f, 2.5f, 0.7f,
            0f, 0f, 0f,
            0x444444, 0x888888, 0xCCCCCC, 0x03123A, 0x1A6F8F,
            0x000000, 0f,
            0x6AA8FF, 0f,
            false, STYLE_NONE,
            0f, 4f, 6f,
            null);

    /**
     * Planetary rings.
     *
     * @param inner   inner radius in planet radii ({@code rings.inner}, default 1.4)
     * @param outer   outer radius in planet radii ({@code rings.outer}, default 2.4)
     * @param color   {@code rings.color}, 0xRRGGBB (default #d8c8a0)
     * @param color2  {@code rings.color2}, 0xRRGGBB (default #8a7a60)
     * @param tilt    {@code rings.tilt}, degrees
     * @param opacity {@code rings.opacity}, 0..1 (default 0.85)
     */
    public record Ring(float inner, float outer, int color, int color2, float tilt, float opacity) {
        public static final Ring DEFAULT = new Ring(1.4f, 2.4f, 0xD8C8A0, 0x8A7A60, 0f, 0.85f);
    }

    /** The style word of the body JSON as its number; unknown or null words give STYLE_NONE. */
    public static int styleOf(@Nullable String word) {
        if (word == null) return STYLE_NONE;
        return switch (word.trim().toLowerCase(java.util.Locale.ROOT)) {
            case "storm" -> STYLE_STORM;
            case "veins" -> STYLE_VEINS;
            case "crystal" -> STYLE_CRYSTAL;
            case "chrome" -> STYLE_CHROME;
            case "shatter" -> STYLE_SHATTER;
            case "aurora" -> STYLE_AURORA;
            case "comet" -> STYLE_COMET;
            default -> STYLE_NONE;
        };
    }

    /**
     * The unsurveyed look: a featureless stand-in until the body has been surveyed. Shape, size
     * and spin stay; colours turn grey, and ice, clouds, glow and style are gone.
     */
    public PlanetParams ghost() {
        return new PlanetParams(
                seed, scale, bump,
                oceanLevel, 0f, 0f,
                grey(low), grey(mid), grey(high), grey(oceanDeep), grey(oceanShallow),
                0x000000, 0f,
                grey(atmoColor), atmoDensity,
                gasGiant, STYLE_NONE,
                axialTiltDeg, spinDegPerSec, cloudSpinDegPerSec,
                ring == null ? null : new Ring(ring.inner(), ring.outer(), grey(ring.color()),
                        grey(ring.color2()), ring.tilt(), ring.opacity()));
    }

    /** The colour's brightness as a grey, e.g. pure red becomes 0x4C4C4C. */
    private static int grey(int rgb) {
        int l = (((rgb >> 16) & 0xFF) * 77 + ((rgb >> 8) & 0xFF) * 150 + (rgb & 0xFF) * 29) >> 8;
        return l << 16 | l << 8 | l;
    }
}
