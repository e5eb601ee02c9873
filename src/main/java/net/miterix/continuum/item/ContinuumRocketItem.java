/*
 * Rocket item whose state sits entirely in the stack and is read through RocketStats: hull tier,
 * wear and per-module levels. Sneak-use opens the client refit screen. The tooltip turns those
 * stack values into lines, colouring wear red once it reaches ContinuumMissions.INTERLOCK_WEAR,
 * and lists each fitted module or a single no-upgrades line.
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
import net.miterix.continuum.client.ContinuumClientHooks;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.ContinuumMissions;
import net.miterix.continuum.common.RocketStats;

/**
 * The Continuum Rocket. Every launch carries one. Its hull tier, wear and module levels live in
 * the stack (RocketStats), so each rocket stands alone and stacks to one.
 */
public class ContinuumRocketItem extends Item {

    public ContinuumRocketItem(Properties properties) {
        // The limit of one is applied on top of whatever Properties the caller supplies, so
        // registration cannot raise it.
        super(properties.stacksTo(1));
    }

    /**
     * Sneak + use opens the refit screen on the client. Nothing is consumed.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack rocket = player.getItemInHand(hand);
        // A plain use returns pass, so the game treats the rocket as having no use action.
        if (!player.isShiftKeyDown())
            return InteractionResultHolder.pass(rocket);
        // Only the client opens the screen, through ContinuumClientHooks. The server side returns
        // success without touching the stack.
        if (level.isClientSide)
            ContinuumClientHooks.openRefit();
        return InteractionResultHolder.sidedSuccess(rocket, level.isClientSide);
    }

    /**
     * Hull tier, wear, the fitted modules (or none) and the refit hint.
     */
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        float wear = RocketStats.wear(stack);
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_rocket_item.hull", RocketStats.tierName(RocketStats.tier(stack))).withStyle(ChatFormatting.AQUA));
        // Wear is a fraction shown as a rounded percentage, so 0.374 reads 37%.
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_rocket_item.wear").append(Math.round(wear * 100) + "%")
                .withStyle(wear >= ContinuumMissions.INTERLOCK_WEAR ? ChatFormatting.RED : ChatFormatting.GRAY));
        int overdrive = RocketStats.level(stack, "overdrive");
        int hull = RocketStats.level(stack, "reinforced_hull");
        boolean interlock = RocketStats.level(stack, "hull_interlock") > 0;
        boolean stellar = RocketStats.level(stack, "stellar_shield") > 0;
        boolean singularity = RocketStats.level(stack, "singularity_shield") > 0;
        if (overdrive > 0)
            tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_rocket_item.overdrive_trip_time", overdrive, overdrive * 10).withStyle(ChatFormatting.BLUE));
        if (hull > 0)
            tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_rocket_item.reinforced_hull_wear", hull, hull * 25).withStyle(ChatFormatting.BLUE));
        if (interlock)
            tooltip.add(ContinuumLang.tr(wear >= ContinuumMissions.INTERLOCK_WEAR
                    ? "phoenix_continuum.continuum_rocket_item.interlock_engaged_repair_needed"
                    : "phoenix_continuum.continuum_rocket_item.hull_interlock_refuses_to_launch").withStyle(ChatFormatting.BLUE));
        if (stellar)
            tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_rocket_item.stellar_shielding_can_work_at").withStyle(ChatFormatting.BLUE));
        if (singularity)
            tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_rocket_item.singularity_shielding_can_work_at").withStyle(ChatFormatting.BLUE));
        // Shown only when none of the modules checked above is fitted.
        if (overdrive + hull == 0 && !interlock && !stellar && !singularity)
            tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_rocket_item.no_upgrades").withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_rocket_item.sneak_use_to_refit").withStyle(ChatFormatting.DARK_GRAY));
    }
}
