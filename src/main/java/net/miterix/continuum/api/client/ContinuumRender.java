package net.miterix.continuum.api.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.miterix.continuum.client.ContinuumVisuals;
import net.miterix.continuum.client.render.ContinuumShaders;
import net.miterix.continuum.client.render.HologramRenderer;
import net.miterix.continuum.client.render.PlanetParams;
import net.miterix.continuum.client.render.PlanetRenderer;
import net.miterix.continuum.client.render.SceneRenderer;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumSystem;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;

/**
 * Client-side <b>rendering</b> facade — draw Continuum's shader-driven bodies and effects from your own
 * client code (HUD widgets, GUIs, overlays). Client-only: reference this class only from client code.
 *
 * <p>There are three tiers:
 * <ol>
 *   <li>{@link Preview}&nbsp;— an offscreen spinning body you blit into a GUI.</li>
 *   <li><b>Scene calls</b>&nbsp;— {@link #beginWorldObject} / {@link #drawPlanet} /
 *       {@link #drawStar} / {@link #drawBlackHole} / … for a 3D object you position and size yourself.</li>
 *   <li><b>Primitives</b>&nbsp;— {@link #drawBeam} / {@link #drawBeamPulse} for glowing beams.</li>
 * </ol>
 *
 * <p>Scene calls take the camera as a view {@link Matrix4f} plus a projection; surround them with
 * {@link #beginWorldObject}/{@link #endWorldObject}. All of them draw at {@link #quality()}.
 */
public final class ContinuumRender {

	private ContinuumRender() {
	}

	/** The player's impostor quality — see {@link net.miterix.continuum.client.render.PlanetRenderer.Quality}. */
	public static PlanetRenderer.Quality quality() {
		return ContinuumVisuals.quality();
	}

	/** Whether the Continuum shaders are loaded and ready to draw. */
	public static boolean ready() {
		return ContinuumShaders.ready();
	}

	// ---- world-object state ----

	/**
	 * Enable depth testing ({@code LEQUAL}, depth writes on) and hand the scene renderer the projected
	 * depth of {@code selfCamRel}, or NaN when it lies behind the camera. {@code writeDepth} is passed
	 * through to the scene renderer.
	 */
	public static void beginWorldObject(Matrix4f modelView, Matrix4f projection, Vector3f selfCamRel) {
		beginWorldObject(modelView, projection, selfCamRel, false);
	}

	public static void beginWorldObject(Matrix4f modelView, Matrix4f projection, Vector3f selfCamRel, boolean writeDepth) {
		RenderSystem.enableDepthTest();
		RenderSystem.depthFunc(GL11.GL_LEQUAL);
		RenderSystem.depthMask(true);
		// JOML's v.mul(M) computes M·v, so this is projection·modelView·p in clip space. A
		// positive w means the point is in front of the camera.
		Vector4f clip = new Vector4f(selfCamRel, 1f).mul(modelView).mul(projection);
		// z/w is the normalized device depth, in -1..1 for points inside the frustum. NaN marks a
		// point behind the camera.
		SceneRenderer.setWorldDepth(clip.w > 0 ? clip.z / clip.w : Float.NaN, writeDepth);
	}

	/** Clear the world depth and restore depth test, depth writes and culling. */
	public static void endWorldObject() {
		// Resets to NaN, the same value beginWorldObject hands over for a point behind the camera.
		SceneRenderer.setWorldDepth(Float.NaN);
		// These states are left enabled regardless of what they were before beginWorldObject.
		RenderSystem.enableDepthTest();
		RenderSystem.depthMask(true);
		RenderSystem.enableCull();
	}

	/** A star in {@code rgb} (e.g. 0xFA915F). */
	public static void drawStar(@Nullable ContinuumSystem system, int rgb, Matrix4f modelView, Matrix4f projection, Vector3f selfCamRel, float radius) {
		SceneRenderer.drawSystemStar(system, rgb, modelView, projection, selfCamRel, radius, quality(), false);
	}

	/** A black hole styled by {@code system}. */
	public static void drawBlackHole(@Nullable ContinuumSystem system, Matrix4f modelView, Matrix4f projection, Vector3f selfCamRel, float radius) {
		SceneRenderer.drawHole(system, modelView, projection, selfCamRel, radius, quality(), false);
	}

	/** A black hole with the {@link ContinuumSystem.HoleStyle#DEFAULT} style recoloured to the
	 *  {@code hot}/{@code cool} disc hues. */
	public static void drawBlackHole(int hotRgb, int coolRgb, Matrix4f modelView, Matrix4f projection, Vector3f selfCamRel, float radius) {
		SceneRenderer.drawHoleStyled(ContinuumSystem.HoleStyle.DEFAULT.withColors(hotRgb, coolRgb),
				modelView, projection, selfCamRel, radius, quality(), false);
	}

	/** A black hole with control of the accretion disc's size/intensity and its feeding. */
	public static void drawBlackHole(int hotRgb, int coolRgb, float diskSize, float diskIntensity, float feeding,
							  Matrix4f modelView, Matrix4f projection, Vector3f selfCamRel, float radius) {
		SceneRenderer.drawHoleStyled(ContinuumSystem.HoleStyle.DEFAULT.withColors(hotRgb, coolRgb)
						.withDisk(diskSize, diskIntensity).withFeeding(feeding),
				modelView, projection, selfCamRel, radius, quality(), false);
	}

	/** A protostar in {@code rgb}. */
	public static void drawProtostar(int rgb, Matrix4f modelView, Matrix4f projection, Vector3f selfCamRel, float radius) {
		// The same four values renderScene passes, so API protostars and preview protostars get
		// the same arguments.
		SceneRenderer.drawProtostar(rgb, modelView, projection, selfCamRel, radius, quality(), false, new float[] { 3.4f, 5.1f, 7.3f, 0 });
	}

	/** A gas cloud / planetary nebula in {@code rgb}. */
	public static void drawGasCloud(int rgb, Matrix4f modelView, Matrix4f projection, Vector3f selfCamRel, float radius) {
		SceneRenderer.drawPlanetaryNebula(rgb, modelView, projection, selfCamRel, radius, quality(), false);
	}

	/** A megastructure around {@code central} in {@code rgb} — a <b>shell</b> when {@code shell} is set —
	 *  at the given {@code completion}. */
	public static void drawMegastructure(ContinuumBody central, int rgb, Matrix4f modelView, Matrix4f projection,
										 Vector3f selfCamRel, float radius, boolean shell, float completion) {
		SceneRenderer.drawSwarmCompletion(central, rgb, modelView, projection, selfCamRel, radius, quality(), false, shell, completion);
	}

	/** The procedural planet impostor at {@code selfCamRel} with {@code radius}, lit from
	 *  {@code lightCamRel}, with surface and cloud spin in degrees and an optional atmosphere. */
	public static void drawPlanet(PlanetParams params, Matrix4f modelView, Matrix4f projection, Vector3f selfCamRel, float radius,
						   Vector3f lightCamRel, float surfaceSpinDeg, float cloudSpinDeg, boolean atmosphere) {
		SceneRenderer.drawPlanet(params, modelView, projection, selfCamRel, radius, lightCamRel, surfaceSpinDeg, cloudSpinDeg, quality(), atmosphere);
	}

	// ==== low-level primitives ====

	/** A glowing beam between two endpoints. {@code rgb} is one packed color. */
	public static void drawBeam(VertexConsumer c, Matrix4f frame, Vector3f lo, Vector3f hi, float radius, int rgb, float intensity) {
		// Unpacks 0xRRGGBB to 0..1 per channel. 0xFA915F gives about 0.980, 0.569, 0.373. Any
		// alpha byte is ignored.
		HologramRenderer.glow(c, frame, lo, hi, radius, new float[] { ((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f }, intensity);
	}

	/** A pulse travelling along a beam. */
	public static void drawBeamPulse(VertexConsumer c, Matrix4f frame, Vector3f lo, Vector3f hi, float phase, float length, float radius, float intensity) {
		HologramRenderer.pulse(c, frame, lo, hi, phase, length, radius, intensity);
	}

	// ---- an offscreen spinning body --------------------------------------------------------------

	/** Packed RGB mixed toward {@code other} by {@code t}. */
	private static int mixToward(int rgb, int other, float t) {
		// Linear per channel, truncated toward zero. mixToward(0xFF8000, 0, 0.45f) gives r 140, g
		// 70, b 0, which is 0x8C4600.
		int r = (int) (((rgb >> 16) & 0xFF) * (1 - t) + ((other >> 16) & 0xFF) * t);
		int g = (int) (((rgb >> 8) & 0xFF) * (1 - t) + ((other >> 8) & 0xFF) * t);
		int b = (int) ((rgb & 0xFF) * (1 - t) + (other & 0xFF) * t);
		return (r << 16) | (g << 8) | b;
	}

	/** The body kind a {@link Preview} renders. */
	public enum Body { GAS_CLOUD, PROTOSTAR, STAR, BLACK_HOLE }

	/** A new offscreen spinning body for HUD/GUI previews — construct once, call {@link Preview#draw}
	 *  each frame. */
	public static Preview newPreview() {
		return new Preview();
	}

	/** A cheaper {@link Preview}: {@code pixels} clamped to 64..512 and always the low impostor quality. */
	public static Preview newCheapPreview(int pixels) {
		// For example 32 becomes 64 and 1000 becomes 512.
		return new Preview(Math.max(64, Math.min(512, pixels)), true);
	}

	/** The single client-wide shared {@link Preview}. */
	@Nullable private static Preview shared;

	public static synchronized Preview preview() {
		// Created lazily under the class lock. All callers share its rotation, zoom and offscreen
		// buffer.
		if (shared == null) shared = new Preview();
		return shared;
	}

	/** A spinning body rendered to its own offscreen buffer + blitted as a GUI quad. Call
	 *  {@link #draw} each frame; {@link #release} when done. */
	public static final class Preview {
		private final int pixels;
		private final boolean lowQuality;
		private @Nullable RenderTarget target;
		/**
		 * Set at construction, so the first draw's time step counts from creation, subject to the
		 * 0.1 s cap.
		 */
		private long last = Util.getMillis();
		private float yaw = 20, pitch = 14, viewYaw;
		/** 1 = the default framing; {@link #renderTexture} can raise it to pull the camera back. */
		private float zoomOut = 1f;
		private float distance = 4.6f;

		private Preview() { this(512, false); }

		private Preview(int pixels, boolean lowQuality) { this.pixels = pixels; this.lowQuality = lowQuality; }

		/** Free the offscreen {@link RenderTarget}; the next render re-creates it on demand. */
		public void release() {
			if (target != null) { target.destroyBuffers(); target = null; }
		}

		/** Rotate the preview by a mouse drag; pitch wraps around instead of clamping. */
		public void rotate(float dyaw, float dpitch) {
			// Yaw is unbounded. Pitch wraps: 170 plus a drag of 30 (scaled to 18) gives 188, which
			// wraps to -172.
			yaw += dyaw * 0.6f;
			// Wrap pitch into [-180, 180).
			pitch = ((pitch + dpitch * 0.6f + 180f) % 360f + 360f) % 360f - 180f;
		}

		/** Zoom toward ({@code +}) / away from ({@code -}) the body, clamped to a fixed distance band. */
		public void zoom(float ddist) {
			// Each unit of ddist moves 0.4 blocks. 4.6 - 10 × 0.4 = 0.6, which clamps to 2.4.
			distance = Math.max(2.4f, Math.min(14f, distance - ddist * 0.4f));
		}

		/** Restore the default yaw, pitch and distance. */
		public void reset() {
			// zoomOut and viewYaw are left as they are.
			yaw = 20;
			pitch = 14;
			distance = 4.6f;
		}

		/**
		 * Blit the spinning body into a {@code size}×{@code size} GUI quad whose top-left is ({@code x},{@code y}).
		 *
		 * @param radiusFrac 0..1 — the body's size within the panel.
		 */
		public boolean draw(GuiGraphics g, Body body, int rgb, float radiusFrac, int x, int y, int size) {
			return draw(g, body, rgb, radiusFrac, x, y, size, true);
		}

		/** {@link #draw} with the backdrop toggle exposed. */
		public boolean draw(GuiGraphics g, Body body, int rgb, float radiusFrac, int x, int y, int size, boolean twoD) {
			return draw(g, body, rgb, radiusFrac, x, y, size, twoD, -1);
		}

		/**
		 * {@link #draw} with a black-hole {@code holeTint} ({@code -1} for the default hole). Advances the
		 * spin by elapsed time, then renders and blits. Returns false if nothing was drawn.
		 */
		public boolean draw(GuiGraphics g, Body body, int rgb, float radiusFrac, int x, int y, int size, boolean twoD, int holeTint) {
			// The early return skips updating last, so the next successful draw's step is still
			// capped at 0.1 s.
			if (!ContinuumShaders.ready()) return false;
			long now = Util.getMillis();
			// Caps one step at 0.1 s, so a long stall adds at most 0.4 to yaw at 4 per second.
			float dt = Math.min(0.1f, (now - last) / 1000f);
			last = now;
			yaw += dt * 4f;
			// On failure nothing is blitted and the blend state is untouched.
			if (!renderScene(body, rgb, radiusFrac, twoD, holeTint)) return false;

			// Blend is off so the buffer's pixels replace what lies beneath. It is re-enabled
			// afterwards regardless of its prior state.
			RenderSystem.disableBlend();
			RenderSystem.setShader(GameRenderer::getPositionTexShader);
			RenderSystem.setShaderTexture(0, target.getColorTextureId());
			Matrix4f pose = g.pose().last().pose();
			BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
			// The bottom screen edge gets v = 0 because an OpenGL texture's origin is its
			// bottom-left corner.
			bb.addVertex(pose, x, y + size, 0).setUv(0, 0);
			bb.addVertex(pose, x + size, y + size, 0).setUv(1, 0);
			bb.addVertex(pose, x + size, y, 0).setUv(1, 1);
			bb.addVertex(pose, x, y, 0).setUv(0, 1);
			BufferUploader.drawWithShader(bb.buildOrThrow());
			RenderSystem.enableBlend();
			return true;
		}

		/**
		 * Render like {@link #draw} into the offscreen buffer but return its GL colour-texture id
		 * instead of blitting it. The caller sets yaw and pitch; the buffer is reused across calls.
		 * Returns {@code -1} if the shaders aren't ready or rendering failed.
		 */
		public int renderTexture(Body body, int rgb, float radiusFrac, boolean twoD, int holeTint, float yawDeg, float pitchDeg) {
			return renderTexture(body, rgb, radiusFrac, twoD, holeTint, yawDeg, pitchDeg, 1f);
		}

		/** {@link #renderTexture} with an explicit {@code zoomOut} framing factor (at least 1.0). */
		public int renderTexture(Body body, int rgb, float radiusFrac, boolean twoD, int holeTint, float yawDeg, float pitchDeg, float zoomOut) {
			if (!ContinuumShaders.ready()) return -1;
			// Values below 1 are raised to 1. The factor stays in effect for later draw() calls.
			this.zoomOut = Math.max(1f, zoomOut);
			yaw = yawDeg;
			// viewYaw drives the model-view rotation and is set only here. draw() advances yaw but
			// not viewYaw.
			viewYaw = yawDeg;
			pitch = pitchDeg;
			return renderScene(body, rgb, radiusFrac, twoD, holeTint) && target != null ? target.getColorTextureId() : -1;
		}

		/**
		 * The shared offscreen render behind {@link #draw} + {@link #renderTexture}. Temporarily disables
		 * any active scissor; returns false (rendering nothing) on a runtime error.
		 */
		private boolean renderScene(Body body, int rgb, float radiusFrac, boolean twoD, int holeTint) {

			// Created at first render as a pixels×pixels target with depth, then reused until
			// release().
			if (target == null) target = new TextureTarget(pixels, pixels, true, Minecraft.ON_OSX);
			// An active GUI scissor would also clip drawing into the offscreen buffer, so it is
			// saved and disabled. The finally block restores it even after an error.
			boolean scissored = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
			int[] box = new int[4];
			if (scissored) { GL11.glGetIntegerv(GL11.GL_SCISSOR_BOX, box); RenderSystem.disableScissor(); }
			try {
				SceneRenderer.begin(target, yaw, twoD);
				Matrix4f projection = SceneRenderer.projection(target.width, target.height, 32f);
				// With the default framing the camera sits 4.6 × 1 + 1.5 = 6.1 units from the
				// body.
				Matrix4f modelView = new Matrix4f().translate(0, 0, -(distance * zoomOut + 1.5f)).rotateX((float) Math.toRadians(pitch)).rotateY((float) Math.toRadians(viewYaw));
				Vector3f at = new Vector3f();
				// radiusFrac 0 gives 0.6, 0.5 gives 1.05 and 1 gives 1.5. The 0.067 scale then
				// brings 1.5 down to about 0.1.
				float r = 0.6f + 0.9f * Math.max(0f, Math.min(1f, radiusFrac));
				// Gas clouds and protostars are drawn much smaller to match the other bodies' apparent size.
				if (body == Body.GAS_CLOUD || body == Body.PROTOSTAR) r *= 0.067f;

				// A cheap preview always uses the low impostor quality.
				PlanetRenderer.Quality q = lowQuality ? PlanetRenderer.Quality.LOW : ContinuumRender.quality();
				switch (body) {
					case GAS_CLOUD -> SceneRenderer.drawPlanetaryNebula(rgb, modelView, projection, at, r, q, false);
					case PROTOSTAR -> SceneRenderer.drawProtostar(rgb, modelView, projection, at, r, q, false, new float[] { 3.4f, 5.1f, 7.3f, 0 });
					case STAR -> SceneRenderer.drawSystemStar(null, rgb, modelView, projection, at, r, q, false);
					case BLACK_HOLE -> {
						// A tint colours the disc: hot = the tint, cool = the tint darkened toward black.
						if (holeTint >= 0) SceneRenderer.drawHoleStyled(ContinuumSystem.HoleStyle.DEFAULT.withColors(holeTint, mixToward(holeTint, 0, 0.45f)), modelView, projection, at, r, q, false);
						else SceneRenderer.drawHole(null, modelView, projection, at, r, q, false);
					}
				}
			} catch (RuntimeException e) {
				// Only runtime exceptions are caught; errors propagate.
				return false;  // leave the GUI intact rather than crash the frame
			} finally {
				SceneRenderer.end();
				if (scissored) RenderSystem.enableScissor(box[0], box[1], box[2], box[3]);
			}

			return true;
		}
	}
}
