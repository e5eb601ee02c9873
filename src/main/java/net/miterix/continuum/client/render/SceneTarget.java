package net.miterix.continuum.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.Nullable;

/** A lazily made offscreen target, sized to the window, that a screen draws a scene into. */
public final class SceneTarget {
    /** The target, made or resized as needed; null when one cannot be had. */
    public @Nullable RenderTarget ensure() {
        throw new UnsupportedOperationException("[render]");
    }

    /** Draws the target full-screen in GUI coordinates. */
    public void blit(GuiGraphics g, int width, int height) {
        throw new UnsupportedOperationException("[render]");
    }

    public void close() {
        throw new UnsupportedOperationException("[render]");
    }
}
