package net.miterix.continuum.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.miterix.continuum.common.ContinuumLang;

import org.jetbrains.annotations.Nullable;

/** The ascent cinematic: a rocket climbing away, bound for a body. */
public class ContinuumAscentScreen extends Screen {
    private final ResourceLocation body;
    private final @Nullable Screen parent;

    public ContinuumAscentScreen(ResourceLocation body, @Nullable Screen parent) {
        super(ContinuumLang.tr("phoenix_continuum.continuum_ascent_screen.ascent"));
        this.body = body;
        this.parent = parent;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        throw new UnsupportedOperationException("[client]");
    }
}
