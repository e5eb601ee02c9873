package net.miterix.continuum.common;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Every text the mod shows, server-safe.
 * <p>
 * Two forms. {@link #tr} and {@link #text} resolve a lang key now, to a component or to a
 * string. {@link #enc} packs a key and its arguments into one plain String instead, so that
 * services can hand back a message (an error, a log line, a note) that travels as a String in
 * saves and packets and is only turned into text where it is shown, by {@link #component} or
 * {@link #plain}. Encoded strings nest: an encoded string may be an argument of another. Any
 * String that is not encoded, "" included, decodes to itself as literal text. Argument text
 * stays readable inside the encoded form.
 */
public final class ContinuumLang {

    private ContinuumLang() {}

    /** Packs a lang key and its arguments into a String for {@link #component} or {@link #plain}. */
    public static String enc(String key, Object... args) {
        throw new UnsupportedOperationException("[start]");
    }

    /**
     * The translated component of a key. Encoded String arguments become their components;
     * other non-component arguments are passed as their text.
     */
    public static MutableComponent tr(String key, Object... args) {
        throw new UnsupportedOperationException("[start]");
    }

    /** The key resolved to text now, with String.format rules for its arguments. */
    public static String text(String key, Object... args) {
        throw new UnsupportedOperationException("[start]");
    }

    /** An encoded or plain String as a component. */
    public static MutableComponent component(String encodedOrPlain) {
        throw new UnsupportedOperationException("[start]");
    }

    /** An encoded or plain String as resolved text. */
    public static String plain(String encodedOrPlain) {
        throw new UnsupportedOperationException("[start]");
    }

    /** A component (translations, literals and their siblings) in the encoded form. */
    public static String fromComponent(Component component) {
        throw new UnsupportedOperationException("[start]");
    }
}
