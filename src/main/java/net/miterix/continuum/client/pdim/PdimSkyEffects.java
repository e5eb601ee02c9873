package net.miterix.continuum.client.pdim;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.client.ContinuumProfiler;
import net.miterix.continuum.client.ContinuumVisuals;
import net.miterix.continuum.client.render.ContinuumShaders;
import net.miterix.continuum.client.render.SceneRenderer;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.pdim.PdimDimensions;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws a personal dimension's sky: the gradient and the bodies seen from the surface. The special
 * effects of the pdim dimension type (its {@code effects} id), drawn from the live view.
 */
public final class PdimSkyEffects extends DimensionSpecialEffects {
    private PdimSkyEffects() {
        // Clouds, ground and light as the overworld's.
        super(192.0f, true, SkyType.NORMAL, false, false);
    }

    /** Gives the pdim dimension type these effects. */
    public static void register(RegisterDimensionSpecialEffectsEvent event) {
        event.register(PhoenixContinuum.id("pdim"), new PdimSkyEffects());
    }

    /**
     * The sky of the body whose dimension this is, from the live view. Without a body, or with the
     * shaders not loaded, the game draws its own.
     */
    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, Matrix4f modelViewMatrix, Camera camera,
            Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        ContinuumBody body = ContinuumData.body(PdimDimensions.bodyOf(level.dimension()));
        if (body == null || !ContinuumShaders.ready()) return false;
        drawScene(modelViewMatrix, projectionMatrix, PdimSkyView.live(level, partialTick), body,
                ContinuumData.system(body.system()), (ticks + partialTick) / 20f);
        return true;
    }

    /** The fog keeps the colour it is given. */
    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness) {
        return fogColor;
    }

    @Override
    public boolean isFoggyAt(int x, int y) {
        return false;
    }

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
