package net.miterix.continuum.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.miterix.continuum.common.ContinuumLang;

/** The map: the galaxy of found systems, a system's bodies, a body's page, the planner and the fleet. */
public class ContinuumMapScreen extends Screen {
    public ContinuumMapScreen() {
        super(ContinuumLang.tr("phoenix_continuum.continuum_map.continuum"));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        throw new UnsupportedOperationException("[map]");
    }
}
