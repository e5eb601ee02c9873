/*
 * Tests PdimDimensions helpers that need no server: plot numbers and their origins, turning
 * dimension keys back into body ids, the gravity and day-speed clamps, and a body's natural
 * gravity. body builds a bare ContinuumBody for tests, still UNKNOWN, with default planet params
 * and a system id in the body's own namespace. PdimActionsTest uses it too.
 */
package net.miterix.continuum.pdim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.miterix.continuum.client.render.PlanetParams;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.DiscoveryStage;

import org.junit.jupiter.api.Test;

class PdimDimensionsTest {

    static ContinuumBody body(ResourceLocation id, ContinuumBody.Type type, float radius) {
        return new ContinuumBody(id, ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "sys"), type, "Test",
                "", null, false, 1.0f, 365f, 0f, radius, PlanetParams.DEFAULT, 10f, "", DiscoveryStage.UNKNOWN, null,
                List.of(), null, null, "", "", 0f, 0f, 0f, null, null, null, List.of());
    }

    @Test
    void plotsMapBackToTheirNumberAndTheirCellsDoNotOverlap() {
        for (int plot : new int[] {0, 1, 31, 32, 33, 100, 500}) {
            BlockPos origin = PdimDimensions.plotOrigin(plot);
            // The origin of each sampled plot maps back to that plot's number.
            assertEquals(plot, PdimDimensions.plotAt(origin));
            // A point 511 east, 70 up and 512 in negative z from the origin is still in the same
            // plot, while one 513 east is in another.
            assertEquals(plot, PdimDimensions.plotAt(origin.offset(511, 70, -512)));
            assertNotEquals(plot, PdimDimensions.plotAt(origin.offset(513, 0, 0)));
        }
        // Any position, even one off the grid, gives a plot whose origin maps back to it.
        for (BlockPos pos : new BlockPos[] {new BlockPos(-700, 0, -3000), new BlockPos(40000, 0, 5)}) {
            int plot = PdimDimensions.plotAt(pos);
            assertEquals(plot, PdimDimensions.plotAt(PdimDimensions.plotOrigin(plot)));
        }
    }

    @Test
    void onlyPersonalDimensionsHaveABodyAndOneWithNoDataKeepsTheModNamespace() {
        // Null for a vanilla dimension, for a pdim/ path outside the mod's namespace, and for a
        // pdim/ path with nothing after it.
        assertNull(PdimDimensions.bodyOf(Level.OVERWORLD));
        assertNull(PdimDimensions.bodyOf(ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.fromNamespaceAndPath("other", "pdim/moon"))));
        assertNull(PdimDimensions.bodyOf(ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "pdim/"))));
        ResourceLocation noData = ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "nowhere_known");
        // keyFor and bodyOf invert each other for a mod-namespace id, even one with no body data.
        assertEquals(noData, PdimDimensions.bodyOf(PdimDimensions.keyFor(noData)));
    }

    @Test
    void gravityAndDaySpeedStayInTheirBounds() {
        // Gravity is kept between 0.02 and 6.0, and NaN becomes the neutral 1.0.
        assertEquals(0.02f, PdimDimensions.clampGravity(0f));
        assertEquals(6.0f, PdimDimensions.clampGravity(40f));
        assertEquals(1.0f, PdimDimensions.clampGravity(Float.NaN));
        // Day speed is kept between 0.05 and 20.
        assertEquals(0.05f, PdimDimensions.clampDaySpeed(-1f));
        assertEquals(20.0f, PdimDimensions.clampDaySpeed(100f));
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("test", "b");
        // A radius of 1 gives gravity 1, and a radius of 0.53 gives about 0.38 (within 0.01).
        assertEquals(1.0f, PdimDimensions.naturalGravity(body(id, ContinuumBody.Type.PLANET, 1.0f)), 1e-4);
        assertEquals(0.38f, PdimDimensions.naturalGravity(body(id, ContinuumBody.Type.PLANET, 0.53f)), 0.01);
        // A star hits the 6.0 cap whatever its radius.
        assertEquals(6.0f, PdimDimensions.naturalGravity(body(id, ContinuumBody.Type.STAR, 0.5f)));
    }
}
