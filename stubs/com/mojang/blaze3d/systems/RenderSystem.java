// Stand-in for Blaze3D's RenderSystem: render-state calls with no GL context; state setters do nothing, matrices and the shader colour are kept.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderCall;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public final class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);
    private static Matrix4f modelViewMatrix = new Matrix4f();
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static Matrix4f savedProjectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.DISTANCE_TO_ORIGIN;
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final int[] SHADER_TEXTURES = new int[12];
    @Nullable
    private static ShaderInstance shader;

    private RenderSystem() {}

    /**
     * Always true here, whatever thread calls; Minecraft compares the current thread against the
     * render thread.
     */
    public static boolean isOnRenderThread() { return true; }

    public static boolean isOnRenderThreadOrInit() { return true; }

    /**
     * Never throws here, unlike Minecraft, which throws when called off the render thread.
     */
    public static void assertOnRenderThread() {}

    public static void assertOnRenderThreadOrInit() {}

    /** Runs the call at once: the caller is always on the (only) render thread. */
    public static void recordRenderCall(RenderCall call) {
        call.execute();
    }

    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}

    public static void blendFunc(int source, int destination) {}

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor destination) {}

    public static void blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {}

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcRgb, GlStateManager.DestFactor dstRgb,
            GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {}

    public static void blendEquation(int mode) {}

    public static void enableDepthTest() {}

    public static void disableDepthTest() {}

    public static void depthFunc(int func) {}

    public static void depthMask(boolean mask) {}

    public static void enableCull() {}

    public static void disableCull() {}

    public static void enableScissor(int x, int y, int width, int height) {}

    public static void disableScissor() {}

    public static void enablePolygonOffset() {}

    public static void disablePolygonOffset() {}

    public static void polygonOffset(float factor, float units) {}

    public static void colorMask(boolean red, boolean green, boolean blue, boolean alpha) {}

    public static void clearColor(float red, float green, float blue, float alpha) {}

    public static void clearDepth(double depth) {}

    public static void clear(int mask, boolean checkError) {}

    public static void viewport(int x, int y, int width, int height) {}

    public static void lineWidth(float width) {}

    public static void activeTexture(int texture) {
        GlStateManager._activeTexture(texture);
    }

    public static void bindTexture(int texture) {}

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier == null ? null : supplier.get();
    }

    @Nullable
    public static ShaderInstance getShader() { return shader; }

    public static void setShaderTexture(int unit, int texture) {
        if (unit >= 0 && unit < SHADER_TEXTURES.length) SHADER_TEXTURES[unit] = texture;
    }

    /**
     * Both arguments are ignored here, so getShaderTexture keeps the old id for that unit;
     * Minecraft resolves the location through the texture manager and stores the resulting texture
     * id.
     */
    public static void setShaderTexture(int unit, ResourceLocation texture) {}

    public static int getShaderTexture(int unit) {
        return unit >= 0 && unit < SHADER_TEXTURES.length ? SHADER_TEXTURES[unit] : 0;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    public static float[] getShaderColor() { return SHADER_COLOR; }

    public static void setShaderGameTime(long gameTime, float partialTick) {}

    /**
     * Always 0 here, since setShaderGameTime stores nothing; Minecraft returns the value that
     * setShaderGameTime computed.
     */
    public static float getShaderGameTime() { return 0.0F; }

    public static Matrix4fStack getModelViewStack() { return MODEL_VIEW_STACK; }

    public static Matrix4f getModelViewMatrix() { return modelViewMatrix; }

    public static Matrix4f getProjectionMatrix() { return projectionMatrix; }

    public static VertexSorting getVertexSorting() { return vertexSorting; }

    public static void applyModelViewMatrix() {
        modelViewMatrix = new Matrix4f(MODEL_VIEW_STACK);
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projectionMatrix = new Matrix4f(matrix);
        vertexSorting = sorting;
    }

    /**
     * Saves only the projection matrix; Minecraft also saves the vertex sorting, and its
     * restoreProjectionMatrix puts both back.
     */
    public static void backupProjectionMatrix() {
        savedProjectionMatrix = projectionMatrix;
    }

    public static void restoreProjectionMatrix() {
        projectionMatrix = savedProjectionMatrix;
    }
}
