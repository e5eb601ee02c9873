// Stand-in for the Phoenix suite's PhoenixTheme: the current UI colour theme.
package net.phoenixvine.wiki.theme;

/**
 * In this stub current() always returns one fixed palette, and nothing can change the theme.
 */
public final class PhoenixTheme {

    /** One theme colour (ARGB). */
    public static final class ThemeColor {
        private final int color;

        public ThemeColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    private static final PhoenixTheme DEFAULT = new PhoenixTheme(0xFF0B0A18, 0xFF3A2F7A, 0xFFE8D8FF, 0xFFB8B0D8, 0xFF7A7498);

    public final ThemeColor panel;
    public final ThemeColor border;
    public final ThemeColor header;
    public final ThemeColor text;
    public final ThemeColor textDim;

    public PhoenixTheme(int panel, int border, int header, int text, int textDim) {
        this.panel = new ThemeColor(panel);
        this.border = new ThemeColor(border);
        this.header = new ThemeColor(header);
        this.text = new ThemeColor(text);
        this.textDim = new ThemeColor(textDim);
    }

    public static PhoenixTheme current() {
        return DEFAULT;
    }
}
