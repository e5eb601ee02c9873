package net.miterix.continuum.client.pdim;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.ShaderInstance;
import net.miterix.continuum.client.ContinuumProfiler;
import net.miterix.continuum.client.ContinuumVisuals;
import net.miterix.continuum.client.render.ContinuumShaders;
import net.miterix.continuum.client.render.SceneRenderer;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumSystem;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Draws a personal dimension's sky: the gradient and the bodies seen from the surface. */
public final class PdimSkyEffects {
    private PdimSkyEffects() {}

    /** From orbit the body fills the lower sky: this radius, this far below the eye. */
    private static final float ORBIT_RADIUS = 80.0f;
    private static final float ORBIT_HEIGHT = 12.0f;

    /**
     * Draws the sky of {@code body} into the current scene target and returns the sample it drew,
     * with its eclipse filled in.
     */
    public static PdimSkyModel.Sample drawScene(Matrix4f view, Matrix4f projection, PdimSkyView sky,
            ContinuumBody body, ContinuumSystem system, float timeSeconds) {
        try (ContinuumProfiler.Scope scope = ContinuumProfiler.scope("sky")) {
            PdimSkyModel.Sample sample = PdimSkyModel.sample(sky, body, system);
            sample = sample.withEclipse(PdimSkyBodies.eclipse(sky, body, sample));
            drawGradient(view, projection, sample, sky.orbit());
            if (sky.orbit()) {
                // Seen from orbit: no neighbours on a dome, the world itself below, lit by its star.
                SceneRenderer.drawPlanet(body.params(), view, projection,
                        new Vector3f(0f, -(ORBIT_RADIUS + ORBIT_HEIGHT), 0f), ORBIT_RADIUS,
                        new Vector3f(sample.sunDir()).mul(10_000f), timeSeconds * body.params().spinDegPerSec(),
                        timeSeconds * body.params().cloudSpinDegPerSec(), ContinuumVisuals.quality(), true);
            } else {
                PdimSkyBodies.draw(sky, view, projection, body, sample, timeSeconds);
            }
            return sample;
        }
    }

    /** The sky program over the whole target; from orbit there is no air to colour it. */
    private static void drawGradient(Matrix4f view, Matrix4f projection, PdimSkyModel.Sample s, boolean orbit) {
        ShaderInstance shader = ContinuumShaders.SKY;
        if (shader == null) return;
        shader.safeGetUniform("InvViewProj").set(new Matrix4f(projection).mul(view).invert());
        shader.safeGetUniform("SunDir").set(s.sunDir());
        shader.safeGetUniform("HasSun").set(s.hasSun() ? 1f : 0f);
        shader.safeGetUniform("Atmo").set(orbit ? 0f : s.atmo());
        shader.safeGetUniform("Zenith").set(s.zenith());
        shader.safeGetUniform("Horizon").set(s.horizonNow());
        shader.safeGetUniform("Dusk").set(s.dusk());
        shader.safeGetUniform("SunColor").set(s.sunColor());
        shader.safeGetUniform("Aurora").set(s.aurora());
        shader.safeGetUniform("AuroraColor").set(s.auroraColor());
        shader.safeGetUniform("Storm").set(s.storm());
        shader.safeGetUniform("Lens").set(s.lens());
        shader.safeGetUniform("Eclipse").set(s.eclipse());
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        SceneRenderer.drawFullQuad(shader);
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }
}
