package net.miterix.continuum.client.render;

import net.minecraft.resources.ResourceLocation;

/** Per-body cache of baked surface maps. */
public final class SurfaceMap {
    private SurfaceMap() {}

    /** Drops the cached surface so the preview re-renders. */
    public static void invalidate(ResourceLocation bodyId) {
        throw new UnsupportedOperationException("[render]");
    }
}
