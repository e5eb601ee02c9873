// Stand-in for Blaze3D's GlStateManager: the cached GL state calls; the framebuffer calls reach GL on the game's headless context, the others do nothing.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL30;

public final class GlStateManager {
    private static int activeTexture;

    private GlStateManager() {}

    /** Whether this thread has a GL context current: the stand-in game makes one at its start, where it can. */
    public static boolean hasContext() {
        try {
            GL.getCapabilities();
            return true;
        } catch (IllegalStateException | LinkageError e) {
            return false;
        }
    }

    /**
     * Skipped when no GL context is current, while Blaze3D calls GL directly.
     */
    public static void _glBindFramebuffer(int target, int framebuffer) {
        if (hasContext()) GL30.glBindFramebuffer(target, framebuffer);
    }

    /**
     * Viewport, texture, scissor, blend, depth, cull, colour-mask and clear calls do nothing in
     * this stub, while Blaze3D passes each on to GL.
     */
    public static void _viewport(int x, int y, int width, int height) {}

    public static void _bindTexture(int texture) {}

    /**
     * Always 0 here, while Blaze3D asks GL for a new texture name.
     */
    public static int _genTexture() { return 0; }

    public static void _deleteTexture(int texture) {}

    public static void _texParameter(int target, int name, int value) {}

    public static void _texParameter(int target, int name, float value) {}

    public static int _getTexLevelParameter(int target, int level, int name) { return 0; }

    public static void _activeTexture(int texture) { activeTexture = texture; }

    public static int _getActiveTexture() { return activeTexture; }

    public static void _enableScissorTest() {}

    public static void _disableScissorTest() {}

    public static void _scissorBox(int x, int y, int width, int height) {}

    public static void _enableBlend() {}

    public static void _disableBlend() {}

    public static void _blendFunc(int source, int destination) {}

    public static void _blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {}

    public static void _blendEquation(int mode) {}

    public static void _enableDepthTest() {}

    public static void _disableDepthTest() {}

    public static void _depthFunc(int func) {}

    public static void _depthMask(boolean mask) {}

    public static void _enableCull() {}

    public static void _disableCull() {}

    public static void _colorMask(boolean red, boolean green, boolean blue, boolean alpha) {}

    public static void _clearColor(float red, float green, float blue, float alpha) {}

    public static void _clearDepth(double depth) {}

    public static void _clear(int mask, boolean checkError) {}

    /**
     * Always 0, while Blaze3D queries GL.
     */
    public static int _getInteger(int name) { return 0; }

    /**
     * Gives 0 without a current context.
     */
    public static int glGenFramebuffers() { return hasContext() ? GL30.glGenFramebuffers() : 0; }

    public static void _glDeleteFramebuffers(int framebuffer) {
        if (hasContext()) GL30.glDeleteFramebuffers(framebuffer);
    }

    public static void _glUseProgram(int program) {}

    /** Blend source factors, with their GL values. */
    public enum SourceFactor {
        CONSTANT_ALPHA(32771), CONSTANT_COLOR(32769), DST_ALPHA(772), DST_COLOR(774), ONE(1),
        ONE_MINUS_CONSTANT_ALPHA(32772), ONE_MINUS_CONSTANT_COLOR(32770), ONE_MINUS_DST_ALPHA(773),
        ONE_MINUS_DST_COLOR(775), ONE_MINUS_SRC_ALPHA(771), ONE_MINUS_SRC_COLOR(769), SRC_ALPHA(770),
        SRC_ALPHA_SATURATE(776), SRC_COLOR(768), ZERO(0);

        public final int value;

        SourceFactor(int value) { this.value = value; }
    }

    /** Blend destination factors, with their GL values. */
    public enum DestFactor {
        CONSTANT_ALPHA(32771), CONSTANT_COLOR(32769), DST_ALPHA(772), DST_COLOR(774), ONE(1),
        ONE_MINUS_CONSTANT_ALPHA(32772), ONE_MINUS_CONSTANT_COLOR(32770), ONE_MINUS_DST_ALPHA(773),
        ONE_MINUS_DST_COLOR(775), ONE_MINUS_SRC_ALPHA(771), ONE_MINUS_SRC_COLOR(769), SRC_ALPHA(770),
        SRC_COLOR(768), ZERO(0);

        public final int value;

        DestFactor(int value) { this.value = value; }
    }
}
