package net.miterix.continuum.client.screen;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Lowers the GUI scale while the screen is open until the scaled window is at least {@code minW() x minH()} GUI
 * pixels, and restores the player's scale when the screen is removed.
 */
public abstract class ContinuumFitScreen extends Screen {

    private boolean shrunk = false;

    protected ContinuumFitScreen(Component title) {
        super(title);
    }

    /** Smallest GUI width the screen needs, in scaled pixels. */
    protected int minW() {
        return 520;
    }

    /** Smallest GUI height the screen needs, in scaled pixels. */
    protected int minH() {
        return 300;
    }

    /** The GUI scale the player's setting resolves to for the current window. */
    private static int baseScale(Minecraft mc) {
        return mc.getWindow().calculateScale(mc.options.guiScale().get(), mc.isEnforceUnicode());
    }

    @Override
    protected void init() {
        Minecraft mc = Minecraft.getInstance();
        Window window = mc.getWindow();
        int base = baseScale(mc);
        int fit = base;
        // A 1920x1080 window at base scale 4 is only 480x270, so the scale drops to 3 for 640x360.
        // The loop stops at 1 even if the screen is still too small.
        while (fit > 1 && (window.getWidth() / fit < minW() || window.getHeight() / fit < minH())) {
            fit--;
        }
        // Also reapplies when an earlier init had shrunk the scale, so a resize that no longer
        // needs shrinking restores the base. width and height are refreshed because the scale just
        // changed.
        if (fit != base || shrunk) {
            window.setGuiScale(fit);
            shrunk = fit != base;
            width = window.getGuiScaledWidth();
            height = window.getGuiScaledHeight();
        }
    }

    @Override
    public void removed() {
        // Only a scale this screen lowered is restored.
        if (shrunk) {
            Minecraft mc = Minecraft.getInstance();
            mc.getWindow().setGuiScale(baseScale(mc));
            shrunk = false;
        }
        super.removed();
    }
}
