/*
 * Defines an item that stacks to 64 and whose tooltip adds three translated lines, two gray
 * followed by a red warning line.
 */
package net.miterix.continuum.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.miterix.continuum.common.ContinuumLang;

public class ContinuumPenroseCollectorItem extends Item {

    public ContinuumPenroseCollectorItem(Properties properties) {
        // stacksTo is applied to the properties passed in before they reach super, so any stack
        // size the caller set is replaced with 64.
        super(properties.stacksTo(64));
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_penrose_collector_item.carried_by_a_rocket_to").withStyle(ChatFormatting.GRAY));
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_penrose_collector_item.enough_of_them_grow_a").withStyle(ChatFormatting.GRAY));
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_penrose_collector_item.lost_if_the_mission_fails").withStyle(ChatFormatting.RED));
    }
}
