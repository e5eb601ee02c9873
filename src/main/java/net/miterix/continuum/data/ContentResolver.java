package net.miterix.continuum.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Resolves {@code inherits} chains: the parent is merged in, and the file
 * overrides what it declares — leaving the rest alone. A parent id without
 * a namespace uses the file's own namespace.
 *
 * <h3>The merge rule</h3>
 * <ul>
 *   <li>Objects merge recursively (deep).</li>
 *   <li>Arrays are <b>replaced whole</b>.</li>
 *   <li>Scalars replace.</li>
 *   <li>{@code null} means <b>forget this</b> — the resolved field is
 *       removed, for erasing one field from a parent.</li>
 *   <li>{@code inherits} is never merged, and a parent's {@code abstract}
 *       and {@code disabled} flags are not inherited.</li>
 * </ul>
 *
 * <p>Cycles and broken links become {@link ContinuumReport} errors; an entry
 * whose chain does not resolve is left out.
 */
final class ContentResolver {
    /** The content format this build understands. */
    static final int SUPPORTED_FORMAT = 1;

    private ContentResolver() {
    }

    /**
     * @param kind       the kind name used in report messages
     * @param raw        the file objects, {@code inherits} and
     *                   {@code abstract} still on them
     * @return the loadable ones, resolved, with {@code inherits},
     *         {@code abstract} and {@code disabled} removed
     */
    static Map<ResourceLocation, JsonObject> resolve(
            String kind,
            Map<ResourceLocation, JsonObject> raw,
            ContinuumReport report
    ) {
        // resolved memoizes each finished chain, so a parent shared by many entries is merged only
        // once, whatever order raw yields ids in.
        Map<ResourceLocation, JsonObject> resolved = new HashMap<>();
        Set<ResourceLocation> failed = new LinkedHashSet<>();
        for (ResourceLocation id : raw.keySet()) {
            resolveOne(kind, id, raw, resolved, failed, new ArrayList<>(), report);
        }
        Map<ResourceLocation, JsonObject> out = new LinkedHashMap<>();
        // The output keeps raw's key order.
        for (ResourceLocation id : raw.keySet()) {
            JsonObject own = raw.get(id);
            JsonObject result = resolved.get(id);
            if (result == null || failed.contains(id)) continue;
            // Flags are read from the file itself, so an entry is skipped only for its own
            // abstract or disabled.
            if (flag(own, "abstract") || flag(own, "disabled")) {
                // a template for others, or parked on purpose — never an
                // entry of its own
                continue;
            }
            result.remove("abstract");
            result.remove("disabled");
            result.remove("inherits");
            out.put(id, result);
        }
        return out;
    }

    /**
     * Gson also reads the string "true" as true. Any other non-boolean primitive reads false, and
     * objects or arrays count as unset.
     */
    private static boolean flag(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonPrimitive()
                && json.get(key).getAsBoolean();
    }

    private static JsonObject resolveOne(
            String kind,
            ResourceLocation id,
            Map<ResourceLocation, JsonObject> raw,
            Map<ResourceLocation, JsonObject> resolved,
            Set<ResourceLocation> failed,
            List<ResourceLocation> stack,
            ContinuumReport report
    ) {
        JsonObject done = resolved.get(id);
        if (done != null) return done;
        if (failed.contains(id)) return null;
        JsonObject own = raw.get(id);
        if (own == null) return null;
        // stack holds the chain being resolved. Example: a inherits b and b inherits a. Resolving
        // a reaches a again with stack [a, b] and reports "a -> b -> a". That is the only error;
        // the others fail through their null parent.
        if (stack.contains(id)) {
            StringBuilder chain = new StringBuilder();
            for (ResourceLocation step : stack) chain.append(step).append(" -> ");
            chain.append(id);
            report.error(kind + " " + id, "inheritance cycle: " + chain);
            failed.add(id);
            return null;
        }
        if (!own.has("inherits")) {
            // This is a copy, so removing flags later never touches raw.
            resolved.put(id, own.deepCopy());
            return resolved.get(id);
        }
        stack.add(id);
        // A non-string inherits becomes "" and is reported as not a resource id, the same as an
        // empty one.
        String parentName = own.get("inherits").isJsonPrimitive()
                ? own.get("inherits").getAsString() : "";
        // A name without a colon takes this file's namespace: "base/moon" in foo:io means
        // foo:base/moon.
        ResourceLocation parentId = parentName.isEmpty()
                ? null
                : ResourceLocation.tryParse(parentName.contains(":")
                        ? parentName : id.getNamespace() + ":" + parentName);
        if (parentId == null) {
            report.error(kind + " " + id, "\"inherits\" must be a resource id, got: "
                    + String.valueOf(own.get("inherits")));
            // stack is popped on every exit after the push, so it only ever holds the current
            // chain.
            stack.remove(stack.size() - 1);
            failed.add(id);
            return null;
        }
        JsonObject parent = raw.containsKey(parentId)
                ? resolveOne(kind, parentId, raw, resolved, failed, stack, report)
                : null;
        stack.remove(stack.size() - 1);
        if (parent == null) {
            // A parent that exists but failed already has its own error, so this entry just fails
            // too.
            if (!raw.containsKey(parentId)) {
                report.error(kind + " " + id, "inherits " + parentId
                        + " but no such " + kind + " exists");
            }
            failed.add(id);
            return null;
        }
        // merge works on a copy of the parent, so the memoized parent object is not changed.
        JsonObject merged = merge(parent, own);
        merged.remove("abstract");
        merged.remove("disabled");
        // only the file's own flags count, not the parent's
        if (own.has("abstract")) merged.add("abstract", own.get("abstract"));
        if (own.has("disabled")) merged.add("disabled", own.get("disabled"));
        resolved.put(id, merged);
        return merged;
    }

    /**
     * Example: base {"a":{"x":1,"y":2},"l":[1,2]} over {"a":{"y":null},"l":[3]} gives
     * {"a":{"x":1},"l":[3]}.
     */
    static JsonObject merge(JsonObject base, JsonObject over) {
        JsonObject out = base.deepCopy();
        for (Map.Entry<String, JsonElement> entry : over.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if (key.equals("inherits")) continue;   // the link dies here
            if (value.isJsonNull()) {
                out.remove(key);
                continue;
            }
            // Objects merge deeply only when both sides are objects. An object over a scalar or an
            // array replaces it.
            if (value.isJsonObject() && out.has(key) && out.get(key).isJsonObject()) {
                out.add(key, merge(out.getAsJsonObject(key), value.getAsJsonObject()));
                continue;
            }
            // copy so the result shares nothing with the input
            out.add(key, value.deepCopy());
        }
        return out;
    }
}
