// Stand-in for the Phoenix suite's SuiteGates: feature gates by scope, bound to expressions that open them per player.
package net.phoenixvine.wiki.api.gate;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;

/**
 * The bindings come from the game folder's config/suite_gates.json, read again when it changes:
 * {"bindings": [{"feature": "continuum:map", "scope": "*", "any_of": ["rank:pilot"]}],
 *  "open": {"rank:pilot": ["Player"]}}, where "open" names, per expression, the players (by name
 * or UUID) it is open for. With no bindings every gate is open. A feature bound at a scope is open
 * there when any expression of any of its bindings is open for the player.
 */
public final class SuiteGates {

    /** A binding from the suite's config: the feature at a scope is open when any expression is. */
    public record Binding(String feature, String scope, List<String> anyOf) {}

    private record Config(List<Binding> bindings, Map<String, List<String>> open) {}

    private static final Config NONE = new Config(List.of(), Map.of());
    private static Config config = NONE;
    private static Path readFrom;
    private static long readStamp;

    private SuiteGates() {}

    /** Every configured binding, in config order. */
    public static List<Binding> bindings() {
        return config().bindings();
    }

    public static boolean allowed(ServerPlayer player, String feature, String scope) {
        boolean bound = false;
        for (Binding binding : bindings()) {
            if (!binding.feature().equals(feature) || !binding.scope().equals(scope)) continue;
            bound = true;
            for (String expr : binding.anyOf()) if (isOpen(player, expr)) return true;
        }
        return !bound;
    }

    /** Whether an expression is open for the player: the config lists the player's name or UUID under it. */
    public static boolean isOpen(ServerPlayer player, String expression) {
        List<String> players = config().open().getOrDefault(expression, List.of());
        return players.contains(player.getGameProfile().getName()) || players.contains(player.getUUID().toString());
    }

    /** The line shown when the feature is refused at the scope. */
    public static Component denial(String feature, String scope) {
        return Component.literal("Locked: " + feature + ("*".equals(scope) ? "" : " (" + scope + ")"));
    }

    private static synchronized Config config() {
        Path file = FMLPaths.CONFIGDIR.get().resolve("suite_gates.json");
        long stamp;
        try {
            stamp = Files.exists(file) ? Files.getLastModifiedTime(file).toMillis() : -1;
        } catch (IOException e) {
            stamp = -1;
        }
        if (file.equals(readFrom) && stamp == readStamp) return config;
        readFrom = file;
        readStamp = stamp;
        config = stamp < 0 ? NONE : read(file);
        return config;
    }

    private static Config read(Path file) {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject json = new Gson().fromJson(in, JsonObject.class);
            List<Binding> bindings = new ArrayList<>();
            for (var e : json.getAsJsonArray("bindings")) {
                JsonObject b = e.getAsJsonObject();
                List<String> anyOf = new ArrayList<>();
                for (var x : b.getAsJsonArray("any_of")) anyOf.add(x.getAsString());
                bindings.add(new Binding(b.get("feature").getAsString(),
                        b.has("scope") ? b.get("scope").getAsString() : "*", List.copyOf(anyOf)));
            }
            Map<String, List<String>> open = new java.util.HashMap<>();
            if (json.has("open")) {
                for (var e : json.getAsJsonObject("open").entrySet()) {
                    List<String> players = new ArrayList<>();
                    for (var x : e.getValue().getAsJsonArray()) players.add(x.getAsString());
                    open.put(e.getKey(), players);
                }
            }
            return new Config(Collections.unmodifiableList(bindings), open);
        } catch (IOException | RuntimeException e) {
            System.out.println("[game] Could not read " + file + ": " + e);
            return NONE;
        }
    }
}
