package net.miterix.continuum.pdim;

import net.miterix.continuum.api.PdimWorldgen;
import net.miterix.continuum.client.render.PlanetParams;
import net.miterix.continuum.data.ContinuumBody;

/**
 * Picks worldgen for a body from its type, orbit and planet parameters. Stars, black holes and gas
 * giants get a void world.
 */
public final class PdimAuto {

    private PdimAuto() {}

    /**
     * Fills {@code spec} for {@code body}: generator, biome and arrival on the surface.
     */
    public static void apply(PdimWorldgen.Spec spec, ContinuumBody body) {
        PlanetParams p = body.params();
        // Void bodies return here, before arriveOnSurface, so they get no surface arrival.
        if (body.type() == ContinuumBody.Type.STAR || body.type() == ContinuumBody.Type.BLACK_HOLE
                || (p != null && p.gasGiant())) {
            spec.voidWorld();
            return;
        }
        // Without planet parameters a body counts as having no ocean and no ice.
        float ocean = p == null ? 0f : p.oceanLevel();
        float ice = p == null ? 0f : p.polarIce();
        float au = body.orbitAu();
        String biome;
        if (ice > 0.55f || au > 2.2f) {
            biome = "minecraft:snowy_plains";
        } else if (au < 0.55f) {
            biome = "minecraft:desert";
        } else if (au < 0.8f) {
            biome = "minecraft:badlands";
        } else if (ocean > 0.45f) {
            biome = "minecraft:ocean";
        } else if (au > 1.7f) {
            biome = "minecraft:taiga";
        } else {
            biome = "minecraft:plains";
        }
        if (body.type() == ContinuumBody.Type.MOON && (p == null || p.atmoDensity() < 0.05f)) {
            biome = "minecraft:stony_peaks";
        }
        // At 1.0 AU, ocean 0.6 and ice 0.7 the chain above picks snowy plains, yet this branch
        // wins and that biome, moon override included, goes unused.
        if (ocean > 0.45f && au >= 0.8f && au <= 1.7f) {
            spec.overworldLike();
        } else {
            spec.noise("minecraft:overworld", biome);
        }
        spec.arriveOnSurface();
    }
}
