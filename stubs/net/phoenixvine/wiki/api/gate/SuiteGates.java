// Stand-in for the Phoenix suite's SuiteGates: feature gates by scope, bound to expressions that open them per player.
package net.phoenixvine.wiki.api.gate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * With no bindings every gate is open. A feature bound at a scope is open there when any
 * expression of any of its bindings is open for the player.
 */
public final class SuiteGates {

    /** A binding from the suite's config: the feature at a scope is open when any expression is. */
    public record Binding(String feature, String scope, List<String> anyOf) {}

    private static final List<Binding> BINDINGS = new ArrayList<>();

    private SuiteGates() {}

    /** Every configured binding, in config order. */
    public static List<Binding> bindings() {
        return Collections.unmodifiableList(BINDINGS);
    }

    public static boolean allowed(ServerPlayer player, String feature, String scope) {
        boolean bound = false;
        for (Binding binding : BINDINGS) {
            if (!binding.feature().equals(feature) || !binding.scope().equals(scope)) continue;
            bound = true;
            for (String expr : binding.anyOf()) if (isOpen(player, expr)) return true;
        }
        return !bound;
    }

    /** Whether an expression is open for the player; the stand-in knows no expression, so none is. */
    public static boolean isOpen(ServerPlayer player, String expression) {
        return false;
    }

    /** The line shown when the feature is refused at the scope. */
    public static Component denial(String feature, String scope) {
        return Component.literal("Locked: " + feature + ("*".equals(scope) ? "" : " (" + scope + ")"));
    }
}
