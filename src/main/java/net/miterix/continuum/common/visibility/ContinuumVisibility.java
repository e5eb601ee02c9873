package net.miterix.continuum.common.visibility;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.common.ContinuumTeamData;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;

import org.jetbrains.annotations.Nullable;

/**
 * The state of the universe, decided per team.
 *
 * <p>{@code visible_if} and {@code accessible_if} live on a body and on its
 * system; a body passes only if its system's rule and its own rule both pass,
 * and per-team overrides can force visibility either way.  Rule sets are
 * compiled once and cached; malformed JSON is reported and ignored rather
 * than taking a world down.
 *
 * <p>Every decision also fires {@link ContinuumVisibilityEvent} afterwards, so
 * another mod can have a word too.
 */
public final class ContinuumVisibility {

    private ContinuumVisibility() {}

    /**
     * A null condition means there is no rule, and it always passes.
     */
    private record Rules(@Nullable ContinuumCondition visible, @Nullable ContinuumCondition accessible) {
        static final Rules NONE = new Rules(null, null);
    }

    /**
     * The cache is keyed by system id or body id. It holds the compiled rules until clearCache is
     * called.
     */
    private static final Map<ResourceLocation, Rules> CACHE = new ConcurrentHashMap<>();

    /** Drops the compiled rules so they are read again. */
    public static void clearCache() {
        CACHE.clear();
    }

    private static Rules rules(ResourceLocation key, @Nullable JsonObject visibility) {
        // Objects without visibility JSON get the shared NONE and are never cached.
        if (visibility == null) return Rules.NONE;
        // The first JSON seen for an id is compiled. Later changes to that JSON are not read until
        // clearCache.
        return CACHE.computeIfAbsent(key, id -> new Rules(
                compile(id, visibility, "visible_if"),
                compile(id, visibility, "accessible_if")));
    }

    private static @Nullable ContinuumCondition compile(ResourceLocation id, JsonObject visibility, String key) {
        if (!visibility.has(key)) return null;
        try {
            return ContinuumConditions.parse(visibility.get(key));
        } catch (RuntimeException e) {
            PhoenixContinuum.LOGGER.error("[Continuum] {} {} is invalid and ignored: {}",
                    id, key, e.getMessage());
            return null;
        }
    }

    private static boolean test(@Nullable ContinuumCondition c, MinecraftServer server, UUID team) {
        // With no rule, the answer is yes.
        if (c == null) return true;
        try {
            return c.test(new ContinuumCondition.Context(server, team));
        } catch (RuntimeException e) {
            PhoenixContinuum.LOGGER.error("[Continuum] a visibility rule failed: {}", e.getMessage());
            return true; // never hide something over a broken rule
        }
    }

    /** Visible to this team. */
    public static boolean visible(MinecraftServer server, UUID team, ContinuumBody body) {
        return evaluate(server, team, body, ContinuumVisibilityEvent.Kind.VISIBLE);
    }

    /** Accessible to this team. */
    public static boolean accessible(MinecraftServer server, UUID team, ContinuumBody body) {
        return evaluate(server, team, body, ContinuumVisibilityEvent.Kind.ACCESSIBLE);
    }

    /**
     * This is per thread, so evaluations on different threads cannot trip each other's guards.
     */
    private static final ThreadLocal<Set<ResourceLocation>> EVALUATING =
            ThreadLocal.withInitial(HashSet::new);

    private static boolean evaluate(MinecraftServer server, UUID team, ContinuumBody body,
                                 ContinuumVisibilityEvent.Kind kind) {
        // A condition may look a body up (a catalogue reading another body's
        // visibility); a rule that loops back here must not loop forever.
        var active = EVALUATING.get();
        // The key pairs the kind with the body id, for example visible + a:b becomes visible:a/b.
        // The ':' is replaced because it cannot appear in an id path.
        ResourceLocation guard = ResourceLocation.fromNamespaceAndPath(
                kind.name().toLowerCase(Locale.ROOT), body.id().toString().replace(':', '/'));
        // A nested evaluation of the same body and kind returns true at once, with no rules,
        // overrides or event.
        if (!active.add(guard)) return true;
        try {
        boolean visibleKind = kind == ContinuumVisibilityEvent.Kind.VISIBLE;
        boolean result = true;
        ContinuumSystem system = ContinuumData.system(body.system());
        if (system != null) {
            Rules sys = rules(system.id(), system.visibility());
            // The system rule runs first; if it fails, the body's own rule is never tested.
            result = test(visibleKind ? sys.visible() : sys.accessible(), server, team);
        }
        if (result) {
            Rules self = rules(body.id(), body.visibility());
            result = test(visibleKind ? self.visible() : self.accessible(), server, team);
        }
        // Overrides only affect visibility; accessibility has none.
        if (visibleKind) {
            // Per-team overrides win over the rules: the body's own first,
            // then its system's.
            ContinuumTeamData td = ContinuumTeamData.get(server);
            Boolean forced = td.visibilityOverride(team, body.id());
            if (forced == null) forced = td.visibilityOverride(team, body.system());
            if (forced != null) result = forced;
        }
        // The event is posted after overrides, so a listener can overturn even a forced result.
        ContinuumVisibilityEvent event = new ContinuumVisibilityEvent(server, team, body.id(), kind, result);
        NeoForge.EVENT_BUS.post(event);
        return event.getResult();
        } finally {
            // The guard is removed even when a rule or listener throws, so later evaluations are
            // not stuck at true.
            active.remove(guard);
        }
    }

    /** Why something is or isn't visible: the command's and developer's answer. */
    public static List<String> explain(MinecraftServer server, UUID team, ContinuumBody body) {
        // Each rule is shown on its own, and both overrides are listed even though the body's
        // wins. The final line runs the full evaluation, including listeners, so it can disagree
        // with the lines above it.
        List<String> out = new ArrayList<>();
        ContinuumSystem system = ContinuumData.system(body.system());
        if (system != null) {
            out.add(describe("system " + system.id(), rules(system.id(), system.visibility()),
                    server, team));
        }
        out.add(describe("body " + body.id(), rules(body.id(), body.visibility()), server, team));
        // Overrides are listed beside the JSON rules.
        ContinuumTeamData teamData = ContinuumTeamData.get(server);
        Boolean self = teamData.visibilityOverride(team, body.id());
        Boolean sys = teamData.visibilityOverride(team, body.system());
        if (self != null) out.add("override on the body: " + (self ? "show" : "hide"));
        if (sys != null) out.add("override on the system: " + (sys ? "show" : "hide"));
        out.add("=> visible: " + visible(server, team, body)
                + ", accessible: " + accessible(server, team, body));
        return out;
    }

    private static String describe(String what, Rules rules, MinecraftServer server, UUID team) {
        // NONE only comes from a missing visibility object. Present JSON without either key reads
        // "none" for both.
        if (rules == Rules.NONE) {
            return what + ": no rules";
        }
        return what + ": visible_if " + (rules.visible() == null ? "none" : test(rules.visible(), server, team))
                + ", accessible_if " + (rules.accessible() == null ? "none" : test(rules.accessible(), server, team));
    }
}
