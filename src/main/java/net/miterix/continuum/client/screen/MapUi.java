package net.miterix.continuum.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.phoenixvine.wiki.theme.PhoenixTheme;

/** The map's palette, re-read from the suite's theme, and the small drawing helpers the screens share. */
public final class MapUi {
    private MapUi() {}

    public static int SCREEN_BG = 0xFF0B0A18;
    public static int PANEL_SOLID = 0xFF14122A;
    public static int PANEL_LINE = 0xFF3A2F7A;
    public static int FRAME = 0xFF8F7BFF;
    public static int CHROME = 0xFF1A1736;
    public static int TITLE = 0xFFE8D8FF;
    public static int TEXT = 0xFFB8B0D8;
    public static int DIM = 0xFF7A7498;
    public static int GOOD = 0xFF6AFFB0;
    public static int WARN = 0xFFFFD27A;
    public static int BUTTON = 0xFF1E1A3E;
    public static int BUTTON_HOVER = 0xFF2C2660;
    public static int BUTTON_ON = 0xFF3A2F7A;
    public static int BUTTON_OFF = 0xFF121022;
    public static int BUTTON_LINE = 0xFF2A2450;

    /** Re-reads the palette from the suite's theme; called every frame. */
    public static void refreshTheme() {
        try {
            PhoenixTheme t = PhoenixTheme.current();
            // Alpha is forced to opaque, as a theme colour may be stored without it.
            SCREEN_BG = t.panel.getColor() | 0xFF000000;
            PANEL_LINE = t.border.getColor() | 0xFF000000;
            TITLE = t.header.getColor() | 0xFF000000;
            TEXT = t.text.getColor() | 0xFF000000;
            DIM = t.textDim.getColor() | 0xFF000000;
        } catch (RuntimeException | LinkageError noTheme) {
            // The palette keeps its last colours when the theme cannot be read.
        }
    }

    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, PANEL_SOLID);
        g.renderOutline(x, y, w, h, PANEL_LINE);
    }

    /** Half-open rectangle test. */
    public static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** A track with the fraction (clamped to 0..1) filled in {@code color}. */
    public static void bar(GuiGraphics g, int x, int y, int w, int h, float fraction, int color) {
        g.fill(x, y, x + w, y + h, BUTTON_OFF);
        g.fill(x, y, x + Math.round(w * Math.max(0f, Math.min(1f, fraction))), y + h, color);
    }

    /** Colour for a rocket wear of 0..1: good while low, amber from a third, red from two thirds. */
    public static int wearColor(float wear) {
        return wear < 0.34f ? GOOD : wear < 0.67f ? WARN : 0xFFFF6B6B;
    }

    /** Human duration text for a span in milliseconds: "45s", "12m 05s", "3h 20m", "2d 4h". */
    public static String duration(long millis) {
        long s = Math.max(0L, millis) / 1000L;
        if (s < 60) return s + "s";
        if (s < 3600) return String.format("%dm %02ds", s / 60, s % 60);
        if (s < 86400) return String.format("%dh %02dm", s / 3600, s / 60 % 60);
        return (s / 86400) + "d " + (s / 3600 % 24) + "h";
    }
}
