// Stand-in for Blaze3D's BufferBuilder: collects vertices for one batch; it counts them and builds a MeshData.
package com.mojang.blaze3d.vertex;

import org.jetbrains.annotations.Nullable;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;
    private boolean building = true;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) { return this; }

    @Override
    public VertexConsumer setUv(float u, float v) { return this; }

    @Override
    public VertexConsumer setUv1(int u, int v) { return this; }

    @Override
    public VertexConsumer setUv2(int u, int v) { return this; }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) { return this; }

    /** The batch, or null when no vertex was added. */
    @Nullable
    public MeshData build() {
        building = false;
        return vertices == 0 ? null : new MeshData(format, mode, vertices);
    }

    /**
     * With no vertices this returns an empty MeshData, where Minecraft throws
     * IllegalStateException.
     */
    public MeshData buildOrThrow() {
        MeshData data = build();
        return data != null ? data : new MeshData(format, mode, 0);
    }

    public boolean isBuilding() { return building; }
}
