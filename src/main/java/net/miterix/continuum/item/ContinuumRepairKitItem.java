/*
 * Repair kit item. Its use handler looks for a Continuum rocket in the hand opposite the kit,
 * reads the rocket's wear through RocketStats, lowers it by the configured repairKitWear and
 * spends one kit unless the player is in creative mode. The tooltip reads the same config value,
 * so changing it changes both the effect and the amount shown.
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
import net.miterix.continuum.config.ContinuumConfigs;

/**
 * Repair kit. Used with a rocket in the other hand it takes repairKitWear off the rocket's wear;
 * the refit screen and repair runs spend it too.
 */
public class ContinuumRepairKitItem extends Item {

    public ContinuumRepairKitItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack kit = player.getItemInHand(hand);
        // The rocket is looked for in whichever hand does not hold the kit, so the kit works from
        // either hand.
        ItemStack rocket = player.getItemInHand(hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        if (!(rocket.getItem() instanceof ContinuumRocketItem)) {
            // The message goes out only on the server, so the player sees it once. Both sides
            // still return fail.
            if (!level.isClientSide)
                player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.continuum_repair_kit_item.hold_a_continuum_rocket_in").withStyle(ChatFormatting.YELLOW), true);
            return InteractionResultHolder.fail(kit);
        }
        float wear = RocketStats.wear(rocket);
        // A rocket with no wear is refused, so no kit is spent on it.
        if (wear <= 0f) {
            if (!level.isClientSide)
                player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.continuum_repair_kit_item.the_rocket_is_in_perfect").withStyle(ChatFormatting.GREEN), true);
            return InteractionResultHolder.fail(kit);
        }
        // Wear changes and kit spending happen only on the server, while the client just returns
        // success. For example, wear 0.6 with repairKitWear 0.25 stores 0.35.
        if (!level.isClientSide) {
            RocketStats.setWear(rocket, wear - (float) ContinuumConfigs.INSTANCE.repairKitWear);
            if (!player.getAbilities().instabuild)
                kit.shrink(1);
            // The message reads wear back from the stack after setWear, so it shows the value
            // RocketStats actually stored, as a whole percentage.
            player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.continuum_repair_kit_item.rocket_wear_is_now",
                    Math.round(RocketStats.wear(rocket) * 100)).withStyle(ChatFormatting.GREEN), true);
        }
        return InteractionResultHolder.sidedSuccess(kit, level.isClientSide);
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // repairKitWear is a fraction, shown as a percentage, e.g. 0.25 reads 25.
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_repair_kit_item.removes_wear_from_a_rocket",
                Math.round(ContinuumConfigs.INSTANCE.repairKitWear * 100)).withStyle(ChatFormatting.AQUA));
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_repair_kit_item.hold_a_rocket_in_your").withStyle(ChatFormatting.GRAY));
    }
}
