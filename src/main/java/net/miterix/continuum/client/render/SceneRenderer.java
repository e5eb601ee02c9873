/*
 * Draws space objects into an offscreen target, one scene at a time, with all scene state held in
 * static fields. begin saves the bound framebuffer and viewport, clears and binds the target,
 * pushes an identity model-view and, unless 2D, paints the starfield; end undoes all of it, so
 * every draw call must fall between the two. Each public draw method picks a program, falls back
 * or returns when it is null, and hands its centre, size, colour and own uniforms to impostor (or
 * glow), which sets the shared uniforms, the blend and depth state, and emits the quad.
 * setWorldDepth changes the depth uniform and depth writes for every object drawn after it.
 */
package net.miterix.continuum.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.miterix.continuum.client.ContinuumClientState;
import net.miterix.continuum.client.ContinuumProfiler;
import net.miterix.continuum.common.Swarms;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Draws the scene objects (stars, holes, swarms, planets, sky rings, remnants, comets) with the
 * programs of ContinuumShaders, between {@link #begin} and {@link #end}.
 *
 * <p>Every object is an impostor: a camera-facing quad around it, in view space, that its program
 * shades from the uniforms set here (Center, Radius, Color, Yaw, Time, Quality, WorldDepth and the
 * object's own). A program that did not load draws nothing.
 */
public final class SceneRenderer {
    private SceneRenderer() {}

    /** The target between begin and end; null outside a scene. */
    private static @Nullable RenderTarget target;
    /**
     * The framebuffer that was bound when begin ran; end binds it again.
     */
    private static int savedFbo;
    /**
     * The viewport as x, y, width, height, saved by begin and restored by end.
     */
    private static final int[] savedViewport = new int[4];
    /** The scene's turntable angle in degrees, handed to every program. */
    private static float yaw;
    /**
     * NaN means no world depth; neither begin nor end resets it, so a value set with setWorldDepth
     * holds for later scenes until it is set again.
     */
    private static float worldDepth = Float.NaN;
    /**
     * Only consulted while worldDepth is a number; see state.
     */
    private static boolean writeDepth;
    /**
     * Milliseconds at class load, the zero point of the Time uniform.
     */
    private static final long EPOCH = Util.getMillis();

    /**
     * Starts a scene with the starfield backdrop.
     */
    public static void begin(RenderTarget target, float yaw) {
        begin(target, yaw, false);
    }

    /** Starts a scene in the target; {@code twoD} leaves the backdrop clear instead of the starfield. */
    public static void begin(RenderTarget target, float yaw, boolean twoD) {
        // What was bound before is put back by end().
        savedFbo = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        // Fills all four entries of savedViewport.
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, savedViewport);
        SceneRenderer.target = target;
        SceneRenderer.yaw = yaw;
        // Alpha 0 in 2D leaves the backdrop transparent; otherwise the clear is opaque black.
        target.setClearColor(0f, 0f, 0f, twoD ? 0f : 1f);
        target.clear(Minecraft.ON_OSX);
        // Binding with true also sets the viewport to the target's size.
        target.bindWrite(true);
        // Saved because uniforms() replaces the projection matrix for every object.
        RenderSystem.backupProjectionMatrix();
        // Identity model-view, since the quads are already built in view space.
        RenderSystem.getModelViewStack().pushMatrix().identity();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        // Culling off so a quad shows whatever its winding.
        RenderSystem.disableCull();
        ShaderInstance starfield = ContinuumShaders.STARFIELD;
        if (!twoD && starfield != null) {
            // The starfield writes no depth, so nothing drawn after it is hidden behind the
            // backdrop.
            RenderSystem.depthMask(false);
            starfield.safeGetUniform("Yaw").set(yaw);
            drawFullQuad(starfield);
            RenderSystem.depthMask(true);
        }
    }

    /** Ends the scene; does no harm when begin did not run. */
    public static void end() {
        if (target == null) return;
        // Cleared first, so a second end returns at once and pops nothing.
        target = null;
        RenderSystem.getModelViewStack().popMatrix();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.restoreProjectionMatrix();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(true);
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, savedFbo);
        GlStateManager._viewport(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
    }

    /** A perspective projection with the vertical field of view in degrees. */
    public static Matrix4f projection(int width, int height, float fovDeg) {
        // The height is clamped to 1 so a zero-height target gives no division by zero; near plane
        // 0.05, far 1000.
        return new Matrix4f().perspective((float) Math.toRadians(fovDeg), width / (float) Math.max(1, height), 0.05f, 1000f);
    }

    /** NaN means no world depth. */
    public static void setWorldDepth(float ndcDepth) {
        // Leaves depth writes off for world objects.
        setWorldDepth(ndcDepth, false);
    }

    /** Objects drawn after this sit at the given depth of the world they are placed in. */
    public static void setWorldDepth(float ndcDepth, boolean writeDepth) {
        worldDepth = ndcDepth;
        SceneRenderer.writeDepth = writeDepth;
    }

    public static void drawSystemStar(@Nullable ContinuumSystem system, int rgb, Matrix4f view, Matrix4f projection,
            Vector3f center, float radius, PlanetRenderer.Quality quality, boolean sky) {
        // A null system counts as a plain star and so takes the glow path.
        String kind = system != null ? system.starKind() : "star";
        ShaderInstance shader = switch (kind) {
            case "wolf_rayet" -> ContinuumShaders.WOLFRAYET;
            case "pulsar" -> ContinuumShaders.PULSAR;
            case "protostar" -> ContinuumShaders.PROTOSTAR;
            case "planetary_nebula" -> ContinuumShaders.PLANETARY;
            default -> null;
        };
        // Kinds with their own program get a quad of 4 radii half-size, additive; every other
        // kind, or a program that did not load, falls back to the glow.
        if (shader != null) impostor(shader, view, projection, center, radius, 4f, rgb, quality, sky, true, s -> {});
        else glow(view, projection, center, radius, rgb, quality, sky);
        ContinuumSystem.Companion companion = system != null ? system.companion() : null;
        if (companion != null) {
            // The companion circles the primary at its separation, once per period.
            double a = Math.PI * 2.0 * seconds() / Math.max(1f, companion.periodSeconds());
            // The companion moves in the XZ plane around the centre, at separation times the
            // primary's radius.
            Vector3f at = new Vector3f(center).add((float) Math.cos(a) * companion.separation() * radius, 0f,
                    (float) Math.sin(a) * companion.separation() * radius);
            // Its size is the primary's radius scaled by the companion's radius factor.
            glow(view, projection, at, radius * companion.radius(), companion.color(), quality, sky);
        }
    }

    public static void drawHole(@Nullable ContinuumSystem system, Matrix4f view, Matrix4f projection,
            Vector3f center, float radius, PlanetRenderer.Quality quality, boolean sky) {
        // A null system uses the default style and, below, kind 0.
        ContinuumSystem.HoleStyle style = system != null ? system.hole() : ContinuumSystem.HoleStyle.DEFAULT;
        // An unset hot colour keeps the star's colour.
        if (system != null && style.hotColor() < 0) style = style.withColors(system.starColor(), style.coolColor());
        // Quasar is tested first, so a system that is both a quasar and a binary hole draws as
        // kind 1.
        hole(style, system == null ? 0 : system.isQuasar() ? 1 : system.isBinaryHole() ? 2 : 0, view, projection, center, radius, quality, sky);
    }

    public static void drawHoleStyled(ContinuumSystem.HoleStyle style, Matrix4f view, Matrix4f projection,
            Vector3f center, float radius, PlanetRenderer.Quality quality, boolean sky) {
        // Styled holes are always drawn as single holes.
        hole(style, 0, view, projection, center, radius, quality, sky);
    }

    /** The LUT program once its tables are up, the analytic one until then; kind 0 hole, 1 quasar, 2 binary. */
    private static void hole(ContinuumSystem.HoleStyle style, int kind, Matrix4f view, Matrix4f projection,
            Vector3f center, float radius, PlanetRenderer.Quality quality, boolean sky) {
        ShaderInstance lut = ContinuumShaders.BLACKHOLE_LUT;
        // The LUT program is used only when it loaded and the tables are ready; otherwise the
        // analytic one, and nothing if that too is missing.
        boolean tables = lut != null && BlackHoleTables.ready();
        ShaderInstance shader = tables ? lut : ContinuumShaders.BLACKHOLE;
        if (shader == null) return;
        if (tables) {
            // Orbit table on texture unit 0 and noise on unit 1, with the bake constants the LUT
            // program needs to read them.
            RenderSystem.setShaderTexture(0, BlackHoleTables.orbit());
            RenderSystem.setShaderTexture(1, BlackHoleTables.noise());
            shader.safeGetUniform("Rs").set(HoleBake.RS);
            shader.safeGetUniform("PhiMax").set(HoleBake.PHI_MAX);
            shader.safeGetUniform("RhoMax").set(HoleBake.RHO_MAX);
            shader.safeGetUniform("NoiseRange").set(HoleBake.NOISE_R0, HoleBake.NOISE_R1);
        }
        // A negative hot colour can still arrive through drawHoleStyled, so the default hot colour
        // stands in here.
        int hot = style.hotColor() < 0 ? ContinuumSystem.HoleStyle.DEFAULT_HOT : style.hotColor();
        // Quad half-size is 6 radii times the disk size, floored at 0.5: a disk size of 0.2 gives
        // 3 radii, 2 gives 12.
        impostor(shader, view, projection, center, radius, 6f * Math.max(0.5f, style.diskSize()), hot, quality, sky, true, s -> {
            setRgb(s, "CoolColor", style.coolColor() < 0 ? ContinuumSystem.HoleStyle.DEFAULT_COOL : style.coolColor());
            s.safeGetUniform("Disk").set(style.diskSize(), style.diskIntensity(), style.feeding(), style.tilt());
            s.safeGetUniform("Binary").set(style.separation(), style.massRatio(), style.periodSeconds());
            s.safeGetUniform("Kind").set(kind);
        });
    }

    /** The team's swarm and shell around the system's central body, or a built megastructure kind. */
    public static void drawSwarmShell(ContinuumSystem system, int rgb, Matrix4f view, Matrix4f projection,
            Vector3f center, float radius, PlanetRenderer.Quality quality, boolean sky) {
        // A built kind draws at full completion: dyson_sphere with the shell program, any other
        // dyson_ kind with the megastructure program.
        boolean built = system.starKind().startsWith("dyson_");
        // Only the first central body is drawn; the method returns right after it.
        for (ContinuumBody body : ContinuumData.bodiesOf(system.id())) {
            if (!body.isCentral()) continue;
            if (built) {
                drawSwarmCompletion(body, rgb, view, projection, center, radius, quality, sky, system.starKind().equals("dyson_sphere"), 1f);
            } else {
                drawSwarmShell(body, rgb, view, projection, center, radius, quality, sky,
                        ContinuumClientState.station(body.id()), ContinuumClientState.shell(body.id()));
            }
            return;
        }
    }

    public static void drawSwarmShell(ContinuumBody central, int rgb, Matrix4f view, Matrix4f projection,
            Vector3f center, float radius, PlanetRenderer.Quality quality, boolean sky, int swarmLevel,
            int shellLevel) {
        // A built shell takes precedence over the swarm; with neither level above 0 nothing is
        // drawn.
        if (shellLevel > 0) {
            drawSwarmCompletion(central, rgb, view, projection, center, radius, quality, sky, true,
                    (float) Swarms.shellCompletion(central, shellLevel));
        } else if (swarmLevel > 0) {
            // Swarm completion is level over maximum, e.g. level 3 of 6 gives 0.5; the maximum is
            // floored at 1 so a zero maximum cannot divide by zero.
            drawSwarmCompletion(central, rgb, view, projection, center, radius, quality, sky, false,
                    swarmLevel / (float) Math.max(1, Swarms.maxLevel(central)));
        }
    }

    public static void drawSwarmCompletion(ContinuumBody body, int rgb, Matrix4f view, Matrix4f projection,
            Vector3f center, float radius, PlanetRenderer.Quality quality, boolean sky, boolean shell,
            float completion) {
        ShaderInstance shader = shell ? ContinuumShaders.DYSON : ContinuumShaders.MEGASTRUCTURE;
        // Zero or negative completion draws nothing; values above 1 are clamped below.
        if (shader == null || completion <= 0f) return;
        // Alpha-blended rather than additive, with a quad of 2.2 radii half-size.
        impostor(shader, view, projection, center, radius, 2.2f, rgb, quality, sky, false, s -> {
            s.safeGetUniform("Completion").set(Math.min(1f, completion));
            s.safeGetUniform("Seed").set(body.params().seed());
        });
    }

    public static void drawProtostar(int rgb, Matrix4f view, Matrix4f projection, Vector3f center, float radius,
            PlanetRenderer.Quality quality, boolean sky, float[] rings) {
        ShaderInstance shader = ContinuumShaders.PROTOSTAR;
        if (shader == null) return;
        // The rings array must hold at least four values; a quad of 9 radii half-size.
        impostor(shader, view, projection, center, radius, 9f, rgb, quality, sky, true,
                s -> s.safeGetUniform("Rings").set(rings[0], rings[1], rings[2], rings[3]));
    }

    public static void drawPlanetaryNebula(int rgb, Matrix4f view, Matrix4f projection, Vector3f center,
            float radius, PlanetRenderer.Quality quality, boolean sky) {
        ShaderInstance shader = ContinuumShaders.PLANETARY;
        // The nebula spans 10 radii each way, drawn additively.
        if (shader != null) impostor(shader, view, projection, center, radius, 10f, rgb, quality, sky, true, s -> {});
    }

    /**
     * A planet: its baked terrain and clouds lit from {@code lightPos} (world space), then its
     * atmosphere shell and its ring.
     */
    public static void drawPlanet(PlanetParams params, Matrix4f view, Matrix4f projection, Vector3f pos,
            float radius, Vector3f lightPos, float surfaceSpinDeg, float cloudSpinDeg,
            PlanetRenderer.Quality quality, boolean atmosphere) {
        ShaderInstance shader = ContinuumShaders.PLANET;
        if (shader == null) return;
        try (ContinuumProfiler.Scope scope = ContinuumProfiler.scope("planet")) {
            // Terrain detail grows with quality: LOW 4, MEDIUM 6, HIGH 8. The maps are bound
            // before the impostor so the planet program samples them.
            PlanetBake.bind(PlanetBake.terrain(params.seed(), params.scale(), 4 + 2 * quality.ordinal()),
                    PlanetBake.clouds(params.seed()));
            // The light goes into view space once and is shared by the surface, atmosphere and
            // ring programs.
            Vector3f light = view.transformPosition(lightPos, new Vector3f());
            // Extent 1 fits the quad to the sphere; the mid colour is passed as Color, and sky is
            // false so depth follows setWorldDepth.
            impostor(shader, view, projection, pos, radius, 1f, params.mid(), quality, false, false, s -> {
                s.safeGetUniform("LightPos").set(light);
                s.safeGetUniform("Spin").set(surfaceSpinDeg, cloudSpinDeg, params.axialTiltDeg());
                s.safeGetUniform("Surface").set(params.oceanLevel(), params.polarIce(), params.cloudCover(), params.bump());
                setRgb(s, "LowColor", params.low());
                setRgb(s, "HighColor", params.high());
                setRgb(s, "OceanDeep", params.oceanDeep());
                setRgb(s, "OceanShallow", params.oceanShallow());
                setRgb(s, "Emissive", params.emissive());
                // Emissive amount is sent as 0..255: 0.5 rounds to 128.
                s.safeGetUniform("Style").set(params.style(), params.gasGiant() ? 1 : 0, Math.round(params.emissiveAmount() * 255f));
            });
            ShaderInstance air = ContinuumShaders.ATMOSPHERE;
            // Drawn only when asked for and the body has some atmosphere density.
            if (atmosphere && air != null && params.atmoDensity() > 0f) {
                // A shell 1.25 radii out, added on top of the surface.
                impostor(air, view, projection, pos, radius, 1.25f, params.atmoColor(), quality, false, true, s -> {
                    s.safeGetUniform("LightPos").set(light);
                    s.safeGetUniform("Density").set(params.atmoDensity());
                });
            }
            PlanetParams.Ring ring = params.ring();
            ShaderInstance rings = ContinuumShaders.RING;
            if (ring != null && rings != null) {
                // Half-size is the ring's outer radius in planet radii, so an outer of 2.4 gives a
                // quad of 2.4 radii each way.
                impostor(rings, view, projection, pos, radius, ring.outer(), ring.color(), quality, false, false, s -> {
                    setRgb(s, "Color2", ring.color2());
                    s.safeGetUniform("Ring").set(ring.inner(), ring.outer(), ring.tilt(), ring.opacity());
                    s.safeGetUniform("LightPos").set(light);
                });
            }
        }
    }

    /** The local planet's ring, arching across the sky from a sphere under the viewer. */
    public static void drawSkyRing(PlanetParams params, Matrix4f view, Matrix4f projection, Vector3f skyCenter,
            float skyRadius, Vector3f sunDir, Vector3f ringNormal) {
        PlanetParams.Ring ring = params.ring();
        ShaderInstance shader = ContinuumShaders.RING;
        if (ring == null || shader == null) return;
        // Directions, not positions: the view's translation does not apply.
        Vector3f normal = view.transformDirection(ringNormal, new Vector3f());
        Vector3f sun = view.transformDirection(sunDir, new Vector3f());
        // Always at high quality and as a sky object, so it never writes depth.
        impostor(shader, view, projection, skyCenter, skyRadius, ring.outer(), ring.color(), PlanetRenderer.Quality.HIGH, true, false, s -> {
            setRgb(s, "Color2", ring.color2());
            s.safeGetUniform("Ring").set(ring.inner(), ring.outer(), ring.tilt(), ring.opacity());
            s.safeGetUniform("RingNormal").set(normal);
            s.safeGetUniform("SunDir").set(sun);
        });
    }

    public static void drawRemnant(int rgb, float progress, Matrix4f view, Matrix4f projection, Vector3f pos,
            float radius, PlanetRenderer.Quality quality, boolean sky) {
        ShaderInstance shader = ContinuumShaders.REMNANT;
        // Extent 1 around the remnant, additive; progress goes to the program unchanged.
        if (shader != null) impostor(shader, view, projection, pos, radius, 1f, rgb, quality, sky, true,
                s -> s.safeGetUniform("Progress").set(progress));
    }

    public static void drawCometTail(int rgb, Matrix4f view, Matrix4f projection, Vector3f pos, float size,
            Vector3f awayDir, float intensity, float length, PlanetRenderer.Quality quality, boolean sky) {
        ShaderInstance shader = ContinuumShaders.COMET;
        if (shader == null) return;
        // The tail direction in view space, as the program receives it.
        Vector3f away = view.transformDirection(awayDir, new Vector3f());
        // The quad is centred halfway down the tail and spans it.
        Vector3f mid = new Vector3f(awayDir).normalize().mul(length * 0.5f).add(pos);
        impostor(shader, view, projection, mid, length * 0.5f + size, 1f, rgb, quality, sky, true, s -> {
            s.safeGetUniform("TailDir").set(away);
            s.safeGetUniform("Tail").set(size, length, intensity);
        });
    }

    /** A position-only full-screen quad for the bake shaders. */
    public static void drawFullQuad(ShaderInstance shader) {
        RenderSystem.setShader(() -> shader);
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION);
        // Corners at -1 and 1 on both axes, with no UV or colour.
        bb.addVertex(-1f, -1f, 0f);
        bb.addVertex(1f, -1f, 0f);
        bb.addVertex(1f, 1f, 0f);
        bb.addVertex(-1f, 1f, 0f);
        BufferUploader.drawWithShader(bb.buildOrThrow());
    }

    // ---- shared ------------------------------------------------------------------------------

    /** A plain star: the glow program's textured, coloured quad. */
    private static void glow(Matrix4f view, Matrix4f projection, Vector3f center, float radius, int rgb,
            PlanetRenderer.Quality quality, boolean sky) {
        ShaderInstance shader = ContinuumShaders.GLOW;
        if (shader == null) return;
        // Unlike impostor, the glow has no check for a centre behind the camera.
        Vector3f c = view.transformPosition(center, new Vector3f());
        uniforms(shader, projection, c, radius, rgb, quality);
        // The glow always blends additively.
        state(sky, true);
        // Half-size of 4 radii.
        float e = radius * 4f;
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        RenderSystem.setShader(() -> shader);
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        // UVs run -1..1 across the quad, so the program sees each point relative to the centre;
        // the colour is the star's at full alpha.
        bb.addVertex(c.x - e, c.y - e, c.z).setUv(-1f, -1f).setColor(r, g, b, 255);
        bb.addVertex(c.x + e, c.y - e, c.z).setUv(1f, -1f).setColor(r, g, b, 255);
        bb.addVertex(c.x + e, c.y + e, c.z).setUv(1f, 1f).setColor(r, g, b, 255);
        bb.addVertex(c.x - e, c.y + e, c.z).setUv(-1f, 1f).setColor(r, g, b, 255);
        BufferUploader.drawWithShader(bb.buildOrThrow());
    }

    /** One object: a view-space quad of half-size radius×extent around its centre. */
    private static void impostor(ShaderInstance shader, Matrix4f view, Matrix4f projection, Vector3f center,
            float radius, float extent, int rgb, PlanetRenderer.Quality quality, boolean sky, boolean additive,
            Consumer<ShaderInstance> own) {
        // The camera looks down -z in view space, so a positive z is behind it.
        Vector3f c = view.transformPosition(center, new Vector3f());
        // Nothing behind the camera.
        if (c.z > 0f) return;
        // Shared uniforms first, then the object's own, so the callback can add to them before the
        // draw.
        uniforms(shader, projection, c, radius, rgb, quality);
        own.accept(shader);
        state(sky, additive);
        // E.g. radius 0.5 with extent 6 gives a quad 3 units each way from the centre.
        float e = radius * extent;
        RenderSystem.setShader(() -> shader);
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION);
        bb.addVertex(c.x - e, c.y - e, c.z);
        bb.addVertex(c.x + e, c.y - e, c.z);
        bb.addVertex(c.x + e, c.y + e, c.z);
        bb.addVertex(c.x - e, c.y + e, c.z);
        BufferUploader.drawWithShader(bb.buildOrThrow());
    }

    private static void uniforms(ShaderInstance shader, Matrix4f projection, Vector3f viewCenter, float radius, int rgb,
            PlanetRenderer.Quality quality) {
        // Set per object, which is why begin backs up the projection and end restores it.
        RenderSystem.setProjectionMatrix(projection, VertexSorting.DISTANCE_TO_ORIGIN);
        shader.safeGetUniform("Center").set(viewCenter);
        shader.safeGetUniform("Radius").set(radius);
        setRgb(shader, "Color", rgb);
        shader.safeGetUniform("Yaw").set(yaw);
        shader.safeGetUniform("Time").set(seconds());
        // LOW 0, MEDIUM 1, HIGH 2.
        shader.safeGetUniform("Quality").set(quality.ordinal());
        // Below -1 tells the program there is no world depth to sit at.
        shader.safeGetUniform("WorldDepth").set(Float.isNaN(worldDepth) ? -2f : worldDepth);
    }

    /** Sky objects never write depth; world objects write it only when asked. */
    private static void state(boolean sky, boolean additive) {
        RenderSystem.enableBlend();
        // Additive adds the source times its alpha to what is already there; otherwise normal
        // alpha blending.
        if (additive) RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        else RenderSystem.defaultBlendFunc();
        // Sky objects never write depth; world objects write it when no world depth is set, or
        // when setWorldDepth asked for writes.
        RenderSystem.depthMask(!sky && (Float.isNaN(worldDepth) || writeDepth));
    }

    private static void setRgb(ShaderInstance shader, String name, int rgb) {
        // Channels go in as 0..1: 0xFF8000 becomes 1, about 0.502, 0.
        shader.safeGetUniform(name).set(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f);
    }

    private static float seconds() {
        // Wraps every 10,000 seconds, so Time stays small enough for a float to keep roughly
        // millisecond steps.
        return (Util.getMillis() - EPOCH) % 10_000_000L / 1000f;
    }
}
