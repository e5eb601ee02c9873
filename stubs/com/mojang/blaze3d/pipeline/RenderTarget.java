// Stand-in for Blaze3D's RenderTarget: an offscreen framebuffer; without a GL context it only keeps its size and settings.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    public int width;
    public int height;
    public int viewWidth;
    public int viewHeight;
    public final boolean useDepth;
    public int frameBufferId = -1;
    protected int colorTextureId = -1;
    protected int depthBufferId = -1;
    public int filterMode;
    private final float[] clearChannels = {1.0F, 1.0F, 1.0F, 0.0F};

    protected RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public void resize(int width, int height, boolean clearError) {
        createBuffers(width, height, clearError);
    }

    public void destroyBuffers() {
        frameBufferId = -1;
        colorTextureId = -1;
        depthBufferId = -1;
    }

    /**
     * Only records the size and marks the ids 0 (depth stays -1 without depth), while Blaze3D
     * allocates a GL framebuffer, colour texture and depth buffer here.
     */
    public void createBuffers(int width, int height, boolean clearError) {
        this.width = width;
        this.height = height;
        this.viewWidth = width;
        this.viewHeight = height;
        this.frameBufferId = 0;
        this.colorTextureId = 0;
        this.depthBufferId = useDepth ? 0 : -1;
    }

    public void copyDepthFrom(RenderTarget other) {}

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void checkStatus() {}

    public void bindRead() {}

    public void unbindRead() {}

    public void bindWrite(boolean setViewport) {}

    public void unbindWrite() {}

    public void setClearColor(float red, float green, float blue, float alpha) {
        clearChannels[0] = red;
        clearChannels[1] = green;
        clearChannels[2] = blue;
        clearChannels[3] = alpha;
    }

    public void clear(boolean clearError) {}

    public void blitToScreen(int width, int height) {}

    public void blitToScreen(int width, int height, boolean disableBlend) {}

    public int getColorTextureId() {
        return colorTextureId;
    }

    public int getDepthTextureId() {
        return depthBufferId;
    }

    /**
     * Always false in this stub, while Blaze3D reports whether stencil was enabled.
     */
    public boolean isStencilEnabled() {
        return false;
    }
}
