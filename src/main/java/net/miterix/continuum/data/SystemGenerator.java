package net.miterix.continuum.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;

/**
 * The galaxy generator.
 *
 * Builds system and body JSON, in the format the registry reads, from a
 * galaxy seed alone. Same seed, same galaxy.
 */
public final class SystemGenerator {

    /**
     * Every id produced here, for systems, central bodies, planets and moons, is built in this
     * namespace.
     */
    public static final String NAMESPACE = "phoenix_continuum_gen";

    /** The generated system and body JSON, keyed by id. */
    public record Result(Map<ResourceLocation, JsonObject> systems,
        Map<ResourceLocation, JsonObject> bodies) {}

    /**
     * Holds only static members, so no instances are made.
     */
    private SystemGenerator() {}

    /**
     * @param home position of an existing system that generated systems keep
     *             their distance from.
     */
    public static Result generate(long seed, int count, ContinuumSystemView home) {
        // Insertion-ordered maps, so systems come out in index order and bodies come out grouped
        // by system: the central body if any, then each planet followed directly by its moons. A
        // count of zero or less skips the loop and returns both maps empty.
        Map<ResourceLocation, JsonObject> systems = new LinkedHashMap<>();
        Map<ResourceLocation, JsonObject> bodies = new LinkedHashMap<>();

        // Seeded with the home position, so the first generated system already keeps its distance
        // from it; each placed system is appended, so later ones avoid it as well. home must not
        // be null, since its coordinates are read here.
        List<float[]> occupied = new ArrayList<>();
        occupied.add(new float[] { home.x(), home.y(), home.z() });

        // Names chosen so far, checked by uniqueName to avoid repeats across the galaxy.
        List<String> usedNames = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            // A fresh generator per index, so each system reads its own stream; only the shared
            // name and position lists tie one system's result to the ones before it.
            Random rng = new Random(mix(seed, i));

            String name = uniqueName(rng, usedNames);
            usedNames.add(name);
            // Lower-cases the name, strips anything but letters and digits, then appends the
            // index, which keeps paths distinct even if two names reduce to the same letters. For
            // example the name Xanor at index 3 gives gen_xanor_3.
            String path = "gen_" + name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "") + "_" + i;

            ResourceLocation systemId = ResourceLocation.fromNamespaceAndPath(NAMESPACE, path);

            // position draws from rng and measures against every occupied point; the point is
            // stored unrounded, while the JSON below gets two-decimal coordinates.
            float[] galaxy = position(rng, occupied);
            occupied.add(galaxy);

            // The star is rolled after the position, and describe reads rng after the star, so the
            // order of these calls is part of how a seed maps to output.
            Star star = star(rng);

            JsonObject system = new JsonObject();
            system.addProperty("format", 1);
            system.addProperty("name", name);
            system.addProperty("description", describe(star, rng));
            JsonArray coords = new JsonArray();
            for (float c : galaxy)
                coords.add(round(c, 2));
            system.add("galaxy", coords);
            system.addProperty("star_color", hex(star.color()));
            system.addProperty("star_radius", round(star.radius(), 2));
            system.addProperty("star_kind", star.kind());
            system.addProperty("initial_stage", "unknown");
            // Extra star data, such as a binary companion, goes onto the system.
            star.extra().entrySet().forEach(e -> system.add(e.getKey(), e.getValue()));
            // The system object is complete here. Only ordinary stars put anything into extra, a
            // companion entry, so for every other kind the merge above adds nothing.
            systems.put(systemId, system);

            // Distance from the galactic origin feeds the trip times.
            float distFromOrigin = (float) Math.sqrt(galaxy[0] * galaxy[0] + galaxy[1] * galaxy[1]
                + galaxy[2] * galaxy[2]);
            // Bodies use the same rng after the system fields, so every body value depends on all
            // draws made for the system above. With positions confined to the disc, distFromOrigin
            // runs from 5 to about 16.8, for example 10 at radius 10 with y 0.
            generateBodies(rng, systemId, path, name, star, distFromOrigin, bodies);
        }

        // The maps filled above are handed over as they are.
        return new Result(systems, bodies);
    }

    /** Just what placement needs to know of an existing system. */
    public record ContinuumSystemView(float x, float y, float z) {
        /**
         * The zero point, for callers that have no home system to keep clear of.
         */
        public static final ContinuumSystemView ORIGIN = new ContinuumSystemView(0, 0, 0);
    }

    // ------------------------------------------------------------------
    // Seeding
    // ------------------------------------------------------------------

    /**
     * Mixes the galaxy seed with an index, so neighbouring systems draw from
     * unrelated random streams instead of nearly identical ones.
     */
    private static long mix(long seed, int index) {
        // Adds index + 1 multiples of a fixed constant, so index 0 still moves away from the raw
        // seed; the products wrap around in 64-bit arithmetic as Java longs do.
        long z = seed + 0x9E3779B97F4A7C15L * (index + 1L);
        // Two shift, xor and multiply rounds and a final shift and xor spread a difference in the
        // input across the whole result, so neighbouring indices give unrelated seeds.
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    // ------------------------------------------------------------------
    // Names
    // ------------------------------------------------------------------

    private static final String[] START = {
        "Al", "Ber", "Cal", "Dor", "El", "Fen", "Gal", "Hal", "Ir", "Kel",
        "Lor", "Mar", "Nor", "Or", "Pel", "Quin", "Ros", "Sar", "Tal", "Ul",
        "Vel", "Wyn", "Xan", "Yor", "Zer", "Ae", "Bra", "Cyr", "Dra", "Eri"
    };

    private static final String[] MIDDLE = {
        "a", "e", "i", "o", "u", "ar", "en", "il", "or", "ul", "an", "eth", "ia", "ou", "ae"
    };

    private static final String[] END = {
        "n", "s", "x", "th", "ra", "lis", "dor", "ven", "mir", "tis", "or",
        "ia", "ax", "on", "us", "eth"
    };

    /**
     * Builds START, an optional MIDDLE and an END, up to 30 × 16 + 30 × 15 × 16 = 7680
     * combinations. After 40 misses it returns START plus END plus used.size() + 1, for example
     * Calth13 when twelve names exist.
     */
    private static String uniqueName(Random rng, List<String> used) {
        // Each try draws two or three picks plus the middle roll, so the number of draws taken
        // here depends on how many candidates collide.
        for (int attempt = 0; attempt < 40; attempt++) {
            StringBuilder name = new StringBuilder(pick(rng, START));
            // nextInt(3) is 1 or 2 two times in three, so most names get a middle syllable.
            if (rng.nextInt(3) > 0)
                name.append(pick(rng, MIDDLE));
            name.append(pick(rng, END));
            String candidate = name.toString();
            if (!used.contains(candidate))
                return candidate;
        }
        // Out of fresh syllable combinations: fall back to a numbered name.
        return pick(rng, START) + pick(rng, END) + (used.size() + 1);
    }

    /**
     * A uniform choice; values must be non-empty, since nextInt rejects a bound of zero.
     */
    private static <T> T pick(Random rng, T[] values) {
        return values[rng.nextInt(values.length)];
    }

    // ------------------------------------------------------------------
    // Placement
    // ------------------------------------------------------------------

    /** The spacing a placement attempt is accepted at. */
    private static final float MIN_SPACING = 3.2F;

    /** Inner and outer radius of the disc systems are placed in. */
    private static final float DISC_INNER = 5.0F;
    /**
     * Together with DISC_INNER, radii run from 5 to 16.5, a band 11.5 wide.
     */
    private static final float DISC_OUTER = 16.5F;

    /**
     * Tries up to 60 random spots and returns the first whose nearest occupied point is at least
     * MIN_SPACING away, otherwise the try with the largest nearest distance.
     */
    private static float[] position(Random rng, List<float[]> occupied) {
        float[] best = null;
        // Any real distance exceeds -1, so the first try always becomes best and the method never
        // returns null, however crowded occupied is.
        float bestSpacing = -1;

        for (int attempt = 0; attempt < 60; attempt++) {
            // The square root spreads systems more evenly over the disc's
            // area than sampling the radius directly.
            double angle = rng.nextDouble() * Math.PI * 2.0;
            // With a draw of 0.25 the square root gives 0.5 and the radius 5 + 0.5 × 11.5 = 10.75.
            double radius = DISC_INNER + Math.sqrt(rng.nextDouble())
                * (DISC_OUTER - DISC_INNER);
            float x = (float) (Math.cos(angle) * radius);
            float z = (float) (Math.sin(angle) * radius);
            // A thin disc: only small vertical offsets.
            float y = (float) ((rng.nextDouble() - 0.5) * 6.0);
            // y lies in [-3, 3), from (draw - 0.5) × 6.
            float[] cand = { x, y, z };

            // Starts at the largest float so the first occupied point always lowers it; occupied
            // always holds at least the home point.
            float nearest = Float.MAX_VALUE;
            for (float[] o : occupied) {
                float dx = cand[0] - o[0];
                float dy = cand[1] - o[1];
                float dz = cand[2] - o[2];
                nearest = Math.min(nearest, (float) Math.sqrt(dx * dx + dy * dy + dz * dz));
            }
            // The first spot that is spaced well enough wins at once, for example one 4.1 away
            // from its nearest neighbour, without finishing the remaining tries.
            if (nearest >= MIN_SPACING)
                return cand;
            // Strictly greater, so among equal distances the earlier try is kept.
            if (nearest > bestSpacing) {
                bestSpacing = nearest;
                best = cand;
            }
        }
        // Out of ideal spots, take the best attempt rather than refuse.
        return best;
    }

    // ------------------------------------------------------------------
    // Stars
    // ------------------------------------------------------------------

    private record Star(String kind, int color, float radius, float luminosity,
        int maxPlanets, JsonObject extra) {

        /** The unusual star kinds. */
        boolean exotic() {
            // Exotic kinds change the planet weights in classify; red giants, brown dwarfs and
            // rapid rotators are not counted as exotic.
            return switch (kind) {
                case "pulsar", "wolf_rayet", "black_hole", "protostar",
                        "planetary_nebula" -> true;
                default -> false;
            };
        }
    }

    /** Rolls the star kind; most systems get an ordinary star. */
    private static Star star(Random rng) {
        // One roll chooses the kind by cumulative thresholds: ordinary 52%, red giant 12%, brown
        // dwarf 8%, rapid rotator 6%, pulsar 5%, then wolf-rayet, black hole and protostar 4%
        // each, and planetary nebula the last 5%. A roll of 0.70 passes 0.52 and 0.64 and lands on
        // brown_dwarf.
        float roll = rng.nextFloat();

        // Ordinary stars.
        if (roll < 0.52F) {
            // Colours are packed 0xRRGGBB integers, written out later by hex.
            int[] palette = { 0xFFD9A0, 0xFFE9B0, 0xFFF4D8, 0xCFE0FF,
                0xFFB86A, 0xFF9A52, 0xB8D0FF };
            int c = palette[rng.nextInt(palette.length)];
            // Radius 0.7 to 1.5; the luminosity passed below is its square, 0.49 to 2.25, which
            // sets the habitable distance in generateBodies.
            float r = 0.7F + rng.nextFloat() * 0.8F;
            // Some of these get a binary companion.
            JsonObject extra = new JsonObject();
            // 18% of ordinary stars get a companion. Its draws happen only then, so whether it
            // exists shifts every later value for the system.
            if (rng.nextFloat() < 0.18F) {
                JsonObject companion = new JsonObject();
                companion.addProperty("kind", "star");
                companion.addProperty("color", hex(palette[rng.nextInt(palette.length)]));
                companion.addProperty("radius", round(0.5F + rng.nextFloat() * 0.5F, 2));
                // Separation 6 to 12, kept to one decimal, while radius and mass ratio keep two.
                companion.addProperty("separation", round(6.0F + rng.nextFloat() * 6.0F, 1));
                companion.addProperty("mass_ratio", round(0.5F + rng.nextFloat() * 0.5F, 2));
                // nextInt(60) gives 0 to 59, so the period is 30 to 89 seconds.
                companion.addProperty("period_seconds", 30 + rng.nextInt(60));
                extra.add("companion", companion);
            }
            // maxPlanets of 7 is the highest of any kind, so only ordinary stars can hold seven
            // planets.
            return new Star("star", c, r, r * r, 7, extra);
        }

        // The rarer kinds.
        if (roll < 0.64F)
            return new Star("red_giant", 0xFF6A3A, 1.8F + rng.nextFloat() * 0.8F, 40.0F, 5, new JsonObject());
        // The rarer kinds use fixed colours and luminosities; only some draw a radius, so
        // wolf-rayet and planetary nebula take no further values here.
        if (roll < 0.72F)
            return new Star("brown_dwarf", 0x9A4A3A, 0.4F + rng.nextFloat() * 0.2F, 0.02F, 4, new JsonObject());
        if (roll < 0.78F)
            return new Star("rapid_rotator", 0xCFE0FF, 1.0F + rng.nextFloat() * 0.3F, 3.0F, 6, new JsonObject());
        if (roll < 0.83F)
            return new Star("pulsar", 0xFF4FD8, 0.5F + rng.nextFloat() * 0.1F, 0.5F, 3, new JsonObject());
        // Wolf-rayet has the highest luminosity, 60, so its habitable distance is about 7.75 AU,
        // the square root of 60.
        if (roll < 0.87F)
            return new Star("wolf_rayet", 0x9FC8FF, 1.0F, 60.0F, 3, new JsonObject());
        if (roll < 0.91F)
            return new Star("black_hole", 0xB45CFF, 0.8F + rng.nextFloat() * 0.4F, 0.4F, 4, new JsonObject());
        if (roll < 0.95F)
            return new Star("protostar", 0xFFA05A, 1.0F + rng.nextFloat() * 0.4F, 6.0F, 4, new JsonObject());
        // Reached for rolls from 0.95 up to just below 1.
        return new Star("planetary_nebula", 0xE8F0FF, 0.5F, 0.3F, 4, new JsonObject());
    }

    private static String describe(Star star, Random rng) {
        // Ordinary stars carry the kind star, which falls to the default lead.
        String lead = switch (star.kind()) {
            case "red_giant" -> "A swollen red giant";
            case "brown_dwarf" -> "A failed star, barely warm";
            case "rapid_rotator" -> "A bright star spinning too fast to be round";
            case "pulsar" -> "A pulsar sweeping the dark with a beam";
            case "wolf_rayet" -> "A star shedding itself into space";
            case "black_hole" -> "A black hole with its disk lit";
            case "protostar" -> "A star still being born";
            case "planetary_nebula" -> "The shell a dying star left behind";
            default -> "A quiet star";
        };
        // This draw happens for every system, after the star roll, whatever the kind.
        String tail = switch (rng.nextInt(4)) {
            case 0 -> "and the worlds that keep to it.";
            case 1 -> "with a few worlds worth a look.";
            case 2 -> "and whatever circles it.";
            default -> "far enough out to be worth the trip.";
        };
        // For example a red giant with a tail roll of 2 reads: A swollen red giant and whatever
        // circles it.
        return lead + " " + tail;
    }

    // ------------------------------------------------------------------
    // Bodies
    // ------------------------------------------------------------------

    private enum Kind {
        /**
         * classify walks Kind.values() in this order when summing weights, so reordering constants
         * changes which kind a given draw selects.
         */
        SCORCHED, LAVA, BARREN, TEMPERATE, OCEAN, DESERT, JUNGLE, TOXIC,
        RUST, ICY, ICE_OCEAN, DARK, CRYSTAL, CHROME, SHATTERED, AURORA,
        STORM_WORLD, GAS_GIANT, HOT_GIANT, SULFUR_GIANT, FROZEN_GIANT;

        /**
         * The four giants get more moons, are damped in classify once two exist, and skip the
         * surface fields in planet.
         */
        boolean giant() {
            return this == GAS_GIANT || this == HOT_GIANT
                || this == SULFUR_GIANT || this == FROZEN_GIANT;
        }
    }

    /**
     * Which kinds a given orbit can hold, and how common each is there.
     *
     * Bands are distance as a fraction of the habitable zone:
     *   [0] hot inner  [1] habitable  [2] cold  [3] far rim
     */
    private static final Map<Kind, float[]> WEIGHTS = new EnumMap<>(Kind.class);
    static {
        // kind                            hot   habit  cold   rim
        w(Kind.SCORCHED, new float[] { 22, 3, 0, 0 });
        // Each array gives the weight for bands 0 to 3; a zero keeps the kind out of that band
        // entirely, because classify skips non-positive weights before any multiplier.
        w(Kind.LAVA, new float[] { 20, 4, 0, 0 });
        w(Kind.BARREN, new float[] { 22, 8, 10, 14 });
        w(Kind.TOXIC, new float[] { 8, 8, 2, 0 });
        w(Kind.CHROME, new float[] { 8, 3, 4, 4 });
        // HOT_GIANT is the only giant with hot-band weight, so inner orbits never draw another
        // giant kind.
        w(Kind.HOT_GIANT, new float[] { 10, 0, 0, 0 });

        w(Kind.TEMPERATE, new float[] { 0, 14, 1, 0 });
        w(Kind.OCEAN, new float[] { 0, 12, 2, 0 });
        w(Kind.DESERT, new float[] { 2, 12, 3, 0 });
        // JUNGLE has weight only in the habitable band.
        w(Kind.JUNGLE, new float[] { 0, 10, 0, 0 });
        w(Kind.RUST, new float[] { 3, 12, 5, 1 });
        w(Kind.STORM_WORLD, new float[] { 3, 5, 3, 0 });

        w(Kind.ICY, new float[] { 0, 0, 14, 14 });
        w(Kind.ICE_OCEAN, new float[] { 0, 5, 8, 6 });
        w(Kind.DARK, new float[] { 2, 0, 5, 10 });
        w(Kind.CRYSTAL, new float[] { 5, 6, 6, 6 });
        w(Kind.SHATTERED, new float[] { 5, 0, 6, 8 });
        w(Kind.AURORA, new float[] { 0, 5, 8, 6 });

        // GAS_GIANT carries the most weight of any kind in the cold band, 16.
        w(Kind.GAS_GIANT, new float[] { 0, 3, 16, 14 });
        w(Kind.SULFUR_GIANT, new float[] { 0, 0, 8, 8 });
        // Every Kind has an entry here; a kind added to the enum without one makes WEIGHTS.get
        // return null in classify and the array index throw.
        w(Kind.FROZEN_GIANT, new float[] { 0, 0, 5, 12 });
    }

    /**
     * Fills WEIGHTS during class initialisation, one array per kind; a second call for the same
     * kind would replace the first.
     */
    private static void w(Kind k, float[] v) {
        WEIGHTS.put(k, v);
    }

    /**
     * Ratios are orbit distance over habitable distance; each band includes its lower bound, so
     * 0.5 is band 0, 0.6 and 1.2 are band 1, 3.9 is band 2, and 4.0 and beyond are band 3.
     */
    private static int band(float distRatio) {
        if (distRatio < 0.6F)
            return 0;
        if (distRatio < 1.8F)
            return 1;
        if (distRatio < 4.0F)
            return 2;
        return 3;
    }

    /**
     * Picks a kind for an orbit from the band weights, adjusted for exotic
     * stars, for kinds already made in this system and for the number of
     * giants so far.
     */
    private static Kind classify(Random rng, float distRatio, Star star,
            Map<Kind, Integer> alreadyMade, int giantsSoFar) {
        // For an ordinary star's first orbit in band 1, the weights total 110, so TEMPERATE starts
        // at 14 out of 110, about 13%.
        int b = band(distRatio);
        // adjusted is indexed in step with kinds, so adjusted[i] always belongs to kinds[i].
        Kind[] kinds = Kind.values();
        float[] adjusted = new float[kinds.length];
        float total = 0;

        for (int i = 0; i < kinds.length; i++) {
            Kind k = kinds[i];
            float weight = WEIGHTS.get(k)[b];
            // Skipped kinds keep adjusted[i] at zero and add nothing to total.
            if (weight <= 0)
                continue;

            // Exotic stars favour hostile rocky worlds over habitable ones.
            if (star.exotic()) {
                weight *= switch (k) {
                    case LAVA, BARREN, DARK, CRYSTAL, CHROME, SHATTERED -> 2.5F;
                    case TEMPERATE, OCEAN, JUNGLE, RUST -> 0.15F;
                    default -> 1.0F;
                };
            }

            // Variety: each kind already made here costs the next of the
            // same kind, so a system reaches for what it has not used.
            weight *= (float) Math.pow(0.35, alreadyMade.getOrDefault(k, 0));
            // Further giants are damped once two exist.
            if (k.giant() && giantsSoFar >= 2)
                weight *= 0.15F;

            // With one TEMPERATE already made its weight falls to 14 × 0.35 = 4.9, and with two to
            // about 1.7. A third giant takes a further factor of 0.15 on top of any variety
            // penalty.
            adjusted[i] = weight;
            total += weight;
        }
        // Reached only if every kind ends at zero in this band after the multipliers.
        if (total <= 0)
            return Kind.BARREN;

        // pick lies in [0, total), and subtracting weights in order selects kind i with
        // probability adjusted[i] / total. For weights 2, 0, 6 and a draw of 0.5, pick 4 becomes 2
        // after the first, stays 2 past the zero, and drops to -4 at the third, which is returned.
        float pick = rng.nextFloat() * total;
        for (int i = 0; i < kinds.length; i++) {
            pick -= adjusted[i];
            // The positive-weight check stops a zero-weight kind from being chosen when pick is
            // already exactly zero.
            if (adjusted[i] > 0 && pick <= 0)
                return kinds[i];
        }
        // Covers float rounding that can leave pick a hair above zero after the last subtraction.
        return Kind.BARREN;
    }

    private static void generateBodies(Random rng, ResourceLocation systemId, String systemPath,
            String systemName, Star star, float distFromOrigin, Map<ResourceLocation, JsonObject> out) {

        // 1 to maxPlanets planets; Math.max keeps the bound positive, as nextInt needs.
        int count = 1 + rng.nextInt(Math.max(1, star.maxPlanets()));
        // Only star, red_giant, rapid_rotator and wolf_rayet get a central star body and
        // black_hole gets its own, while brown dwarfs, pulsars, protostars and planetary nebulae
        // get none. Neither builder draws from rng, so this choice does not shift later values.
        if (hasStarBody(star)) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(NAMESPACE, systemPath + "_star");
            out.put(id, centralStar(systemId, systemName, star, distFromOrigin));
        } else if ("black_hole".equals(star.kind())) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(NAMESPACE, systemPath + "_hole");
            out.put(id, centralHole(systemId, systemName, star, distFromOrigin));
        }
        // Habitable-zone distance, AU, from luminosity in solar units.
        float habitableAu = (float) Math.sqrt(star.luminosity());

        // Starting orbit, well inside the habitable zone.
        float distAu = Math.max(0.12F, habitableAu * (0.25F + rng.nextFloat() * 0.35F));
        // Counts per kind in this system, read by classify for the variety penalty.
        Map<Kind, Integer> alreadyMade = new EnumMap<>(Kind.class);
        int giantsSoFar = 0;

        // distAu is multiplied before each planet, so even the first planet sits 1.3 to 1.8 times
        // past the start. Around a star of luminosity 1, a start factor of 0.4 and a step of 1.5
        // give 0.6 AU, ratio 0.6, band 1. A brown dwarf's start is held at the 0.12 floor, so its
        // first planet lands at about 1.1 to 1.5 times its habitable distance.
        for (int i = 0; i < count; i++) {
            // Each orbit is 1.3 to 1.8 times the one before it.
            distAu *= 1.3F + rng.nextFloat() * 0.5F;
            // Every star kind has a positive luminosity, so habitableAu is positive and the ratio
            // is always defined.
            Kind kind = classify(rng, distAu / habitableAu, star, alreadyMade, giantsSoFar);
            // Counts are updated before the next orbit is classified, so the penalties apply from
            // the second planet on.
            alreadyMade.merge(kind, 1, Integer::sum);
            if (kind.giant())
                giantsSoFar++;
            // Names read like Xanor III; roman covers the at most seven planets any star allows.
            String planetName = systemName + " " + roman(i + 1);
            ResourceLocation pid = ResourceLocation.fromNamespaceAndPath(NAMESPACE,
                systemPath + "_" + (i + 1));

            // planet draws from rng as well, so the moon draws come after all of this planet's
            // values.
            out.put(pid, planet(rng, systemId, planetName, kind, distAu, distFromOrigin, star));

            // Giants get up to three moons, other worlds at most one.
            int moons = kind.giant() ? rng.nextInt(4) : rng.nextInt(3) - 1;
            // For other worlds nextInt(3) - 1 gives -1, 0 or 1, and both -1 and 0 skip the loop,
            // so one moon comes up one time in three; giants get 0 to 3 with equal chance.
            for (int m = 0; m < moons; m++) {
                // Moon ids and names take letters a, b, c by index, for example gen_xanor_3_2_b
                // for the second moon of the second planet.
                ResourceLocation mid = ResourceLocation.fromNamespaceAndPath(NAMESPACE,
                    systemPath + "_" + (i + 1) + "_" + (char) ('a' + m));
                out.put(mid, moon(rng, systemId, pid, planetName + " " + (char) ('a' + m), m, distFromOrigin));
            }
        }
    }

    /**
     * Decides whether a star-type central body is added; black holes are handled separately in
     * generateBodies.
     */
    private static boolean hasStarBody(Star star) {
        return switch (star.kind()) {
            case "star", "red_giant", "rapid_rotator", "wolf_rayet" -> true;
            default -> false;
        };
    }

    /**
     * Builds the body for the star itself, fixed at the centre with orbit radius 0; it takes no
     * random values, so its content depends only on its arguments.
     */
    private static JsonObject centralStar(ResourceLocation systemId,
            String systemName, Star star, float distFromOrigin) {
        JsonObject body = new JsonObject();
        body.addProperty("format", 1);
        body.addProperty("system", systemId.toString());
        body.addProperty("type", "star");
        body.addProperty("name", systemName + " (star)");
        body.addProperty("description", "The star itself. Rockets need stellar shielding to go near it.");
        JsonObject orbit = new JsonObject();
        orbit.addProperty("radius_au", 0.0);
        orbit.addProperty("period_days", 1);
        orbit.addProperty("phase", 0.0);
        body.add("orbit", orbit);
        body.addProperty("radius", round(star.radius(), 2));
        // The base trip plus 6, capped at 60; for distFromOrigin 10 the base is 22 and the result
        // 28.
        body.addProperty("trip_minutes", Math.min(60, tripMinutes(distFromOrigin, 0) + 6));
        body.addProperty("initial_stage", "unknown");
        JsonObject gate = new JsonObject();
        // The star asks for tier mid, against late for the black hole below.
        gate.addProperty("min_tier", "mid");
        body.add("gate", gate);

        JsonArray y = new JsonArray();
        // Yields are fixed for every central star, with netherite scrap at a 5% chance.
        y.add(yieldOf("minecraft:glowstone_dust", 4, 10, 1.0F));
        y.add(yieldOf("minecraft:blaze_powder", 2, 6, 0.7F));
        y.add(yieldOf("minecraft:netherite_scrap", 1, 1, 0.05F));
        body.add("yields", y);

        JsonObject lore = new JsonObject();
        lore.addProperty("detected", "A star, bright enough to read by from here.");
        lore.addProperty("surveyed", systemName + " burns steadily. A swarm of collectors in orbit would catch a great deal of it.");
        body.add("lore", lore);
        return body;
    }

    /**
     * Same layout as centralStar with black-hole text, a longer trip and a later gate tier.
     */
    private static JsonObject centralHole(ResourceLocation systemId,
            String systemName, Star star, float distFromOrigin) {
        JsonObject body = new JsonObject();
        body.addProperty("format", 1);
        body.addProperty("system", systemId.toString());
        body.addProperty("type", "black_hole");
        body.addProperty("name", systemName + " (black hole)");
        body.addProperty("description", "The black hole itself. Rockets need singularity shielding to go near it.");
        JsonObject orbit = new JsonObject();
        orbit.addProperty("radius_au", 0.0);
        orbit.addProperty("period_days", 1);
        orbit.addProperty("phase", 0.0);
        body.add("orbit", orbit);
        body.addProperty("radius", round(star.radius(), 2));
        // Base trip plus 12, capped at 60: 34 for distFromOrigin 10.
        body.addProperty("trip_minutes", Math.min(60, tripMinutes(distFromOrigin, 0) + 12));
        body.addProperty("initial_stage", "unknown");
        JsonObject gate = new JsonObject();
        gate.addProperty("min_tier", "late");
        body.add("gate", gate);

        JsonArray y = new JsonArray();
        y.add(yieldOf("minecraft:amethyst_shard", 4, 12, 1.0F));
        y.add(yieldOf("minecraft:echo_shard", 1, 3, 0.5F));
        y.add(yieldOf("minecraft:netherite_scrap", 1, 2, 0.3F));
        body.add("yields", y);

        JsonObject lore = new JsonObject();
        lore.addProperty("detected", "Something dark that bends the light around it.");
        lore.addProperty("surveyed", systemName + " spins fast enough that a swarm of collectors could draw the energy out of its rotation.");
        body.add("lore", lore);
        return body;
    }

    // ------------------------------------------------------------------
    // The body
    // ------------------------------------------------------------------

    /**
     * Everything that differs between one kind of body and another, gathered
     * into one place rather than scattered through a switch that would have
     * to be kept consistent with itself by hand.
     */
    private record Profile(
        String[][] palettes,
        float scaleMin,
        float scaleMax,
        float bump,
        float oceanMin,
        float oceanMax,
        String oceanDeep,
        String oceanShallow,
        float iceMin,
        float iceMax,
        float cloudMin,
        float cloudMax,
        int[] atmosphereColors,
        float densityMin,
        float densityMax,
        String emissive,
        float emissiveMin,
        float emissiveMax,
        /** null, or a render style such as "storm", "veins" or "crystal". */
        String style,
        float styleChance,
        float radiusMin,
        float radiusMax,
        float ringChance,
        /** The body's description. */
        String description,
        /** Lore shown once the body is detected. */
        String detected,
        /** Lore shown once surveyed. Reads after the name. */
        String surveyed) {}

    /**
     * Dark, middle and bright colours as hex strings, in the order planet writes them as low, mid
     * and high.
     */
    private static String[] palette(String low, String mid, String high) {
        return new String[] { low, mid, high };
    }

    /**
     * The switch expression is exhaustive over Kind, so a new kind fails to compile until it gets
     * a profile.
     */
    private static Profile profile(Kind kind) {
        return switch (kind) {
            // Arguments follow the Profile order: palettes, scale range, bump, ocean range and
            // colours, ice range, cloud range, atmosphere colours, density range, emissive colour
            // and range, style and its chance, radius range, ring chance, then the description and
            // the two lore texts.
            case SCORCHED -> new Profile(
                new String[][] {
                    palette("#2a1a14", "#6a3a22", "#c07a42"),
                    palette("#2c2220", "#7a4a32", "#d8a070") },
                2.6F, 4.0F, 0.9F, 0, 0, null, null, 0, 0, 0, 0.2F,
                new int[] { 0xE89A5A, 0xD88A4A }, 0.1F, 0.6F, "#ff5a14", 0.15F, 0.45F, null, 0, 0.6F, 1.2F, 0,
                "A world too close to its star, glowing where the crust has cracked.",
                "A hot point of light hugging its star.",
                "is hot enough to melt a rocket's heat shield, and rich in gold and obsidian.");
            // LAVA always gets an emissive glow of 0.55 to 0.9, and the veins style 80% of the
            // time.
            case LAVA -> new Profile(
                new String[][] {
                    palette("#1a0f0c", "#4a1c10", "#a03a18"),
                    palette("#14100e", "#3a2018", "#8a4a24") },
                3.0F, 5.0F, 1.2F, 0, 0, null, null, 0, 0, 0, 0.3F,
                new int[] { 0xFF7A3A, 0xFFA050 }, 0.2F, 0.7F, "#ff6a10", 0.55F, 0.9F, "veins", 0.8F, 0.6F, 1.3F, 0,
                "A molten world, its surface a sea of lava under a thin crust.",
                "A glowing orange disk.",
                "is molten rock under a black crust, and the magma is rich in obsidian.");
            // BARREN's ocean and cloud ranges are zero, so those fields come out 0 while still
            // taking their draws.
            case BARREN -> new Profile(
                new String[][] {
                    palette("#3a3a3a", "#7a7a78", "#c8c6c0"),
                    palette("#3a322c", "#7a6c5c", "#b8a890"),
                    palette("#2c2c34", "#5e5e6a", "#a0a0b0") },
                3.0F, 6.0F, 0.9F, 0, 0, null, null, 0, 0.1F, 0, 0,
                new int[] { 0x909090 }, 0, 0.05F, null, 0, 0, null, 0, 0.4F, 1.0F, 0,
                "An airless, cratered rock.",
                "A grey, pitted disk with no sign of air.",
                "is airless and cratered, with iron and flint close to the surface.");
            case TEMPERATE -> new Profile(
                new String[][] {
                    palette("#3b4a2a", "#7a8f4e", "#d8d2b8") },
                2.2F, 3.0F, 0.8F, 0.3F, 0.5F, "#0b2a5c", "#2f7fb0", 0.2F, 0.5F, 0.3F, 0.6F,
                new int[] { 0x6AA8FF }, 0.5F, 0.85F, null, 0, 0, null, 0, 0.7F, 1.5F, 0.05F,
                "A temperate world with oceans, ice caps and weather.",
                "A blue-green disk with clouds.",
                "is an easy landing, mild and rich in common metals.");
            case OCEAN -> new Profile(
                new String[][] {
                    palette("#2d5a4a", "#5f9a78", "#cfe0d0"),
                    palette("#2a4a5a", "#5a8aa0", "#d0e0ea") },
                2.0F, 2.8F, 0.6F, 0.6F, 0.85F, "#082a66", "#2a8fc0", 0, 0.4F, 0.4F, 0.8F,
                new int[] { 0x6AA8FF, 0x8ABAFF }, 0.5F, 0.85F, null, 0, 0, null, 0, 0.7F, 1.5F, 0.03F,
                "An ocean world with only scattered land.",
                "A world that is almost all water.",
                "is mostly sea, with prismarine and clay in the shallows.");
            case DESERT -> new Profile(
                new String[][] {
                    palette("#6a4a2a", "#c08a4a", "#ecd2a0"),
                    palette("#7a5a3a", "#d8b070", "#f4e4b8") },
                2.4F, 3.4F, 0.8F, 0, 0, null, null, 0, 0.15F, 0, 0.25F,
                new int[] { 0xE8B27A, 0xF0C890 }, 0.2F, 0.6F, null, 0, 0, null, 0, 0.6F, 1.4F, 0,
                "A dry, dusty world.",
                "An orange-brown disk with little cloud.",
                "is dry and rich in copper and redstone.");
            case JUNGLE -> new Profile(
                new String[][] {
                    palette("#1a3a1a", "#3a7a2a", "#a8c84a"),
                    palette("#1a3a2a", "#2a8a4a", "#8ad8a0") },
                2.4F, 3.2F, 0.9F, 0.15F, 0.3F, "#0a3a4a", "#2a8a7a", 0, 0.1F, 0.5F, 0.8F,
                new int[] { 0x8AEAA0, 0x7AD890 }, 0.6F, 0.9F, null, 0, 0, null, 0, 0.8F, 1.5F, 0,
                "A lush world, green from pole to pole.",
                "A deep green disk under heavy cloud.",
                "is thick with growth, and the air is wet, warm and breathable.");
            case TOXIC -> new Profile(
                new String[][] {
                    palette("#4a4a1a", "#a8a02a", "#e8e08a"),
                    palette("#3a4a1a", "#7a9a2a", "#c8e068") },
                2.0F, 3.0F, 0.6F, 0, 0, null, null, 0, 0, 0.7F, 1.0F,
                new int[] { 0xD8E84A, 0xA8D83A }, 0.8F, 1.2F, null, 0, 0, "storm", 0.3F, 0.7F, 1.3F, 0,
                "A yellow-green world under a thick poisonous haze.",
                "A pale yellow disk, almost featureless.",
                "has a crushing acid atmosphere, and the ground below it is full of sulphur.");
            case RUST -> new Profile(
                new String[][] {
                    palette("#4a1a10", "#9a4a2a", "#d88a5a"),
                    palette("#3a1c14", "#8a3a22", "#c87a52") },
                2.4F, 3.4F, 0.9F, 0, 0.1F, "#3a1a10", "#6a3a28", 0, 0.25F, 0, 0.3F,
                new int[] { 0xD89A7A, 0xE0A888 }, 0.05F, 0.4F, null, 0, 0, null, 0, 0.6F, 1.2F, 0,
                "A red, rust-coloured world with a thin sky.",
                "A red disk with pale poles.",
                "is rusted iron all the way down, with redstone in the canyon walls.");
            case ICY -> new Profile(
                new String[][] {
                    palette("#8aa0b8", "#cfe0f0", "#ffffff"),
                    palette("#a898b8", "#d8cce8", "#fff4ff") },
                2.4F, 3.4F, 0.5F, 0, 0, null, null, 0.6F, 0.9F, 0, 0.2F,
                new int[] { 0xCFE4FF, 0xE0D8FF }, 0, 0.3F, null, 0, 0, null, 0, 0.6F, 1.3F, 0.03F,
                "A cold world locked in ice.",
                "A bright, cold world.",
                "is a world of ice, with crystals frozen in it.");
            case ICE_OCEAN -> new Profile(
                new String[][] {
                    palette("#6a8aa8", "#a8c8e0", "#f0f8ff") },
                2.0F, 3.0F, 0.4F, 0.5F, 0.8F, "#0a2a5a", "#4a8ab8", 0.7F, 0.95F, 0.1F, 0.4F,
                new int[] { 0xA8D0FF }, 0.2F, 0.5F, null, 0, 0, null, 0, 0.8F, 1.5F, 0,
                "A frozen ocean world, its sea locked under thick ice.",
                "A white disk with dark cracks.",
                "has a sea under its ice, and prismarine crystals in the dark water.");
            case DARK -> new Profile(
                new String[][] {
                    palette("#0a0a0e", "#1c1c26", "#3a3a4a"),
                    palette("#0e0a0a", "#241c1c", "#4a3a3a") },
                3.0F, 5.0F, 0.8F, 0, 0, null, null, 0, 0.1F, 0, 0.2F,
                new int[] { 0x4A4A6A }, 0, 0.4F, null, 0, 0, null, 0, 0.6F, 1.4F, 0.03F,
                "A black, carbon-dark world that gives back almost no light.",
                "A barely visible dark disk.",
                "is tar and coal, and nearly invisible until you are on top of it.");
            // A style chance of 1.0 sets the style on every body of the kind, as for CRYSTAL,
            // CHROME, SHATTERED, AURORA and STORM_WORLD.
            case CRYSTAL -> new Profile(
                new String[][] {
                    palette("#3a2a6a", "#8a6ad8", "#e0d0ff"),
                    palette("#1a4a5a", "#4ab8d8", "#d0f4ff"),
                    palette("#5a2a4a", "#d86aa8", "#ffd8ee") },
                3.0F, 5.0F, 1.0F, 0, 0, null, null, 0, 0.1F, 0, 0.2F,
                new int[] { 0xC8A8FF, 0xA8E0FF }, 0.1F, 0.5F, null, 0, 0, "crystal", 1.0F, 0.6F, 1.2F, 0.02F,
                "A world grown over with enormous crystals.",
                "A glittering disk that throws light back in odd colours.",
                "is crystal from the crust up, and its gems are easy to cut.");
            case CHROME -> new Profile(
                new String[][] {
                    palette("#4a4e58", "#a0a8b8", "#f0f4ff"),
                    palette("#584a3a", "#b8a078", "#fff0d0") },
                3.0F, 5.0F, 0.5F, 0, 0, null, null, 0, 0.05F, 0, 0.1F,
                new int[] { 0xC0C8D8 }, 0, 0.2F, null, 0, 0, "chrome", 1.0F, 0.6F, 1.2F, 0,
                "A mirror-bright world of bare metal.",
                "A disk so bright it looks polished.",
                "is solid metal, and a rocket's lander can strip it with little effort.");
            case SHATTERED -> new Profile(
                new String[][] {
                    palette("#2a2a30", "#6a6a78", "#b8b8c8"),
                    palette("#2a1a1a", "#7a5a4a", "#c8a890") },
                3.0F, 5.0F, 1.3F, 0, 0, null, null, 0, 0.1F, 0, 0.1F,
                new int[] { 0x9090A0 }, 0, 0.1F, null, 0, 0, "shatter", 1.0F, 0.5F, 1.1F, 0.03F,
                "A world broken into drifting plates by some old impact.",
                "A fractured disk, its pieces still moving.",
                "is in pieces, and the gaps between them are full of exposed ore.");
            case AURORA -> new Profile(
                new String[][] {
                    palette("#1a2a3a", "#3a5a7a", "#a8d0e8"),
                    palette("#1a1a3a", "#4a3a8a", "#c8b8f0") },
                2.4F, 3.4F, 0.7F, 0, 0.2F, "#0a1a4a", "#2a4a9a", 0.2F, 0.6F, 0.1F, 0.4F,
                new int[] { 0x6AFFC0, 0x8AF0FF }, 0.4F, 0.8F, null, 0, 0, "aurora", 1.0F, 0.7F, 1.4F, 0,
                "A world whose poles burn with permanent light.",
                "A dark disk crowned in green and violet.",
                "is wrapped in aurora, and its air is thick with charged particles.");
            case STORM_WORLD -> new Profile(
                new String[][] {
                    palette("#2a2a3a", "#5a5a7a", "#a0a0c0") },
                2.0F, 3.0F, 0.6F, 0, 0.2F, "#1a2a4a", "#3a5a8a", 0, 0.2F, 0.7F, 1.0F,
                new int[] { 0x8A9AD8 }, 0.8F, 1.2F, null, 0, 0, "storm", 1.0F, 0.8F, 1.5F, 0,
                "A rocky world under storms that never stop.",
                "A grey disk wrapped in moving cloud.",
                "is battered by storms, and its lightning leaves copper veins in the rock.");

            // Giants.
            case GAS_GIANT -> new Profile(
                new String[][] {
                    palette("#8a5a3a", "#d8a878", "#f6e6cc"),
                    palette("#6a4a2a", "#c89a5a", "#ecd8a8"),
                    palette("#5a4a7a", "#a08ac0", "#e0d4f0"),
                    palette("#7a3a2a", "#d8805a", "#f4d0b0") },
                4.5F, 6.0F, 0, 0, 0, null, null, 0, 0, 0, 0,
                new int[] { 0xE8C090, 0xD8B0F0, 0xF0D898 }, 0.5F, 0.9F, null, 0, 0, "storm", 0.4F, 3.0F, 7.0F, 0.4F,
                "A banded gas giant.", "A large banded world.",
                "offers little to land on, but its upper air is rich in blaze and glowstone.");
            // Giant profiles leave the bump, ocean, ice and cloud slots at zero, since planet does
            // not write those fields for giants.
            case HOT_GIANT -> new Profile(
                new String[][] {
                    palette("#6a2a10", "#d8602a", "#ffb878"),
                    palette("#5a1a1a", "#c83a3a", "#ff9a8a") },
                4.5F, 6.0F, 0, 0, 0, null, null, 0, 0, 0, 0,
                new int[] { 0xFF8A4A }, 0.6F, 1.0F, "#ff6a10", 0.1F, 0.3F, "storm", 0.5F, 3.0F, 6.0F, 0.1F,
                "A giant so close to its star that it glows.",
                "A bright orange point, much larger than it should be.",
                "is a roaring furnace, and its clouds are molten metal.");
            case SULFUR_GIANT -> new Profile(
                new String[][] {
                    palette("#8a7a1a", "#d8c83a", "#f8f0a0"),
                    palette("#7a6a2a", "#c8b050", "#f0e0a0") },
                4.5F, 6.0F, 0, 0, 0, null, null, 0, 0, 0, 0,
                new int[] { 0xF0E060 }, 0.6F, 1.0F, null, 0, 0, "storm", 0.5F, 3.0F, 7.0F, 0.3F,
                "A yellow giant wrapped in sulphur clouds.", "A pale yellow giant with dark bands.",
                "is a cloud of sulphur and gunpowder-grade nitre, with a core nobody has seen.");
            case FROZEN_GIANT -> new Profile(
                new String[][] {
                    palette("#3a5a8a", "#6a9ad0", "#cfe4ff"),
                    palette("#3a6a7a", "#6ac0d0", "#d0f4f8") },
                4.5F, 6.0F, 0, 0, 0, null, null, 0, 0, 0, 0,
                new int[] { 0x8AB4F0, 0x8AE0F0 }, 0.5F, 0.9F, null, 0, 0, null, 0, 3.0F, 6.0F, 0.3F,
                "A pale ice giant far from its star.",
                "A faint blue giant at the edge of the system.",
                "offers nothing to land on, but its ice is rich in lapis.");
        };
    }

    /**
     * Builds one planet from its kind's profile, drawing each ranged value from rng in a fixed
     * order and writing orbit, size, spin, surface, atmosphere, trip, style, rings, yields and
     * lore.
     */
    private static JsonObject planet(Random rng, ResourceLocation systemId, String name,
            Kind kind, float distAu, float distFromOrigin, Star star) {

        Profile p = profile(kind);
        boolean giant = kind.giant();

        JsonObject body = new JsonObject();
        body.addProperty("format", 1);
        body.addProperty("system", systemId.toString());
        body.addProperty("type", "planet");
        body.addProperty("name", name);
        body.addProperty("description", p.description());

        JsonObject orbit = new JsonObject();
        // Written to two decimals; the period below uses the unrounded distance.
        orbit.addProperty("radius_au", round(distAu, 2));
        // Kepler's third law in days, with bright stars treated as heavier.
        double period = 365.0 * Math.pow(distAu, 1.5)
            / Math.sqrt(Math.max(0.2F, star.luminosity() > 5 ? 1.6F : 1.0F));
        // At 1 AU around an ordinary star the period is 365 days; a star above luminosity 5
        // divides by the square root of 1.6, giving about 289. Periods round to whole days and
        // never fall below 2.
        orbit.addProperty("period_days", Math.max(2, Math.round(period)));
        // Phase is a fraction in [0, 1), kept to two decimals.
        orbit.addProperty("phase", round(rng.nextFloat(), 2));
        body.add("orbit", orbit);

        // Radius per profile, randomized within its range.
        float radius = between(rng, p.radiusMin(), p.radiusMax());

        // Profiles give 0.4 to 1.5 for rocky kinds and 3 to 7 for giants.
        body.addProperty("radius", round(radius, 2));
        // gas_giant is true for the four giant kinds only.
        body.addProperty("gas_giant", giant);
        // Tilt and spin; giants spin faster.
        body.addProperty("axial_tilt", rng.nextInt(giant ? 30 : 40));
        // Giants spin 8 to 17 degrees a second and others 2 to 9; tilt above runs 0 to 29 for
        // giants and 0 to 39 otherwise.
        body.addProperty("spin_deg_per_sec", giant ? 8 + rng.nextInt(10) : 2 + rng.nextInt(8));
        // Only non-giants get a separate cloud spin.
        if (!giant)
            body.addProperty("cloud_spin_deg_per_sec", 3 + rng.nextInt(8));

        JsonObject surface = new JsonObject();
        // Seed 0 to 999, drawn for every planet.
        surface.addProperty("seed", rng.nextInt(1000));
        surface.addProperty("scale", round(between(rng, p.scaleMin(), p.scaleMax()), 1));
        // Giants skip these four fields and their three draws, so giants and rocky worlds take
        // different numbers of values from here on.
        if (!giant) {
            surface.addProperty("ocean_level", round(between(rng, p.oceanMin(), p.oceanMax()), 2));
            surface.addProperty("polar_ice", round(between(rng, p.iceMin(), p.iceMax()), 2));
            surface.addProperty("cloud_cover", round(between(rng, p.cloudMin(), p.cloudMax()), 2));
            // bump is copied from the profile, not drawn.
            surface.addProperty("bump", p.bump());
        }
        // One of the kind's palettes, picked at random.
        String[] pal = p.palettes()[rng.nextInt(p.palettes().length)];
        // Every palette holds exactly three colours, so indexes 0 to 2 are always present.
        surface.addProperty("low", pal[0]);
        surface.addProperty("mid", pal[1]);
        surface.addProperty("high", pal[2]);
        // Only kinds with ocean colours write them; the colours are fixed per kind, not drawn.
        if (p.oceanDeep() != null) {
            surface.addProperty("ocean_deep", p.oceanDeep());
            surface.addProperty("ocean_shallow", p.oceanShallow());
        }
        // emissive_amount is drawn only for kinds with an emissive colour: SCORCHED, LAVA and
        // HOT_GIANT.
        if (p.emissive() != null) {
            surface.addProperty("emissive", p.emissive());
            surface.addProperty("emissive_amount",
                round(between(rng, p.emissiveMin(), p.emissiveMax()), 2));
        }
        body.add("surface", surface);

        JsonObject atmo = new JsonObject();
        // One of the kind's atmosphere colours, then a density within its range.
        atmo.addProperty("color", hex(p.atmosphereColors()[rng.nextInt(p.atmosphereColors().length)]));
        atmo.addProperty("density", round(between(rng, p.densityMin(), p.densityMax()), 2));
        body.add("atmosphere", atmo);

        // Outer planets take longer: at distFromOrigin 10 and 3 AU the trip is 8 + 14 + 6 = 28
        // minutes.
        body.addProperty("trip_minutes", tripMinutes(distFromOrigin, distAu));
        body.addProperty("initial_stage", "unknown");

        // The chance is drawn only when the kind has a style, because && stops before nextFloat
        // when style is null.
        if (p.style() != null && rng.nextFloat() < p.styleChance())
            body.addProperty("style", p.style());

        // The ring draw happens for every planet; kinds with a ring chance of 0 never get rings,
        // since nextFloat is never below 0.
        if (rng.nextFloat() < p.ringChance())
            body.add("rings", rings(rng));

        // Yields come last, so a TEMPERATE world's extra draw there does not move any value above.
        body.add("yields", yields(rng, kind));

        JsonObject lore = new JsonObject();
        lore.addProperty("detected", p.detected());
        // surveyed texts start in lower case and read after the name, for example Xanor II is dry
        // and rich in copper and redstone.
        lore.addProperty("surveyed", name + " " + p.surveyed());
        body.add("lore", lore);
        return body;
    }

    /**
     * Uniform in [lo, hi); it always takes one draw, even when lo equals hi, which keeps the
     * number of draws fixed for a kind.
     */
    private static float between(Random rng, float lo, float hi) {
        return lo + rng.nextFloat() * (hi - lo);
    }

    /**
     * Builds one small moon of a planet from five variants, with the orbit set by its index under
     * the parent and the trip derived from the system's base trip.
     */
    private static JsonObject moon(Random rng, ResourceLocation systemId, ResourceLocation parentId,
            String name, int index, float distFromOrigin) {
        JsonObject body = new JsonObject();
        body.addProperty("format", 1);
        body.addProperty("system", systemId.toString());
        body.addProperty("type", "moon");
        body.addProperty("parent", parentId.toString());
        body.addProperty("name", name);
        // Five values over four descriptions: 0 and 4 both fall to the airless default, so airless
        // moons come up two times in five.
        int variant = rng.nextInt(5);
        body.addProperty("description", switch (variant) {
            case 1 -> "A small ice-covered moon.";
            case 2 -> "A small volcanic moon, yellow with sulphur.";
            case 3 -> "A small rust-red moon.";
            default -> "A small airless moon.";
        });

        JsonObject orbit = new JsonObject();
        // Orbit radius grows with the index: moon a at 0.005 to 0.009 AU, b at 0.009 to 0.013, c
        // at 0.013 to 0.017, so later moons sit further out.
        orbit.addProperty("radius_au", round(0.005F + index * 0.004F + rng.nextFloat() * 0.004F, 4));
        // 3 + 6 × index plus 0 to 7 days: a gets 3 to 10, b 9 to 16, c 15 to 22.
        orbit.addProperty("period_days", 3 + index * 6 + rng.nextInt(8));
        orbit.addProperty("phase", round(rng.nextFloat(), 2));
        body.add("orbit", orbit);

        // Radius 0.15 to 0.4, well below any planet's minimum of 0.4.
        body.addProperty("radius", round(0.15F + rng.nextFloat() * 0.25F, 2));
        body.addProperty("gas_giant", false);
        // Small tilt, slow spin.
        body.addProperty("axial_tilt", rng.nextInt(10));
        body.addProperty("spin_deg_per_sec", 1 + rng.nextInt(4));

        JsonObject surface = new JsonObject();
        surface.addProperty("seed", rng.nextInt(1000));
        surface.addProperty("scale", round(3.5F + rng.nextFloat() * 2.0F, 1));
        surface.addProperty("ocean_level", 0.0);
        // Only ice moons get polar ice, set to 0.8.
        surface.addProperty("polar_ice", variant == 1 ? 0.8 : 0.0);
        surface.addProperty("cloud_cover", 0.0);

        // Each variant gets fixed colours except the airless one, which draws a grey.
        if (variant == 1) {
            surface.addProperty("low", "#9ab0c8");
            surface.addProperty("mid", "#d8e8f4");
            surface.addProperty("high", "#ffffff");
        } else if (variant == 2) { surface.addProperty("low", "#6a5a1a");
            surface.addProperty("mid", "#d8c83a");      // sulphur drift
            surface.addProperty("high", "#f8f0a0");
            surface.addProperty("emissive", "#ff8a1a"); // still-active vents
            surface.addProperty("emissive_amount", 0.2);
        } else if (variant == 3) {
            surface.addProperty("low", "#4a2a1a");
            surface.addProperty("mid", "#9a5a3a");
            surface.addProperty("high", "#d89a7a");
        } else {
            // Airless moons get a random grey.
            int grey = 58 + rng.nextInt(32);
            // grey runs 58 to 89 and mid adds 64, so mid stays within 122 to 153, under one byte;
            // a grey of 70 gives #464646 and #868686.
            surface.addProperty("low", hex(grey << 16 | grey << 8 | grey));
            surface.addProperty("mid", hex((grey + 64) << 16 | (grey + 64) << 8 | (grey + 64)));
            surface.addProperty("high", hex(0xC8C8C8));
        }
        body.add("surface", surface);

        JsonObject atmo = new JsonObject();
        atmo.addProperty("density", 0.0);
        body.add("atmosphere", atmo);

        // A little shorter than the system's base trip, never under six minutes.
        body.addProperty("trip_minutes", Math.max(6, tripMinutes(distFromOrigin, 0) - 2));
        // The trip above is the base minus 2, for example 20 minutes at distFromOrigin 10.
        body.addProperty("initial_stage", "unknown");

        JsonArray y = new JsonArray();
        // Yields follow the variant; only the airless case draws again, choosing quartz or raw
        // iron.
        if (variant == 1) {
            y.add(yieldOf("minecraft:packed_ice", 3, 8, 1.0F));
            y.add(yieldOf("minecraft:snowball", 4, 10, 0.7F));
        } else if (variant == 2) {
            y.add(yieldOf("minecraft:gunpowder", 3, 8, 1.0F));
            y.add(yieldOf("minecraft:blaze_powder", 1, 3, 0.4F));
        } else if (variant == 3) {
            y.add(yieldOf("minecraft:raw_iron", 3, 8, 1.0F));
            y.add(yieldOf("minecraft:redstone", 2, 5, 0.6F));
        } else {
            y.add(yieldOf("minecraft:flint", 3, 8, 1.0F));
            y.add(yieldOf(rng.nextBoolean() ? "minecraft:quartz" : "minecraft:raw_iron", 1, 4, 0.5F));
        }
        body.add("yields", y);

        JsonObject lore = new JsonObject();
        lore.addProperty("detected", "A small companion world.");
        // Every moon shares the same detected and surveyed lore, with only the name changing.
        lore.addProperty("surveyed", name + " has no air and a good place for an outpost.");
        body.add("lore", lore);
        return body;
    }

    /**
     * Inner 1.4 to 1.7 and outer 2.2 to 2.8, so the outer edge always lies past the inner; colours
     * are fixed, tilt is 0 to 24 and opacity 0.6 to 0.9.
     */
    private static JsonObject rings(Random rng) {
        JsonObject r = new JsonObject();
        r.addProperty("inner", round(1.4F + rng.nextFloat() * 0.3F, 2));
        r.addProperty("outer", round(2.2F + rng.nextFloat() * 0.6F, 2));
        r.addProperty("color", "#e8d8b8");
        r.addProperty("color2", "#a08868");
        r.addProperty("tilt", rng.nextInt(25));
        r.addProperty("opacity", round(0.6F + rng.nextFloat() * 0.3F, 2));
        return r;
    }

    /**
     * Lists a kind's item yields, with the first entry mostly at chance 1.0. Only TEMPERATE draws
     * from rng, choosing coal or clay. This is a switch statement, so a kind without a case
     * returns an empty array instead of failing to compile.
     */
    private static JsonArray yields(Random rng, Kind kind) {
        JsonArray y = new JsonArray();
        switch (kind) {
            case SCORCHED -> {
                y.add(yieldOf("minecraft:raw_gold", 2, 6, 1.0F));
                y.add(yieldOf("minecraft:obsidian", 2, 5, 0.8F));
                y.add(yieldOf("minecraft:blaze_powder", 1, 4, 0.5F));
                y.add(yieldOf("minecraft:netherite_scrap", 1, 1, 0.06F));
            }
            case LAVA -> {
                y.add(yieldOf("minecraft:obsidian", 3, 8, 1.0F));
                y.add(yieldOf("minecraft:magma_cream", 1, 4, 0.7F));
                y.add(yieldOf("minecraft:blaze_rod", 1, 3, 0.4F));
                y.add(yieldOf("minecraft:netherite_scrap", 1, 1, 0.08F));
            }
            case BARREN -> {
                y.add(yieldOf("minecraft:raw_iron", 3, 8, 1.0F));
                y.add(yieldOf("minecraft:flint", 3, 8, 0.8F));
                y.add(yieldOf("minecraft:quartz", 1, 4, 0.4F));
            }
            case TEMPERATE -> {
                y.add(yieldOf("minecraft:iron_ingot", 4, 10, 1.0F));
                y.add(yieldOf("minecraft:copper_ingot", 4, 10, 0.8F));
                y.add(yieldOf(rng.nextBoolean() ? "minecraft:coal" : "minecraft:clay_ball", 2, 6, 0.6F));
            }
            case OCEAN -> {
                y.add(yieldOf("minecraft:prismarine_shard", 3, 8, 1.0F));
                y.add(yieldOf("minecraft:clay_ball", 3, 8, 0.8F));
                y.add(yieldOf("minecraft:nautilus_shell", 1, 2, 0.12F));
            }
            case DESERT -> {
                y.add(yieldOf("minecraft:raw_copper", 3, 8, 1.0F));
                y.add(yieldOf("minecraft:redstone", 2, 6, 0.7F));
                y.add(yieldOf("minecraft:gold_nugget", 3, 9, 0.5F));
            }
            case JUNGLE -> {
                y.add(yieldOf("minecraft:cocoa_beans", 4, 10, 1.0F));
                y.add(yieldOf("minecraft:slime_ball", 2, 6, 0.7F));
                y.add(yieldOf("minecraft:glow_berries", 3, 8, 0.6F));
                y.add(yieldOf("minecraft:emerald", 1, 2, 0.1F));
            }
            case TOXIC -> {
                y.add(yieldOf("minecraft:gunpowder", 3, 8, 1.0F));
                y.add(yieldOf("minecraft:spider_eye", 2, 6, 0.7F));
                y.add(yieldOf("minecraft:glowstone_dust", 2, 6, 0.5F));
            }
            case RUST -> {
                y.add(yieldOf("minecraft:raw_iron", 4, 10, 1.0F));
                y.add(yieldOf("minecraft:redstone", 3, 8, 0.8F));
                y.add(yieldOf("minecraft:gold_nugget", 2, 6, 0.4F));
            }
            case ICY -> {
                y.add(yieldOf("minecraft:packed_ice", 3, 8, 1.0F));
                y.add(yieldOf("minecraft:amethyst_shard", 1, 3, 0.5F));
                y.add(yieldOf("minecraft:diamond", 1, 1, 0.08F));
            }
            case ICE_OCEAN -> {
                y.add(yieldOf("minecraft:blue_ice", 2, 6, 1.0F));
                y.add(yieldOf("minecraft:prismarine_crystals", 2, 6, 0.7F));
                y.add(yieldOf("minecraft:nautilus_shell", 1, 1, 0.08F));
            }
            case DARK -> {
                y.add(yieldOf("minecraft:coal", 4, 10, 1.0F));
                y.add(yieldOf("minecraft:charcoal", 3, 8, 0.7F));
                y.add(yieldOf("minecraft:obsidian", 1, 4, 0.5F));
            }
            case CRYSTAL -> {
                y.add(yieldOf("minecraft:amethyst_shard", 3, 9, 1.0F));
                y.add(yieldOf("minecraft:quartz", 2, 6, 0.8F));
                y.add(yieldOf("minecraft:diamond", 1, 1, 0.12F));
            }
            case CHROME -> {
                y.add(yieldOf("minecraft:iron_ingot", 4, 10, 1.0F));
                y.add(yieldOf("minecraft:gold_ingot", 2, 5, 0.6F));
                y.add(yieldOf("minecraft:copper_ingot", 3, 8, 0.8F));
                y.add(yieldOf("minecraft:netherite_scrap", 1, 1, 0.04F));
            }
            case SHATTERED -> {
                y.add(yieldOf("minecraft:flint", 3, 8, 1.0F));
                y.add(yieldOf("minecraft:raw_iron", 2, 6, 0.8F));
                y.add(yieldOf("minecraft:quartz", 1, 4, 0.5F));
                y.add(yieldOf("minecraft:echo_shard", 1, 1, 0.05F));
            }
            case AURORA -> {
                y.add(yieldOf("minecraft:glowstone_dust", 3, 8, 1.0F));
                y.add(yieldOf("minecraft:prismarine_crystals", 2, 6, 0.7F));
                y.add(yieldOf("minecraft:ender_pearl", 1, 2, 0.25F));
            }
            case STORM_WORLD -> {
                y.add(yieldOf("minecraft:copper_ingot", 4, 10, 1.0F));
                y.add(yieldOf("minecraft:lightning_rod", 1, 2, 0.3F));
                y.add(yieldOf("minecraft:redstone", 2, 6, 0.7F));
            }
            case GAS_GIANT -> {
                y.add(yieldOf("minecraft:blaze_powder", 2, 6, 0.7F));
                y.add(yieldOf("minecraft:glowstone_dust", 2, 6, 0.7F));
                y.add(yieldOf("minecraft:ender_pearl", 1, 2, 0.2F));
            }
            case HOT_GIANT -> {
                y.add(yieldOf("minecraft:blaze_powder", 3, 8, 1.0F));
                y.add(yieldOf("minecraft:magma_cream", 2, 5, 0.6F));
                y.add(yieldOf("minecraft:netherite_scrap", 1, 1, 0.05F));
            }
            case SULFUR_GIANT -> {
                y.add(yieldOf("minecraft:gunpowder", 3, 8, 1.0F));
                y.add(yieldOf("minecraft:glowstone_dust", 2, 6, 0.7F));
                y.add(yieldOf("minecraft:slime_ball", 1, 4, 0.4F));
            }
            case FROZEN_GIANT -> {
                y.add(yieldOf("minecraft:blue_ice", 2, 6, 0.9F));
                y.add(yieldOf("minecraft:lapis_lazuli", 3, 9, 0.7F));
                y.add(yieldOf("minecraft:amethyst_shard", 1, 3, 0.4F));
            }
        }
        return y;
    }

    /**
     * Writes the values as given; min, max and chance are not checked against each other here.
     */
    private static JsonObject yieldOf(String item, int min, int max, float chance) {
        JsonObject y = new JsonObject();
        y.addProperty("item", item);
        y.addProperty("min", min);
        y.addProperty("max", max);
        y.addProperty("chance", chance);
        return y;
    }

    // ------------------------------------------------------------------
    // Small things
    // ------------------------------------------------------------------

    private static int tripMinutes(float distFromOrigin, float distAu) {
        // 8 minutes plus 1.4 per unit from the origin plus 2 per AU, rounded and kept within 6 to
        // 60. A red giant's fifth planet can pass 70 AU, which alone adds over 140, so the upper
        // clamp is reached in practice.
        return Math.max(6, Math.min(60, Math.round(8 + distFromOrigin * 1.4F + distAu * 2.0F)));
    }

    private static String roman(int n) {
        String[] r = { "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X" };
        // Numerals for 1 to 10 and plain digits beyond; generated planet counts stay within seven.
        return n >= 1 && n <= r.length ? r[n - 1] : Integer.toString(n);
    }

    private static String hex(int rgb) {
        // Masks off anything above 24 bits and pads to six lower-case digits, so 0xB45CFF becomes
        // #b45cff and 0x0000FF #0000ff.
        return String.format(Locale.ROOT, "#%06x", rgb & 0xFFFFFF);
    }

    private static double round(float v, int places) {
        double scale = Math.pow(10, places);
        // Scales, rounds half up to a long and scales back, so round(3.14159F, 2) gives 3.14; the
        // result is the nearest double, not an exact decimal.
        return Math.round(v * scale) / scale;
    }
}
