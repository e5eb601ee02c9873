package net.miterix.continuum.pdim;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;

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
    /** Plots per row of the grid, and the distance between plot centres in blocks. */
    private static final int PLOTS_PER_ROW = 32;
    private static final int PLOT_SPACING = 1024;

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
        ResourceLocation loc = dimension.location();
        if (!loc.getNamespace().equals(PhoenixContinuum.MOD_ID) || !loc.getPath().startsWith(PREFIX)) return null;
        String path = loc.getPath().substring(PREFIX.length());
        if (path.isEmpty()) return null;
        ResourceLocation own = PhoenixContinuum.id(path);
        if (ContinuumData.body(own) != null) return own;
        // Bodies of other namespaces (generated ones among them) share the prefix by path.
        for (ContinuumBody body : ContinuumData.allBodies()) {
            if (body.id().getPath().equals(path)) return body.id();
        }
        return own;
    }

    /** Natural surface gravity of a body against Earth's. */
    public static float naturalGravity(ContinuumBody body) {
        if (body.type() == ContinuumBody.Type.STAR || body.type() == ContinuumBody.Type.BLACK_HOLE) return MAX_GRAVITY;
        if (body.radius() <= 0) return 1.0f;
        // Radius is against Earth's. Gas giants are about a quarter as dense; smaller rocky worlds
        // are less dense than Earth, which a power of 1.5 follows (the Moon about 0.14, Mars 0.39).
        float g = body.params().gasGiant() ? body.radius() * 0.24f : (float) Math.pow(body.radius(), 1.5);
        return clampGravity(g);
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
        return new BlockPos(Math.floorMod(plot, PLOTS_PER_ROW) * PLOT_SPACING, 0,
                Math.floorDiv(plot, PLOTS_PER_ROW) * PLOT_SPACING);
    }

    /** The plot a position falls in; {@code plotAt(plotOrigin(p)) == p}. */
    public static int plotAt(BlockPos pos) {
        // Each plot's cell reaches half the spacing from its centre on both axes. A column past
        // the row wraps onto a plot whose centre is far away, so no plot claims it.
        int column = Math.floorDiv(pos.getX() + PLOT_SPACING / 2, PLOT_SPACING);
        int row = Math.floorDiv(pos.getZ() + PLOT_SPACING / 2, PLOT_SPACING);
        return row * PLOTS_PER_ROW + Math.floorMod(column, PLOTS_PER_ROW);
    }
}
