package net.miterix.continuum.client;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.locale.Language;

/**
 * Reads translations for the Continuum UI as plain strings.
 */
public final class ContinuumText {

    private ContinuumText() {}

    /**
     * args are formatted into the translated text.
     */
    public static String str(String key, Object... args) {
        return I18n.get(key, args);
    }

    public static String label(String key) {
        // No formatting is applied, so a '%' in the text stays literal.
        return Language.getInstance().getOrDefault(key);
    }
}
