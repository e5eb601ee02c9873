/*
 * Defines an item that carries a fixed tier and stacks to 4. Using it on its own never succeeds:
 * on the server it only shows a hint about where to apply it. Its tooltip names the hull tiers it
 * upgrades from and to, derived from the stored tier.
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

public class ContinuumRefitKitItem extends Item {
    /**
     * Set once in the constructor and exposed through tier(). The tooltip reads tier - 1 and tier,
     * so a tier 3 kit describes raising a hull from RocketStats.tierName(2) to tierName(3).
     */
    private final int tier;

    public ContinuumRefitKitItem(Properties properties, int tier) {
        super(properties.stacksTo(4));
        this.tier = tier;
    }

    public int tier() {
        return tier;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The hint is sent only from the server, so it appears once; passing true shows it in the
        // action bar rather than in chat.
        if (!level.isClientSide) {
            player.displayClientMessage(
                    ContinuumLang.tr("phoenix_continuum.continuum_refit_kit_item.hold_a_rocket_and_sneak").withStyle(ChatFormatting.YELLOW), true);
        }
        // The use fails on both sides, and the held stack is returned unchanged.
        return InteractionResultHolder.fail(player.getItemInHand(hand));
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_refit_kit_item.raises_a_rocket_s_hull",
                RocketStats.tierName((tier - 1)), RocketStats.tierName(tier)).withStyle(ChatFormatting.AQUA));
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_refit_kit_item.a_better_hull_flies_faster").withStyle(ChatFormatting.GRAY));
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_refit_kit_item.sneak_use_a_rocket_to").withStyle(ChatFormatting.DARK_GRAY));
    }
}
