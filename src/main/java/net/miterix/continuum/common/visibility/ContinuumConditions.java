/*
 * Turns JSON condition data into `ContinuumCondition` lambdas through a registry that maps type
 * ids to factory functions. The static block fills that registry with the built-ins. `parse`
 * dispatches on the JSON shape: a boolean becomes a constant, an array becomes all-of, a bare
 * combinator key is rewrapped, and anything else picks a factory by its `type`. The combinator
 * factories call `parse` on their nested elements, so parsing recurses. Factories read their
 * fields once, at parse time, and throw `IllegalArgumentException` when one is missing. The
 * returned lambda queries server state only when it is tested.
 */
package net.miterix.continuum.common.visibility;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.common.ContinuumTeamData;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.DiscoveryStage;

/**
 * The built-in condition types, and the registry that parses any of them.
 *
 * <p>A condition is JSON, such as {@code visible_if} and {@code accessible_if}
 * on a body or a system.  Built-ins cover research, flags, disciplines, the
 * discovery stage, visibility and advancements; other mods add more with
 * {@link #register}.
 *
 * <p>Combinators accept the neutral spellings: a list reads as "all of", and
 * {@code all_of} / {@code any_of} / {@code not} as what they say.
 */
public final class ContinuumConditions {

    /**
     * Keys are full namespaced ids. The map is concurrent, so `register` can run while `parse`
     * reads it.
     */
    private static final Map<ResourceLocation, Function<JsonObject, ContinuumCondition>> TYPES =
            new ConcurrentHashMap<>();

    static {
        register(id("always"), json -> context -> true);
        register(id("never"), json -> context -> false);
        // The node id is resolved when the condition is parsed. Each test asks the overworld's
        // research host whether the team has unlocked that node.
        register(id("research"), json -> {
            ResourceLocation node = required(json, "node");
            return context -> ContinuumHost.research(context.server().overworld())
                    .isUnlocked(context.team(), node);
        });
        register(id("flag"), json -> {
            String flag = string(json, "name");
            return context -> ContinuumHost.research(context.server().overworld())
                    .hasFlag(context.team(), flag);
        });
        // A team with no discipline compares as "none", so `{"is": "none"}` matches teams without
        // one.
        register(id("discipline"), json -> {
            String wanted = string(json, "is");
            return context -> {
                String discipline = ContinuumHost.research(context.server().overworld())
                        .getDiscipline(context.team());
                return wanted.equals(discipline == null ? "none" : discipline);
            };
        });
        // When both keys are present, "body" is used and "system" is ignored. If "at_least" is
        // absent, the text "detected" is parsed instead.
        register(id("stage"), json -> {
            ResourceLocation subject = json.has("body")
                    ? required(json, "body") : required(json, "system");
            DiscoveryStage least = DiscoveryStage.parse(
                    json.has("at_least") ? string(json, "at_least") : "detected",
                    DiscoveryStage.DETECTED);
            return context -> ContinuumTeamData.get(context.server())
                    .effectiveStage(context.server(), context.team(), subject).atLeast(least);
        });
        // The body is looked up only at test time. An id that is missing from the data therefore
        // tests false instead of failing to parse.
        register(id("visible"), json -> {
            ResourceLocation body = required(json, "body");
            return context -> {
                ContinuumBody target = ContinuumData.body(body);
                return target != null && ContinuumVisibility.visible(
                        context.server(), context.team(), target);
            };
        });
        register(id("advancement"), json -> {
            ResourceLocation wanted = required(json, "id");
            // Only online players are checked, so the condition is false while no team member is
            // online.
            return context -> {
                // Any online member of the team holding it counts.
                for (ServerPlayer player : context.server().getPlayerList().getPlayers()) {
                    if (!context.team().equals(ContinuumHost.teamOf(player.getUUID()))) continue;
                    AdvancementHolder adv = context.server().getAdvancements().get(wanted);
                    if (adv != null && player.getAdvancements().getOrStartProgress(adv).isDone()) {
                        return true;
                    }
                }
                return false;
            };
        });
        register(id("all_of"),
                json -> all(parseList(json.get("conditions"))));
        // An empty "conditions" list makes `any_of` false, while `all_of` over an empty list is
        // true.
        register(id("any_of"), json -> {
            List<ContinuumCondition> any = parseList(json.get("conditions"));
            return context -> {
                for (ContinuumCondition c : any) if (c.test(context)) return true;
                return false;
            };
        });
        register(id("not"), json -> {
            // The inner condition is parsed eagerly, so an invalid inner condition makes the whole
            // `not` fail to parse.
            ContinuumCondition inner = parse(json.get("condition"));
            return context -> !inner.test(context);
        });
    }

    private ContinuumConditions() {}

    /** Registers a condition type, so data can ask new questions. */
    public static void register(ResourceLocation type, Function<JsonObject, ContinuumCondition> from) {
        // Registering an id that already exists replaces its factory, and that includes the
        // built-ins and the combinators that `parse` rewraps.
        TYPES.put(type, from);
    }

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("phoenix_continuum", name);
    }

    private static ContinuumCondition all(List<ContinuumCondition> of) {
        return context -> {
            for (ContinuumCondition c : of) if (!c.test(context)) return false;
            return true;
        };
    }

    /**
     * The value must first pass `string`, then parse as a resource id. Either failure throws,
     * naming the key.
     */
    private static ResourceLocation required(JsonObject json, String key) {
        ResourceLocation id = net.minecraft.resources.ResourceLocation.tryParse(string(json, key));
        if (id == null) throw new IllegalArgumentException("\"" + key + "\" is not a valid id");
        return id;
    }

    private static String string(JsonObject json, String key) {
        // A JSON null, object or array fails here. A number or boolean passes and is returned as
        // its text.
        if (!json.has(key) || !json.get(key).isJsonPrimitive()) {
            throw new IllegalArgumentException("missing \"" + key + "\"");
        }
        return json.get(key).getAsString();
    }

    private static List<ContinuumCondition> parseList(JsonElement element) {
        List<ContinuumCondition> out = new ArrayList<>();
        if (element == null || !element.isJsonArray()) {
            throw new IllegalArgumentException("\"conditions\" must be a list");
        }
        for (JsonElement e : element.getAsJsonArray()) out.add(parse(e));
        return out;
    }

    /**
     * Parses any condition: an object with a {@code type}, a list (all
     * of), the combinator words, or a boolean.
     */
    public static ContinuumCondition parse(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            throw new IllegalArgumentException("missing condition");
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isBoolean()) {
            boolean value = element.getAsBoolean();
            return context -> value;
        }
        // An array such as `[a, b]` means the same as `{"all_of": [a, b]}`.
        if (element.isJsonArray()) return all(parseList(element));
        if (!element.isJsonObject()) {
            throw new IllegalArgumentException("a condition is an object, list or boolean");
        }
        JsonObject json = element.getAsJsonObject();
        // Combinators may be written as a bare key without a type.
        for (String combinator : List.of("all_of", "any_of")) {
            // This applies only when there is no "type" key. Because `all_of` is checked first, an
            // object with both `all_of` and `any_of` is read as `all_of`.
            if (json.has(combinator) && !json.has("type")) {
                JsonObject wrapped = new JsonObject();
                wrapped.add("conditions", json.get(combinator));
                // Lookup goes through the registry, so a factory registered later under this id is
                // the one used.
                return TYPES.get(id(combinator)).apply(wrapped);
            }
        }
        if (json.has("not") && !json.has("type")) {
            JsonObject wrapped = new JsonObject();
            wrapped.add("condition", json.get("not"));
            return TYPES.get(id("not")).apply(wrapped);
        }
        String type = string(json, "type");
        // A type without a namespace gets "phoenix_continuum:". For example, "flag" becomes
        // "phoenix_continuum:flag", while "othermod:x" is kept as written.
        ResourceLocation id = net.minecraft.resources.ResourceLocation.tryParse(
                type.contains(":") ? type : "phoenix_continuum:" + type);
        // `tryParse` returns null for invalid id characters. That case is reported as an unknown
        // type, the same as an unregistered id.
        var from = id == null ? null : TYPES.get(id);
        if (from == null) throw new IllegalArgumentException("unknown condition type \"" + type + "\"");
        return from.apply(json);
    }
}
