/*
 * One item class serves every rocket module. Each instance carries its RocketStats key, its top
 * level and the lang key of its effect line. Using it beside a rocket raises that key's level on
 * the rocket by one, after checking both the module's own maximum and the cap RocketStats gives
 * for the rocket's hull tier. The tooltip shows the effect and the maximum.
 */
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
import net.miterix.continuum.common.RocketStats;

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

    /**
     * With a rocket in the other hand, fits one level of this module, within both this module's
     * highest level and what the rocket's hull can carry.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack module = player.getItemInHand(hand);
        // The rocket must be in the other hand. If it is not, both sides return fail, and the
        // message is sent only from the server.
        ItemStack rocket = player.getItemInHand(hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        if (!(rocket.getItem() instanceof ContinuumRocketItem)) {
            if (!level.isClientSide)
                player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.continuum_upgrade_item.hold_a_continuum_rocket_in").withStyle(ChatFormatting.YELLOW), true);
            return InteractionResultHolder.fail(module);
        }
        // All level checks run only on the server, so the client always reports success, and a
        // refusal shows up only in the server's message.
        if (!level.isClientSide) {
            int current = RocketStats.level(rocket, upgradeId);
            int tier = RocketStats.tier(rocket);
            // The module's own maximum is checked before the hull cap, so a fully levelled module
            // reports at-highest even on a hull that could not carry it.
            if (current >= maxLevel) {
                player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.continuum_upgrade_item.at_highest").withStyle(ChatFormatting.YELLOW), true);
                return InteractionResultHolder.fail(module);
            }
            // The hull cap comes from RocketStats.upgradeCap for this tier and key. For example,
            // with a cap of 1 and a current level of 1, the fit is refused even if maxLevel is 3.
            if (current >= RocketStats.upgradeCap(tier, upgradeId)) {
                player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.continuum_upgrade_item.hull_cannot_carry",
                        RocketStats.tierName(tier)).withStyle(ChatFormatting.YELLOW), true);
                return InteractionResultHolder.fail(module);
            }
            RocketStats.setLevel(rocket, upgradeId, current + 1);
            // Creative players keep the module, as with every refit.
            if (!player.getAbilities().instabuild)
                module.shrink(1);
            player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.continuum_upgrade_item.rocket_upgraded_to_level",
                    current + 1).withStyle(ChatFormatting.GREEN), true);
        }
        return InteractionResultHolder.sidedSuccess(module, level.isClientSide);
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(ContinuumLang.tr(effectKey).withStyle(ChatFormatting.AQUA));
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_upgrade_item.up_to_level", maxLevel).withStyle(ChatFormatting.GRAY));
    }
}
