package net.miterix.continuum.common;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.phoenixvine.wiki.api.gate.SuiteGates;

import org.jetbrains.annotations.Nullable;

/** Continuum's feature gates, checked through {@link SuiteGates}. Denials are reported with the
 *  gate's own denial message. */
public final class ContinuumGates {

    public static final String MAP = "continuum:map";
    public static final String MISSIONS = "continuum:missions";
    public static final String SWARMS = "continuum:swarms";
    public static final String TRAVEL = "continuum:travel";
    public static final String ANOMALIES = "continuum:anomalies";
    public static final String SURVEY = "continuum:survey";
    public static final String EXTRACT = "continuum:extract";
    public static final String OUTPOST = "continuum:outpost";
    public static final String STATION = "continuum:station";
    public static final String SHELL = "continuum:shell";
    public static final String RESCUE = "continuum:rescue";

    private ContinuumGates() {}

    /** The feature that gates a mission type. */
    public static String featureOf(Mission.Type type) {
        // This switch has no default, so a new Mission.Type will not compile until it is mapped
        // here. DEPLOY, HAUL and REPAIR share the outpost gate.
        return switch (type) {
            case SURVEY -> "continuum:survey";
            case EXTRACT -> "continuum:extract";
            case DEPLOY, HAUL, REPAIR -> "continuum:outpost";
            case STATION -> "continuum:station";
            case SHELL -> "continuum:shell";
            case RESCUE -> "continuum:rescue";
        };
    }

    /**
     * The mission-launch check: the feature must be open at the "*" scope; then the body scope and
     * then the system scope are checked — the first one that has bindings for the feature decides,
     * open if any of its expressions is open, denied otherwise.
     *
     * @return the denial to show, or null when the launch may proceed
     */
    @Nullable
    public static Component missionDenial(ServerPlayer p, String feature, @Nullable String bodyId, @Nullable String systemId) {
        // A denial at the "*" scope wins before any body or system binding is looked at.
        if (!SuiteGates.allowed(p, feature, "*")) return SuiteGates.denial(feature, "*");
        for (String scope : new String[] { bodyId, systemId }) {
            // Null scopes are skipped, and so is "*", which was already checked above.
            if (scope == null || scope.equals("*")) continue;
            boolean bound = false;
            for (SuiteGates.Binding b : SuiteGates.bindings()) {
                if (!b.feature().equals(feature) || !b.scope().equals(scope)) continue;
                bound = true;
                // One open expression in any matching binding is enough to allow the launch.
                for (String expr : b.anyOf()) if (SuiteGates.isOpen(p, expr)) return null;
            }
            // If the body scope has bindings for the feature, it alone decides and the system
            // scope is never consulted.
            if (bound) return SuiteGates.denial(feature, scope);
        }
        // With no bindings at either scope, the "*" result stands.
        return null;
    }

    /** Whether the feature is open for the player at the "*" scope. */
    public static boolean allowed(ServerPlayer p, String feature) {
        return SuiteGates.allowed(p, feature, "*");
    }

    /** The gate for a discrete action: false means refused, with the denial line already sent. */
    public static boolean check(ServerPlayer p, String feature) {
        if (allowed(p, feature)) return true;
        // false sends the denial to chat rather than the action bar.
        p.displayClientMessage(SuiteGates.denial(feature, "*"), false);
        return false;
    }
}
