package net.miterix.continuum.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.PlainTextContents;
import net.minecraft.network.chat.TranslatableContents;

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

    // The encoded form: OPEN key (SEP argument)* CLOSE. Arguments are kept as their own text,
    // so an encoded argument nests whole and a plain one stays readable; any String that does
    // not parse as one such frame is literal text.
    private static final char OPEN = '\u0001';
    private static final char SEP = '\u0002';
    private static final char CLOSE = '\u0003';
    /** Joins hold up to this many parts (phoenix_continuum.join.1..12). */
    private static final int MAX_JOIN = 12;

    private ContinuumLang() {}

    /** Packs a lang key and its arguments into a String for {@link #component} or {@link #plain}. */
    public static String enc(String key, Object... args) {
        StringBuilder out = new StringBuilder().append(OPEN).append(key);
        for (Object arg : args) out.append(SEP).append(arg);
        return out.append(CLOSE).toString();
    }

    /**
     * The translated component of a key. Encoded String arguments become their components;
     * other non-component arguments are passed as their text.
     */
    public static MutableComponent tr(String key, Object... args) {
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            out[i] = arg instanceof Component || arg instanceof Number || arg instanceof Boolean ? arg
                    : arg instanceof String s && parse(s) != null ? component(s)
                    : String.valueOf(arg);
        }
        return Component.translatable(key, out);
    }

    /** The key resolved to text now, with String.format rules for its arguments. */
    public static String text(String key, Object... args) {
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            out[i] = arg instanceof Component c ? c.getString() : arg instanceof String s ? plain(s) : arg;
        }
        return String.format(Locale.ROOT, Language.getInstance().getOrDefault(key), out);
    }

    /** An encoded or plain String as a component. */
    public static MutableComponent component(String encodedOrPlain) {
        List<String> parts = parse(encodedOrPlain);
        if (parts == null) return Component.literal(encodedOrPlain);
        Object[] args = new Object[parts.size() - 1];
        for (int i = 1; i < parts.size(); i++) {
            String arg = parts.get(i);
            args[i - 1] = parse(arg) != null ? component(arg) : arg;
        }
        return Component.translatable(parts.get(0), args);
    }

    /** An encoded or plain String as resolved text. */
    public static String plain(String encodedOrPlain) {
        return component(encodedOrPlain).getString();
    }

    /** A component (translations, literals and their siblings) in the encoded form. */
    public static String fromComponent(Component component) {
        String own = component.getContents() instanceof TranslatableContents t ? encArgs(t)
                : component.getContents() instanceof PlainTextContents p ? p.text() : "";
        if (component.getSiblings().isEmpty()) return own;
        List<String> parts = new ArrayList<>();
        if (!own.isEmpty()) parts.add(own);
        for (Component sibling : component.getSiblings()) parts.add(fromComponent(sibling));
        return join(parts);
    }

    private static String encArgs(TranslatableContents t) {
        Object[] args = t.getArgs();
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            out[i] = args[i] instanceof Component c ? fromComponent(c) : args[i];
        }
        return enc(t.getKey(), out);
    }

    /** Parts concatenated into one line; more than a join holds nest in its last part. */
    private static String join(List<String> parts) {
        if (parts.size() == 1) return parts.get(0);
        if (parts.size() > MAX_JOIN) {
            List<String> head = new ArrayList<>(parts.subList(0, MAX_JOIN - 1));
            head.add(join(parts.subList(MAX_JOIN - 1, parts.size())));
            parts = head;
        }
        return enc("phoenix_continuum.join." + parts.size(), parts.toArray());
    }

    /** The key and the arguments of an encoded String, or null when it is plain text. */
    private static List<String> parse(String s) {
        int last = s.length() - 1;
        if (last < 1 || s.charAt(0) != OPEN || s.charAt(last) != CLOSE) return null;
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int start = 1;
        for (int i = 1; i < last; i++) {
            char c = s.charAt(i);
            if (c == OPEN) depth++;
            else if (c == CLOSE && --depth < 0) return null;
            else if (c == SEP && depth == 0) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        if (depth != 0) return null;
        parts.add(s.substring(start, last));
        return parts;
    }
}
