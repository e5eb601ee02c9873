/*
 * Defines an item that stacks to 16 and whose tooltip adds three translated lines. The first and
 * last lines reuse the collector item's keys, so editing those texts changes both items' tooltips.
 */
package net.miterix.continuum.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.miterix.continuum.common.ContinuumLang;

public class ContinuumPenroseSegmentItem extends Item {

    public ContinuumPenroseSegmentItem(Properties properties) {
        super(properties.stacksTo(16));
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_penrose_collector_item.carried_by_a_rocket_to").withStyle(ChatFormatting.GRAY));
        // Only this middle line has a key specific to the segment item.
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_penrose_segment_item.enough_of_them_build_a").withStyle(ChatFormatting.GRAY));
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_penrose_collector_item.lost_if_the_mission_fails").withStyle(ChatFormatting.RED));
    }
}
