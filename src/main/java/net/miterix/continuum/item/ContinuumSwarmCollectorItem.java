package net.miterix.continuum.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.miterix.continuum.common.ContinuumLang;

/**
 * Swarm collector pod, the payload of station missions to a star.
 */
public class ContinuumSwarmCollectorItem extends Item {

    public ContinuumSwarmCollectorItem(Properties properties) {
        // Stacks to 64, like the Penrose collector, four times the shell segment's 16.
        super(properties.stacksTo(64));
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The first line is shared with the shell segment, the last with the Penrose items.
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_shell_segment_item.carried_by_a_rocket_to").withStyle(ChatFormatting.GRAY));
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_swarm_collector_item.enough_of_them_grow_a").withStyle(ChatFormatting.GRAY));
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_penrose_collector_item.lost_if_the_mission_fails").withStyle(ChatFormatting.RED));
    }
}
