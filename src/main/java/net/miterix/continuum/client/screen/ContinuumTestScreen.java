package net.miterix.continuum.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.miterix.continuum.common.ContinuumLang;

/** A sandbox that draws the shared scene renderers. */
public class ContinuumTestScreen extends Screen {
    public ContinuumTestScreen() {
        super(ContinuumLang.tr("phoenix_continuum.continuum_test_screen.continuum_renderer_prototype"));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        throw new UnsupportedOperationException("[client]");
    }
}
