package net.miterix.continuum.client.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.ShaderInstance;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL32;

/**
 * Planet terrain and cloud noise, baked into cube maps and read after.
 *
 * <p>A cube map is baked one face per admitted call, so it takes six calls
 * before it is returned; until then lookups return 0 and are counted as
 * denied. Bakes are rationed by {@link #BAKE_INTERVAL} unless a burst is
 * allowed, and none run while paused.
 */
public final class PlanetBake {
    private record TerrainKey(float seed, float scale, int octaves) {}

    /** A cube map being filled: faces drawn so far, one dispatch at a time. */
    private static final class Pending {
        final int tex;

        int face;

        Pending(int tex) {
            this.tex = tex;
        }
    }

    /**
     * Shared by both caches; a TerrainKey never equals a Float key, so terrain and cloud bakes
     * cannot collide. Insertion order puts the earliest started bake first.
     */
    private static final Map<Object, Pending> pending = new LinkedHashMap<>();

    private static boolean paused;
    private static boolean burst;
    private static int denied;

    /** While set, bakes are let through regardless of when the last bake was. */
    public static void burst(boolean value) {
        burst = value;
    }

    /** Lookups refused since the last call, and zero the count. */
    public static int takeDenied() {
        int count = denied;
        denied = 0;
        return count;
    }

    /**
     * While set, no bake runs, whatever the budget would say; lookups that
     * miss the cache are still counted as denied.
     */
    public static void pause(boolean value) {
        paused = value;
    }

    /** Texels per side of a cube face. */
    private static final int SIZE = 512;

    /** Cube maps kept per cache; the least-recently-drawn goes first. */
    private static final int MAX_TERRAIN = 12;
    private static final int MAX_CLOUDS = 16;

    /** Minimum time between two face bakes, in nanoseconds (8 ms). */
    private static final long BAKE_INTERVAL = 8_000_000L;

    /** A cached map drawn within this long (1 s) is not evicted. */
    private static final long IN_USE = 1_000_000_000L;

    /** Texture units the terrain and cloud cube maps are bound to. */
    public static final int TERRAIN_UNIT = 5;
    public static final int CLOUD_UNIT = 6;

    private static final int CUBE_MAP = org.lwjgl.opengl.GL13.GL_TEXTURE_CUBE_MAP;
    private static final int FACE_0 = org.lwjgl.opengl.GL13.GL_TEXTURE_CUBE_MAP_POSITIVE_X;

    private static final class Entry {
        final int tex;
        long lastUse;

        Entry(int tex, long now) {
            this.tex = tex;
            lastUse = now;
        }
    }

    /**
     * Access order: a hit moves its entry to the end, so iteration starts at the least recently
     * drawn map.
     */
    private static final Map<TerrainKey, Entry> terrain = new LinkedHashMap<>(16, 0.75f, true);
    private static final Map<Float, Entry> clouds = new LinkedHashMap<>(16, 0.75f, true);

    /**
     * One clock for terrain and clouds together, so the interval rations all face bakes, not each
     * cache separately.
     */
    private static long lastBake;

    private PlanetBake() {
    }

    /** Bound-ready cube map of the terrain noise, or 0 until it exists. */
    public static int terrain(float seed, float scale, int octaves) {
        ShaderInstance shader = ContinuumShaders.PLANET_BAKE;
        if (shader == null) {
            return 0;
        }
        // Mode 0 for terrain, 1 for clouds; one shader bakes both.
        return lookup(terrain, new TerrainKey(seed, scale, octaves),
                MAX_TERRAIN, shader, 0.0F, seed, scale, octaves,
                GL30.GL_RGBA16F, GL11.GL_RGBA);
    }

    /** Bound-ready cube map of the cloud cover, or 0 until it exists. */
    public static int clouds(float seed) {
        ShaderInstance shader = ContinuumShaders.PLANET_BAKE;
        if (shader == null) {
            return 0;
        }
        // Clouds always bake at scale 1 and 6 octaves into a single 16-bit float channel.
        return lookup(clouds, seed, MAX_CLOUDS, shader, 1.0F, seed,
                1.0F, 6, GL30.GL_R16F, GL11.GL_RED);
    }

    /**
     * A 0 skips that unit and leaves whatever was bound there.
     */
    public static void bind(int terrainTex, int cloudTex) {
        if (terrainTex != 0) {
            RenderSystem.activeTexture(org.lwjgl.opengl.GL13.GL_TEXTURE0 + TERRAIN_UNIT);
            GL11.glBindTexture(CUBE_MAP, terrainTex);
        }
        if (cloudTex != 0) {
            RenderSystem.activeTexture(org.lwjgl.opengl.GL13.GL_TEXTURE0 + CLOUD_UNIT);
            GL11.glBindTexture(CUBE_MAP, cloudTex);
        }
        // Leave unit 0 active for the rest of the frame.
        RenderSystem.activeTexture(org.lwjgl.opengl.GL13.GL_TEXTURE0);
    }

    private static <K> int lookup(Map<K, Entry> cache, K key, int max,
                                  ShaderInstance shader, float mode,
                                  float seed, float scale, int octaves,
                                  int internalFormat, int format) {
        long now = System.nanoTime();
        Entry have = cache.get(key);
        // Hits never touch the bake budget and are not counted as denied.
        if (have != null) {
            have.lastUse = now;
            return have.tex;
        }

        // A face is baked only when not paused and either bursting or the
        // interval since the last bake has passed.
        if (paused || (!burst && now - lastBake < BAKE_INTERVAL)) {
            denied++;
            return 0;
        }

        Pending bake = pending.get(key);
        if (bake == null) {
            // The limit is tested only when a new bake starts, and at most one map is evicted each
            // time.
            if (cache.size() >= max) {
                // Evict the least recently drawn map, unless it is still in
                // use; then the new bake is refused instead.
                Iterator<Entry> oldest = cache.values().iterator();
                Entry candidate = oldest.next();
                // A map looked up every frame at 60 fps has a lastUse about 17 ms old, well inside
                // one second, so it is kept.
                if (now - candidate.lastUse < IN_USE) {
                    denied++;
                    return 0;
                }
                GL11.glDeleteTextures(candidate.tex);
                oldest.remove();
            }
            // Keep the half-baked maps bounded by dropping the oldest ones.
            while (pending.size() >= MAX_PENDING) {
                Iterator<Pending> stale = pending.values().iterator();
                GL11.glDeleteTextures(stale.next().tex);
                stale.remove();
            }
            bake = new Pending(allocate(internalFormat, format));
            pending.put(key, bake);
        }

        bakeFace(shader, bake.tex, mode, seed, scale, octaves, bake.face);
        bake.face++;
        // Stamped after the draw, so the interval runs from the end of this bake.
        lastBake = System.nanoTime();

        // Six admitted calls are needed; without a burst they are at least 8 ms apart, so the
        // sixth face comes at least 40 ms after the first.
        if (bake.face < 6) {
            // Not complete yet: counted as denied like any other miss.
            denied++;
            return 0;
        }
        pending.remove(key);
        // Stamped with the bake time, so the new map is protected from eviction for its first
        // second.
        cache.put(key, new Entry(bake.tex, lastBake));
        return bake.tex;
    }

    private static final int MAX_PENDING = 16;

    /**
     * The terrain unit serves as scratch for both kinds, so afterwards the new map stays bound on
     * unit 5 until bind is called.
     */
    private static int allocate(int internalFormat, int format) {
        RenderSystem.activeTexture(org.lwjgl.opengl.GL13.GL_TEXTURE0 + TERRAIN_UNIT);
        int tex = GL11.glGenTextures();
        GL11.glBindTexture(CUBE_MAP, tex);
        for (int face = 0; face < 6; face++) {
            // A 0 pointer reserves storage without uploading. At 512 by 512, RGBA16F takes 2 MiB a
            // face and 12 MiB a map; R16F takes 3 MiB a map.
            GL11.glTexImage2D(FACE_0 + face, 0, internalFormat,
                    SIZE, SIZE, 0, format, GL11.GL_FLOAT, 0L);
        }
        GL11.glTexParameteri(CUBE_MAP, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(CUBE_MAP, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(CUBE_MAP, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(CUBE_MAP, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(CUBE_MAP, GL12.GL_TEXTURE_WRAP_R, GL12.GL_CLAMP_TO_EDGE);
        // Filter across the edges between cube faces.
        GL11.glEnable(GL32.GL_TEXTURE_CUBE_MAP_SEAMLESS);

        RenderSystem.activeTexture(org.lwjgl.opengl.GL13.GL_TEXTURE0);
        return tex;
    }

    private static void bakeFace(ShaderInstance shader, int tex, float mode,
                                 float seed, float scale, int octaves, int face) {
        int previousFbo = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        int[] viewport = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        boolean blendWas = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean depthTestWas = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean cullWas = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean depthMaskWas = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);

        int fbo = GL30.glGenFramebuffers();
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);

        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        GlStateManager._viewport(0, 0, SIZE, SIZE);

        shader.safeGetUniform("Mode").set(mode);
        shader.safeGetUniform("Seed").set(seed);
        shader.safeGetUniform("Scale").set(scale);
        shader.safeGetUniform("Octaves").set(octaves);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
                FACE_0 + face, tex, 0);

        // Which cube face this pass renders.
        shader.safeGetUniform("Face").set(face);
        SceneRenderer.drawFullQuad(shader);

        // Deleting the bound framebuffer reverts the binding to 0 until the previous one is
        // rebound below.
        GL30.glDeleteFramebuffers(fbo);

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
