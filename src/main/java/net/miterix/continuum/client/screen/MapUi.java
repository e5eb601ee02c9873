package net.miterix.continuum.client.screen;

import net.minecraft.client.gui.GuiGraphics;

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
        throw new UnsupportedOperationException("[client]");
    }

    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        throw new UnsupportedOperationException("[client]");
    }

    /** Half-open rectangle test. */
    public static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    public static void bar(GuiGraphics g, int x, int y, int w, int h, float fraction, int color) {
        throw new UnsupportedOperationException("[client]");
    }

    /** Colour for a rocket wear of 0..1. */
    public static int wearColor(float wear) {
        throw new UnsupportedOperationException("[client]");
    }

    /** Human duration text for a span in milliseconds. */
    public static String duration(long millis) {
        throw new UnsupportedOperationException("[client]");
    }
}
