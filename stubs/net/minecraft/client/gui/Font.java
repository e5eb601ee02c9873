// Stand-in for Minecraft's Font: the GUI font's metrics (a fixed per-character width table) for measuring and wrapping text.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;
    private final StringSplitter splitter;

    public Font() {
        this.splitter = new StringSplitter((codePoint, style) -> charWidth(codePoint, style));
    }

    /** Advance of one character in GUI pixels, glyph plus one pixel of spacing (one more when bold). */
    public static float charWidth(int codePoint, Style style) {
        // The game takes each advance from the glyphs of its loaded fonts. Here every width comes
        // from this fixed table, and anything not listed counts as 6.
        float w;
        switch (codePoint) {
            case '\n': case '\r': w = 0; break;
            case 'i': case '!': case '.': case ',': case ':': case ';': case '|': case '\'': w = 2; break;
            case 'l': case '`': w = 3; break;
            case ' ': case 't': case 'I': case '[': case ']': w = 4; break;
            case 'f': case 'k': case '<': case '>': case '(': case ')': case '{': case '}': case '"': case '*': w = 5; break;
            case '@': case '~': w = 7; break;
            default: w = 6; break;
        }
        return style != null && style.isBold() && w > 0 ? w + 1 : w;
    }

    public int width(String text) {
        return (int) Math.ceil(splitter.stringWidth(text));
    }

    public int width(FormattedText text) {
        return (int) Math.ceil(splitter.stringWidth(text));
    }

    public int width(FormattedCharSequence text) {
        return (int) Math.ceil(splitter.stringWidth(text));
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return plainSubstrByWidth(text, maxWidth, false);
    }

    public String plainSubstrByWidth(String text, int maxWidth, boolean tail) {
        return tail ? splitter.plainTailByWidth(text, maxWidth, Style.EMPTY)
                : splitter.plainHeadByWidth(text, maxWidth, Style.EMPTY);
    }

    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        return splitter.formattedHeadByWidth(text, maxWidth, Style.EMPTY);
    }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        return splitter.splitSequences(text, maxWidth, Style.EMPTY);
    }

    public int wordWrapHeight(String text, int maxWidth) {
        return lineHeight * splitter.splitLines(text, maxWidth, Style.EMPTY).size();
    }

    public int wordWrapHeight(FormattedText text, int maxWidth) {
        return lineHeight * splitter.splitLines(text, maxWidth, Style.EMPTY).size();
    }

    public boolean isBidirectional() {
        // Always false here. The game's Font reports whether the current language is written right
        // to left.
        return false;
    }

    public StringSplitter getSplitter() {
        return splitter;
    }

    /** The plain characters of a sequence (what a headless draw paints). */
    public static String plain(FormattedCharSequence text) {
        StringBuilder sb = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return sb.toString();
    }
}
