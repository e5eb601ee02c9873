package net.miterix.continuum.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

/**
 * The nebula backdrop, baked into a {@link #WIDTH} by {@link #HEIGHT}
 * texture by the nebula bake shader.
 *
 * <p>The bake is accumulated a strip of rows at a time, scissored, one strip
 * per call, so no single frame carries the whole thing. Finished backdrops
 * are cached per tint and octave count.
 */
public final class NebulaBake {
    /** Finished backdrops kept; the least recently used one is destroyed. */
    private static final int MAX_DONE = 4;

    /**
     * Tints are copied into the key by value, so later changes to the caller's arrays do not alter
     * a cached key. Float components compare as Float.compare does, so 0.0 and -0.0 make different
     * keys.
     */
    private record Key(float primaryR, float primaryG, float primaryB,
                       float secondaryR, float secondaryG, float secondaryB,
                       int octaves) {}

    /**
     * A backdrop mid-bake: the target it is accumulating into and the next
     * row to draw.
     */
    private static final class Pending {
        /**
         * Created with the Pending inside computeIfAbsent, so only the first call for a key
         * allocates a target.
         */
        final TextureTarget target = create();
        int row;
    }

    /**
     * Access order: every get moves the entry to the end, so iteration starts at the least
     * recently used backdrop.
     */
    private static final Map<Key, TextureTarget> done =
            new LinkedHashMap<>(8, 0.75F, true);
    private static final Map<Key, Pending> building =
            new LinkedHashMap<>(8, 0.75F, true);

    private NebulaBake() {}

    /**
     * The baked backdrop for these tints at {@code octaves}; or
     * {@code null} while its bake is still running or the shader is not
     * loaded. Each call bakes one more strip.
     */
    @Nullable
    public static RenderTarget get(float[] primary, float[] secondary,
                                   int octaves) {
        ShaderInstance shader = ContinuumShaders.NEBULA_BAKE;
        if (shader == null) {
            return null;
        }

        // primary and secondary must hold at least three components; only the first three are
        // read.
        Key key = new Key(primary[0], primary[1], primary[2],
                secondary[0], secondary[1], secondary[2], octaves);
        TextureTarget have = done.get(key);
        if (have != null) {
            return have;
        }

        Pending pending = building.computeIfAbsent(key, k -> new Pending());
        // Access order puts this key last, so the eldest unfinished bake is the one dropped.
        if (building.size() > MAX_DONE) {
            Iterator<Map.Entry<Key, Pending>> stale = building.entrySet().iterator();
            Pending dropped = stale.next().getValue();
            stale.remove();
            dropped.target.destroyBuffers();
        }
        // 1024 rows in strips of 64 take 16 calls; the sixteenth draws rows 960 to 1023 and
        // returns the target. The min only clips a last strip when HEIGHT is not a multiple of
        // STRIP.
        bake(shader, pending.target, key, pending.row,
                Math.min(HEIGHT, pending.row + STRIP));
        pending.row += STRIP;
        if (pending.row < HEIGHT) {
            return null;
        }

        building.remove(key);
        done.put(key, pending.target);
        // put has just moved the new key to the end, so the first entry is never the backdrop
        // about to be returned.
        if (done.size() > MAX_DONE) {
            Iterator<Map.Entry<Key, TextureTarget>> eldest = done.entrySet().iterator();
            Map.Entry<Key, TextureTarget> gone = eldest.next();
            eldest.remove();
            // A target handed out by an earlier call may be destroyed here, so callers should
            // fetch it through get each time rather than keep it.
            gone.getValue().destroyBuffers();
        }
        return pending.target;
    }

    private static TextureTarget create() {
        // Creating a target rebinds the framebuffer, viewport and texture;
        // put back whatever was bound before.
        int fbo = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        int[] viewport = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        int texture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        try {
            return createUnguarded();
        } finally {
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
            GlStateManager._viewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            GlStateManager._bindTexture(texture);
        }
    }

    private static TextureTarget createUnguarded() {
        // No depth attachment; the bake never tests or writes depth.
        TextureTarget target = new TextureTarget(WIDTH, HEIGHT, false, Minecraft.ON_OSX);
        target.setFilterMode(GL11.GL_LINEAR);
        GlStateManager._bindTexture(target.getColorTextureId());
        // REPEAT on U so sampling wraps across the horizontal seam; V is
        // clamped at the top and bottom edges.
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        return target;
    }

    private static final int WIDTH = 2048;
    private static final int HEIGHT = 1024;

    /** Rows baked per call, so one frame carries a sliver, not the bake. */
    private static final int STRIP = 64;

    private static void bake(ShaderInstance shader, TextureTarget target,
                             Key key, int y0, int y1) {
        int previousFbo = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        int[] viewport = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        boolean blendWas = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean depthTestWas = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean cullWas = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean depthMaskWas = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);

        // Binding with true also sets the viewport to the target size; the saved viewport is put
        // back at the end.
        target.bindWrite(true);
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();

        // The quad is full-screen whatever the viewport says; the scissor
        // is what confines the work to the strip.
        GlStateManager._enableScissorTest();
        // GL counts scissor rows from the bottom edge, so row 0 is the bottom of the texture.
        GlStateManager._scissorBox(0, y0, WIDTH, y1 - y0);

        // Set on every strip because bakes for other keys can use the same shader between two
        // strips of this one.
        shader.safeGetUniform("Octaves").set(key.octaves());
        shader.safeGetUniform("PrimaryColor").set(key.primaryR(), key.primaryG(), key.primaryB());
        shader.safeGetUniform("SecondaryColor").set(key.secondaryR(), key.secondaryG(), key.secondaryB());
        SceneRenderer.drawFullQuad(shader);

        GlStateManager._disableScissorTest();

        if (cullWas) {
            RenderSystem.enableCull();
        } else {
            RenderSystem.disableCull();
        }
        RenderSystem.depthMask(depthMaskWas);
        if (depthTestWas) {
            RenderSystem.enableDepthTest();
        } else {
            RenderSystem.disableDepthTest();
        }
        if (blendWas) {
            RenderSystem.enableBlend();
        } else {
            RenderSystem.disableBlend();
        }
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, previousFbo);
        GlStateManager._viewport(viewport[0], viewport[1], viewport[2], viewport[3]);
    }
}
