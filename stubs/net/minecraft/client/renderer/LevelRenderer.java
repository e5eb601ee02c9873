// Stand-in for Minecraft's LevelRenderer: its packed-light lookup (always full brightness here).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    /** Packed block and sky light at a position: 15/15 (0xF000F0), as there is no light engine. */
    public static int getLightColor(Level level, BlockPos pos) {
        return 0xF000F0;
    }
}
