// Stand-in for Minecraft's Language: the translation table the game fills from lang JSON files.
package net.minecraft.locale;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class Language {
    public static final String DEFAULT = "en_us";

    private static volatile Language instance = fromMap(Map.of());

    public static Language getInstance() { return instance; }

    /** Replaces the table in use (the stand-in game does this after reading the lang files). */
    public static void inject(Language language) { instance = language; }

    /** A language over a fixed key-to-text map. */
    public static Language fromMap(Map<String, String> entries) {
        final Map<String, String> table = Collections.unmodifiableMap(new HashMap<>(entries));
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                String text = table.get(key);
                return text != null ? text : fallback;
            }

            @Override
            public boolean has(String key) { return table.containsKey(key); }

            @Override
            public boolean isDefaultRightToLeft() { return false; }

            @Override
            public Map<String, String> getLanguageData() { return table; }
        };
    }

    /** The text of the key, or the key itself when it has none. */
    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    public abstract boolean isDefaultRightToLeft();

    /** Every entry of this language. */
    public Map<String, String> getLanguageData() { return Map.of(); }
}
