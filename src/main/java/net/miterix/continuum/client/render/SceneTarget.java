package net.miterix.continuum.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/** A lazily made offscreen target, sized to the window, that a screen draws a scene into. */
public final class SceneTarget {
    private @Nullable TextureTarget target;

    /** The target, made or resized as needed; null when one cannot be had. */
    public @Nullable RenderTarget ensure() {
        Window window = Minecraft.getInstance().getWindow();
        int w = window.getWidth();
        int h = window.getHeight();
        if (w <= 0 || h <= 0) return null;
        if (target == null) target = new TextureTarget(w, h, true, Minecraft.ON_OSX);
        else if (target.width != w || target.height != h) target.resize(w, h, Minecraft.ON_OSX);
        return target;
    }

    /** Draws the target full-screen in GUI coordinates. */
    public void blit(GuiGraphics g, int width, int height) {
        if (target == null) return;
        // The scene replaces what is beneath; the texture's origin is its bottom-left corner.
        RenderSystem.disableBlend();
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, target.getColorTextureId());
        Matrix4f pose = g.pose().last().pose();
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        bb.addVertex(pose, 0, height, 0).setUv(0, 0);
        bb.addVertex(pose, width, height, 0).setUv(1, 0);
        bb.addVertex(pose, width, 0, 0).setUv(1, 1);
        bb.addVertex(pose, 0, 0, 0).setUv(0, 1);
        BufferUploader.drawWithShader(bb.buildOrThrow());
        RenderSystem.enableBlend();
    }

    public void close() {
        if (target != null) {
            target.destroyBuffers();
            target = null;
        }
    }
}
