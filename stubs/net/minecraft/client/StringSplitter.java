// Stand-in for Minecraft's StringSplitter: measures text with a per-character width and word-wraps it into lines.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class StringSplitter {
    private final WidthProvider widthProvider;

    public StringSplitter(WidthProvider widthProvider) {
        this.widthProvider = widthProvider;
    }

    public float stringWidth(String text) {
        if (text == null) return 0.0F;
        // Section-sign codes are measured here as two ordinary characters with width; Minecraft's
        // splitter reads them as formatting, giving them no width and applying their style.
        float total = 0.0F;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            total += widthProvider.getWidth(cp, Style.EMPTY);
            i += Character.charCount(cp);
        }
        return total;
    }

    public float stringWidth(FormattedText text) {
        float[] total = {0.0F};
        text.visit((style, run) -> {
            for (int i = 0; i < run.length(); ) {
                int cp = run.codePointAt(i);
                total[0] += widthProvider.getWidth(cp, style);
                i += Character.charCount(cp);
            }
            return Optional.empty();
        }, Style.EMPTY);
        return total[0];
    }

    public float stringWidth(FormattedCharSequence text) {
        float[] total = {0.0F};
        text.accept((index, style, cp) -> {
            total[0] += widthProvider.getWidth(cp, style);
            return true;
        });
        return total[0];
    }

    /** The longest start of the text that fits in maxWidth. */
    public String plainHeadByWidth(String text, int maxWidth, Style style) {
        float width = 0.0F;
        int i = 0;
        // As in stringWidth, a section sign and its code letter are measured like any other
        // characters here, not read as formatting as in Minecraft.
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            width += widthProvider.getWidth(cp, style);
            if (width > maxWidth) break;
            i += Character.charCount(cp);
        }
        return text.substring(0, i);
    }

    /** The longest end of the text that fits in maxWidth. */
    public String plainTailByWidth(String text, int maxWidth, Style style) {
        float width = 0.0F;
        int i = text.length();
        while (i > 0) {
            int cp = text.codePointBefore(i);
            width += widthProvider.getWidth(cp, style);
            if (width > maxWidth) break;
            i -= Character.charCount(cp);
        }
        return text.substring(i);
    }

    public FormattedText formattedHeadByWidth(FormattedText text, int maxWidth, Style style) {
        Styled styled = Styled.of(text, style);
        float width = 0.0F;
        int i = 0;
        while (i < styled.text.length()) {
            // Widths are taken per UTF-16 char here, so a character outside the Basic Multilingual
            // Plane is measured as two surrogate halves and may be cut between them; Minecraft
            // steps by code point.
            width += widthProvider.getWidth(styled.text.charAt(i), styled.styles.get(i));
            if (width > maxWidth) break;
            i++;
        }
        return styled.formatted(0, i);
    }

    public List<FormattedText> splitLines(String text, int maxWidth, Style style) {
        return splitLines(FormattedText.of(text, style), maxWidth, Style.EMPTY);
    }

    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        Styled styled = Styled.of(text, style);
        List<FormattedText> lines = new ArrayList<>();
        for (int[] range : wrap(styled, maxWidth)) lines.add(styled.formatted(range[0], range[1]));
        return lines;
    }

    /** Wrapped lines as character sequences, keeping each run's style. */
    public List<FormattedCharSequence> splitSequences(FormattedText text, int maxWidth, Style style) {
        Styled styled = Styled.of(text, style);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (int[] range : wrap(styled, maxWidth)) lines.add(styled.sequence(range[0], range[1]));
        return lines;
    }

    /**
     * Greedy word wrap: breaks at newlines and spaces (the space is dropped at a break), and breaks
     * inside a word only when the word alone is wider than a line.
     */
    private List<int[]> wrap(Styled styled, int maxWidth) {
        String s = styled.text;
        List<int[]> out = new ArrayList<>();
        int lineStart = 0;
        while (true) {
            int newline = s.indexOf('\n', lineStart);
            int paragraphEnd = newline < 0 ? s.length() : newline;
            int start = lineStart;
            while (true) {
                float width = 0.0F;
                int i = start;
                int lastSpace = -1;
                while (i < paragraphEnd) {
                    char c = s.charAt(i);
                    // Also per char rather than per code point, so a surrogate pair can be
                    // measured and broken as two characters.
                    float w = widthProvider.getWidth(c, styled.styles.get(i));
                    if (width + w > maxWidth && i > start) break;
                    if (c == ' ') lastSpace = i;
                    width += w;
                    i++;
                }
                if (i >= paragraphEnd) {
                    out.add(new int[] {start, paragraphEnd});
                    break;
                }
                if (s.charAt(i) == ' ') {
                    out.add(new int[] {start, i});
                    start = i + 1;
                } else if (lastSpace > start) {
                    out.add(new int[] {start, lastSpace});
                    start = lastSpace + 1;
                } else {
                    out.add(new int[] {start, i});
                    start = i;
                }
            }
            if (newline < 0) break;
            lineStart = newline + 1;
        }
        return out;
    }

    /** Gives the width of one code point in a style. */
    @FunctionalInterface
    public interface WidthProvider {
        float getWidth(int codePoint, Style style);
    }

    /** Flat text with one style per char, cut back into styled pieces. */
    private static final class Styled {
        final String text;
        final List<Style> styles;

        private Styled(String text, List<Style> styles) {
            this.text = text;
            this.styles = styles;
        }

        static Styled of(FormattedText text, Style base) {
            StringBuilder sb = new StringBuilder();
            List<Style> styles = new ArrayList<>();
            text.visit((style, run) -> {
                sb.append(run);
                for (int i = 0; i < run.length(); i++) styles.add(style);
                return Optional.empty();
            }, base);
            return new Styled(sb.toString(), styles);
        }

        FormattedText formatted(int from, int to) {
            List<FormattedText> parts = new ArrayList<>();
            int i = from;
            while (i < to) {
                int j = i + 1;
                while (j < to && styles.get(j).equals(styles.get(i))) j++;
                parts.add(FormattedText.of(text.substring(i, j), styles.get(i)));
                i = j;
            }
            return parts.isEmpty() ? FormattedText.EMPTY : parts.size() == 1 ? parts.get(0) : FormattedText.composite(parts);
        }

        FormattedCharSequence sequence(int from, int to) {
            List<FormattedCharSequence> parts = new ArrayList<>();
            int i = from;
            while (i < to) {
                int j = i + 1;
                while (j < to && styles.get(j).equals(styles.get(i))) j++;
                parts.add(FormattedCharSequence.forward(text.substring(i, j), styles.get(i)));
                i = j;
            }
            return FormattedCharSequence.composite(parts);
        }
    }
}
