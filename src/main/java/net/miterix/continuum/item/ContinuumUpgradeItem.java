package net.miterix.continuum.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.miterix.continuum.common.ContinuumLang;

/**
 * A rocket module. The five modules share this class and differ by upgrade id (the RocketStats
 * key), highest level and effect line.
 */
public class ContinuumUpgradeItem extends Item {
    private final String upgradeId;
    private final int maxLevel;
    private final String effectKey;

    public ContinuumUpgradeItem(Properties properties, String upgradeId, int maxLevel, String effectKey) {
        super(properties);
        this.upgradeId = upgradeId;
        this.maxLevel = maxLevel;
        this.effectKey = effectKey;
    }

    /** The RocketStats key this module raises, e.g. "overdrive". */
    public String upgradeId() {
        return upgradeId;
    }

    public int maxLevel() {
        return maxLevel;
    }

    public String effectKey() {
        return effectKey;
    }

    /**
     * With a rocket in the other hand, fits one level of this module, within both this module's
     * highest level and what the rocket's hull can carry.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        throw new UnsupportedOperationException("[missions]");
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(ContinuumLang.tr(effectKey).withStyle(ChatFormatting.AQUA));
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_upgrade_item.up_to_level", maxLevel).withStyle(ChatFormatting.GRAY));
    }
}
