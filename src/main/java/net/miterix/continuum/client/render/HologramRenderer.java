package net.miterix.continuum.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.miterix.continuum.client.ContinuumVisuals;
import net.miterix.continuum.common.Swarms;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.network.S2CHologramPacket;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Renders live holograms for the holo generators within range. A star hologram
 * is a ring of twelve emitters around a central star, with rotating rings and
 * beams of travelling energy feeding the star; the star, black hole and swarm
 * progress are drawn through {@link SceneRenderer}. A scanner hologram is a
 * tall uplink pillar with rising rings. Inactive holograms flicker.
 */
@EventBusSubscriber(modid = "phoenix_continuum", value = Dist.CLIENT)
public final class HologramRenderer {

    private static final double HEIGHT = 4.2;
    private static final float STAR_RADIUS = 0.30F;
    /** Emitter ring radius around the core star, at the reference scale. */
    private static final float RING_RADIUS = 2.3F;
    private static final int EMITTERS = 12;
    private static final double RANGE = 96.0D;

    private HologramRenderer() {}

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        HologramClient.clear();
    }

    /** Smooth (smoothstep) 0..1 ramp used for the boot and growth beats. */
    private static float ease(float x) {
        float c = Mth.clamp(x, 0.0F, 1.0F);
        return c * c * (3 - 2 * c);
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        // Pruning runs before the level and shader checks, so entries are dropped even on frames
        // that draw nothing.
        HologramClient.prune();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !ContinuumShaders.ready()) return;

        Vec3 cam = event.getCamera().getPosition();
        Matrix4f view = new Matrix4f(event.getModelViewMatrix());
        Matrix4f proj = event.getProjectionMatrix();
        // Identity pose, because every position below is already camera-relative (world coordinate
        // minus the camera position).
        Matrix4f pose = new Matrix4f();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        // Wrapping at 100 s keeps the value small enough for float precision, at the cost of one
        // jump in every animation phase per wrap.
        float seconds = (System.currentTimeMillis() % 100_000L) / 1000.0F;

        for (HologramClient.Holo holo : HologramClient.all()) {
            holo.step();
            if (holo.boot <= 0.0F) continue;
            S2CHologramPacket.State st = holo.state;
            // Kind 1 takes the scanner path; any other kind, not just 0, falls through to the star
            // path, but only kind 0 uses the packet's scale.
            boolean star = st.kind() == S2CHologramPacket.State.CONTROL;
            double scale = star ? st.scale() : 1.0D;
            // Larger star holograms float higher above the machine.
            double apexY = star ? HEIGHT + (scale - 1.0D) * 1.4D : 1.0D;
            double px = st.pos().getX() + 0.5D + st.offsetX() - cam.x;
            double py = st.pos().getY() + apexY - cam.y;
            double pz = st.pos().getZ() + 0.5D + st.offsetZ() - cam.z;
            // Squared distances are compared, so no square root is needed; the cut-off is 96
            // blocks.
            if (px * px + py * py + pz * pz > RANGE * RANGE) continue;

            // Flicker while inactive, then settle toward a soft idle shimmer.
            float flicker = st.active() ? 1.0F : 0.55F + 0.45F * (float) Math.sin(seconds * 40.0F);
            float idle = 0.17F + 0.05F * (float) Math.sin(seconds * 1.3F);
            // As settle goes from 0 to 1, brightness eases from full to an idle level of 0.12 to
            // 0.22, and surge lifts it back toward full.
            flicker *= Mth.lerp(holo.settle, 1.0F, idle + (1.0F - idle) * holo.surge);

            if (st.kind() == S2CHologramPacket.State.RECEIVER) {
                VertexConsumer core = buffer.getBuffer(RenderType.lightning());
                uplink(core, pose, px, py, pz, ease(holo.boot), seconds,
                        st.swarm() / 100.0F, flicker);
                // Each scanner's batch is flushed before moving on to the next hologram.
                buffer.endBatch(RenderType.lightning());
                continue;
            }

            // ---- Star: emitter matrix + glowing sphere ----
            ContinuumBody body = ContinuumData.body(st.target());
            ContinuumSystem system = body == null ? null : ContinuumData.system(body.system());
            boolean swarm = body != null && system != null && Swarms.isSwarm(body);
            int tint = swarm
                    ? (Swarms.isPenrose(body) ? 10123519 : system.starColor())
                    : 16767392;

            // Stage the emitters, the star and the structure in one after another.
            float boot = holo.boot * HologramClient.BOOT_SECONDS;
            float discs = ease(boot / 2.2F);
            float grow = ease((boot - 2.4F) / 2.2F);
            float structure = ease((boot - 4.6F) / 3.2F);
            float s = (float) scale;

            VertexConsumer glow = buffer.getBuffer(RenderType.lightning());
            beams(glow, pose, px, py, pz, discs, grow, seconds, tint,
                    flicker, s, apexY);
            // The beams are flushed before SceneRenderer draws, so they are not held in the buffer
            // across its passes.
            buffer.endBatch(RenderType.lightning());

            if (swarm && grow > 0.001F) {
                Vector3f center = new Vector3f((float) px, (float) py, (float) pz);
                Vector4f clip = new Vector4f(center, 1.0F).mul(view).mul(proj);
                // NDC depth of the star centre for the scene passes; NaN when the centre is behind
                // the camera (w <= 0).
                SceneRenderer.setWorldDepth(clip.w > 0.0F ? clip.z / clip.w : Float.NaN);
                float radius = STAR_RADIUS * s * grow;
                if (Swarms.isPenrose(body)) {
                    SceneRenderer.drawHole(system, view, proj, center, radius,
                            ContinuumVisuals.quality(), false);
                } else {
                    SceneRenderer.drawSystemStar(system, system.starColor(), view, proj, center, radius,
                            ContinuumVisuals.quality(), false);
                }
                // Shell progress, when present, takes precedence over swarm progress.
                boolean shell = st.shell() > 0;
                // Math.max(1, ...) avoids dividing by zero when a max is 0; the result is capped
                // at 1 below.
                float fraction = shell ? (float) st.shell() / Math.max(1, st.shellMax())
                        : (float) st.swarm() / Math.max(1, st.swarmMax());
                if (fraction > 0.0F && structure > 0.0F) {
                    SceneRenderer.drawSwarmCompletion(body, system.starColor(), view, proj, center,
                            radius, ContinuumVisuals.quality(), false, shell,
                            Math.min(1.0F, fraction) * structure);
                }
                // The depth is reset to NaN so later scene draws do not inherit this hologram's
                // depth.
                SceneRenderer.setWorldDepth(Float.NaN);
                // Restore the depth/culling state after the scene passes.
                RenderSystem.enableDepthTest();
                RenderSystem.depthMask(true);
                RenderSystem.enableCull();
            }
        }
    }

    /** Colour blending a scanner blue toward the given tint. */
    private static float[] holo(int tint, float t) {
        // Tint is packed 0xRRGGBB; t = 0 gives the scanner blue (0.35, 0.85, 1.0) and t = 1 gives
        // the tint.
        float tr = ((tint >> 16) & 0xFF) / 255.0F;
        float tg = ((tint >> 8) & 0xFF) / 255.0F;
        float tb = (tint & 0xFF) / 255.0F;
        return new float[] {
                Mth.lerp(t, 0.35F, tr),
                Mth.lerp(t, 0.85F, tg),
                Mth.lerp(t, 1.0F, tb)
        };
    }

    /**
     * The emitter matrix: a vertical focus column, three rotating rings, and a
     * ring of crossed emitters that blink on, bob, and fire beams of travelling
     * energy into the star.
     */
    private static void beams(VertexConsumer out, Matrix4f pose, double px, double py, double pz,
                              float discs, float grow, float seconds, int tint,
                              float flicker, float scale, double apexY) {
        float[] col = holo(tint, 0.35F);
        Vector3f center = new Vector3f((float) px, (float) py, (float) pz);
        float ringRadius = RING_RADIUS * scale;

        // ---- Focus column: rises from the machine top up to the centre ----
        float ascend = ease(discs * 1.6F);
        if (ascend > 0.0F) {
            // py - apexY is the machine's block base, so +1.02 starts the column just above its
            // top face.
            Vector3f from = new Vector3f((float) px, (float) (py - apexY + 1.02D), (float) pz);
            Vector3f to = new Vector3f(from).lerp(center, ascend);
            glow(out, pose, from, to, 0.10F * scale, col, 0.6F * flicker);
            for (int k = 0; k < 3; k++) {
                // Three packets spaced a third of the path apart.
                float t = (seconds * 0.9F + k / 3.0F) % 1.0F;
                pulse(out, pose, from, to, t, 0.09F, 0.10F * scale, 1.0F * flicker);
            }
        }

        // ---- Three counter-rotating tilted rings around the star ----
        float ringGrow = ease(discs * 1.3F);
        for (int ring = 0; ring < 3; ring++) {
            // Tilt in radians about the X axis; the outer ring stays flat and the two inner rings
            // lean opposite ways.
            float tilt = ring == 0 ? 0.0F : (ring == 1 ? 1.05F : -1.05F);
            float speed = seconds * (ring == 0 ? 0.35F : (ring == 1 ? -0.5F : 0.6F));
            float rr = ringRadius * ringGrow * (ring == 0 ? 1.0F : 0.78F);
            // Rings too small to see are skipped.
            if (rr <= 0.01F) continue;
            int seg = 72;
            Vector3f prev = null;
            // i runs to seg inclusive, giving 73 points and 72 segments, so the loop closes.
            for (int i = 0; i <= seg; i++) {
                double a = (Math.PI * 2.0D) * i / seg + speed;
                float x = (float) Math.cos(a) * rr;
                float z = (float) Math.sin(a) * rr;
                // Rotates the ring point about the X axis by tilt.
                float yy = z * (float) Math.sin(tilt);
                z *= (float) Math.cos(tilt);
                Vector3f pt = new Vector3f((float) px + x, (float) py + yy, (float) pz + z);
                if (prev != null) {
                    float glint = 0.4F + 0.6F * (float) Math.max(0, Math.sin(a * 2.0D - seconds * 2.5D));
                    ribbon(out, pose, prev, pt, 0.028F * scale, col,
                            0.75F * glint * ringGrow * flicker);
                }
                prev = pt;
            }
        }

        // ---- Individual emitters: blink on one by one and fire into the centre ----
        float emit = discs * (EMITTERS);
        for (int i = 0; i < EMITTERS; i++) {
            float on = Mth.clamp(emit - i, 0.0F, 1.0F);
            if (on <= 0.0F) continue;
            double a = (Math.PI * 2.0D) * i / EMITTERS + seconds * 0.35D;
            // Each emitter hovers at its own bobbing height.
            float bob = (float) Math.sin(a * 2.0D + seconds * 1.0D) * 0.12F * scale;
            Vector3f node = new Vector3f(
                    (float) (px + Math.cos(a) * ringRadius),
                    (float) py + bob,
                    (float) (pz + Math.sin(a) * ringRadius));
            // ---- Emitter body: a vertical and a horizontal glow crossed ----
            float half = 0.14F * scale;
            Vector3f bottom = new Vector3f(node).add(0.0F, -half, 0.0F);
            Vector3f top = new Vector3f(node).add(0.0F, half, 0.0F);
            glow(out, pose, bottom, top, 0.09F * scale, col, 0.95F * on * flicker);
            // Tangent to the emitter ring, perpendicular to the radius, so the horizontal bar lies
            // along the ring.
            Vector3f side = new Vector3f((float) -Math.sin(a), 0.0F, (float) Math.cos(a)).mul(half);
            Vector3f hL = new Vector3f(node).sub(side);
            Vector3f hR = new Vector3f(node).add(side);
            glow(out, pose, hL, hR, 0.07F * scale, col, 0.8F * on * flicker);

            // Once the star appears the beams stop short of it and turn thinner and dimmer.
            float reach = on * (star(grow) ? 0.84F : 1.0F);
            Vector3f target = new Vector3f(node).lerp(center, reach);
            float beamGlow = (star(grow) ? 0.60F : 1.0F) * on * flicker;
            glow(out, pose, node, target, (grow > 0.01F ? 0.050F : 0.10F) * scale, col, beamGlow);
            // Energy packets travel from each emitter toward the centre.
            for (int k = 0; k < 3; k++) {
                // i * 0.137 staggers the emitters so their packets do not arrive in step.
                float t = (seconds * 0.75F + i * 0.137F + k / 3.0F) % 1.0F;
                pulse(out, pose, node, target, t, 0.07F, 0.085F * scale, 1.0F * on * flicker);
            }
        }

        // A spark marks the centre until the star grows in.
        if (grow < 0.4F && discs > 0.4F) {
            // The spark fades out linearly as grow goes from 0 to 0.4.
            float core = ease((discs - 0.4F) * 1.7F) * (1.0F - grow / 0.4F);
            glow(out, pose, new Vector3f(center).add(0.0F, -0.4F * core * scale, 0.0F),
                    new Vector3f(center).add(0.0F, 0.4F * core * scale, 0.0F), 0.20F * scale, col, 0.95F * flicker);
            glow(out, pose, new Vector3f(center).add(-0.4F * core * scale, 0.0F, 0.0F),
                    new Vector3f(center).add(0.4F * core * scale, 0.0F, 0.0F), 0.20F * scale, col, 0.95F * flicker);
        }
    }

    /**
     * The same 0.01 threshold controls beam width in beams().
     */
    private static boolean star(float grow) {
        return grow >= 0.01F;
    }

    /** Uplink beam for the grid scanner: a tall, complex, rising light pillar. */
    private static void uplink(VertexConsumer out, Matrix4f pose, double px, double py, double pz,
                               float boot, float seconds, float swarm, float flicker) {
        float[] col = {1.0F, 0.78F, 0.4F};
        // The pillar reaches 26 blocks at full boot.
        float top = 26.0F * boot;
        // Swarm progress maps to 0.35..1.0 and scales brightness and packet speed.
        float width = 0.35F + 0.65F * Mth.clamp(swarm, 0.0F, 1.0F);
        Vector3f base = new Vector3f((float) px, (float) py, (float) pz);
        Vector3f apex = new Vector3f(base).add(0.0F, top, 0.0F);
        glow(out, pose, base, apex, 0.22F, col, 0.9F * width * flicker);
        // Packets of light climbing and a few rotating scanning rings.
        for (int k = 0; k < 6; k++) {
            float t = (seconds * (0.5F + 0.5F * width) + k / 6.0F) % 1.0F;
            pulse(out, pose, base, apex, t, 0.06F, 0.18F, flicker);
        }
        for (int ring = 0; ring < 4; ring++) {
            float t = (seconds * 0.25F + ring * 0.25F) % 1.0F;
            float h = (float) py + top * t;
            // Each ring climbs the pillar, widening from 0.7 to 1.6 and fading as it rises.
            float rr = 0.7F + 0.9F * t;
            int seg = 40;
            Vector3f prev = null;
            for (int i = 0; i <= seg; i++) {
                double a = (Math.PI * 2.0D) * i / seg + seconds * 0.8D * (ring % 2 == 0 ? 1 : -1);
                Vector3f pt = new Vector3f((float) (px + Math.cos(a) * rr), h, (float) (pz + Math.sin(a) * rr));
                if (prev != null) ribbon(out, pose, prev, pt, 0.03F, col, 0.8F * (1F - t) * width * flicker);
                prev = pt;
            }
        }
    }

    /** A soft glow: a wide dim ribbon, a tighter brighter one, and a white-hot core. */
    public static void glow(VertexConsumer out, Matrix4f pose, Vector3f from, Vector3f to,
                            float width, float[] col, float intensity) {
        // Three layers: wide and dim, tighter and brighter, then a white core.
        ribbon(out, pose, from, to, width * 4.0F, col, 0.22F * intensity);
        ribbon(out, pose, from, to, width * 1.8F, col, 0.55F * intensity);
        ribbon(out, pose, from, to, width * 0.6F, new float[] {1.0F, 1.0F, 1.0F}, 1.0F * intensity);
    }

    /** A travelling energy packet: a soft bright lens-shaped blob gliding along the line. */
    public static void pulse(VertexConsumer out, Matrix4f pose, Vector3f from, Vector3f to, float t,
                             float length, float width, float intensity) {
        float t0 = Mth.clamp(t, 0.0F, 1.0F);
        // t1 is clamped, so a packet shortens as it reaches the end; nothing is drawn once t >= 1.
        float t1 = Mth.clamp(t + length, 0.0F, 1.0F);
        if (t1 <= t0 || intensity <= 0.01F) return;
        Vector3f a = new Vector3f(from).lerp(to, t0);
        Vector3f b = new Vector3f(from).lerp(to, t1);
        // Fade the packet in/out across its travel so it materialises and dissolves.
        float fade = (float) Math.sin(Math.PI * Mth.clamp(t, 0.0F, 1.0F));
        blob(out, pose, a, b, width * 2.6F, new float[] {0.55F, 0.9F, 1.0F}, 0.55F * intensity * fade);
        blob(out, pose, a, b, width * 1.0F, new float[] {1.0F, 1.0F, 1.0F}, 1.0F * intensity * fade);
    }

    /** The camera-facing side vector for a segment, or null for degenerate input. */
    private static Vector3f sideOf(Vector3f from, Vector3f to, float width) {
        Vector3f dir = new Vector3f(to).sub(from);
        Vector3f mid = new Vector3f(from).add(to).mul(0.5F);
        // Positions are camera-relative, so mid points from the camera; crossing it with dir gives
        // a side vector perpendicular to both the line and the view, which faces the camera.
        Vector3f side = dir.cross(mid, new Vector3f());
        // Returns null for a zero-length segment or one pointing straight at the camera.
        if (dir.lengthSquared() < 1.0e-8F || side.lengthSquared() < 1.0e-10F) return null;
        return side.normalize(width * 0.5F);
    }

    /**
     * A ribbon that is transparent at its edges and strongest along its centre, so a
     * beam reads as a glowing filament instead of a flat striped rectangle.
     */
    public static void ribbon(VertexConsumer out, Matrix4f pose, Vector3f from, Vector3f to,
                              float width, float[] col, float alpha) {
        if (alpha <= 0.01F) return;
        Vector3f side = sideOf(from, to, width);
        if (side == null) return;

        Vector3f a0 = new Vector3f(from).sub(side);
        Vector3f a2 = new Vector3f(from).add(side);
        Vector3f b0 = new Vector3f(to).sub(side);
        Vector3f b2 = new Vector3f(to).add(side);
        float[] edge = {col[0], col[1], col[2], 0.0F};
        float[] mid = {col[0], col[1], col[2], alpha};
        // Two strips share the centre line: alpha is full there and zero at both outer edges.
        quad(out, pose, a0, from, to, b0, edge, mid, mid, edge);
        quad(out, pose, from, a2, b2, to, mid, edge, edge, mid);
    }

    /** A roundish lens-shaped blob used for travelling energy packets. */
    private static void blob(VertexConsumer out, Matrix4f pose, Vector3f from, Vector3f to,
                             float width, float[] col, float alpha) {
        Vector3f side = sideOf(from, to, width);
        if (side == null || alpha <= 0.01F) return;
        Vector3f mid = new Vector3f(from).add(to).mul(0.5F);
        // Facets faded toward their rims.
        Vector3f l0 = new Vector3f(from).sub(side);
        Vector3f r0 = new Vector3f(from).add(side);
        Vector3f lMid = new Vector3f(mid).sub(side);
        Vector3f rMid = new Vector3f(mid).add(side);
        Vector3f l1 = new Vector3f(to).sub(side);
        Vector3f r1 = new Vector3f(to).add(side);
        float[] edge = {col[0], col[1], col[2], 0.0F};
        float[] core = {col[0], col[1], col[2], alpha};
        quad(out, pose, l0, from, mid, lMid, edge, edge, core, edge);
        quad(out, pose, from, r0, rMid, mid, edge, edge, edge, core);
        quad(out, pose, from, mid, rMid, r0, edge, core, edge, edge);
        quad(out, pose, lMid, mid, to, l1, edge, core, edge, edge);
        quad(out, pose, mid, rMid, r1, to, core, edge, edge, edge);
    }

    private static void quad(VertexConsumer out, Matrix4f pose, Vector3f p0, Vector3f p1,
                             Vector3f p2, Vector3f p3, float[] c0, float[] c1, float[] c2, float[] c3) {
        vertex(out, pose, p0, c0);
        vertex(out, pose, p1, c1);
        vertex(out, pose, p2, c2);
        vertex(out, pose, p3, c3);
        // And the other face, so the ribbon is visible from both sides.
        vertex(out, pose, p3, c3);
        vertex(out, pose, p2, c2);
        vertex(out, pose, p1, c1);
        vertex(out, pose, p0, c0);
    }

    private static void vertex(VertexConsumer out, Matrix4f pose, Vector3f p, float[] c) {
        // Colours are clamped to 0..1 before scaling, so out-of-range values cannot overflow the
        // 0..255 channel.
        out.addVertex(pose, p.x, p.y, p.z).setColor(
                (int) (Mth.clamp(c[0], 0.0F, 1.0F) * 255.0F),
                (int) (Mth.clamp(c[1], 0.0F, 1.0F) * 255.0F),
                (int) (Mth.clamp(c[2], 0.0F, 1.0F) * 255.0F),
                (int) (Mth.clamp(c[3], 0.0F, 1.0F) * 255.0F));
    }
}
