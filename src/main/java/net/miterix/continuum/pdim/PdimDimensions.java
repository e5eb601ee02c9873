package net.miterix.continuum.pdim;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.data.ContinuumBody;

import org.jetbrains.annotations.Nullable;

/**
 * Where personal dimensions live: the level key of each body's dimension, the plots players get
 * inside it, and the bounds on gravity and day speed. Both sides.
 * <p>
 * A body's dimension always uses the phoenix_continuum namespace and takes only the body's path:
 * {@code foo:moons/io} lives in {@code phoenix_continuum:pdim/moons/io}.
 */
public final class PdimDimensions {
    /** The path prefix of every personal dimension. */
    public static final String PREFIX = "pdim/";
    public static final float MIN_GRAVITY = 0.02f;
    public static final float MAX_GRAVITY = 6.0f;
    public static final float MIN_DAY_SPEED = 0.05f;
    public static final float MAX_DAY_SPEED = 20.0f;

    private PdimDimensions() {}

    /** The level key of a body's dimension. */
    public static ResourceKey<Level> keyFor(ResourceLocation body) {
        return ResourceKey.create(Registries.DIMENSION, PhoenixContinuum.id(PREFIX + body.getPath()));
    }

    /**
     * The body a dimension belongs to, or null for any level that is not a personal dimension.
     * A loaded body whose path matches wins; otherwise the phoenix_continuum namespace.
     */
    @Nullable
    public static ResourceLocation bodyOf(ResourceKey<Level> dimension) {
        throw new UnsupportedOperationException("[pdim]");
    }

    /** Natural surface gravity of a body against Earth's. */
    public static float naturalGravity(ContinuumBody body) {
        throw new UnsupportedOperationException("[pdim]");
    }

    public static float clampGravity(float gravity) {
        if (Float.isNaN(gravity)) return 1.0f;
        return Math.max(MIN_GRAVITY, Math.min(MAX_GRAVITY, gravity));
    }

    public static float clampDaySpeed(float speed) {
        if (Float.isNaN(speed)) return 1.0f;
        return Math.max(MIN_DAY_SPEED, Math.min(MAX_DAY_SPEED, speed));
    }

    /** The centre of a plot; plots are cells of a grid far enough apart not to overlap. */
    public static BlockPos plotOrigin(int plot) {
        throw new UnsupportedOperationException("[pdim]");
    }

    /** The plot a position falls in; {@code plotAt(plotOrigin(p)) == p}. */
    public static int plotAt(BlockPos pos) {
        throw new UnsupportedOperationException("[pdim]");
    }
}
