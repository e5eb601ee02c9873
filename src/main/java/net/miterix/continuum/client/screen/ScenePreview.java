/*
 * Renders 3D scenes into one lazily created 512×512 offscreen target and shows it as a textured
 * quad at a GUI rectangle, keeping camera state (yaw, pitch, distance) across frames. Each draw
 * method records the rectangle and ensures the target exists, advances time, runs the scene
 * through a wrapper that turns runtime exceptions into a "not drawn" result, then draws a border
 * and either the target texture or an error message. The mouse handlers test against the rectangle
 * from the most recent draw, so before the first draw every point lies outside. Calling close
 * frees the target, and the next draw recreates it.
 */
package net.miterix.continuum.client.screen;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.BooleanSupplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.client.ContinuumVisuals;
import net.miterix.continuum.client.render.ContinuumShaders;
import net.miterix.continuum.client.render.PlanetParams;
import net.miterix.continuum.client.render.PlanetRenderer;
import net.miterix.continuum.client.render.SceneRenderer;
import net.miterix.continuum.common.Swarms;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumSystem;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Renders screen scenes by framebuffer: each scene is drawn through the shared renderers
 * ({@link SceneRenderer}, {@link PlanetRenderer}) into an offscreen target, then placed in the
 * GUI as a textured quad. Drag to orbit and scroll to zoom.
 */
public final class ScenePreview {

    /**
     * Fixed resolution of the offscreen target; the on-screen quad stretches it to whatever size
     * is passed.
     */
    private static final int PIXELS = 512;

    /**
     * Null until the first draw and again after close.
     */
    private RenderTarget target;

    /**
     * Starting camera; distance is kept within 2.2–24 by frame and mouseScrolled.
     */
    private float yaw = 20, pitch = 12, distance = 4.3f;
    /**
     * Accumulated degrees, advanced only by drawPlanet.
     */
    private float surfaceSpin, cloudSpin;
    private boolean dragging;
    private long last = Util.getMillis();
    /**
     * Rectangle of the latest draw; all zero until begin runs, which makes contains false.
     */
    private int x, y, size;

    private void ensureTarget() {
        // The third argument requests a depth buffer for the offscreen scene.
        if (target == null) target = new TextureTarget(PIXELS, PIXELS, true, Minecraft.ON_OSX);
    }

    /** Seconds since the last call, frame-rate independent for the autonomous spins. */
    private float tick() {
        final long now = Util.getMillis();
        // Caps the step at 0.1 s so a long gap between frames does not jump the spins; a 2-second
        // gap yields 0.1.
        final float dt = Math.min((now - last) / 1000.0f, 0.1f);
        last = now;
        return dt;
    }

    /** Pull the view in or out, clamped to 2.2–24. */
    public void frame(final float newDistance) {
        distance = Math.max(2.2f, Math.min(24f, newDistance));
    }

    // --- interaction -------------------------------------------------------

    /** Whether a point lies on the shown preview — the single bounds test for click and scroll. */
    public boolean contains(final double mx, final double my) {
        return mx >= x && mx < x + size && my >= y && my < y + size;
    }

    public boolean mouseClicked(final double mx, final double my) {
        // A click outside the preview also ends any drag in progress.
        dragging = contains(mx, my);
        return dragging;
    }

    public void mouseReleased() {
        dragging = false;
    }

    public boolean mouseDragged(final double dx, final double dy) {
        if (!dragging) return false;
        // 0.6 degrees per pixel; yaw is left unwrapped.
        yaw += (float) dx * 0.6f;
        // Wrap into [-180, 180) — pitch may pass vertical.
        pitch = ((pitch + (float) dy * 0.6f + 180f) % 360f + 360f) % 360f - 180f;
        return true;
    }

    public boolean mouseScrolled(final double mx, final double my, final double delta) {
        if (!contains(mx, my)) return false;
        // Positive scroll zooms in by 0.5 per unit of delta.
        distance = Math.max(2.2f, Math.min(24f, distance - (float) delta * 0.5f));
        return true;
    }

    // --- drawing -----------------------------------------------------------

    /** A planet, drag/scroll interactive, with its surface and clouds spinning. */
    public void drawPlanet(final GuiGraphics g, final PlanetParams params, final int x, final int y, final int size) {
        begin(x, y, size);
        final float dt = tick();
        surfaceSpin += params.spinDegPerSec() * dt;
        cloudSpin += params.cloudSpinDegPerSec() * dt;

        // If shaders are not ready, render is never called and finish shows the "shaders not
        // loaded" message.
        final boolean drawn = ContinuumShaders.ready() && render(() -> PlanetRenderer.render(target, params,
                new PlanetRenderer.View(yaw, pitch, distance, surfaceSpin, cloudSpin),
                ContinuumVisuals.quality())); // the scene-quality preference
        finish(g, drawn);
    }

    /** A system scene (star or hole with its swarm shell), drag/scroll interactive. */
    public void drawSystem(final GuiGraphics g, final ContinuumSystem system,
                           final int x, final int y, final int size) {
        begin(x, y, size);
        // The elapsed time is discarded, but calling tick keeps the timestamp current so a later
        // drawPlanet does not see a long gap.
        tick();
        final boolean drawn = ContinuumShaders.ready() && render(() -> {
            SceneRenderer.begin(target, yaw);
            try {
                final Matrix4f projection = SceneRenderer.projection(target.width, target.height, 32f);
                // The camera backs off by distance + 1.5 and tilts by pitch; yaw is applied by
                // SceneRenderer.begin instead.
                final Matrix4f view = new Matrix4f()
                        .translate(0, 0, -(distance + 1.5f))
                        .rotateX((float) Math.toRadians(pitch));
                final Vector3f at = new Vector3f();
                if (system.hasHole()) {
                    SceneRenderer.drawHole(system, view, projection, at, system.starRadius(), ContinuumVisuals.quality(), false);
                } else {
                    SceneRenderer.drawSystemStar(system, system.starColor(), view, projection, at,
                            system.starRadius(), ContinuumVisuals.quality(), false);
                }
                SceneRenderer.drawSwarmShell(system, system.starColor(), view, projection, at,
                        system.starRadius(), ContinuumVisuals.quality(), false);
            } finally {
                // Pairs end with begin even when drawing throws, before render catches the
                // exception.
                SceneRenderer.end();
            }
            return true;
        });
        finish(g, drawn);
    }

    /** A project target: its system's star with the swarm mid-assembly at the chosen levels. */
    public void drawTarget(final GuiGraphics g, final ContinuumBody central,
                           final ContinuumSystem system,
                           final int swarmLevel, final int shellLevel, final int x, final int y, final int size) {
        begin(x, y, size);
        // Turns 5 degrees per second.
        yaw += tick() * 5; // slow turntable spin
        // A missing system or central body counts as not drawn, which shows "preview unavailable"
        // because shaders are ready.
        final boolean drawn = ContinuumShaders.ready() && system != null && central != null && render(() -> {
            SceneRenderer.begin(target, yaw);
            try {
                final Matrix4f projection = SceneRenderer.projection(target.width, target.height, 32f);
                final Matrix4f view = new Matrix4f()
                        .translate(0, 0, -(distance + 1.5f))
                        .rotateX((float) Math.toRadians(pitch));
                final Vector3f at = new Vector3f();
                // Whether to draw a hole or a star is decided from the central body here, not from
                // system.hasHole.
                if (Swarms.isPenrose(central)) {
                    SceneRenderer.drawHole(system, view, projection, at, system.starRadius(), ContinuumVisuals.quality(), false);
                } else {
                    SceneRenderer.drawSystemStar(system, system.starColor(), view, projection, at,
                            system.starRadius(), ContinuumVisuals.quality(), false);
                }
                // Passes the central body and the two assembly levels, unlike drawSystem, which
                // passes the whole system.
                SceneRenderer.drawSwarmShell(central, system.starColor(), view, projection, at,
                        system.starRadius(), ContinuumVisuals.quality(), false, swarmLevel, shellLevel);
            } finally {
                SceneRenderer.end();
            }
            return true;
        });
        finish(g, drawn);
    }

    // --- shared begin / finish ---------------------------------------------

    private void begin(final int x, final int y, final int size) {
        this.x = x;
        this.y = y;
        this.size = size;
        ensureTarget();
    }

    /** Runs a draw; a runtime failure reports the frame as not drawn instead of propagating. */
    private boolean render(final BooleanSupplier body) {
        try {
            // Only RuntimeException is caught; other throwables still propagate.
            return body.getAsBoolean();
        } catch (RuntimeException ignored) {
            // The frame falls through to "unavailable", and the next frame tries again.
            return false;
        }
    }

    private void finish(final GuiGraphics g, final boolean drawn) {
        // The one-pixel border is drawn whether or not the scene succeeded.
        g.fill(x - 1, y - 1, x + size + 1, y + size + 1, 0xFF3A4452);
        if (!drawn) {
            // Opaque backdrop behind the error text.
            g.fill(x, y, x + size, y + size, 0xFF05060F);
            // A broken frame reports why rather than showing a blank box.
            g.drawCenteredString(Minecraft.getInstance().font,
                    ContinuumShaders.ready() ? ContinuumText.str("phoenix_continuum.scene_preview.preview_unavailable")
                            : ContinuumText.str("phoenix_continuum.continuum_sky.shaders_not_loaded"),
                    x + size / 2, y + size / 2 - 4, 0xFFFF6B6B);
            return;
        }
        // Blending is off so the target's alpha cannot make the quad see-through; it is switched
        // back on afterwards for the rest of the GUI.
        RenderSystem.disableBlend();
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, target.getColorTextureId());
        final Matrix4f pose = g.pose().last().pose();
        final BufferBuilder bb = Tesselator.getInstance()
                .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        // V runs bottom-up because the framebuffer's origin is at its bottom-left, so the screen's
        // bottom edge takes v = 0 to keep the image upright.
        bb.addVertex(pose, x, y + size, 0).setUv(0, 0);
        bb.addVertex(pose, x + size, y + size, 0).setUv(1, 0);
        bb.addVertex(pose, x + size, y, 0).setUv(1, 1);
        bb.addVertex(pose, x, y, 0).setUv(0, 1);
        BufferUploader.drawWithShader(bb.buildOrThrow());
        RenderSystem.enableBlend();
    }

    public void close() {
        if (target != null) {
            // Frees the GPU buffers, and clearing the field lets ensureTarget build a fresh target
            // on the next draw.
            target.destroyBuffers();
            target = null;
        }
    }
}
