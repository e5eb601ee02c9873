// Stand-in for GTCEu's ExtendedUseOnContext: who used a machine's block, in which level.
package com.gregtechceu.gtceu.utils;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ExtendedUseOnContext {

    private final Level level;
    private final @Nullable Player player;

    public ExtendedUseOnContext(Level level, @Nullable Player player) {
        this.level = level;
        this.player = player;
    }

    public @Nullable Player getPlayer() {
        return player;
    }

    public Level getLevel() {
        return level;
    }
}
