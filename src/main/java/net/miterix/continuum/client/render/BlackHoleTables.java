package net.miterix.continuum.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.concurrent.CompletableFuture;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL30;

/**
 * Lazy, once-only creation of the shared black-hole LUT textures.
 *
 * <p>The bake itself is the expensive part: a 512x1024 orbit table plus a
 * 512x2048 FBM disk texture. It runs on a worker thread the first time the
 * shader is wanted. GL upload still happens on the render thread.</p>
 */
final class BlackHoleTables {

    /** Texture unit the LUTs are uploaded on. */
    private static final int UPLOAD_UNIT = GL13.GL_TEXTURE13;

    /**
     * Bake result handed from the worker thread to the render thread: orbit holds two floats per
     * texel, noise four bytes per texel.
     */
    private record Data(float[] orbit, byte[] noise) {}

    /**
     * Non-null only while a bake is running or finished but not yet uploaded; it is reset to null
     * after each upload attempt.
     */
    private static CompletableFuture<Data> pending;
    /**
     * GL texture names, 0 until uploaded; orbit != 0 is what ready() treats as done.
     */
    private static int orbit;
    private static int noise;
    /**
     * Once set, ready() returns false for good and no new bake is started.
     */
    private static boolean failed;

    private BlackHoleTables() {}

    /** True once both textures exist; kicks the bake the first time it is asked. */
    static boolean ready() {
        if (failed) return false;
        if (orbit != 0) return true;
        // First call only: starts the bake on the common pool and reports not ready, so the upload
        // happens on a later call from the render thread.
        if (pending == null) {
            pending = CompletableFuture.supplyAsync(
                    () -> new Data(HoleBake.orbit(), HoleBake.diskNoise()));
            return false;
        }
        if (!pending.isDone()) return false;
        try {
            // isDone() was checked, so join() does not block; an exception from the bake arrives
            // as a CompletionException and lands in the catch.
            upload(pending.join());
        } catch (RuntimeException | LinkageError e) {
            failed = true; // give up for good; ready() stays false
        }
        pending = null;
        return orbit != 0;
    }

    static int orbit() { return orbit; }

    static int noise() { return noise; }

    private static void upload(Data data) {
        RenderSystem.activeTexture(UPLOAD_UNIT);
        // Discards a pending error flag so the check after the uploads reflects this upload.
        GL11.glGetError();

        // Upload with neutral unpack state and restore the caller's afterwards.
        int pbo = GL11.glGetInteger(GL21.GL_PIXEL_UNPACK_BUFFER_BINDING);
        int align = GL11.glGetInteger(GL11.GL_UNPACK_ALIGNMENT);
        int rowLen = GL11.glGetInteger(GL11.GL_UNPACK_ROW_LENGTH);
        int skipRows = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_ROWS);
        int skipPix = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_PIXELS);
        // With a pixel-unpack buffer bound, glTexImage2D would read from that buffer instead of
        // the client memory passed, so it is unbound for the uploads.
        GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);
        try {
            orbit = GL11.glGenTextures();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, orbit);
            // Two float channels per texel: (u, du/dphi).
            FloatBuffer orbitBuf =
                    BufferUtils.createFloatBuffer(data.orbit().length);
            // flip() sets position 0 and the limit to the written length, which is the range LWJGL
            // uploads.
            orbitBuf.put(data.orbit()).flip();
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_RG32F, HoleBake.ORBIT_W,
                    HoleBake.ORBIT_H, 0, GL30.GL_RG, GL11.GL_FLOAT, orbitBuf);
            parameters(GL13.GL_CLAMP_TO_EDGE);

            noise = GL11.glGenTextures();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, noise);
            ByteBuffer noiseBuf =
                    BufferUtils.createByteBuffer(data.noise().length);
            noiseBuf.put(data.noise()).flip();
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, HoleBake.NOISE_W,
                    HoleBake.NOISE_H, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, noiseBuf);
            parameters(GL11.GL_REPEAT); // azimuth wraps; the radial axis clamps

            // One check covers both uploads; on any error both names are deleted and failed is
            // set.
            int err = GL11.glGetError();
            if (err != GL11.GL_NO_ERROR) {
                GL11.glDeleteTextures(orbit);
                GL11.glDeleteTextures(noise);
                orbit = 0;
                noise = 0;
                failed = true;
            }
        } finally {
            GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, pbo);
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, align);
            GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, rowLen);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, skipRows);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, skipPix);
            // Leaves unit 0 active; the caller's previous active unit is not read back.
            RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        }
    }

    private static void parameters(int wrapS) {
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, wrapS);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T,
                GL13.GL_CLAMP_TO_EDGE);
    }
}
