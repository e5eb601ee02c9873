package net.miterix.continuum.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import net.minecraft.client.renderer.ShaderInstance;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumSystem;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws the scene objects (stars, holes, swarms, planets, sky rings, remnants, comets) with the
 * programs of ContinuumShaders, between {@link #begin} and {@link #end}.
 */
public final class SceneRenderer {
    private SceneRenderer() {}

    public static void begin(RenderTarget target, float yaw) {
        begin(target, yaw, false);
    }

    public static void begin(RenderTarget target, float yaw, boolean twoD) {
        throw new UnsupportedOperationException("[render]");
    }

    /** Ends the scene; does no harm when begin did not run. */
    public static void end() {
        throw new UnsupportedOperationException("[render]");
    }

    public static Matrix4f projection(int width, int height, float fovDeg) {
        throw new UnsupportedOperationException("[render]");
    }

    /** NaN means no world depth. */
    public static void setWorldDepth(float ndcDepth) {
        setWorldDepth(ndcDepth, false);
    }

    public static void setWorldDepth(float ndcDepth, boolean writeDepth) {
        throw new UnsupportedOperationException("[render]");
    }

    public static void drawSystemStar(@Nullable ContinuumSystem system, int rgb, Matrix4f view, Matrix4f projection,
            Vector3f center, float radius, PlanetRenderer.Quality quality, boolean sky) {
        throw new UnsupportedOperationException("[render]");
    }

    public static void drawHole(@Nullable ContinuumSystem system, Matrix4f view, Matrix4f projection,
            Vector3f center, float radius, PlanetRenderer.Quality quality, boolean sky) {
        throw new UnsupportedOperationException("[render]");
    }

    public static void drawHoleStyled(ContinuumSystem.HoleStyle style, Matrix4f view, Matrix4f projection,
            Vector3f center, float radius, PlanetRenderer.Quality quality, boolean sky) {
        throw new UnsupportedOperationException("[render]");
    }

    public static void drawSwarmShell(ContinuumSystem system, int rgb, Matrix4f view, Matrix4f projection,
            Vector3f center, float radius, PlanetRenderer.Quality quality, boolean sky) {
        throw new UnsupportedOperationException("[render]");
    }

    public static void drawSwarmShell(ContinuumBody central, int rgb, Matrix4f view, Matrix4f projection,
            Vector3f center, float radius, PlanetRenderer.Quality quality, boolean sky, int swarmLevel,
            int shellLevel) {
        throw new UnsupportedOperationException("[render]");
    }

    public static void drawSwarmCompletion(ContinuumBody body, int rgb, Matrix4f view, Matrix4f projection,
            Vector3f center, float radius, PlanetRenderer.Quality quality, boolean sky, boolean shell,
            float completion) {
        throw new UnsupportedOperationException("[render]");
    }

    public static void drawProtostar(int rgb, Matrix4f view, Matrix4f projection, Vector3f center, float radius,
            PlanetRenderer.Quality quality, boolean sky, float[] rings) {
        throw new UnsupportedOperationException("[render]");
    }

    public static void drawPlanetaryNebula(int rgb, Matrix4f view, Matrix4f projection, Vector3f center,
            float radius, PlanetRenderer.Quality quality, boolean sky) {
        throw new UnsupportedOperationException("[render]");
    }

    public static void drawPlanet(PlanetParams params, Matrix4f view, Matrix4f projection, Vector3f pos,
            float radius, Vector3f lightPos, float surfaceSpinDeg, float cloudSpinDeg,
            PlanetRenderer.Quality quality, boolean atmosphere) {
        throw new UnsupportedOperationException("[render]");
    }

    public static void drawSkyRing(PlanetParams params, Matrix4f view, Matrix4f projection, Vector3f skyCenter,
            float skyRadius, Vector3f sunDir, Vector3f ringNormal) {
        throw new UnsupportedOperationException("[render]");
    }

    public static void drawRemnant(int rgb, float progress, Matrix4f view, Matrix4f projection, Vector3f pos,
            float radius, PlanetRenderer.Quality quality, boolean sky) {
        throw new UnsupportedOperationException("[render]");
    }

    public static void drawCometTail(int rgb, Matrix4f view, Matrix4f projection, Vector3f pos, float size,
            Vector3f awayDir, float intensity, float length, PlanetRenderer.Quality quality, boolean sky) {
        throw new UnsupportedOperationException("[render]");
    }

    /** A position-only full-screen quad for the bake shaders. */
    public static void drawFullQuad(ShaderInstance shader) {
        throw new UnsupportedOperationException("[render]");
    }
}
