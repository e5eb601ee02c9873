package net.miterix.continuum.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.miterix.continuum.common.ContinuumLang;

/**
 * Shell segment, the payload of shell missions to a star.
 */
public class ContinuumShellSegmentItem extends Item {

    public ContinuumShellSegmentItem(Properties properties) {
        // Stacks to 16, like the Penrose segment.
        super(properties.stacksTo(16));
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The last line is shared with the Penrose items: the payload is lost with a failed
        // mission.
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_shell_segment_item.carried_by_a_rocket_to").withStyle(ChatFormatting.GRAY));
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_shell_segment_item.enough_of_them_build_a").withStyle(ChatFormatting.GRAY));
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_penrose_collector_item.lost_if_the_mission_fails").withStyle(ChatFormatting.RED));
    }
}
