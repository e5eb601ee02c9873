// Stand-in for Minecraft's TextColor: an RGB text colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value & 0xFFFFFF;
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb);
    }

    /** Null when the formatting is not a colour. */
    public static TextColor fromLegacyFormat(ChatFormatting formatting) {
        Integer c = formatting == null ? null : formatting.getColor();
        return c == null ? null : new TextColor(c);
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor t && t.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        // Always hex here; Minecraft prints the legacy name, such as red, for formatting colours.
        return String.format("#%06X", value);
    }
}
