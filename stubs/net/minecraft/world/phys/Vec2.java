// Stand-in for Minecraft's Vec2: an immutable float x/y pair (rotations in command sources).
package net.minecraft.world.phys;

/**
 * Immutable float pair; each operation returns a new Vec2.
 */
public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0.0F, 0.0F);

    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vec2 scale(float k) { return new Vec2(x * k, y * k); }

    public Vec2 add(Vec2 o) { return new Vec2(x + o.x, y + o.y); }

    public float dot(Vec2 o) { return x * o.x + y * o.y; }

    public float length() { return (float) Math.sqrt(x * x + y * y); }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec2 v && Float.compare(v.x, x) == 0 && Float.compare(v.y, y) == 0;
    }

    @Override
    public int hashCode() { return 31 * Float.hashCode(x) + Float.hashCode(y); }
}
