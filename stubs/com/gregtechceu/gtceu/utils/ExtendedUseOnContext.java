// Stand-in for GTCEu's ExtendedUseOnContext: who used a machine's block, in which level, with what in hand.
package com.gregtechceu.gtceu.utils;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Stands alone in this stub, while GTCEu's class extends Minecraft's UseOnContext with hand, hit
 * position and face.
 */
public class ExtendedUseOnContext {

    private final Level level;
    private final @Nullable Player player;
    private final ItemStack itemInHand;

    public ExtendedUseOnContext(Level level, @Nullable Player player) {
        this(level, player, ItemStack.EMPTY);
    }

    public ExtendedUseOnContext(Level level, @Nullable Player player, ItemStack itemInHand) {
        this.level = level;
        this.player = player;
        this.itemInHand = itemInHand;
    }

    public @Nullable Player getPlayer() {
        return player;
    }

    public Level getLevel() {
        return level;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }
}
