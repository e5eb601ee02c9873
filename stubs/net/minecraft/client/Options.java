// Stand-in for Minecraft's Options: the client settings the mod reads.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> guiScale = new OptionInstance<>("options.guiScale", 0);
    private final OptionInstance<Boolean> forceUnicodeFont = new OptionInstance<>("options.forceUnicodeFont", false);
    private final OptionInstance<Double> soundVolume = new OptionInstance<>("soundCategory.master", 1.0);
    public boolean hideGui;
    public String languageCode = "en_us";

    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }

    public OptionInstance<Boolean> forceUnicodeFont() {
        return forceUnicodeFont;
    }

    /**
     * Minecraft has no soundVolume(); master volume is
     * getSoundSourceOptionInstance(SoundSource.MASTER).
     */
    public OptionInstance<Double> soundVolume() {
        return soundVolume;
    }
}
