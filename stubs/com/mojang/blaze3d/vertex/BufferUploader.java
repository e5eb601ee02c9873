// Stand-in for Blaze3D's BufferUploader: uploads and draws a batch; without GL the batch is only closed.
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
    private BufferUploader() {}

    public static void reset() {}

    public static void invalidate() {}

    public static void drawWithShader(MeshData mesh) {
        if (mesh != null) mesh.close();
    }

    public static void draw(MeshData mesh) {
        if (mesh != null) mesh.close();
    }
}
