// Stand-in for Minecraft's TranslatableContents: a lang key with arguments, resolved through Language.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.locale.Language;

public class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? NO_ARGS : args;
    }

    public String getKey() { return key; }
    public String getFallback() { return fallback; }
    public Object[] getArgs() { return args; }

    /** The resolved text: the lang entry (or the key) with %s and %n$s replaced by the arguments. */
    public String resolve() {
        String dflt = fallback != null ? fallback : key;
        Language lang = Language.getInstance();
        String pattern = lang == null ? dflt : lang.getOrDefault(key, dflt);
        return format(pattern == null ? dflt : pattern, args);
    }

    static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        int n = pattern.length();
        while (i < n) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= n) {
                out.append(c);
                i++;
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i += 2;
                continue;
            }
            if (d == 's') {
                out.append(argString(args, next++));
                i += 2;
                continue;
            }
            // %N$s
            int j = i + 1;
            while (j < n && Character.isDigit(pattern.charAt(j))) j++;
            if (j > i + 1 && j + 1 < n && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                int idx = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                out.append(argString(args, idx));
                i = j + 2;
                continue;
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static String argString(Object[] args, int idx) {
        // An argument index out of range gives an empty string here; Minecraft treats it as a
        // format error and shows the raw lang pattern instead.
        if (idx < 0 || idx >= args.length) return "";
        Object a = args[idx];
        // Component arguments are flattened to plain text, losing their style; Minecraft splices
        // them in as styled parts.
        if (a instanceof Component comp) return comp.getString();
        return String.valueOf(a);
    }

    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        return consumer.accept(resolve());
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return consumer.accept(style, resolve());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return key.hashCode() * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
