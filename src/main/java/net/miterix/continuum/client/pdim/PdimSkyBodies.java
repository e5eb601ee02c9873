package net.miterix.continuum.client.pdim;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.miterix.continuum.client.ContinuumClientState;
import net.miterix.continuum.client.ContinuumVisuals;
import net.miterix.continuum.client.render.PlanetParams;
import net.miterix.continuum.client.render.PlanetRenderer;
import net.miterix.continuum.client.render.SceneRenderer;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.DiscoveryStage;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

/**
 * Plans the bodies of the current local-space sky: the moons of the body you are
 * standing on, and the neighbouring planets of your system, from one source, so
 * drawing, readouts and eclipses agree on where each body is.
 *
 * <p>Each planned body carries where it sits on the dome, its sky radius, and
 * the offset of the light that lights it: the star as seen from that planet, or
 * for a moon, the local sun direction.</p>
 */
public final class PdimSkyBodies {

    private PdimSkyBodies() {
    }

    /** Where a sky body is in the local planet-to-star ecliptic frame. */
    private record Item(ContinuumBody body, Vector3f direction, float skyRadius,
                        Vector3f light, boolean moon) {
    }

    /** The centre-point distance of the spherical sky, in blocks. */
    private static final float SKY_DISTANCE = 90.0f;

    /** At most this many bodies are drawn, largest first. */
    private static final int MAX_BODIES = 6;

    private record Plan(Vector3f e1, Vector3f e2, Vector3f normal, java.util.List<Item> items) {
    }

    /**
     * Rebuilt on each call by describe, eclipse and draw from the same inputs, so readouts,
     * eclipses and drawing agree. Null for a missing self, a star or a black hole.
     */
    @Nullable
    private static Plan plan(PdimSkyView skyView, ContinuumBody self, PdimSkyModel.Sample sample) {
        if (self == null || self.type() == ContinuumBody.Type.STAR
                || self.type() == ContinuumBody.Type.BLACK_HOLE) {
            return null;
        }

        // One ecliptic frame for the whole dome.
        float inclination = PdimSkyModel.latitude(self);
        // The frame tilts about X by the latitude. At latitude 0, e2 is +Y and normal is +Z, so
        // the ecliptic is the vertical X-Y plane.
        Vector3f e1 = new Vector3f(1.0f, 0.0f, 0.0f);
        Vector3f e2 = new Vector3f(0.0f, (float) Math.cos(inclination),
                (float) -Math.sin(inclination));
        Vector3f normal = new Vector3f(0.0f, (float) Math.sin(inclination),
                (float) Math.cos(inclination));
        boolean fixed = skyView.fixed();

        // The sun's bearing within the frame. Orbital bearings are rotated onto it so the star's
        // line lands on the sampled sun.
        double sunAngle = Math.atan2(sample.sunDir().dot(e2), sample.sunDir().dot(e1));
        // Game days at 24000 ticks each, e.g. 48000 ticks gives t = 2.0.
        double t = skyView.gameTicks() / 24000.0;

        // The parent planet anchors a moon's orbit.
        ContinuumBody parent = self.isMoon() && self.parent() != null
                ? ContinuumData.body(self.parent()) : self;
        // An unknown parent id falls back to self, which then anchors the orbits.
        if (parent == null) {
            parent = self;
        }
        double[] parentPos = positionAu(parent, t);
        // The star sits at the origin, so this is the parent's reverse bearing. Body angles are
        // taken relative to it and then added to sunAngle.
        double parentToStar = Math.atan2(-parentPos[1], -parentPos[0]);

        List<Item> items = new ArrayList<>();
        for (ContinuumBody body : ContinuumData.bodiesOf(self.system())) {
            // A moon's own parent planet is skipped along with self.
            if (body.id().equals(self.id()) || body.id().equals(parent.id())) {
                continue;
            }
            // Transient bodies are drawn separately, by drawComets.
            if (body.isCentral() || body.transientInfo() != null) {
                continue;
            }
            if (!skyView.showUndiscovered()
                    && ContinuumClientState.stage(body.id()) == DiscoveryStage.UNKNOWN) {
                continue;
            }

            double angle;
            float skyRadius;
            Vector3f light;
            if (body.isMoon()) {
                // Only moons of the anchoring parent. Moons of other planets are skipped.
                if (body.parent() == null || !body.parent().equals(parent.id())) {
                    continue;
                }
                // The 0.05-day floor keeps a zero period from dividing by zero.
                double period = Math.max(0.05, body.periodDays());
                angle = Math.PI * 2.0 * (body.phase() + t / period);
                // Compress the huge range of real moons to a readable few blocks.
                skyRadius = 2.6f + 8.0f * (float) Math.sqrt(body.radius())
                        / (1.0f + 40.0f * body.orbitAu());
                // E.g. radius 1 at orbitAu 0 gives 10.6; radius 4 at orbitAu 0.1 gives 2.6 + 16 /
                // 5 = 5.8.
                skyRadius = clamp(skyRadius, 2.0f, 15.0f);
                light = new Vector3f(sample.sunDir()).mul(400.0f);
            } else {
                double[] pos = positionAu(body, t);
                double dx = pos[0] - parentPos[0];
                double dy = pos[1] - parentPos[1];
                // The 0.05 AU floor keeps a body at the parent's position from dividing by zero.
                // E.g. radius 1 at 0.4 AU gives 1.3 + 5.5 / 1.0 = 6.8.
                double dist = Math.max(0.05, Math.hypot(dx, dy));
                angle = Math.atan2(dy, dx);
                skyRadius = 1.3f + 5.5f * (float) Math.sqrt(body.radius()) / (0.6f + (float) dist);
                skyRadius = clamp(skyRadius, 1.2f, 14.0f);

                // The star seen from this planet sits at the planet's reverse bearing.
                double toStar = Math.atan2(-pos[1], -pos[0]);
                // The star's bearing is rotated into the dome by the same offset as the directions
                // below.
                light = ecliptic(e1, e2, normal, sunAngle + (toStar - parentToStar), 0.0)
                        .mul(400.0f);
            }

            double seed = body.params().seed();
            double dirAngle = sunAngle + (angle - parentToStar);
            // A fixed per-seed tilt in about -0.44..0.44.
            double dirIncl = 0.32 * Math.sin(seed * 12.9898)
                    + 0.12 * Math.sin(seed * 78.233 + body.orbitAu());

            if (fixed) {
                // Java's % keeps the sign, hence the correction below. The 0..1 fraction is spread
                // over 0.1π..0.9π, so a fixed sky never puts a body at the horizon ends; 0.5 maps
                // to π/2.
                double along = ((angle - parentToStar) / (Math.PI * 2.0)) % 1.0;
                if (along < 0.0) {
                    along += 1.0;
                }
                dirAngle = Math.PI * (0.10 + 0.80 * along);
            }

            Vector3f direction;
            // Moons on a moving sky take a slow wobble and skip the push off the sun, so they can
            // cross its disc. That crossing is what eclipse measures.
            if (body.isMoon() && !fixed) {
                double wobble = 0.15 * Math.sin(Math.PI * 2.0 * t
                        / (Math.max(0.05, body.periodDays()) * 11.0) + seed * 3.7);
                direction = ecliptic(e1, e2, normal, dirAngle, wobble);
            } else {
                direction = ecliptic(e1, e2, normal, dirAngle, dirIncl);

                // Push it off the sun's disc, further along its own side of the ecliptic.
                double nudge = 0.17 + 0.012 * skyRadius;
                // An inclination of exactly 0 is pushed to the positive side.
                double side = dirIncl >= 0.0 ? 1.0 : -1.0;
                for (int i = 0; i < 12; i++) {
                    if (!sample.hasSun() || angleBetween(direction, sample.sunDir()) >= nudge) {
                        break;
                    }
                    dirIncl += side * 0.07;
                    direction = ecliptic(e1, e2, normal, dirAngle, dirIncl);
                }
            }
            items.add(new Item(body, direction, skyRadius, light, body.isMoon()));
        }
        // Largest first, so the cut below keeps the six biggest discs.
        items.sort(Comparator.comparingDouble(i -> -i.skyRadius));
        if (items.size() > MAX_BODIES) {
            // Copied so the plan does not hold a view of the discarded list.
            items = new ArrayList<>(items.subList(0, MAX_BODIES));
        }
        return new Plan(e1, e2, normal, items);
    }

    /** A sky body seen from the ground, for any readout that names the sky. */
    public record SkyBody(ContinuumBody body, float elevationDeg, float azimuthDeg,
                          float apparentDeg, boolean moon) {
    }

    /**
     * Every body on the dome, exactly as it is drawn.
     *
     * @return each body's elevation above the horizon, its compass azimuth, and
     *         its apparent diameter, in degrees
     */
    public static java.util.List<SkyBody> describe(PdimSkyView skyView, ContinuumBody self,
                                                   PdimSkyModel.Sample sample) {
        Plan p = plan(skyView, self, sample);
        List<SkyBody> out = new ArrayList<>();
        if (p == null) {
            return out;
        }
        for (Item item : p.items) {
            Vector3f d = item.direction();
            // Clamped so float drift past ±1 cannot make asin return NaN.
            float elevation = (float) Math.toDegrees(Math.asin(
                    Math.max(-1.0f, Math.min(1.0f, d.y))));
            // 0° lies along -Z, which is north in Minecraft, and 90° along +X.
            float azimuth = (float) Math.toDegrees(Math.atan2(d.x, -d.z));
            if (azimuth < 0.0f) {
                azimuth += 360.0f;
            }
            // Angular size from the sky blocks the disc is drawn at, so the
            // number matches what is seen rather than geometry.
            float apparent = (float) Math.toDegrees(
                    2.0 * Math.atan(item.skyRadius / SKY_DISTANCE));
            out.add(new SkyBody(item.body, elevation, azimuth, apparent, item.moon));
        }
        return out;
    }

    /**
     * Where an orbiting body is now, in AU, using the same orbit the sky uses.
     */
    public static double[] orbitPosition(ContinuumBody body, double gameDays) {
        return positionAu(body, gameDays);
    }

    /**
     * The largest fraction of the sun's disc that any moon on the dome hides
     * right now, 0..1.
     */
    static float eclipse(PdimSkyView skyView, ContinuumBody self, PdimSkyModel.Sample sample) {
        // Checked before planning, since without a sun nothing can be covered.
        if (!sample.hasSun()) {
            return 0.0f;
        }
        Plan p = plan(skyView, self, sample);
        if (p == null) {
            return 0.0f;
        }

        float covered = 0.0f;
        for (Item item : p.items) {
            // Only moons can reach the sun's disc. Planets are pushed off it in plan.
            if (!item.moon) {
                continue;
            }
            float bodyR = (float) Math.atan(item.skyRadius / SKY_DISTANCE);
            float sep = (float) angleBetween(item.direction, sample.sunDir());
            float reach = bodyR + SUN_ANGULAR_RADIUS;
            if (sep >= reach) {
                continue;
            }
            // Depth is measured against the smaller disc's diameter.
            float small = Math.min(bodyR, SUN_ANGULAR_RADIUS);
            // Overlap of two discs at this separation, by how deep they are into
            // one another: 0 at first touch, 1 at full transit.
            float overlap = clamp((reach - sep) / (2.0f * small), 0.0f, 1.0f);
            // The share of the sun's own area the occulter could hide at all,
            // which is what turns depth into disc obscured.
            float area = Math.min(1.0f, (bodyR * bodyR) / (SUN_ANGULAR_RADIUS * SUN_ANGULAR_RADIUS));
            // The largest cover wins. Overlapping moons are not summed.
            covered = Math.max(covered, overlap * area);
        }
        return covered;
    }

    /** The angular radius of the star disc. */
    private static final float SUN_ANGULAR_RADIUS =
            (float) Math.atan(0.061224489795918366);

    /**
     * Draws the visible system around the local planet: every neighbour and moon
     * as a lit sphere, the local planet's ring, and any transient body crossing
     * the dome, then clears the depth buffer.
     */
    static void draw(PdimSkyView skyView, Matrix4f view, Matrix4f projection,
                     ContinuumBody self, PdimSkyModel.Sample sample, float time) {
        Plan p = plan(skyView, self, sample);
        if (p == null) {
            return;
        }
        // The ring sphere sits one radius below the viewer, so its top touches the eye.
        float skyRadius = 40.0f;
        Vector3f skyCenter = new Vector3f(0.0f, -skyRadius, 0.0f);

        // Only a planet, not a moon, draws its own ring across the sky.
        if (!self.isMoon() && self.params().ring() != null) {
            SceneRenderer.drawSkyRing(self.params(), view, projection, skyCenter,
                    skyRadius, sample.sunDir(), p.normal);
        }

        PlanetRenderer.Quality quality = ContinuumVisuals.quality();
        for (Item item : p.items) {
            PlanetParams params = item.body.params();
            // Surface and cloud spin run at half rate on the dome.
            Vector3f pos = new Vector3f(item.direction).mul(SKY_DISTANCE);
            Vector3f lightPos = new Vector3f(pos).add(item.light);
            // Discs under 4 blocks draw at LOW quality, and the same threshold sets the last
            // argument.
            PlanetRenderer.Quality q = item.skyRadius < 4.0f
                    ? PlanetRenderer.Quality.LOW : quality;
            SceneRenderer.drawPlanet(params, view, projection, pos, item.skyRadius,
                    lightPos, time * params.spinDegPerSec() * 0.5f,
                    time * params.cloudSpinDegPerSec() * 0.5f, q,
                    item.skyRadius >= 4.0f);
        }

        drawComets(self, view, projection, p, sample, time);
        // Cleared after the sky so later drawing is not depth-tested against sky bodies.
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);
    }

    /** Transient bodies crossing the dome: remnants, rogues and comets. */
    private static void drawComets(ContinuumBody self, Matrix4f view, Matrix4f projection,
                                   Plan plan, PdimSkyModel.Sample sample, float time) {
        for (ContinuumBody body : ContinuumData.bodiesOf(self.system())) {
            if (body.transientInfo() == null || body.params().style() == PlanetParams.STYLE_COMET) {
                continue;
            }
            long[] window = ContinuumClientState.transientWindow(body.id());
            // No window means the body is not crossing now.
            if (window == null) {
                continue;
            }
            // Linear 0..1 over the window. Max(1) guards a zero-length window, e.g. [100, 300] at
            // 200 gives 0.5.
            float progress = clamp((float) (ContinuumClientState.now() - window[0])
                    / Math.max(1L, window[1] - window[0]), 0.0f, 1.0f);
            // Each body crosses on its own chord of the dome, so two in one pass
            // do not fly down the same line.
            double crossSeed = body.params().seed();
            // The crossing runs from 0.18π to 0.82π across the dome.
            double crossAngle = Math.PI * (0.18 + 0.64 * progress);
            Vector3f cross = ecliptic(plan.e1, plan.e2, plan.normal, crossAngle,
                    0.22 + 0.20 * Math.sin(crossSeed * 5.1));
            Vector3f pos = new Vector3f(cross).mul(SKY_DISTANCE);

            if (body.isRemnant()) {
                // A remnant blooms as it passes.
                float growth = (float) Math.pow(progress, 0.55);
                float radius = SKY_DISTANCE * (0.03f + 0.28f * growth);
                SceneRenderer.drawRemnant(body.params().mid(), progress,
                        view, projection,
                        // Placed off to one side, by its seed.
                        new Vector3f(plan.e1).mul((float) Math.cos(crossSeed * 2.3))
                                .add(new Vector3f(plan.e2).mul(
                                        (float) Math.abs(Math.sin(crossSeed * 2.3)) + 0.2f))
                                .normalize().mul(SKY_DISTANCE),
                        radius / 0.72f * (float) Math.max(0.45, growth + 0.1),
                        ContinuumVisuals.quality(), true);
            } else if (body.isRogue()) {
                // 1.6 at both ends and 7.6 at mid-crossing.
                float size = 1.6f + 6.0f * (float) Math.sin(Math.PI * progress);
                SceneRenderer.drawPlanet(body.params(), view, projection, pos, size,
                        new Vector3f(pos).add(new Vector3f(sample.sunDir()).mul(400.0f)),
                        time * 2.0f, 0.0f, ContinuumVisuals.quality(), size >= 4.0f);
            } else {
                float size = 1.1f;
                // The tail points away from the sun.
                Vector3f away = new Vector3f(pos).sub(
                        new Vector3f(sample.sunDir()).mul(98.0f)).normalize();
                SceneRenderer.drawPlanet(body.params(), view, projection, pos, size,
                        new Vector3f(pos).add(new Vector3f(sample.sunDir()).mul(400.0f)),
                        time * 3.0f, 0.0f, PlanetRenderer.Quality.LOW, false);
                SceneRenderer.drawCometTail(body.params().mid(), view, projection, pos,
                        size, away, 0.35f + 0.65f * progress, 34.0f,
                        ContinuumVisuals.quality(), true);
            }
        }
    }

    /** A body's position in its system's ecliptic plane, in AU, at a game time. */
    private static double[] positionAu(ContinuumBody body, double gameDays) {
        // The central body is the origin; every other body follows a circular orbit around it.
        if (body.isCentral()) {
            return new double[]{0.0, 0.0};
        }
        double period = Math.max(0.05, body.periodDays());
        // Phase is in turns, so phase 0.25 starts a quarter orbit ahead.
        double angle = Math.PI * 2.0 * (body.phase() + gameDays / period);
        return new double[]{Math.cos(angle) * body.orbitAu(), Math.sin(angle) * body.orbitAu()};
    }

    /** A world direction from an angle in the ecliptic plus a small inclination. */
    private static Vector3f ecliptic(Vector3f e1, Vector3f e2, Vector3f normal,
                                     double angle, double inclination) {
        return new Vector3f(e1).mul((float) Math.cos(angle))
                .add(new Vector3f(e2).mul((float) Math.sin(angle)))
                .add(new Vector3f(normal).mul((float) inclination))
                .normalize();
    }

    private static double angleBetween(Vector3f a, Vector3f b) {
        // Clamped so acos never gets a value outside -1..1.
        return Math.acos(Math.max(-1.0,
                Math.min(1.0, new Vector3f(a).normalize().dot(new Vector3f(b).normalize()))));
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
