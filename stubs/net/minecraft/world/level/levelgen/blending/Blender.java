// Stand-in for Minecraft's Blender: blends new terrain into old chunks at a border.
package net.minecraft.world.level.levelgen.blending;

public class Blender {
    private static final Blender EMPTY = new Blender();

    public static Blender empty() {
        return EMPTY;
    }
}
