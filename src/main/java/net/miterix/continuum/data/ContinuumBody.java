package net.miterix.continuum.data;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.miterix.continuum.client.render.PlanetParams;
import net.miterix.continuum.common.ContinuumLang;

import org.jetbrains.annotations.Nullable;

/**
 * One body of a system: a star, black hole, planet or moon, as its JSON defines it after
 * inheritance and tuning patches (data/&lt;ns&gt;/continuum/bodies/&lt;path&gt;.json).
 * <p>
 * Immutable and side-neutral: the server reasons with it and the client draws it. Built by
 * {@link ContinuumData#parseBody}; the store keeps one instance per id until the next load.
 *
 * @param id                 file id {@code <ns>:<path>}
 * @param system             {@code system}, the system this body belongs to
 * @param type               {@code type}
 * @param name               {@code name}
 * @param description        {@code description}, "" when absent
 * @param parent             {@code parent}, the body a moon circles, or null
 * @param central            whether the body sits at the centre of its system (its star or hole)
 * @param orbitAu            {@code orbit.radius_au}
 * @param periodDays         {@code orbit.period_days}; 0 or less means no orbital cycle
 * @param phase              {@code orbit.phase}, a fraction of a turn (0..1)
 * @param radius             {@code radius}, Earth = 1
 * @param params             the look ({@code surface}, {@code atmosphere}, {@code rings}, ...), never null
 * @param tripMinutes        {@code trip_seconds}/60, else the legacy {@code trip_minutes}; may be below 1
 * @param minTier            {@code gate.min_tier}, lower case ("start" when absent)
 * @param initialStage       {@code initial_stage}, where every team starts
 * @param discipline         {@code discipline}, or null
 * @param yields             {@code yields}
 * @param pdimCost           {@code pdim_cost}, or null when a personal dimension is free
 * @param transientInfo      {@code transient}; non-null makes the body a visitor
 * @param loreDetected       {@code lore.detected}, "" when absent
 * @param loreSurveyed       {@code lore.surveyed}, "" when absent
 * @param holeTilt           {@code hole_tilt} (map view disk tilt, 0 = edge on)
 * @param skyHoleInclination {@code sky_hole_inclination}, degrees
 * @param skyHoleLean        {@code sky_hole_lean}, degrees
 * @param visibility         {@code visibility} ({@code visible_if}, {@code accessible_if}), or null
 * @param detectedResearch   the first id of {@code grants_research.detected}, or null
 * @param surveyedResearch   the first id of {@code grants_research} (a plain array) or of its
 *                           {@code surveyed} list, or null
 * @param anomalies          {@code anomalies}
 */
public record ContinuumBody(
        ResourceLocation id,
        ResourceLocation system,
        Type type,
        String name,
        String description,
        @Nullable ResourceLocation parent,
        boolean central,
        float orbitAu,
        float periodDays,
        float phase,
        float radius,
        PlanetParams params,
        float tripMinutes,
        String minTier,
        DiscoveryStage initialStage,
        @Nullable String discipline,
        List<Yield> yields,
        @Nullable PdimCost pdimCost,
        @Nullable Transient transientInfo,
        String loreDetected,
        String loreSurveyed,
        float holeTilt,
        float skyHoleInclination,
        float skyHoleLean,
        @Nullable JsonObject visibility,
        @Nullable ResourceLocation detectedResearch,
        @Nullable ResourceLocation surveyedResearch,
        List<Anomaly> anomalies) {

    public ContinuumBody {
        yields = List.copyOf(yields);
        anomalies = List.copyOf(anomalies);
        if (params == null) params = PlanetParams.DEFAULT;
    }

    /** What kind of body this is; the JSON {@code type} in lower case. */
    public enum Type {
        STAR, BLACK_HOLE, PLANET, MOON;

        /** The display name, e.g. "Black hole". */
        public String label() {
            return ContinuumLang.text("phoenix_continuum.continuum_body.type_" + name().toLowerCase(Locale.ROOT));
        }

        /** The JSON word ({@code "black_hole"}); unknown words give {@code fallback}. */
        public static Type parse(@Nullable String word, Type fallback) {
            if (word == null) return fallback;
            for (Type t : values()) {
                if (t.name().equalsIgnoreCase(word.trim())) return t;
            }
            return fallback;
        }
    }

    /**
     * An item a body gives: JSON {@code {"item", "min", "max", "chance"}}.
     *
     * @param chance the chance per run, 0..1
     */
    public record Yield(ResourceLocation item, int min, int max, float chance) {}

    /**
     * An item price: JSON {@code {"item", "count"}}. Used for {@code pdim_cost} and for the cost
     * of investigating an anomaly.
     */
    public record PdimCost(ResourceLocation item, int count) {}

    /**
     * Something on a body a team can investigate once.
     *
     * @param id       unique on its body
     * @param name     display name
     * @param reveal   the stage a team needs before it can see it
     * @param cost     what investigating takes, or null for free
     * @param rewards  the rolls made when it is investigated
     * @param research a research node granted by investigating, or null
     * @param message  the line shown when investigated; "" for the generic line
     */
    public record Anomaly(String id, String name, DiscoveryStage reveal, @Nullable PdimCost cost,
                          List<Yield> rewards, @Nullable ResourceLocation research, String message) {
        public Anomaly {
            rewards = List.copyOf(rewards);
            if (message == null) message = "";
        }
    }

    /**
     * A visitor's visits: JSON {@code transient}.
     *
     * @param chance          the chance of a visit each time one could start, 0..1
     * @param durationMinutes how long a visit lasts
     * @param cooldownMinutes how long after a visit before the next may start
     * @param kind            the visitor kind: comet, rogue_planet, supernova_remnant or
     *                        stellar_collision
     */
    public record Transient(float chance, long durationMinutes, long cooldownMinutes, String kind) {
        public static final String COMET = "comet";
        public static final String ROGUE_PLANET = "rogue_planet";
        public static final String SUPERNOVA_REMNANT = "supernova_remnant";
        public static final String STELLAR_COLLISION = "stellar_collision";
    }

    /** Whether this body sits at the centre of its system. */
    public boolean isCentral() {
        return central;
    }

    public boolean isMoon() {
        return type == Type.MOON;
    }

    /**
     * The visitor kind in plain words: "rogue planet", "supernova remnant", "stellar collision",
     * "comet"; "" for a body that is not a visitor.
     */
    public String visitorKind() {
        if (transientInfo == null) return "";
        String kind = transientInfo.kind();
        return kind == null || kind.isBlank() ? "comet" : kind.replace('_', ' ');
    }

    public boolean isRemnant() {
        return "supernova remnant".equals(visitorKind());
    }

    public boolean isRogue() {
        return "rogue planet".equals(visitorKind());
    }

    /** The display kind: the visitor kind, "Gas giant", or the type's name. */
    public String kindLabel() {
        if (transientInfo != null) {
            String kind = transientInfo.kind() == null || transientInfo.kind().isBlank()
                    ? Transient.COMET : transientInfo.kind();
            return ContinuumLang.text("phoenix_continuum.continuum_body.visitor_" + kind);
        }
        if (params.gasGiant() && (type == Type.PLANET || type == Type.MOON)) {
            return ContinuumLang.text("phoenix_continuum.continuum_body.gas_giant");
        }
        return type.label();
    }

    /** The lore a team at {@code stage} reads; "" when there is none. */
    public String lore(DiscoveryStage stage) {
        return switch (stage) {
            case SURVEYED -> loreSurveyed.isBlank() ? loreDetected : loreSurveyed;
            case DETECTED -> loreDetected;
            case UNKNOWN -> "";
        };
    }
}
